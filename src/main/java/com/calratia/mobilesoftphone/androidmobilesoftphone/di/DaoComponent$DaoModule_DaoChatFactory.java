/*
 * Supplies DaoChat objects by passing the BriteDatabase from its provider to DaoModule.daoChat.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.DaoChat;
import com.squareup.sqlbrite.BriteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_DaoChatFactory implements Factory<DaoChat> {
  private final DaoComponent.DaoModule module;
  private final Provider<BriteDatabase> briteDatabaseProvider;

  public DaoComponent$DaoModule_DaoChatFactory(
      DaoComponent.DaoModule module,
      Provider<BriteDatabase> briteDatabaseProvider) {
    assert module != null;
    this.module = module;
    assert briteDatabaseProvider != null;
    this.briteDatabaseProvider = briteDatabaseProvider;
  }

  @Override
  public DaoChat get() {
    // Each call builds a new DaoChatImpl through the module over whatever BriteDatabase the
    // provider gives at that moment.
    DaoChat provided = module.daoChat(briteDatabaseProvider.get());
    // A null from the module becomes a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<DaoChat> create(
      DaoComponent.DaoModule module,
      Provider<BriteDatabase> briteDatabaseProvider) {
    return new DaoComponent$DaoModule_DaoChatFactory(module, briteDatabaseProvider);
  }
}
