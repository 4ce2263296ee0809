/*
 * Supplies OkHttpClient objects by passing the Interceptor and the debug flag from their providers
 * to DaoModule.okHttpClient.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class DaoComponent$DaoModule_OkHttpClientFactory implements Factory<OkHttpClient> {
  private final DaoComponent.DaoModule module;
  /**
   * In DaoModule the Interceptor binding is the one built by authInterceptor, so every client made
   * here carries it.
   */
  private final Provider<Interceptor> authInterceptorProvider;
  private final Provider<Boolean> debugProvider;

  public DaoComponent$DaoModule_OkHttpClientFactory(
      DaoComponent.DaoModule module,
      Provider<Interceptor> authInterceptorProvider,
      Provider<Boolean> debugProvider) {
    assert module != null;
    this.module = module;
    assert authInterceptorProvider != null;
    this.authInterceptorProvider = authInterceptorProvider;
    assert debugProvider != null;
    this.debugProvider = debugProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each call builds a fresh client from a new OkHttpClient.Builder, which brings its own
    // connection pool and dispatcher, so repeated calls do not share connections.
    OkHttpClient provided = module.okHttpClient(authInterceptorProvider.get(), debugProvider.get());
    // A null from the module becomes a NullPointerException.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OkHttpClient> create(
      DaoComponent.DaoModule module,
      Provider<Interceptor> authInterceptorProvider,
      Provider<Boolean> debugProvider) {
    return new DaoComponent$DaoModule_OkHttpClientFactory(module, authInterceptorProvider, debugProvider);
  }
}
