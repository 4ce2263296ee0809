/*
 * Lists conversations for a ListView, one row per ChatListPair of a chat log entry and an optional
 * contact. SetData sorts the rows newest first and gathers origin numbers. getView asks the app's
 * ORM for each row's latest message matching the search text and for its unread count, then fills
 * name, avatar, preview, time and labels. setSearchText and setEdit_mode only store state, so the
 * caller must refresh the list before they show. The row delete button removes the whole
 * conversation from the store and from this list.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.DateTimeFormattingUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.BitmapUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;

import timber.log.Timber;

/**
 *
 *  Chat dialog list adapter
 */
class ChatListAdapter extends BaseAdapter {
    /**
     * Origin numbers of rows met while sorting; rebuilt on each SetData call.
     */
    HashSet<String> originNumbers;
    List<ChatListPair> data = new ArrayList<ChatListPair>();
    /**
     * Filter passed to the last-message query; empty by default.
     */
    String mSearch_text = "";
    private boolean edit_mode = false;
    Bitmap defaultAvatar;
    Context c;
    LayoutInflater inflater;

    ChatListAdapter(Context context)
    {
        c=context;
        inflater = LayoutInflater.from(context);
        defaultAvatar = BitmapFactory.decodeResource(c.getResources(), R.drawable.ic_avatar_default2);

    }

    ChatListAdapter(List<ChatListPair> _data)
    {
        SetData(_data);
    }

    void setSearchText(String s_text) {
        mSearch_text = s_text;
    }

