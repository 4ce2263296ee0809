/*
 * Dagger members injector for TabbedPageActivity. It holds a Provider for each of six activity
 * fields plus an injector for the AppCompatActivity supertype. injectMembers rejects null, runs
 * the supertype injector, then assigns contactsService, callService, chatService, settingsService,
 * apiService and bus in that order. create is a static factory with the same parameters as the
 * constructor.
 */
package com.calratia.mobilesoftphone.quickcall.ui.tabpages;

import android.support.v7.app.AppCompatActivity;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabbedPageActivity_MembersInjector implements MembersInjector<TabbedPageActivity> {
  /**
   * Applied before the six fields are set, so supertype members are injected first.
   */
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<ContactService> contactsServiceProvider;
  private final Provider<CallService> callServiceProvider;
  private final Provider<ChatService> chatServiceProvider;
  private final Provider<SettingsService> settingsServiceProvider;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<RxBus> busProvider;

  public TabbedPageActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<ContactService> contactsServiceProvider,
      Provider<CallService> callServiceProvider,
      Provider<ChatService> chatServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<RxBus> busProvider) {
    // Checked only when Java assertions are enabled; otherwise a null provider fails later, at its
    // get() call in injectMembers.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert contactsServiceProvider != null;
    this.contactsServiceProvider = contactsServiceProvider;
    assert callServiceProvider != null;
    this.callServiceProvider = callServiceProvider;
    assert chatServiceProvider != null;
    this.chatServiceProvider = chatServiceProvider;
    assert settingsServiceProvider != null;
    this.settingsServiceProvider = settingsServiceProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
  }

  @Override
  public void injectMembers(TabbedPageActivity instance) {
    // Throws before any provider is used, so a null target triggers no get() calls.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    supertypeInjector.injectMembers(instance);
    // Each injection calls get() again; whether the same instance comes back depends on how the
    // binding is scoped.
    instance.contactsService = contactsServiceProvider.get();
    instance.callService = callServiceProvider.get();
    instance.chatService = chatServiceProvider.get();
    instance.settingsService = settingsServiceProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.bus = busProvider.get();
  }

  /**
   * Takes the same parameters, in the same order, as the constructor, which it calls directly.
   */
  public static MembersInjector<TabbedPageActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<ContactService> contactsServiceProvider,
      Provider<CallService> callServiceProvider,
      Provider<ChatService> chatServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<RxBus> busProvider) {
    return new TabbedPageActivity_MembersInjector(
        supertypeInjector,
        contactsServiceProvider,
        callServiceProvider,
        chatServiceProvider,
        settingsServiceProvider,
        apiServiceProvider,
        busProvider);
  }
}
