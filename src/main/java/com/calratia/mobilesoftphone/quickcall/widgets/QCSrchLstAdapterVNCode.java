/*
 * Renders area-code choices in the search dialog, with the code as the title and a localized city
 * label followed by the city name as the description. Everything else, including filtering on the
 * item's toString and keeping source indices as ids, is inherited.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNCode;
import com.calratia.mobilesoftphone.quickcall.R;

public class QCSrchLstAdapterVNCode extends
        QCSearchListDialogAdapter<ResultVNCode> {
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

        ResultVNCode item = getItem(position);

        if (item != null) {
            holder.title.setText(item.areaCode());
            holder.mSTitle = holder.title.getText().toString();

            // The label comes from the string resource, so it follows the device language.
            // Example: code "555" with city "Springfield" shows "555" above the label, a colon and
            // "Springfield".
            if (holder.description != null)
                holder.description.setText(view.getContext().getResources()
                        .getString(R.string.city)
                        + ": "
                        + item.city());
            // The source index stored here is what the spinner reads when this row is clicked.
            holder.id = getItemId(position);
        }

        view.setOnClickListener(mClickListener);

        return view;
    }
}
