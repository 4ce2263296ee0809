/*
 * Resolves the TelephonyManager by getting the Application from its provider and passing it to
 * ContextModule.telephonyManager. That method looks up the telephony system service and casts it.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import android.app.Application;
import android.telephony.TelephonyManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextComponent$ContextModule_TelephonyManagerFactory implements Factory<TelephonyManager> {
  private final ContextComponent.ContextModule module;
  private final Provider<Application> applicationProvider;

  public ContextComponent$ContextModule_TelephonyManagerFactory(
      ContextComponent.ContextModule module,
      Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public TelephonyManager get() {
    // The provider is asked for the Application on every call, so the lookup always uses whatever
    // application that provider yields at that moment.
    TelephonyManager provided = module.telephonyManager(applicationProvider.get());
    // If the system service lookup comes back null, the call ends here as a NullPointerException
    // instead of returning null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<TelephonyManager> create(
      ContextComponent.ContextModule module,
      Provider<Application> applicationProvider) {
    return new ContextComponent$ContextModule_TelephonyManagerFactory(module, applicationProvider);
  }
}
