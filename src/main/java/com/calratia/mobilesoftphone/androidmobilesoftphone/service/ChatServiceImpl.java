/*
 * Implements ChatService as one shared instance that forwards each chat query and update to a
 * DaoChat set through setDaoChat. Callers get the instance from getInstance and must call
 * setDaoChat before any forwarding method runs.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.service;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.DaoChat;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLogMdl;

import java.util.List;

import rx.Completable;
import rx.Single;

public class ChatServiceImpl implements ChatService {
    /**
     * Holds the instance made on the first getInstance call; each later call returns this same
     * object, so a DAO set once is seen by every caller.
     */
    static ChatServiceImpl thisService;

    DaoChat chatDao;

    /**
     * Package-private, so code in other packages must go through getInstance.
     */
    ChatServiceImpl() {
    }

    public static ChatServiceImpl getInstance() {
        if (thisService == null) {
            thisService = new ChatServiceImpl();
        }
        return thisService;
    }

    @Override
    public Single<Long> getUnreadMessagesCount(Long userId) {
        return chatDao.getUnreadMessagesCount(userId);
    }

    /**
     * Replaces the DAO for every holder of the shared instance, since there is only one instance.
     */
    public void setDaoChat(DaoChat chatDao) {
        this.chatDao = chatDao;
    }

    @Override
    public Single<List<ChatLogMdl>> getChatLog() {
        return null;
    }

    @Override
    public Single<List<ChatLog>> getChatByDstNumber(String dst, int packetSystem, String from, Long userId) {
        return chatDao.getChatByDstNumber(dst, packetSystem, from, userId);
    }

    @Override
    public Single<List<ChatLog>> getChatByDstNumber(String dst, int packetSystem, String from, Long userId, int begin, int maxPerCall) {
        return chatDao.getChatByDstNumber(dst, packetSystem, from, userId, begin, maxPerCall);
    }

    @Override
    public Single<List<ChatLog>> getChatList(String myNumber, Long custId) {
        return chatDao.getChatList(myNumber, custId);
    }

    @Override
    public Single<List<ChatLog>> getAllErrorMessages() {
        return chatDao.getAllErrorMessages();
    }

    @Override
    public Completable deleteMessage(Long id) {
        return chatDao.deleteMessage(id);
    }

    @Override
    public Completable updateChatMessage(ChatLogMdl cmdl) {
        return chatDao.updateChatMessage(cmdl);
    }
}
