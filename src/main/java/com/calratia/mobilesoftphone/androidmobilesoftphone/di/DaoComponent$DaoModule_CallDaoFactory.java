/*
 * Supplies CallDao objects by passing the ORM and the ContactsDao from their providers to
 * DaoModule.callDao.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.CallDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORM;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_CallDaoFactory implements Factory<CallDao> {
  private final DaoComponent.DaoModule module;
  private final Provider<ORM> databaseProvider;
  /**
   * Yields the ContactsDao that the new CallDao is given to work with.
   */
  private final Provider<ContactsDao> contactDaoProvider;

  public DaoComponent$DaoModule_CallDaoFactory(
      DaoComponent.DaoModule module,
      Provider<ORM> databaseProvider,
      Provider<ContactsDao> contactDaoProvider) {
    assert module != null;
    this.module = module;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
    assert contactDaoProvider != null;
    this.contactDaoProvider = contactDaoProvider;
  }

  @Override
  public CallDao get() {
    // The module opens the ORM's writable database while it builds the CallDao, so this call may
    // do disk work on the calling thread.
    CallDao provided = module.callDao(databaseProvider.get(), contactDaoProvider.get());
    // A null result becomes an immediate NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<CallDao> create(
      DaoComponent.DaoModule module,
      Provider<ORM> databaseProvider,
      Provider<ContactsDao> contactDaoProvider) {
    return new DaoComponent$DaoModule_CallDaoFactory(module, databaseProvider, contactDaoProvider);
  }
}
