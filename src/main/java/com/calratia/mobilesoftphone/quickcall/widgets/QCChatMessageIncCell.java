/*
 * A chat message cell for incoming messages. Its constructors hand everything to
 * QCChatMessageCell, and its only own code picks the incoming bubble layout in the doInflate hook.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.file.ImageLoader;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatMessagesDataTypes;

public class QCChatMessageIncCell extends QCChatMessageCell {

    public QCChatMessageIncCell(Context context) {
        super(context);
    }

    /**
     * Passes the message data and image loader straight to the base class; nothing is stored here.
     */
    public QCChatMessageIncCell(Context context, ChatMessagesDataTypes messageData, ImageLoader imageLoader) {
        super(context, messageData, imageLoader);
    }

    public QCChatMessageIncCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public QCChatMessageIncCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public QCChatMessageIncCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected void doInflate(LayoutInflater layoutInflater) {
        // With this as root, the bubble's views become children of this cell and inflate returns
        // the cell, which is what view then holds.
        view = layoutInflater.inflate(R.layout.chat_bubble_incoming, this);
    }
}
