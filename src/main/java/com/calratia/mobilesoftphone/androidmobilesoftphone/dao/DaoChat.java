/*
 * Declares the chat log operations as RxJava 1 Single and Completable values, several of them
 * scoped by a user id.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLogMdl;

import java.util.List;

import rx.Completable;
import rx.Single;

public interface DaoChat {

    Single<List<ChatLog>> getChatList(String contact,Long userID);

    Single<List<ChatLog>> getChatByDstNumber(String dstNumber,int status,String ext_or_did,Long userID);

    /**
     * Overload of the line above that also takes an offset and a limit.
     */
    Single<List<ChatLog>> getChatByDstNumber(String dstNumber,int status,String ext_or_did,Long userID,int offset,int limit);

    Completable deleteMessage(Long id);

    Completable updateChatMessage(ChatLogMdl model);

    Single<List<ChatLog>> getAllErrorMessages();

    Single<Long> getUnreadMessagesCount(Long userID);
}
