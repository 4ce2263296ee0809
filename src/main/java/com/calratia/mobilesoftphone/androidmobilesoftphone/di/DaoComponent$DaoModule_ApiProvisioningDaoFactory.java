/*
 * Supplies ApiProvisioningDao objects by passing the ProvisioningAdapter from its provider to
 * DaoModule.apiProvisioningDao.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiProvisioningDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ProvisioningAdapter;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_ApiProvisioningDaoFactory implements Factory<ApiProvisioningDao> {
  private final DaoComponent.DaoModule module;
  private final Provider<ProvisioningAdapter> provisioningAdapterProvider;

  public DaoComponent$DaoModule_ApiProvisioningDaoFactory(
      DaoComponent.DaoModule module,
      Provider<ProvisioningAdapter> provisioningAdapterProvider) {
    // The asserts check only when assertions are enabled; otherwise a null is kept and fails at
    // get().
    assert module != null;
    this.module = module;
    assert provisioningAdapterProvider != null;
    this.provisioningAdapterProvider = provisioningAdapterProvider;
  }

  @Override
  public ApiProvisioningDao get() {
    // Nothing is cached here, so each get() builds a new object through the module and asks the
    // adapter provider again.
    ApiProvisioningDao provided = module.apiProvisioningDao(provisioningAdapterProvider.get());
    // A null result becomes an immediate NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ApiProvisioningDao> create(
      DaoComponent.DaoModule module,
      Provider<ProvisioningAdapter> provisioningAdapterProvider) {
    return new DaoComponent$DaoModule_ApiProvisioningDaoFactory(module, provisioningAdapterProvider);
  }
}
