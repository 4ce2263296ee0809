/*
 * Declares chat and SMS log operations: reading a conversation whole or in pages, listing chats,
 * finding error messages, counting unread messages, and deleting or updating a message.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.service;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLogMdl;

import java.util.List;

import rx.Completable;
import rx.Single;

public interface ChatService {

    Single<List<ChatLogMdl>> getChatLog();

    Single<List<ChatLog>> getChatByDstNumber(String dst, int packetSystem, String from, Long userId);

    Single<List<ChatLog>> getChatList(String myNumber, Long custId);

    /**
     * Paged form of getChatByDstNumber; the last two ints give a start position and a page size.
     */
    Single<List<ChatLog>> getChatByDstNumber(String remote_contact, int chat0_sms1, String originNUmber, Long userId, int i, int maxPerCall);

    Single<List<ChatLog>> getAllErrorMessages();
    Completable deleteMessage(Long ids);

    Completable updateChatMessage(ChatLogMdl cmdl);

    Single<Long> getUnreadMessagesCount(Long custId);
}
