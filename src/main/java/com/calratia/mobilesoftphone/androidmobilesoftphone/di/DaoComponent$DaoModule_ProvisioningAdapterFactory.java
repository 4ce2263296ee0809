/*
 * Supplies ProvisioningAdapter objects by passing the OkHttpClient and Gson to
 * DaoModule.provisioningAdapter, which builds a Retrofit service from them.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ProvisioningAdapter;
import com.google.gson.Gson;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class DaoComponent$DaoModule_ProvisioningAdapterFactory implements Factory<ProvisioningAdapter> {
  private final DaoComponent.DaoModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<Gson> gsonProvider;

  public DaoComponent$DaoModule_ProvisioningAdapterFactory(
      DaoComponent.DaoModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert okHttpClientProvider != null;
    this.okHttpClientProvider = okHttpClientProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public ProvisioningAdapter get() {
    // The base URL is read from WebServiceSettings during this call, so a later change to that
    // setting does not reach an adapter that has already been built.
    ProvisioningAdapter provided = module.provisioningAdapter(okHttpClientProvider.get(), gsonProvider.get());
    // A null from the module becomes a NullPointerException here.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as the constructor, but returns the result typed as Factory<ProvisioningAdapter>.
   */
  public static Factory<ProvisioningAdapter> create(
      DaoComponent.DaoModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return new DaoComponent$DaoModule_ProvisioningAdapterFactory(module, okHttpClientProvider, gsonProvider);
  }
}
