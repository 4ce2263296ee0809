/*
 * Feeds the message cells of one conversation to a ListView, keeping MessageAdapterEntry items in
 * ascending message-id order after every set or add. Each entry's view type combines its data type
 * and direction. getView builds an incoming plain, incoming SMS or outgoing cell, and binds data
 * only on QCChatMessageCell views. One ImageLoader built in the constructor is handed to every
 * cell, and recycle clears its cache. Deletion goes through DeleteClickListener, which removes the
 * stored message and the list entry by id.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.file.ImageLoader;
import com.calratia.mobilesoftphone.quickcall.widgets.QCChatMessageCell;
import com.calratia.mobilesoftphone.quickcall.widgets.QCChatMessageIncCell;
import com.calratia.mobilesoftphone.quickcall.widgets.QCChatMessageIncSmsCell;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import timber.log.Timber;

class ChatMessagesAdapter2 extends ArrayAdapter<Object> {


    static final String TAG = ChatMessagesAdapter2.class.getName();
    public boolean delete_mode = false;
    List<MessageAdapterEntry> data = new ArrayList<MessageAdapterEntry>();
    Context c;
    LayoutInflater inflater;
    String mSearch_text = "";
    private boolean edit_mode = false;
    ImageLoader iloader;

    static ImageLoader il_downloader;


    public ChatMessagesAdapter2(Context context) {
        super(context, 0);
        Timber.tag("ChatMessagesAdapter");

        c = context;
        inflater = LayoutInflater.from(context);
        // Shadows the field with the superclass's context, which is used only to set up the image
        // loader.
        Context c = getContext();

        iloader = new ImageLoader(c.getResources().getDisplayMetrics(),
                c.getCacheDir(), AndroidUtilities.getFilesDirFixed(c));
    }

    void setSearchText(String s_text) {
        mSearch_text = s_text;
    }

    void setEdit_mode(boolean mode) {
        edit_mode = mode;
    }
    /**
     * Keeps the caller's list and sorts it in place by message id.
     */
    void setData(List<MessageAdapterEntry> _data)
    {
        data = _data;
        Collections.sort(data, new comparator());
    }

    void clearData() {
        data = new ArrayList<MessageAdapterEntry>();
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        MessageAdapterEntry mae = data.get(position);
        Long type = 0L;
        type = mae.msg.dataType != null ? mae.msg.dataType : 0;
        // The view type is dataType times two plus direction: an incoming image (4, 0) gives 8 and
        // an outgoing text (0, 1) gives 1. A null dataType counts as text, and even types are
        // incoming.
        return (int) (type * 2 + mae.msg.direction);
    }

    @Override
    public int getViewTypeCount() {
        // CMDTE_DEFAULT has ordinal 5, so this returns 10, which covers types 0 to 9 for the five
        // data types before it in both directions.
        return ChatMessagesDataTypes.CMDTE_DEFAULT.ordinal()*2;
    }

    /**
     * Sets the entry's delete flag; nothing is redrawn until notifyDataSetChanged is called.
     */
    public void enableDelete(int postion) {
        data.get(postion).delete_button = true;

    }

    /**
     * Orders entries by ascending message id.
     */
    class comparator implements Comparator<Object> {

        @Override
        public int compare(Object arg1, Object arg0) {

            MessageAdapterEntry a1 = (MessageAdapterEntry) arg1;
            MessageAdapterEntry a0 = (MessageAdapterEntry) arg0;
            return a1.msg.getId().compareTo(a0.msg.getId());
        }

    }

    /**
     * Stepping i back after a removal re-checks the entry that moved into that index, so adjacent
     * matches are all removed. The caller must call notifyDataSetChanged afterwards.
     */
    public void deleteByMsgId(Long id) {
        for (int i = 0; i < data.size(); i++) {
            if (data.get(i).msg.getId().equals(id)) {
                data.remove(i);
                i--;
            }
        }
    }

    public void addEntry(MessageAdapterEntry newMsg) {
        data.add(newMsg);
        Collections.sort(data, new comparator());
    }

    public void addEntrys(List<MessageAdapterEntry> newMsg) {
        data.addAll(newMsg);
        Collections.sort(data, new comparator());
    }

    @Override
    public int getCount() {
        return data.size();
    }


    /**
     * Returns 0 when no entry matches, the same value as a match at the first row. The identity
     * check also matches when both ids are null.
     */
    public int getPositionById(Long id) {
        for (int i = 0; i < data.size(); i++) {
            Long msgId = data.get(i).msg.getId();
            if (msgId == id || (msgId != null && msgId.equals(id))) {
                return i;
            }
        }
        return 0;
    }

    class UriGMap {

        String getMapURL = "http://maps.googleapis.com/maps/api/staticmap?zoom=18&size=560x240&markers=size:mid|color:red|latitude,longitude&sensor=false";

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int typeView = getItemViewType(position);
        ChatLog msg = data.get(position).msg;
        // A cell is built when there is no view to reuse, or when an incoming view is of the other
        // class (SMS or plain), which the view type does not tell apart.
        if (view == null || (typeView % 2 == 0 && (view instanceof QCChatMessageIncSmsCell) != (data.get(position).chat_sms_type == 1))) {
            // A fresh cell's class and data type are fixed when it is created; reused views keep
            // theirs and rely on the view type to match.
            MessageViewHolder holder = new MessageViewHolder();
            // Even view types are incoming; chat_sms_type 1 picks the SMS cell.
            if (typeView % 2 == 0) {
                if(data.get(position).chat_sms_type==1){
                    view = new QCChatMessageIncSmsCell(c, ChatMessagesDataTypes.values()[msg.dataType != null ? msg.dataType.intValue() : 0], iloader);
                }else{
                    view = new QCChatMessageIncCell(c, ChatMessagesDataTypes.values()[msg.dataType != null ? msg.dataType.intValue() : 0], iloader);
                }
            } else {
                view = new QCChatMessageCell(c, ChatMessagesDataTypes.values()[msg.dataType != null ? msg.dataType.intValue() : 0], iloader);
            }
        }
        MessageViewHolder tag = (MessageViewHolder) view.getTag();
        // Data and delete mode are bound only when the view is a QCChatMessageCell.
        if (view instanceof QCChatMessageCell) {
            QCChatMessageCell cell = (QCChatMessageCell) view;
            cell.setData(data.get(position));
            cell.setDeleteMode(edit_mode);
        }
        return view;
    }

    /**
     * The listener keeps the message id, not the position, so it still finds the right entry after
     * the list is re-sorted or shortened.
     */
    public void assignDelete(Button b, int position) {
        DeleteClickListener dlt = new DeleteClickListener(data.get(position).msg.getId());
        b.setOnClickListener(dlt);
    }

    class DeleteClickListener implements View.OnClickListener {

        Long idd;

        public DeleteClickListener(Long id) {
            idd = id;
        }

        @Override
        public void onClick(View v) {
            // The stored record is deleted only if it is still found. The entry is removed from
            // the list and the list redrawn either way.
            ChatLog cl = QCApplication.get().getORM().getMessageById(idd);
            if (cl != null) {
                cl.delete();
            }
            deleteByMsgId(idd);
            notifyDataSetChanged();
        }

    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Clears the cache of the image loader shared by all cells.
     */
    public void recycle() {
        if (iloader != null) iloader.clearCache();
    }
}
