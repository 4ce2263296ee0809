/*
 * Supplies the OkHttp Interceptor by passing the Application and the ORM from their providers to
 * DaoModule.authInterceptor.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import android.app.Application;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORM;

import dagger.internal.Factory;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class DaoComponent$DaoModule_AuthInterceptorFactory implements Factory<Interceptor> {
  private final DaoComponent.DaoModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<ORM> databaseProvider;

  public DaoComponent$DaoModule_AuthInterceptorFactory(
      DaoComponent.DaoModule module,
      Provider<Application> applicationProvider,
      Provider<ORM> databaseProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert databaseProvider != null;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public Interceptor get() {
    // The module casts the Application it receives to QCApplication, so the provided Application
    // must be of that class or this call throws ClassCastException.
    Interceptor provided = module.authInterceptor(applicationProvider.get(), databaseProvider.get());
    // A null from the module becomes a NullPointerException here.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  /**
   * Same as the constructor, but returns the result typed as Factory<Interceptor>.
   */
  public static Factory<Interceptor> create(
      DaoComponent.DaoModule module,
      Provider<Application> applicationProvider,
      Provider<ORM> databaseProvider) {
    return new DaoComponent$DaoModule_AuthInterceptorFactory(module, applicationProvider, databaseProvider);
  }
}
