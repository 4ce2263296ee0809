/*
 * Supplies the push SDK object by calling ContextModule.etPush() on every get(), so each call
 * configures the SDK again. A configuration failure surfaces as the module's
 * IllegalStateException.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.renmelia.etpushsdk.ETPush;

import dagger.internal.Factory;

public final class ContextComponent$ContextModule_EtPushFactory implements Factory<ETPush> {
  private final ContextComponent.ContextModule module;

  public ContextComponent$ContextModule_EtPushFactory(
      ContextComponent.ContextModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public ETPush get() {
    ETPush provided = module.etPush();
    // A null from the SDK configuration call is turned into a NullPointerException here rather
    // than returned.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ETPush> create(
      ContextComponent.ContextModule module) {
    return new ContextComponent$ContextModule_EtPushFactory(module);
  }
}
