/*
 * Adapts a list of any item type for the search dialog and keeps two lists of ListEntry.
 * outsideData holds every item tagged with its index in the supplied list, and mPopulatedList
 * holds the entries currently shown. enable builds both lists, filter rebuilds the shown list from
 * outsideData, and getCount, getItem, getItemId and getView read only the shown list. Because ids
 * are the original indices, a row keeps pointing at the same source item however the list is
 * filtered.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class QCSearchListDialogAdapter<T> extends BaseAdapter {
    View.OnClickListener mClickListener;
    LayoutInflater inflater;
    Context mContext;
    final String TAG = getClass().toString();
    private List<ListEntry> mPopulatedList = null;
    private List<ListEntry> outsideData = null;

    /**
     * Leaves both lists null, so enable must run before the adapter is attached to a list; the
     * search dialog does this through setData.
     */
    public QCSearchListDialogAdapter() {

    }

    /**
     * Exceptions thrown by enable are caught and ignored here, unlike in the three-argument
     * constructor.
     */
    public QCSearchListDialogAdapter(Context context, List<T> data_collector) {
        try {
            enable(context, data_collector);
        } catch (Exception ex) {

        }
    }

    public QCSearchListDialogAdapter(Context context, List<T> data_collector,
            View.OnClickListener clickListener) {
        enable(context, data_collector, clickListener);
    }

    void enable(Context context, List<T> data_collector,
            View.OnClickListener clickListener) {
        mClickListener = clickListener;
        enable(context, data_collector);
    }

    /**
     * Each call replaces both lists and resets the shown list to all items, which discards any
     * filter. Example: data [Alpha, Beta, Gamma] gives entries with ids 0, 1 and 2, all of them
     * shown.
     */
    void enable(Context context, List<T> data_collector) {
        mContext = context;
        inflater = LayoutInflater.from(mContext);
        mPopulatedList = new ArrayList<ListEntry>();
        outsideData = new ArrayList<ListEntry>();
        for (int i = 0; i < data_collector.size(); i++) {
            ListEntry tmp = new ListEntry();
            tmp.field = data_collector.get(i);
            tmp.id = i;
            outsideData.add(tmp);
        }
        addAllToPopulated();
    }

    @Override
    public int getCount() {
        return mPopulatedList.size();
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getItem(int position) {
        return mPopulatedList.get(position).field;
    }

    public void setOnClickListener(View.OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    public ListEntry getItemObj(int position) {
        return mPopulatedList.get(position);
    }

    /**
     * Returns the entry's index in the list given to enable, not the row position.
     */
    @Override
    public long getItemId(int position) {
        return mPopulatedList.get(position).id;
    }

    /**
     * When a recycled view is given, its ViewHolder is taken from the tag instead of being built
     * again. The row shows the item's toString as its title and hides the description. holder.id
     * stores the original index, so the shared click listener can tell which item was tapped from
     * the tag alone.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.simple_list_item, null);
            holder.title = (TextView) view.findViewById(R.id.sli_title);
            holder.description = (TextView) view
                    .findViewById(R.id.sli_description);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Object item = getItem(position);

        if (item != null) {
            holder.title.setText(item.toString());
            holder.mSTitle = item.toString();

            if (holder.description != null)
                holder.description.setVisibility(View.GONE);
            holder.id = getItemId(position);
        }

        view.setOnClickListener(mClickListener);

        return view;
    }

    void addAllToPopulated() {
        if (outsideData != null) {
            for (int i = 0; i < outsideData.size(); i++) {
                mPopulatedList.add(outsideData.get(i));
            }
        }
    }

    /**
     * Matches each item's toString by substring, ignoring case, and keeps the source order; empty
     * text restores every item. Example: with [Alpha, Beta, Gamma], "GA" becomes "ga" and leaves
     * only Gamma, shown at row 0 with id 2.
     */
    public void filter(String charText) {
        charText = charText.toLowerCase(Locale.getDefault());
        mPopulatedList.clear();
        if (charText.length() == 0) {
            addAllToPopulated();
        } else {
            for (ListEntry dt : outsideData) {
                if (dt.field.toString()
                        .toLowerCase(Locale.getDefault())
                        .contains(charText)) {
                    mPopulatedList.add(dt);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Pairs an item with its index in the list given to enable.
     */
    class ListEntry {

        public T field;
        public int id;
    }

    public static class ViewHolder {
        public TextView title;
        public RelativeLayout titleLay;
        String mSTitle;
        public long id; // Item Id
        public TextView description;
    }
}
