/*
 * Drives the grouped call history list. Each row shows one CallHistory entry, the pair's first,
 * together with the matched contact's rounded photo or a default avatar, the name, the dialed
 * number, the time and a repeat count. Row taps are forwarded to the ActionListViewItemListener
 * passed to setActionListenr, which must be set before any tap. An edit mode flag swaps the info
 * area for a delete button. Deleting reports the dialed number to the listener, slides the row
 * out, and then removes the entry from the CallHistCont list.
 */
package com.calratia.mobilesoftphone.quickcall.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistoryCategory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.DateTimeFormattingUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.BitmapUtils;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.callhistory.ActionListViewItemListener;
import com.calratia.mobilesoftphone.quickcall.ui.callhistory.CallHistC;
import com.calratia.mobilesoftphone.quickcall.ui.callhistory.CallHistCont;
import com.calratia.mobilesoftphone.quickcall.ui.callhistory.CallHistPair;

/**
 * Adapter for grouped call history. Each entry pairs a CallHistory (first) with data whose
 * contact field holds the matched Contact, possibly null.
 */
public class CallHistoryAdapter extends BaseAdapter {
    /**
     * setData stores the caller's list object itself, and this adapter removes entries from it
     * when a delete animation ends, so the caller's list loses the entry too.
     */
    public CallHistCont data;
    LayoutInflater inflater;
    int blueColor;
    /**
     * Read on every bind; after it changes, the list must be redrawn before visible rows switch
     * between the info area and the delete button.
     */
    private boolean editMode;
    private Context context;
    private int layoutResourceId;
    private ActionListViewItemListener actionListView;
    /**
     * Starts as ALL; only its getter and setter use it, and binding never reads it.
     */
    private CallHistoryCategory tabCall;

    public CallHistoryAdapter(Context context) {
        data = new CallHistCont();
        this.context = context;
        layoutResourceId = R.layout.callhistory_listview_row;
        tabCall = CallHistoryCategory.ALL;
        inflater = LayoutInflater.from(context);
        blueColor = context.getResources().getColor(R.color.qc_dark_blue);
    }

    public void setActionListenr(ActionListViewItemListener actionListView) {
        this.actionListView = actionListView;
    }

    public CallHistoryCategory getTabCall() {
        return tabCall;
    }

    public void setTabCall(CallHistoryCategory tabCall) {
        this.tabCall = tabCall;
    }

