/*
 * Renders phone-number choices held as pairs of strings in the search dialog, reusing the base
 * adapter's lists, filtering and ids and changing only how a row is drawn.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.R;

/**
 * Only the implicit no-argument constructor exists, so the lists stay unset until enable runs, as
 * the search dialog's setData does.
 */
public class QCSrchLstAdapterChoseCallNumber extends
        QCSearchListDialogAdapter<Pair<String, String>> {
    final String TAG = getClass().toString();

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

        Object itemt = getItem(position);
        Pair<String,String> item = (Pair<String,String>) itemt;

        if (item != null) {
            // The title is the pair's toString, the same text the base filter searches, so typed
            // text matches what the title shows; the description shows the second string.
            holder.title.setText(item.toString());
            holder.mSTitle = holder.title.getText().toString();

            if (holder.description != null)
                holder.description.setText(item.second);
            // The source index stored here is what the spinner reads when this row is clicked.
            holder.id = getItemId(position);
        }

        view.setOnClickListener(mClickListener);

        return view;
    }
}
