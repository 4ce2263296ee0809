package com.calratia.mobilesoftphone.quickcall.service;

import com.google.android.gms.gcm.GcmTaskService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * A Dagger members injector for NetworkContactsSyncTask: it applies the GcmTaskService supertype
 * injector and then sets contactService and bus from their providers.
 */
public final class NetworkContactsSyncTask_MembersInjector
    implements MembersInjector<NetworkContactsSyncTask> {
  private final MembersInjector<GcmTaskService> supertypeInjector;
  private final Provider<ContactService> contactServiceProvider;
  private final Provider<RxBus> busProvider;

  public NetworkContactsSyncTask_MembersInjector(
      MembersInjector<GcmTaskService> supertypeInjector,
      Provider<ContactService> contactServiceProvider,
      Provider<RxBus> busProvider) {
    // These are enforced only when assertions are enabled.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert contactServiceProvider != null;
    this.contactServiceProvider = contactServiceProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(NetworkContactsSyncTask instance) {
    // A null target is rejected before anything is injected.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The superclass members are injected before this class's fields.
    supertypeInjector.injectMembers(instance);
    instance.contactService = contactServiceProvider.get();
    instance.bus = busProvider.get();
  }

  /**
   * A static factory with the same arguments as the constructor.
   */
  public static MembersInjector<NetworkContactsSyncTask> create(
      MembersInjector<GcmTaskService> supertypeInjector,
      Provider<ContactService> contactServiceProvider,
      Provider<RxBus> busProvider) {
    return new NetworkContactsSyncTask_MembersInjector(
        supertypeInjector, contactServiceProvider, busProvider);
  }
}
