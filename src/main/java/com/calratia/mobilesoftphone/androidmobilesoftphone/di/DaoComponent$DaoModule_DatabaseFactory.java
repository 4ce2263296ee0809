/*
 * Supplies the ORM by passing the Application from its provider to DaoModule.database.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import android.app.Application;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORM;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_DatabaseFactory implements Factory<ORM> {
  private final DaoComponent.DaoModule module;
  private final Provider<Application> applicationProvider;

  public DaoComponent$DaoModule_DatabaseFactory(
      DaoComponent.DaoModule module,
      Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ORM get() {
    // The module casts the Application to SugarApp, so any other class throws ClassCastException;
    // each call constructs a new ORM.
    ORM provided = module.database(applicationProvider.get());
    // A null result becomes an immediate NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ORM> create(
      DaoComponent.DaoModule module,
      Provider<Application> applicationProvider) {
    return new DaoComponent$DaoModule_DatabaseFactory(module, applicationProvider);
  }
}
