/*
 * Supplies SettingsDao objects by passing the BriteDatabase from its provider to
 * DaoModule.settingsDao.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.squareup.sqlbrite.BriteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_SettingsDaoFactory implements Factory<SettingsDao> {
  private final DaoComponent.DaoModule module;
  private final Provider<BriteDatabase> briteDatabaseProvider;

  public DaoComponent$DaoModule_SettingsDaoFactory(
      DaoComponent.DaoModule module,
      Provider<BriteDatabase> briteDatabaseProvider) {
    assert module != null;
    this.module = module;
    assert briteDatabaseProvider != null;
    this.briteDatabaseProvider = briteDatabaseProvider;
  }

  @Override
  public SettingsDao get() {
    // Each call builds a new SettingsDaoImpl over whatever BriteDatabase the provider returns, and
    // the factory keeps neither of them.
    SettingsDao provided = module.settingsDao(briteDatabaseProvider.get());
    // A null from the module becomes a NullPointerException instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SettingsDao> create(
      DaoComponent.DaoModule module,
      Provider<BriteDatabase> briteDatabaseProvider) {
    return new DaoComponent$DaoModule_SettingsDaoFactory(module, briteDatabaseProvider);
  }
}
