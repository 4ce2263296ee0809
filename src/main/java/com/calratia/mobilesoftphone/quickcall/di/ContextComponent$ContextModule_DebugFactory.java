/*
 * Supplies the debug flag as a boxed Boolean from ContextModule.debug(), which reads
 * FLAG_DEBUGGABLE from the application info on each call.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import dagger.internal.Factory;

public final class ContextComponent$ContextModule_DebugFactory implements Factory<Boolean> {
  private final ContextComponent.ContextModule module;

  public ContextComponent$ContextModule_DebugFactory(
      ContextComponent.ContextModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Boolean get() {
    Boolean provided = module.debug();
    // The boxed result is checked so that a null never reaches code that unboxes it to a primitive
    // boolean.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Boolean> create(
      ContextComponent.ContextModule module) {
    return new ContextComponent$ContextModule_DebugFactory(module);
  }
}
