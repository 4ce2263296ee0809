package com.calratia.mobilesoftphone.quickcall.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CountryItem;
import com.calratia.mobilesoftphone.quickcall.R;

import java.util.List;

/**
 * Country list rows: the name and the calling code with a leading '+'. It wraps the caller's list,
 * so changes to that list show after notifyDataSetChanged.
 */
public class CountryArrayAdapter extends ArrayAdapter<CountryItem> {

    private final int rowLayout;

    public CountryArrayAdapter(Context context, int rowLayout, List<CountryItem> countries) {
        super(context, rowLayout, countries);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        if (row == null) {
            row = LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        }

        CountryItem country = getItem(position);
        ((TextView) row.findViewById(R.id.textViewCountryName)).setText(country.countryName());
        ((TextView) row.findViewById(R.id.textViewCountryCode)).setText("+" + country.countryCode());
        return row;
    }
}
