/*
 * Fills the injected fields of a VoipService. Service-level members are injected first through the
 * supertype injector, and then the contact, call, chat and settings services and the RxBus are
 * each taken from their own provider. The injector is built once with all six providers, through
 * the constructor or create, and injectMembers can then be run on a service instance. The fields
 * it writes are assigned directly, so they must be visible from this package.
 */
package com.calratia.mobilesoftphone.quickcall.voip;

import android.app.Service;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VoipService_MembersInjector implements MembersInjector<VoipService> {
  private final MembersInjector<Service> supertypeInjector;
  private final Provider<ContactService> contactServiceProvider;
  private final Provider<CallService> callServiceProvider;
  private final Provider<ChatService> chatServiceProvider;
  private final Provider<SettingsService> settingsServiceProvider;
  private final Provider<RxBus> busProvider;

  public VoipService_MembersInjector(
      MembersInjector<Service> supertypeInjector,
      Provider<ContactService> contactServiceProvider,
      Provider<CallService> callServiceProvider,
      Provider<ChatService> chatServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<RxBus> busProvider) {
    // Asserts only fire when the JVM runs with assertions enabled, so without them a null provider
    // is accepted here.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert contactServiceProvider != null;
    this.contactServiceProvider = contactServiceProvider;
    assert callServiceProvider != null;
    this.callServiceProvider = callServiceProvider;
    assert chatServiceProvider != null;
    this.chatServiceProvider = chatServiceProvider;
    assert settingsServiceProvider != null;
    this.settingsServiceProvider = settingsServiceProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(VoipService instance) {
    // A null service is rejected before any provider is asked for a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base members are injected before the subclass fields, mirroring constructor order.
    supertypeInjector.injectMembers(instance);
    // Each injection asks every provider again; whether that yields a shared object or a new one
    // depends on the provider's binding.
    instance.contactService = contactServiceProvider.get();
    instance.callService = callServiceProvider.get();
    instance.chatService = chatServiceProvider.get();
    instance.settingsService = settingsServiceProvider.get();
    instance.bus = busProvider.get();
  }

  public static MembersInjector<VoipService> create(
      MembersInjector<Service> supertypeInjector,
      Provider<ContactService> contactServiceProvider,
      Provider<CallService> callServiceProvider,
      Provider<ChatService> chatServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<RxBus> busProvider) {
    return new VoipService_MembersInjector(
        supertypeInjector,
        contactServiceProvider,
        callServiceProvider,
        chatServiceProvider,
        settingsServiceProvider,
        busProvider);
  }
}
