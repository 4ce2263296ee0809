/*
 * A Dagger members injector for ContactsSyncTask: it runs the IntentService supertype injector and
 * then fills apiService, contactService and networkManager from their providers. The static create
 * factory gives the component a ready instance for those four inputs.
 */
package com.calratia.mobilesoftphone.quickcall.service;

import android.app.IntentService;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ContactsSyncTask_MembersInjector implements MembersInjector<ContactsSyncTask> {
  private final MembersInjector<IntentService> supertypeInjector;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<ContactService> contactServiceProvider;
  private final Provider<GcmNetworkManager> networkManagerProvider;

  public ContactsSyncTask_MembersInjector(
      MembersInjector<IntentService> supertypeInjector,
      Provider<ApiService> apiServiceProvider,
      Provider<ContactService> contactServiceProvider,
      Provider<GcmNetworkManager> networkManagerProvider) {
    // These asserts are checked only when the JVM runs with assertions enabled; otherwise a null
    // provider fails later, inside injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert contactServiceProvider != null;
    this.contactServiceProvider = contactServiceProvider;
    assert networkManagerProvider != null;
    this.networkManagerProvider = networkManagerProvider;
  }

  @Override
  public void injectMembers(ContactsSyncTask instance) {
    // Rejects a null target up front with a clear message, instead of failing on the first field
    // write.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The supertype runs first, so inherited members are set before this class's fields.
    supertypeInjector.injectMembers(instance);
    // Each get() runs on every injection, so the provider's scoping decides whether separate tasks
    // share one service instance.
    instance.apiService = apiServiceProvider.get();
    instance.contactService = contactServiceProvider.get();
    instance.networkManager = networkManagerProvider.get();
  }

  /**
   * Equivalent to the constructor and takes the same arguments in the same order.
   */
  public static MembersInjector<ContactsSyncTask> create(
      MembersInjector<IntentService> supertypeInjector,
      Provider<ApiService> apiServiceProvider,
      Provider<ContactService> contactServiceProvider,
      Provider<GcmNetworkManager> networkManagerProvider) {
    return new ContactsSyncTask_MembersInjector(
        supertypeInjector, apiServiceProvider, contactServiceProvider, networkManagerProvider);
  }
}
