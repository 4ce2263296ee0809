/*
 * Supplies the Application's ContentResolver by passing the Application from its provider to
 * DaoModule.contentResolver.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import android.app.Application;
import android.content.ContentResolver;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DaoComponent$DaoModule_ContentResolverFactory implements Factory<ContentResolver> {
  private final DaoComponent.DaoModule module;
  private final Provider<Application> applicationProvider;

  public DaoComponent$DaoModule_ContentResolverFactory(
      DaoComponent.DaoModule module,
      Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public ContentResolver get() {
    // Each call asks the provider for the Application again; nothing is held here between calls.
    ContentResolver provided = module.contentResolver(applicationProvider.get());
    // A null resolver becomes a NullPointerException here rather than at a later use.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ContentResolver> create(
      DaoComponent.DaoModule module,
      Provider<Application> applicationProvider) {
    return new DaoComponent$DaoModule_ContentResolverFactory(module, applicationProvider);
  }
}
