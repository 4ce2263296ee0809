/*
 * Builds the leak-watching RefWatcher from two dependencies, the Application and the debug flag,
 * both pulled from providers and passed to ContextModule.refWatcher. The module installs
 * LeakCanary on the application, so each get() repeats that install; this factory keeps no
 * instance.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import android.app.Application;

import com.squareup.leakcanary.RefWatcher;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextComponent$ContextModule_RefWatcherFactory implements Factory<RefWatcher> {
  private final ContextComponent.ContextModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<Boolean> debugProvider;

  public ContextComponent$ContextModule_RefWatcherFactory(
      ContextComponent.ContextModule module,
      Provider<Application> applicationProvider,
      Provider<Boolean> debugProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    // Like the other asserts, this check runs only when assertions are enabled.
    assert debugProvider != null;
    this.debugProvider = debugProvider;
  }

  @Override
  public RefWatcher get() {
    // The application is fetched before the debug flag. If either provider throws, LeakCanary is
    // never installed.
    RefWatcher provided = module.refWatcher(applicationProvider.get(), debugProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RefWatcher> create(
      ContextComponent.ContextModule module,
      Provider<Application> applicationProvider,
      Provider<Boolean> debugProvider) {
    return new ContextComponent$ContextModule_RefWatcherFactory(module, applicationProvider, debugProvider);
  }
}
