/*
 * Supplies an RxBus by calling ContextModule.bus() on each get(). That method builds a new RxBus
 * each time, so this factory on its own yields a fresh bus per call.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;

import dagger.internal.Factory;

public final class ContextComponent$ContextModule_BusFactory implements Factory<RxBus> {
  private final ContextComponent.ContextModule module;

  public ContextComponent$ContextModule_BusFactory(
      ContextComponent.ContextModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public RxBus get() {
    RxBus provided = module.bus();
    // This check keeps the non-null contract. With the module shown, new RxBus() cannot be null,
    // because a constructor never returns null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<RxBus> create(
      ContextComponent.ContextModule module) {
    return new ContextComponent$ContextModule_BusFactory(module);
  }
}
