/*
 * Adapts a list of CallHistory records for a detail view, rendering each record as a row with the
 * call date, either the duration or a red missed label, and a direction icon. Rows are recycled
 * through a holder stored in the row's tag, so every bind resets each view's text, color and
 * image.
 */
package com.calratia.mobilesoftphone.quickcall.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.DateTimeFormattingUtils;
import com.calratia.mobilesoftphone.quickcall.R;

import java.util.ArrayList;
import java.util.List;

public class CallDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * setData replaces this list as a whole, and rows already on screen only change after the list
     * is redrawn, for example through notifyDataSetChanged.
     */
    public List<CallHistory> data;
    private int layoutResourceId;
    private int redColor;
    private int blueColor;


    public CallDetailAdapter(Context context) {
        data = new ArrayList<>();
        this.context = context;
        layoutResourceId = R.layout.callhistory_detail_listview_row;
        redColor = context.getResources().getColor(R.color.qc_red);
        blueColor = context.getResources().getColor(R.color.qc_dark_blue);
    }

    public void setData(List<CallHistory> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public CallHistory getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the record's own id, so list ids stay tied to the call rather than to the row
        // position.
        return data.get(position).getId();
    }

    @Override
    public View getView(int position, View row, ViewGroup parent) {
        final CallDetailHolder holder;
        if (row == null) {
            holder = new CallDetailHolder();
            LayoutInflater inflater = LayoutInflater.from(context);
            row = inflater.inflate(layoutResourceId, parent, false);

            holder.contactDate = (TextView) row.findViewById(R.id.textViewCallHistoryDetailDate);
            holder.contactDuration = (TextView) row.findViewById(R.id.textViewCallHistoryDetailDuration);
            holder.callPicture = (ImageView) row.findViewById(R.id.ImageViewCallHistory);
            row.setTag(holder);
        } else
            holder = (CallDetailHolder) row.getTag();


        // The color is set in both branches because a recycled row may still carry the red of a
        // missed call it showed earlier.
        if (data.get(position).getIsMissed() == 1) {
            holder.contactDuration.setText(R.string.missed);
            holder.contactDuration.setTextColor(redColor);
        } else {
            holder.contactDuration.setTextColor(blueColor);
            holder.contactDuration.setText(DateTimeFormattingUtils.
                    getHoursMinutesSeconds(data.get(position).getCallDuration()));
        }

        // Later checks override earlier ones. A call with call type 0 that is also incoming
        // (getIsIncoming of 1) ends with the incoming icon, while a call of any other type that is
        // not incoming keeps the plain outgoing icon.
        int callPicture = R.drawable.outgoing;

        if (data.get(position).getCallType() == 0) {
            callPicture = R.drawable.ougoinginnetwork;
        }
        if (data.get(position).getIsIncoming() == 1) {
            callPicture = R.drawable.incomingcall;
        }
        holder.callPicture.setImageResource(callPicture);

        // Formats the call time as day, short month name, four-digit year and 24-hour time with
        // seconds.
        holder.contactDate.setText(new DateTimeFormattingUtils().
                getDateTime(data.get(position).getCallTime(), "d MMM, yyyy HH:mm:ss"));

        return row;
    }

    static class CallDetailHolder {
        TextView contactDate;
        TextView contactDuration;
        ImageView callPicture;
    }
}
