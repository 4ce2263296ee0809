/*
 * Fills the injected fields of a VirtualNumberDetailsActivity. The AppCompatActivity members are
 * injected first through the supertype injector, and then the activity's apiService and
 * settingsService fields are set from their providers. The injector is built once with its three
 * providers, through the constructor or create, and injectMembers can then be run on each
 * activity.
 */
package com.calratia.mobilesoftphone.quickcall.ui.virtualnumber;

import android.support.v7.app.AppCompatActivity;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class VirtualNumberDetailsActivity_MembersInjector implements MembersInjector<VirtualNumberDetailsActivity> {
  private final MembersInjector<AppCompatActivity> supertypeInjector;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<SettingsService> settingsServiceProvider;

  public VirtualNumberDetailsActivity_MembersInjector(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<ApiService> apiServiceProvider,
      Provider<SettingsService> settingsServiceProvider) {
    // These asserts only run when the JVM has assertions enabled; without them a null provider is
    // stored here and fails only when injectMembers asks it for a value.
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert settingsServiceProvider != null;
    this.settingsServiceProvider = settingsServiceProvider;
  }

  @Override
  public void injectMembers(VirtualNumberDetailsActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Base-class members go in before this class's own fields, matching the order of the class
    // hierarchy.
    supertypeInjector.injectMembers(instance);
    instance.apiService = apiServiceProvider.get();
    instance.settingsService = settingsServiceProvider.get();
  }

  public static MembersInjector<VirtualNumberDetailsActivity> create(
      MembersInjector<AppCompatActivity> supertypeInjector,
      Provider<ApiService> apiServiceProvider,
      Provider<SettingsService> settingsServiceProvider) {
    return new VirtualNumberDetailsActivity_MembersInjector(
        supertypeInjector, apiServiceProvider, settingsServiceProvider);
  }
}
