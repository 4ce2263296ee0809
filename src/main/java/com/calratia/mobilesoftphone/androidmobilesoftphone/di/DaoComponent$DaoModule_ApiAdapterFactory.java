/*
 * Supplies ApiAdapter objects by fetching an OkHttpClient, a Gson and the ORM from their providers
 * and handing all three to DaoModule.apiAdapter.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORM;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaoComponent$DaoModule_ApiAdapterFactory implements Factory<ApiAdapter> {
  private final DaoComponent.DaoModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Gson> gsonProvider;
  private final Provider<ORM> databaseProvider;

  public DaoComponent$DaoModule_ApiAdapterFactory(
      DaoComponent.DaoModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<ORM> databaseProvider) {
    // These asserts check only when the VM runs with assertions enabled; otherwise a null argument
    // is stored and only fails with a NullPointerException at the first get().
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ApiAdapter get() {
    // Each call asks all three providers and the module again, and get() keeps nothing, so a
    // single shared ApiAdapter exists only if the caller holds on to the result.
    ApiAdapter provided = module.apiAdapter(okHttpClientProvider.get(), gsonProvider.get(), databaseProvider.get());
    // A null from the module becomes a NullPointerException here instead of being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as the constructor, but returns the result typed as Factory<ApiAdapter>.
   */
  public static Factory<ApiAdapter> create(
      DaoComponent.DaoModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider,
      Provider<ORM> databaseProvider) {
    return new DaoComponent$DaoModule_ApiAdapterFactory(module, okHttpClientProvider, gsonProvider, databaseProvider);
  }
}
