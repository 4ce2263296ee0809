/*
 * Message payload kinds; stored dataType values index these by ordinal.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

public enum ChatMessagesDataTypes {

    CMDTE_TEXT,
    CMDTE_LOCATION,
    CMDTE_FILE,
    CMDTE_CONFERENCE,
    CMDTE_IMAGE,
    CMDTE_DEFAULT
}
