/*
 * Supplies rate rows to a list: each row shows a RateItem's destination name and rate text.
 * getView reuses a recycled row when one is given and inflates a new one only when none is, then
 * fills both text views by position.
 */
package com.calratia.mobilesoftphone.quickcall.ui.rates;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.R;

import java.util.ArrayList;

public class RatesAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<RateItem> rateItems;


    public RatesAdapter(Context context, ArrayList<RateItem> rateItems) {
        this.context = context;
        this.rateItems = rateItems;
    }

    @Override
    public int getCount() {
        return rateItems.size();
    }

    @Override
    public Object getItem(int i) {
        return rateItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated with no parent, since the list attaches the row itself.
            view = inflater.inflate(R.layout.rate_listview_row, null);
        }

        TextView txtMyRateRowDest = (TextView)view.findViewById(R.id.txtMyRateRowDest);
        TextView txtDestRate = (TextView)view.findViewById(R.id.txtDestRate);

        // Text is set on every call, so a recycled row never keeps an earlier item's values.
        txtMyRateRowDest.setText(rateItems.get(i).DestinationName);
        txtDestRate.setText(rateItems.get(i).DefaultRateDisplay);

        return view;
    }
}
