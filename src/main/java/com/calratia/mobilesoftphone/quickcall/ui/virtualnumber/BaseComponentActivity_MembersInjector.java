/*
 * A Dagger members injector for BaseComponentActivity. It first runs the injector for the
 * AppCompatActivity supertype, then sets the three protected service fields from their providers.
 * create is a static factory that forwards to the constructor. The constructor stores the injector
 * and the providers, checking each for null with assertions, which only take effect when
 * assertions are enabled.
 */
package com.calratia.mobilesoftphone.quickcall.ui.virtualnumber;

import android.support.v7.app.AppCompatActivity;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseComponentActivity_MembersInjector implements MembersInjector<BaseComponentActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<SettingsService> settingsServiceProvider;
  private final Provider<ContactService> contactServiceProvider;

  public BaseComponentActivity_MembersInjector(MembersInjector<AppCompatActivity> supertypeInjector, Provider<ApiService> apiServiceProvider, Provider<SettingsService> settingsServiceProvider, Provider<ContactService> contactServiceProvider) {
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert settingsServiceProvider != null;
    this.settingsServiceProvider = settingsServiceProvider;
    assert contactServiceProvider != null;
    this.contactServiceProvider = contactServiceProvider;
  }

  @Override
  public void injectMembers(BaseComponentActivity instance) {
    // A null instance fails at once with an explicit NullPointerException rather than silently
    // injecting nothing.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    } else {
      // Superclass members are injected first, so inherited fields are set before this class's own
      // fields.
      supertypeInjector.injectMembers(instance);
      // Each get asks its provider again; whether that yields a shared or a new instance depends
      // on how the provider is scoped.
      instance.apiService = apiServiceProvider.get();
      instance.settingsService = settingsServiceProvider.get();
      instance.contactService = contactServiceProvider.get();
    }
  }

  public static MembersInjector<BaseComponentActivity> create(MembersInjector<AppCompatActivity> supertypeInjector, Provider<ApiService> apiServiceProvider, Provider<SettingsService> settingsServiceProvider, Provider<ContactService> contactServiceProvider) {
    return new BaseComponentActivity_MembersInjector(supertypeInjector, apiServiceProvider, settingsServiceProvider, contactServiceProvider);
  }
}
