/*
 * Supplies the GcmNetworkManager by passing the Application to DaoModule.networkManager, which
 * calls GcmNetworkManager.getInstance.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import android.app.Application;

import com.google.android.gms.gcm.GcmNetworkManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_NetworkManagerFactory implements Factory<GcmNetworkManager> {
  private final DaoComponent.DaoModule module;
  private final Provider<Application> applicationProvider;

  public DaoComponent$DaoModule_NetworkManagerFactory(
      DaoComponent.DaoModule module,
      Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public GcmNetworkManager get() {
    // Nothing is cached here; whether the same manager comes back on each call is up to
    // GcmNetworkManager.getInstance.
    GcmNetworkManager provided = module.networkManager(applicationProvider.get());
    // A null from the module becomes a NullPointerException instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<GcmNetworkManager> create(
      DaoComponent.DaoModule module,
      Provider<Application> applicationProvider) {
    return new DaoComponent$DaoModule_NetworkManagerFactory(module, applicationProvider);
  }
}
