/*
 * Holds the display state of one chat message row: the ChatLog, layout and status flags, an upload
 * listener, and an optional photo size read from the message's data3 field. The constructor sets
 * photoSize only when data3 yields both a width and a height. Otherwise photoSize stays null until
 * setPhotoSize supplies one.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.graphics.Matrix;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLogMdl;

public class MessageAdapterEntry {
    public static class FileLocation{
        public byte[] key;
        public byte[] iv;
        public int dc_id;
        public long volume_id;
        public long secret;
        public int local_id;
    }
    public static class PhotoSize {
        public String dimType;
        public int w;
        public int h;
        public FileLocation location;
        public int size;
        public byte[] bytes;
        public Matrix rotation;
    }
    /**
     * delete_button always starts false. For example, width "640" and height "480" give a
     * PhotoSize with w=640 and h=480, and its other fields keep their defaults. Integer.parseInt
     * throws NumberFormatException if either string is not a plain integer.
     */
    public MessageAdapterEntry(ChatLog msg_, int parent_x_, boolean first_init_, int chat_sms_type_, boolean success_) {
        msg = msg_;
        parent_x = parent_x_;
        first_init = first_init_;
        chat_sms_type = chat_sms_type_;
        success = success_;
        delete_button = false;

        if ( msg.data3 != null ) {
            String sw = ChatLogMdl.getData3SizeW(msg.data3 );
            String sh = ChatLogMdl.getData3SizeH(msg.data3 );

            // A message with only one of the two dimensions gets no PhotoSize at all.
            if (( sw != null ) && (sh != null)) {
                photoSize = new PhotoSize();
                photoSize.w = Integer.parseInt(sw);
                photoSize.h = Integer.parseInt(sh);
            }
        }
    }
    public void setPhotoSize(PhotoSize ph_) { photoSize = ph_; }
    public PhotoSize getPhotoSize() {return photoSize; }
    public void setUploadCallback(LinphoneChatMessageListenerQC qc_) { uploadCallback = qc_; }
    public ChatLog getMsg() { return msg; }
    ChatLog msg;
    public boolean first_init;
    public PhotoSize photoSize;
    public boolean delete_button;
    boolean success;
    int chat_sms_type;
    int parent_x;
    LinphoneChatMessageListenerQC uploadCallback;
}
