/*
 * Supplies ContactService for Dagger. Each get pulls a ContactsDao and then an ApiDao from their
 * providers and passes both to ServiceModule.contactService, which delegates to
 * ContactServiceImpl.getService. The factory stores only the module and the two providers, so
 * whether repeated calls share one service depends on getService and on scoping outside this
 * class.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class
ServiceComponent$ServiceModule_ContactServiceFactory implements Factory<ContactService> {
  private final ServiceComponent.ServiceModule module;
  private final Provider<ContactsDao> contactDaoProvider;
  private final Provider<ApiDao> apiDaoProvider;

  public
  ServiceComponent$ServiceModule_ContactServiceFactory(
      ServiceComponent.ServiceModule module,
      Provider<ContactsDao> contactDaoProvider,
      Provider<ApiDao> apiDaoProvider) {
    // These checks run only when assertions are enabled. Otherwise a null stays stored until get
    // dereferences it.
    assert module != null;
    this.module = module;
    assert contactDaoProvider != null;
    this.contactDaoProvider = contactDaoProvider;
    assert apiDaoProvider != null;
    this.apiDaoProvider = apiDaoProvider;
  }

  @Override
  public ContactService get() {
    ContactService provided =
        module.contactService(contactDaoProvider.get(), apiDaoProvider.get());
    // A null result becomes a NullPointerException here rather than being injected.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ContactService> create(
      ServiceComponent.ServiceModule module,
      Provider<ContactsDao> contactDaoProvider,
      Provider<ApiDao> apiDaoProvider) {
    return new ServiceComponent$ServiceModule_ContactServiceFactory(module, contactDaoProvider, apiDaoProvider);
  }
}
