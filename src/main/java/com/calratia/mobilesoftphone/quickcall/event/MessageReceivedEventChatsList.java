/*
 * Event holding one text string, fixed at construction and read through getText.
 */
package com.calratia.mobilesoftphone.quickcall.event;

public class MessageReceivedEventChatsList {

    private final String text;

    public MessageReceivedEventChatsList(String text){
        this.text = text;
    }

    public String getText() {
        return text;
    }

}
