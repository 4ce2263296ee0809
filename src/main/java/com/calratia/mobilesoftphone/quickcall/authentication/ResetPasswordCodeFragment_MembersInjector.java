/*
 * Fills the injectable fields of a ResetPasswordCodeFragment in two steps: first whatever the
 * Fragment supertype injector sets, then apiService and bus, each read from its Provider at the
 * moment of injection. The constructor or create stores the three collaborators once, and every
 * later injectMembers call reuses them.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.support.v4.app.Fragment;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ResetPasswordCodeFragment_MembersInjector implements MembersInjector<ResetPasswordCodeFragment> {
  private final MembersInjector<Fragment> supertypeInjector;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<RxBus> busProvider;

  public ResetPasswordCodeFragment_MembersInjector(MembersInjector<Fragment> supertypeInjector,
      Provider<ApiService> apiServiceProvider, Provider<RxBus> busProvider) {  
    // These null checks are Java assertions, so they run only when assertions are enabled;
    // otherwise a null provider goes unnoticed until the first injectMembers call.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(ResetPasswordCodeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype step runs before the subclass fields are set, keeping the superclass-first
    // order.
    supertypeInjector.injectMembers(instance);
    instance.apiService = apiServiceProvider.get();
    instance.bus = busProvider.get();
  }

  public static MembersInjector<ResetPasswordCodeFragment> create(MembersInjector<Fragment> supertypeInjector, Provider<ApiService> apiServiceProvider, Provider<RxBus> busProvider) {  
    return new ResetPasswordCodeFragment_MembersInjector(supertypeInjector, apiServiceProvider, busProvider);
  }
}
