/*
 * Supplies SqlBrite objects by passing the debug flag from its provider to DaoModule.sqlBrite.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_SqlBriteFactory implements Factory<SqlBrite> {
  private final DaoComponent.DaoModule module;
  private final Provider<Boolean> debugProvider;

  public DaoComponent$DaoModule_SqlBriteFactory(
      DaoComponent.DaoModule module,
      Provider<Boolean> debugProvider) {
    assert module != null;
    this.module = module;
    assert debugProvider != null;
    this.debugProvider = debugProvider;
  }

  @Override
  public SqlBrite get() {
    // Each call creates a new SqlBrite whose logger writes verbose lines under the Timber tag
    // "Database".
    SqlBrite provided = module.sqlBrite(debugProvider.get());
    // A null result becomes a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SqlBrite> create(
      DaoComponent.DaoModule module,
      Provider<Boolean> debugProvider) {
    return new DaoComponent$DaoModule_SqlBriteFactory(module, debugProvider);
  }
}
