package com.renmelia.etpushsdk.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renmelia.etpushsdk.data.Message;
import com.renmelia.etpushsdk.event.CloudPagesResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * List of the cloud pages from the latest fetch, one row per page showing its subject. Register
 * it on the EventBus to have it follow new fetches.
 */
public class CloudPageListAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<Message> messages = new ArrayList<>();

    public CloudPageListAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Responses are posted from the fetch's thread; the list changes on the main thread.
     */
    public void onEvent(final CloudPagesResponse response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                messages = response.getMessages();
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Message getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
        ((TextView) view.findViewById(android.R.id.text1)).setText(getItem(position).getSubject());
        return view;
    }
}
