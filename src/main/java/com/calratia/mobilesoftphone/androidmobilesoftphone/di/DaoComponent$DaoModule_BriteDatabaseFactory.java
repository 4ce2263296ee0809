/*
 * Supplies BriteDatabase objects by passing SqlBrite, the ORM and the debug flag to
 * DaoModule.briteDatabase, which wraps the ORM's database helper.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORM;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_BriteDatabaseFactory implements Factory<BriteDatabase> {
  private final DaoComponent.DaoModule module;
  private final Provider<SqlBrite> sqlBriteProvider;
  private final Provider<ORM> databaseProvider;
  /**
   * The module unboxes this flag with &&, so the provider must not return null.
   */
  private final Provider<Boolean> debugProvider;

  public DaoComponent$DaoModule_BriteDatabaseFactory(
      DaoComponent.DaoModule module,
      Provider<SqlBrite> sqlBriteProvider,
      Provider<ORM> databaseProvider,
      Provider<Boolean> debugProvider) {
    assert module != null;
    this.module = module;
    assert sqlBriteProvider != null;
    this.sqlBriteProvider = sqlBriteProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert debugProvider != null;
    this.debugProvider = debugProvider;
  }

  @Override
  public BriteDatabase get() {
    // get() reuses nothing, so each call wraps the helper again through the module and yields a
    // separate BriteDatabase unless the caller keeps the first one.
    BriteDatabase provided = module.briteDatabase(sqlBriteProvider.get(), databaseProvider.get(), debugProvider.get());
    // A null from the module becomes a NullPointerException here.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BriteDatabase> create(
      DaoComponent.DaoModule module,
      Provider<SqlBrite> sqlBriteProvider,
      Provider<ORM> databaseProvider,
      Provider<Boolean> debugProvider) {
    return new DaoComponent$DaoModule_BriteDatabaseFactory(module, sqlBriteProvider, databaseProvider, debugProvider);
  }
}
