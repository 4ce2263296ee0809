/*
 * Renders subscription period options in the search dialog: the title is the period name and the
 * description combines the period text with a monthly price. Lists, filtering and ids come from
 * the base adapter, and the lists are filled only when enable runs.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNSubOption;
import com.calratia.mobilesoftphone.quickcall.R;

public class QCSrchLstAdapterSubsOptions extends
        QCSearchListDialogAdapter<ResultVNSubOption> {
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

        ResultVNSubOption item = getItem(position);

        if (item != null) {
            holder.title.setText(item.periodName());
            holder.mSTitle = holder.title.getText().toString();

            // The amount is formatted to two decimals using the device's default locale, so some
            // locales show a comma. Example: a description "Monthly" with amount 4.5 reads
            // "Monthly ($4.50 / mo.)".
            if (holder.description != null)
                holder.description
                        .setText(item.periodDesc()
                                + " ($"
                                + String.format("%.2f", item.saleAmount())
                                + " / mo.)");
            // The base filter searches the item's toString, which is not among the texts drawn
            // here, so typed text may not match the visible title.
            holder.id = getItemId(position);
        }

        view.setOnClickListener(mClickListener);

        return view;
    }
}
