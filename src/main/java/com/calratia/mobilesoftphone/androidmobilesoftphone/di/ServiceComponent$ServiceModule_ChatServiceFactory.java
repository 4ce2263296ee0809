/*
 * Supplies ChatService for Dagger by taking a DaoChat from its provider and passing it to
 * ServiceModule.chatService on every get call.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.DaoChat;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class
ServiceComponent$ServiceModule_ChatServiceFactory implements Factory<ChatService> {
  private final ServiceComponent.ServiceModule module;
  private final Provider<DaoChat> chatDaoProvider;

  public
  ServiceComponent$ServiceModule_ChatServiceFactory(
      ServiceComponent.ServiceModule module,
      Provider<DaoChat> chatDaoProvider) {
    // These checks apply only when assertions are on. With assertions off, nulls pass through and
    // only fail once get dereferences them.
    assert module != null;
    this.module = module;
    assert chatDaoProvider != null;
    this.chatDaoProvider = chatDaoProvider;
  }

  @Override
  public ChatService get() {
    ChatService provided = module.chatService(chatDaoProvider.get());
    // Rejects a null provision with a NullPointerException, keeping the rule that a @Provides
    // method not marked @Nullable must return a value.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ChatService> create(
      ServiceComponent.ServiceModule module,
      Provider<DaoChat> chatDaoProvider) {
    return new ServiceComponent$ServiceModule_ChatServiceFactory(module, chatDaoProvider);
  }
}
