/*
 * Declares a Singleton-scoped Dagger subcomponent that exposes five services, along with the
 * nested ServiceModule whose @Provides methods build each implementation from data-access objects.
 * The module provides none of the DAO types or ApiAdapter, so they have to be bound elsewhere in
 * the graph this subcomponent joins. Each provider method is marked @Singleton, so within one
 * subcomponent instance each service is built once and then reused.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.CallDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.DaoChat;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiServiceImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallServiceImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatServiceImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactServiceImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsServiceImpl;

import dagger.Provides;
import dagger.Subcomponent;

import javax.inject.Singleton;

@Singleton
@Subcomponent
public interface ServiceComponent {

    ApiService apiService();

    SettingsService settingsService();

    CallService callService();

    ContactService contactService();

    ChatService chatService();

    @dagger.Module
    class ServiceModule {

        /**
         * Dagger matches parameters by type, so ApiServiceImpl can take apiDao and apiAdapter in
         * the reverse of this method's parameter order.
         */
        @Provides
        @Singleton
        public ApiService apiService(ApiAdapter apiAdapter, ApiDao apiDao) {
            ApiServiceImpl userService = new ApiServiceImpl(apiDao, apiAdapter);
            return userService;
        }

        @Provides
        @Singleton
        public CallService callService(CallDao callDao) {

            // The DAO is set through a setter before returning, so the service never leaves this
            // method without it.
            CallServiceImpl callService = new CallServiceImpl();
            callService.setCallDao(callDao);
            return callService;
        }

        @Provides
        @Singleton
        public ContactService contactService(ContactsDao contactDao, ApiDao apiDao) {
            // ContactServiceImpl.getService is a static call, so how the instance is built and
            // whether it is reused are decided there, not by this module.
            ContactServiceImpl contactService = ContactServiceImpl.getService(contactDao, apiDao);
            return contactService;
        }

        @Provides
        @Singleton
        public ChatService chatService(DaoChat chatDao) {
            // The DAO is set on whatever object getInstance returns before Dagger receives that
            // object.
            ChatServiceImpl chatService = ChatServiceImpl.getInstance();
            chatService.setDaoChat(chatDao);
            return chatService;
        }

        @Provides
        @Singleton
        public SettingsService settingsService(SettingsDao setDao) {
            SettingsServiceImpl settingsService = new SettingsServiceImpl();
            settingsService.setDaoSettings(setDao);
            return settingsService;
        }
    }
}
