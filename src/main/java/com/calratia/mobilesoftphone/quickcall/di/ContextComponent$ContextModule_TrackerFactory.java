/*
 * Supplies the analytics Tracker by fetching the Application from its provider and handing it to
 * ContextModule.tracker. The module is called once per get(), and nothing is stored between calls.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import android.app.Application;

import com.google.android.gms.analytics.Tracker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextComponent$ContextModule_TrackerFactory implements Factory<Tracker> {
  private final ContextComponent.ContextModule module;
  private final Provider<Application> applicationProvider;

  public ContextComponent$ContextModule_TrackerFactory(
      ContextComponent.ContextModule module,
      Provider<Application> applicationProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Tracker get() {
    // The Application provider is called before the module method, so a failing provider stops
    // tracker creation.
    Tracker provided = module.tracker(applicationProvider.get());
    // A null tracker is rejected with NullPointerException, the same way as in the other factories
    // in this package.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Tracker> create(
      ContextComponent.ContextModule module,
      Provider<Application> applicationProvider) {
    return new ContextComponent$ContextModule_TrackerFactory(module, applicationProvider);
  }
}
