/*
 * Supplies ContactsDao by passing the BriteDatabase and the Application from their providers to
 * DaoModule.contactDao.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import android.app.Application;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDao;
import com.squareup.sqlbrite.BriteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_ContactDaoFactory implements Factory<ContactsDao> {
  private final DaoComponent.DaoModule module;
  private final Provider<BriteDatabase> briteDatabaseProvider;
  /**
   * The module uses the Application only to get its ContentResolver.
   */
  private final Provider<Application> applicationProvider;

  public DaoComponent$DaoModule_ContactDaoFactory(
      DaoComponent.DaoModule module,
      Provider<BriteDatabase> briteDatabaseProvider,
      Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert briteDatabaseProvider != null;
    this.briteDatabaseProvider = briteDatabaseProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ContactsDao get() {
    // The module goes through ContactsDaoImpl.getInstance rather than a constructor, so whether
    // repeated calls return the same object is decided by that method, not here.
    ContactsDao provided = module.contactDao(briteDatabaseProvider.get(), applicationProvider.get());
    // A null from the module becomes a NullPointerException instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ContactsDao> create(
      DaoComponent.DaoModule module,
      Provider<BriteDatabase> briteDatabaseProvider,
      Provider<Application> applicationProvider) {
    return new DaoComponent$DaoModule_ContactDaoFactory(module, briteDatabaseProvider, applicationProvider);
  }
}