    public void setData(CallHistCont data) {
        this.data = data;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public void setEditMode(boolean isChecked) {
        editMode = isChecked;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public CallHistory getItem(int position) {
        return data.get(position).first;
    }

    @Override
    public long getItemId(int position) {
        // The id comes from the entry's CallHistory, not from the matched contact.
        return data.get(position).first.getId();
    }

    @Override
    public View getView(final int position, View row, ViewGroup parent) {
        final CallHistoryHolder holder;
        if (row == null) {
            holder = new CallHistoryHolder();

            row = inflater.inflate(layoutResourceId, parent, false);

            holder.contactName = (TextView) row.findViewById(R.id.textViewCallHistoryContactName);
            holder.contactMethod = (TextView) row.findViewById(R.id.textViewCallHistoryContactMethod);
            holder.contactPhone = (TextView) row.findViewById(R.id.textViewCallHistoryPhone);
            holder.contactDate = (TextView) row.findViewById(R.id.textViewCallHistoryDate);
            holder.contactCount = (TextView) row.findViewById(R.id.textViewCallHistoryCallCount);
            holder.relativeLayoutCallHistoryAll = (RelativeLayout) row.findViewById(R.id.relativeLayoutCallHistoryAll);
            holder.textViewCallHistory_RelativeLayout_info = (RelativeLayout) row.findViewById(R.id.textViewCallHistory_RelativeLayout_info);
            holder.confirm_delete = (ImageButton) row.findViewById(R.id.confirmDeleteCallHistory);
            holder.clearCallHistory = (Button) row.findViewById(R.id.clearCallHistory);
            holder.ivPhoto = (ImageView) row.findViewById(R.id.ivCallHistPhotoThumbnail);
            row.setTag(holder);

        } else {
            holder = (CallHistoryHolder) row.getTag();
        }

        // The contact may be null when the call matched nothing. In that case, or when the contact
        // has no thumbnail uri, the default avatar is shown.
        Contact ci = data.get(position).second.contact;
        Bitmap picture_uri = null;

        if (ci != null && ci.photo_thumb_uri() != null) {
            // Loading the thumbnail through the content resolver can throw, for example if the uri
            // no longer resolves. The exception is printed, and picture_uri stays null when it is
            // passed on for rounding.
            try {
                String temp_thumb_uri = ci.photo_thumb_uri();
                if (temp_thumb_uri != null) {
                    picture_uri = MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(ci.photo_thumb_uri()));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (holder.ivPhoto != null) {
                // Rounds the thumbnail's corners with radius 50 before showing it.
                Bitmap bitmap1 = BitmapUtils.getRoundRectBitmap(picture_uri, 50);
                holder.ivPhoto.setImageBitmap(bitmap1);
            }
        } else {
            holder.ivPhoto.setImageResource(R.drawable.ic_avatar_default2);
        }

        holder.contactName.setText(data.get(position).first.getDisplayName());
        holder.contactMethod.setText(null);
        holder.contactPhone.setText(data.get(position).first.getDialedNumber());

        holder.contactDate.setText(new DateTimeFormattingUtils()
                .getDateTime(data.get(position).first.getCallTime(), "d MMM, yyyy HH:mm:ss"));
        // A grouped entry with a count of 3 shows "(3)"; a count of 1 or less clears the text, so
        // a single call shows no count.
        if (data.get(position).first.getCountCall() > 1) {
            holder.contactCount.setTextColor(blueColor);
            holder.contactCount.setText(String.format("(%d)",(data.get(position).first.getCountCall())));
        } else {
            holder.contactCount.setText("");
        }

        // Listeners are attached again on every bind because a recycled row's old listeners would
        // still carry the position that row was last bound to.
        holder.relativeLayoutCallHistoryAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListView.openDialNumber(position);

            }
        });
        holder.textViewCallHistory_RelativeLayout_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                actionListView.openDetailItem(position);
            }
        });

        final Button finalClearCallHistory = holder.clearCallHistory;
        final View finalRow = row;
        // Both visibilities are set in each branch because a recycled row may come from a bind
        // made in the other mode.
        if (isEditMode()) {
            holder.textViewCallHistory_RelativeLayout_info.setVisibility(View.GONE);
            holder.confirm_delete.setVisibility(View.VISIBLE);
        } else {
            holder.confirm_delete.setVisibility(View.GONE);
            holder.textViewCallHistory_RelativeLayout_info.setVisibility(View.VISIBLE);
        }
        holder.confirm_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the delete when the list has shrunk since this row was bound and the
                // position is now past its end.
                if (position < data.size()) {
                    v.setVisibility(View.GONE);
                    // Keeps a reference to the entry object itself, because other deletions may
                    // shift positions before this row's animation ends.
                    final Object entry = data.get(position);
                    // The listener receives the dialed number rather than the position, so
                    // whatever it deletes is keyed by that number.
                    actionListView.deleteItem(data.get(position).first.getDialedNumber());
                    // Slides the row left by its full width over 500 ms. Removal waits for the end
                    // callback, so the entry stays in the list while the row slides.
                    TranslateAnimation animate = new TranslateAnimation(0, -finalRow.getWidth(), 0, 0);
                    animate.setDuration(500);
                    animate.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Removes the entry that was clicked, wherever it now sits, then
                            // refreshes so the rows below shift up.
                            for (int i = 0; i < data.size(); i++) {
                                // Matches by reference, so an equal but distinct entry is never
                                // removed, and an entry that is already gone is simply not found.
                                if (data.get(i) == entry) {
                                    data.remove(i);
                                    break;
                                }
                            }
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }
                    });
                    finalRow.setAnimation(animate);
                }
            }
        });
        return row;
    }

    /**
     * Holder for the list items.
     */
    static class CallHistoryHolder {

        TextView contactName;
        TextView contactMethod;
        TextView contactPhone;
        TextView contactDate;
        TextView contactCount;
        ImageButton confirm_delete;
        RelativeLayout relativeLayoutCallHistoryAll;
        RelativeLayout textViewCallHistory_RelativeLayout_info;
        ImageView ivPhoto;
        Button clearCallHistory;

    }
}
