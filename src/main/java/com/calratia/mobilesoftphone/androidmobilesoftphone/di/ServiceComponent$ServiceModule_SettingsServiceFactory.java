/*
 * Supplies SettingsService for Dagger by fetching a SettingsDao from setDaoProvider and passing it
 * to ServiceModule.settingsService each time get runs. The create method wraps the constructor.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class
ServiceComponent$ServiceModule_SettingsServiceFactory implements Factory<SettingsService> {
  private final ServiceComponent.ServiceModule module;
  private final Provider<SettingsDao> setDaoProvider;

  public
  ServiceComponent$ServiceModule_SettingsServiceFactory(
      ServiceComponent.ServiceModule module,
      Provider<SettingsDao> setDaoProvider) {
    // These asserts are skipped unless the JVM enables assertions, so null arguments may otherwise
    // be accepted here.
    assert module != null;
    this.module = module;
    assert setDaoProvider != null;
    this.setDaoProvider = setDaoProvider;
  }

  @Override
  public SettingsService get() {
    SettingsService provided = module.settingsService(setDaoProvider.get());
    // A null from the module method is rejected with a NullPointerException rather than handed to
    // the caller.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SettingsService> create(
      ServiceComponent.ServiceModule module,
      Provider<SettingsDao> setDaoProvider) {
    return new ServiceComponent$ServiceModule_SettingsServiceFactory(module, setDaoProvider);
  }
}
