/*
 * Supplies ApiDao objects by passing the ApiAdapter from its provider to DaoModule.apiDao.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiDao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_ApiDaoFactory implements Factory<ApiDao> {
  private final DaoComponent.DaoModule module;
  private final Provider<ApiAdapter> apiAdapterProvider;

  public DaoComponent$DaoModule_ApiDaoFactory(
      DaoComponent.DaoModule module,
      Provider<ApiAdapter> apiAdapterProvider) {
    assert module != null;
    this.module = module;
    assert apiAdapterProvider != null;
    this.apiAdapterProvider = apiAdapterProvider;
  }

  @Override
  public ApiDao get() {
    // The adapter provider is asked on every call, so whether several ApiDao objects share one
    // adapter depends on that provider.
    ApiDao provided = module.apiDao(apiAdapterProvider.get());
    // A null from the module fails here with a NullPointerException instead of reaching an
    // injection site.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ApiDao> create(
      DaoComponent.DaoModule module,
      Provider<ApiAdapter> apiAdapterProvider) {
    return new DaoComponent$DaoModule_ApiDaoFactory(module, apiAdapterProvider);
  }
}
