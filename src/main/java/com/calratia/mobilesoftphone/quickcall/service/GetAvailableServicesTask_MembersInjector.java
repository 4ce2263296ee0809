/*
 * A Dagger members injector for GetAvailableServicesTask: it runs the GcmTaskService supertype
 * injector and then sets contactService, apiService and daoMisc from their providers. create is
 * the static factory the component uses to obtain it.
 */
package com.calratia.mobilesoftphone.quickcall.service;

import com.google.android.gms.gcm.GcmTaskService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GetAvailableServicesTask_MembersInjector
    implements MembersInjector<GetAvailableServicesTask> {
  private final MembersInjector<GcmTaskService> supertypeInjector;
  private final Provider<ContactService> contactServiceProvider;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<SettingsDao> daoMiscProvider;

  public GetAvailableServicesTask_MembersInjector(
      MembersInjector<GcmTaskService> supertypeInjector,
      Provider<ContactService> contactServiceProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<SettingsDao> daoMiscProvider) {
    // These null checks take effect only when assertions are enabled at runtime.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert contactServiceProvider != null;
    this.contactServiceProvider = contactServiceProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert daoMiscProvider != null;
    this.daoMiscProvider = daoMiscProvider;
  }

  @Override
  public void injectMembers(GetAvailableServicesTask instance) {
    // A null target is rejected immediately with a NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Inherited injection comes before this class's own fields.
    supertypeInjector.injectMembers(instance);
    // Each get() is called per injection, so the provider's scope decides whether tasks share one
    // instance.
    instance.contactService = contactServiceProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.daoMisc = daoMiscProvider.get();
  }

  /**
   * Takes the same arguments in the same order as the constructor and just delegates to it.
   */
  public static MembersInjector<GetAvailableServicesTask> create(
      MembersInjector<GcmTaskService> supertypeInjector,
      Provider<ContactService> contactServiceProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<SettingsDao> daoMiscProvider) {
    return new GetAvailableServicesTask_MembersInjector(
        supertypeInjector, contactServiceProvider, apiServiceProvider, daoMiscProvider);
  }
}
