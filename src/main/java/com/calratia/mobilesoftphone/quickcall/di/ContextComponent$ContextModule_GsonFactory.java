/*
 * Supplies a Gson instance through ContextModule.gson() on every get(); that method delegates to a
 * static getGson() in the shared ContextModule.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.google.gson.Gson;

import dagger.internal.Factory;

public final class ContextComponent$ContextModule_GsonFactory implements Factory<Gson> {
  private final ContextComponent.ContextModule module;

  public ContextComponent$ContextModule_GsonFactory(
      ContextComponent.ContextModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Gson get() {
    Gson provided = module.gson();
    // Whatever that static method returns is checked here, so a null Gson fails when it is
    // requested instead of at its first use.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Gson> create(
      ContextComponent.ContextModule module) {
    return new ContextComponent$ContextModule_GsonFactory(module);
  }
}
