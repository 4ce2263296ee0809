/*
 * Supplies CallService for Dagger. Each get fetches a CallDao from its provider and hands it to
 * ServiceModule.callService, and the factory holds no built instance itself.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.CallDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class
ServiceComponent$ServiceModule_CallServiceFactory implements Factory<CallService> {
  private final ServiceComponent.ServiceModule module;
  private final Provider<CallDao> callDaoProvider;

  public
  ServiceComponent$ServiceModule_CallServiceFactory(
      ServiceComponent.ServiceModule module,
      Provider<CallDao> callDaoProvider) {
    // These checks run only with assertions enabled. Without them, a null module or provider is
    // stored and surfaces as a NullPointerException in get.
    assert module != null;
    this.module = module;
    assert callDaoProvider != null;
    this.callDaoProvider = callDaoProvider;
  }

  @Override
  public CallService get() {
    CallService provided = module.callService(callDaoProvider.get());
    // Turns a null from callService into a NullPointerException at the point of provision.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<CallService> create(
      ServiceComponent.ServiceModule module,
      Provider<CallDao> callDaoProvider) {
    return new ServiceComponent$ServiceModule_CallServiceFactory(module, callDaoProvider);
  }
}
