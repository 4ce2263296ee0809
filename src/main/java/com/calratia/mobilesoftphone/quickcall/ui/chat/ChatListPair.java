/*
 * Pairs a chat log entry with its contact, which may be null, plus an enabled flag.
 * ChatListAdapter reads the flag to mark an origin number as not available; it defaults to true.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.util.Pair;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;

public class ChatListPair extends Pair<ChatLog, Contact> {
    public boolean enabled = true;
    public ChatListPair(ChatLog chatLog, Contact contactInfo) {
        super(chatLog, contactInfo);
    }
    public ChatListPair(ChatLog chatLog, Contact contactInfo, boolean enabled) {
        super(chatLog, contactInfo);
        this.enabled = enabled;
    }
}
