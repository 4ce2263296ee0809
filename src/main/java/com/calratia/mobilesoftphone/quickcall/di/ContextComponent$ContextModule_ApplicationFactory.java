/*
 * Hands out the Application held by a ContextModule, calling module.application() on every get()
 * and throwing NullPointerException if it returns null.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import android.app.Application;

import dagger.internal.Factory;

public final class ContextComponent$ContextModule_ApplicationFactory implements Factory<Application> {
  private final ContextComponent.ContextModule module;

  public ContextComponent$ContextModule_ApplicationFactory(
      ContextComponent.ContextModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Application get() {
    Application provided = module.application();
    // The module returns the QCApplication it was constructed with, so this throws only when that
    // module was built with null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Application> create(
      ContextComponent.ContextModule module) {
    return new ContextComponent$ContextModule_ApplicationFactory(module);
  }
}
