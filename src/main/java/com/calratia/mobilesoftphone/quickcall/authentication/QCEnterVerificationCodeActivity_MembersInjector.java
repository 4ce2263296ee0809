/*
 * Injects the members of QCEnterVerificationCodeActivity. It first delegates to the
 * FullScreenActivity injector, then takes an ApiService from its provider and writes it to the
 * activity's static field. Because that field is static, each injection replaces the value seen by
 * every instance and by ResendConfirmationCodeTask. create is a factory that wraps the
 * constructor.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QCEnterVerificationCodeActivity_MembersInjector
    implements MembersInjector<QCEnterVerificationCodeActivity> {
  private final MembersInjector<FullScreenActivity> supertypeInjector;
  private final Provider<ApiService> apiServiceProvider;

  public QCEnterVerificationCodeActivity_MembersInjector(
      MembersInjector<FullScreenActivity> supertypeInjector,
      Provider<ApiService> apiServiceProvider) {
    // These asserts check for null only when assertions are enabled; otherwise a null provider
    // fails later, in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
  }

  @Override
  public void injectMembers(QCEnterVerificationCodeActivity instance) {
    // A null instance is rejected before any member is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // The value is written to the class, not to the instance passed in.
    QCEnterVerificationCodeActivity.apiService = apiServiceProvider.get();
  }

  public static MembersInjector<QCEnterVerificationCodeActivity> create(
      MembersInjector<FullScreenActivity> supertypeInjector,
      Provider<ApiService> apiServiceProvider) {
    return new QCEnterVerificationCodeActivity_MembersInjector(
        supertypeInjector, apiServiceProvider);
  }
}