    void setEdit_mode(boolean mode) {
        edit_mode = mode;
    }
    /**
     * Keeps the caller's list without copying and sorts it in place. A null list becomes an empty
     * one, so getCount returns 0.
     */
    void SetData(List<ChatListPair> _data)//work with Pair<ChatLog,  Contacts>
    {
        data = _data;
        originNumbers = new HashSet<String>();
        if(data!=null){
            // The parameters are swapped, so this reverses msgTime order and the newest message
            // comes first; for example, times 5 and 9 sort as 9 then 5. A null time on either side
            // counts as equal and adds no origin numbers. Only rows that take part in a comparison
            // are added, so a one-row list leaves the set empty.
            Collections.sort(data, new Comparator<ChatListPair>() {
                                @Override
                                public int compare(ChatListPair pn2, ChatListPair pn1) {
                                    int compare_result = 0;
                                    Long spn1 = pn1.first.msgTime;
                                    Long spn2 = pn2.first.msgTime;
                                    if (spn1 != null && spn2 != null) {
                                        originNumbers.add(pn1.first.originNumber);
                                        originNumbers.add(pn2.first.originNumber);
                                        compare_result = spn1.compareTo(spn2);
                                    }
                                    return compare_result;
                                }
            });
        }else{
            data=new ArrayList<ChatListPair>();
        }
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the row; the row is reached through data or the view
        // tag.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        String display_name;
        Bitmap picture_uri;

        // Each call inflates a new cell; convertView is not reused.
        final View view = inflater.inflate(R.layout.chatlist_cell, parent, false);

        final ChatListPair chatLog = data.get(position);
        final String contactNumber = chatLog.first.dstNumber;
        // The contact address and the pair are stored on the view as tags, so code holding only
        // the row view can read them.
        view.setTag(R.id.TAG_CONTACT_SIPURI, contactNumber);
        view.setTag(chatLog);
        ChatLog last_message = chatLog.first;
        try {
            // The row's own entry is only a key. The preview shows the latest stored message for
            // this destination, type, origin and user that matches the search text. If the query
            // returns null or throws, the row's entry is used.
            final ChatLog last_message1 = QCApplication.get().getORM().getLastMessage(contactNumber,mSearch_text, chatLog.first.msgType, chatLog.first.originNumber, QCApplication.get().getConfiguration().UserId);
            if (last_message1!=null)
                last_message = last_message1;
            else
                last_message = chatLog.first;
        } catch (Exception e) {
            Timber.e(e, "ChatListAdapter > getView > getLastMessage");
        }
        if (last_message != null) {
            display_name = last_message.dstNumber;
            Contact ci = chatLog.second;
            final ImageView contactThumbnail = (ImageView) view.findViewById(R.id.imageViewChatListThumbnail);
            ImageView presence_status_image = (ImageView) view.findViewById(R.id.presence_status_image);
            if (ci != null) {
                presence_status_image.setVisibility(ci.isOnlineContact() ? View.VISIBLE : View.INVISIBLE);
                display_name = ci.display_name();
                // The thumbnail is loaded only when the contact has both a name and a thumbnail
                // URI, and a load error passes a null bitmap to the rounding helper. Without a
                // URI, the default avatar goes only into the view tag.
                if ((ci.display_name() != null) && ci.photo_thumb_uri() != null) {
                    try {
                        String temp_thumb_uri = ci.photo_thumb_uri();
                        if (temp_thumb_uri != null)
                            picture_uri = MediaStore.Images.Media.getBitmap(c.getContentResolver(), Uri.parse(ci.photo_thumb_uri()));
                        else
                            picture_uri = null;
                    } catch (Exception e){
                        e.printStackTrace();
                        picture_uri = null;
                    }
                    contactThumbnail.setImageBitmap(BitmapUtils.getRoundRectBitmap(picture_uri, 50));
                } else
                    picture_uri = defaultAvatar;
            } else {
                // Without a contact, SIP addresses are reduced to their digits; "sip:42@host"
                // becomes "42", and any digits in the host would be kept too.
                if (last_message.dstNumber.contains("sip"))
                    display_name = last_message.dstNumber.replaceAll("\\D+", "");
                else
                    display_name = last_message.dstNumber;
                picture_uri = defaultAvatar;
                presence_status_image.setVisibility(View.GONE);
            }

            // msgType 1 hides the chat label and any other type hides the SMS label.
            if (chatLog.first.msgType == 1) {
                TextView tv_lbl_chat = (TextView) view.findViewById(R.id.chats_cell_chat_label);
                tv_lbl_chat.setVisibility(View.GONE);
            } else {
                TextView tv_lbl_chat = (TextView) view.findViewById(R.id.chats_cell_sms_label);
                tv_lbl_chat.setVisibility(View.GONE);
            }

            view.setTag(R.id.TAG_CONTACT_NAME, display_name);
            view.setTag(R.id.TAG_CONTACT_THUMBNAIL, picture_uri);

            TextView uiMessageView = (TextView) view.findViewById(R.id.lastMessage);
            TextView uiMessageViewTime = (TextView) view.findViewById(R.id.lastMessageTime);
            Calendar msg_date = Calendar.getInstance();
            msg_date.setTimeInMillis(last_message.msgTime);

            Calendar today_date = Calendar.getInstance();
            Date today = new Date();
            today_date.setTime(today);

            // Both the day of year and the year must match today for the HH:mm form; a message
            // from the same day a year earlier shows as MMM d.
            if (msg_date.get(Calendar.DAY_OF_YEAR) == today_date.get(Calendar.DAY_OF_YEAR) && msg_date.get(Calendar.YEAR) == today_date.get(Calendar.YEAR)) {//message this day
                uiMessageViewTime.setText(DateTimeFormattingUtils.getDateTime(last_message.msgTime / 1000, "HH:mm"));
            } else {
                uiMessageViewTime.setText(DateTimeFormattingUtils.getDateTime(last_message.msgTime / 1000, "MMM d"));
            }
            TextView uiContactName = (TextView) view.findViewById(R.id.contactNameList);

            uiContactName.setText(display_name);

            // Any unread message makes the name bold and switches the preview color.
            long unread_count = QCApplication.get().getORM().getUnreadMessageCountFromOrigin(contactNumber,chatLog.first.msgType, chatLog.first.originNumber, QCApplication.get().getConfiguration().UserId);
            if (unread_count > 0) {
                uiContactName.setTypeface(null, Typeface.BOLD);
                uiMessageView.setTextColor(c.getResources().getColor(R.color.qc_choise_text));
            } else {
                uiContactName.setTypeface(null, Typeface.NORMAL);
                uiMessageView.setTextColor(c.getResources().getColor(R.color.qc_about_me_blue));

            }
            ChatMessagesDataTypes dataType = ChatMessagesDataTypes.CMDTE_TEXT;
            try {
                // dataType is an ordinal of ChatMessagesDataTypes. A null or out-of-range value
                // throws here, is logged, and leaves the text type.
                dataType = ChatMessagesDataTypes.values()[last_message.dataType.intValue()];
            } catch (Exception e) {
                Timber.e(e, " last_message.dataType error");
            }
            switch (dataType) {
                case CMDTE_IMAGE:
                    // Images preview as "Photo". Outgoing previews get a "You: " prefix and
                    // incoming ones none, for photos and text alike.
                    uiMessageView.setText((last_message.direction.intValue() == BubbleChat.DIRECTION_INCOMING ? "" : "You: ") + "Photo");
                    uiMessageView.setTextColor(c.getResources().getColor(R.color.qc_goliaf_softonic));
                    break;
                default:
                    uiMessageView.setText((last_message.direction.intValue() == BubbleChat.DIRECTION_INCOMING ? "" : "You: ") + last_message.msgText);
                    break;
            }

            TextView uiOriginNumber = (TextView) view.findViewById(R.id.originNumber);
            // Type 1 rows show which origin number was used, with a not-available note when the
            // pair is disabled.
            if (chatLog.first.msgType == 1) {
                uiOriginNumber.setVisibility(View.VISIBLE);
                uiOriginNumber.setText(c.getString(R.string.used) + " " + chatLog.first.originNumber + (chatLog.enabled ? "" : " (" + c.getString(R.string.no_available) + ")"));
            } else
                uiOriginNumber.setVisibility(View.GONE);
            ImageButton confirm_delete_button = (ImageButton) view.findViewById(R.id.confirm_delete_chat);
            // The handler captures this bind's position and destination. It deletes every stored
            // message for the destination, then removes the row at that position and refreshes.
            confirm_delete_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                QCApplication.get().getORM().deleteChatWithDstNumber(contactNumber);
                    view.setVisibility(View.GONE);
                    data.remove(position);
                    notifyDataSetChanged();
                }
            });
            // The delete button is shown only in edit mode.
            if (edit_mode) {
                confirm_delete_button.setVisibility(View.VISIBLE);
            } else {
                confirm_delete_button.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * Named list types, so a list of rows and a list of chat log entries can travel together as
     * one pair.
     */
    public static class SuccessMsgList extends ArrayList<ChatListPair> {
    }

    public static class UnSuccessMsgList extends ArrayList<ChatLog> {
    }

    public static class ChatListAdapterPair extends Pair<SuccessMsgList, UnSuccessMsgList> {
        public ChatListAdapterPair(SuccessMsgList messages, UnSuccessMsgList latest_msg_date) {
            super(messages, latest_msg_date);
        }
    }

}
