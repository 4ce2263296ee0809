/*
 * Supplies BriteContentResolver objects by passing SqlBrite, the ContentResolver and the debug
 * flag to DaoModule.briteContentResolver.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import android.content.ContentResolver;

import com.squareup.sqlbrite.BriteContentResolver;
import com.squareup.sqlbrite.SqlBrite;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_BriteContentResolverFactory implements Factory<BriteContentResolver> {
  private final DaoComponent.DaoModule module;
  private final Provider<SqlBrite> sqlBriteProvider;
  private final Provider<ContentResolver> contentResolverProvider;
  /**
   * A boxed flag that the module unboxes inside an && test, so this provider must never yield
   * null.
   */
  private final Provider<Boolean> debugProvider;

  public DaoComponent$DaoModule_BriteContentResolverFactory(
      DaoComponent.DaoModule module,
      Provider<SqlBrite> sqlBriteProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<Boolean> debugProvider) {
    assert module != null;
    this.module = module;
    assert sqlBriteProvider != null;
    this.sqlBriteProvider = sqlBriteProvider;
    assert contentResolverProvider != null;
    this.contentResolverProvider = contentResolverProvider;
    assert debugProvider != null;
    this.debugProvider = debugProvider;
  }

  @Override
  public BriteContentResolver get() {
    // On every get() the providers are called in argument order, SqlBrite first, and no earlier
    // result is reused.
    BriteContentResolver provided = module.briteContentResolver(sqlBriteProvider.get(), contentResolverProvider.get(), debugProvider.get());
    // A null from the module becomes a NullPointerException instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BriteContentResolver> create(
      DaoComponent.DaoModule module,
      Provider<SqlBrite> sqlBriteProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<Boolean> debugProvider) {
    // Same as the constructor, but returns the result typed as Factory<BriteContentResolver>.
    return new DaoComponent$DaoModule_BriteContentResolverFactory(module, sqlBriteProvider, contentResolverProvider, debugProvider);
  }
}
