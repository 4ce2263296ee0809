/*
 * A horizontal-or-vertical LinearLayout cell that inflates its two-line layout into itself and
 * exposes one setter for the name and description texts. Every constructor ends in create, so both
 * text views are found before any caller can reach setText.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.R;

public class SendLocationCell extends LinearLayout {
    TextView nameView;
    TextView descriptionView;

    public SendLocationCell(Context context) {
        super(context);
        create(context, null, 0);
    }

    public SendLocationCell(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        create(context, attrs, 0);
    }

    public SendLocationCell(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        create(context, attrs, defStyleAttr);
    }

    /**
     * This constructor needs API level 21, where the four-argument LinearLayout constructor first
     * exists.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public SendLocationCell(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        create(context, attrs, defStyleAttr);
    }

    void create(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passing this as the root attaches the layout's views as children of the cell, so the
        // returned view is the cell itself.
        View v = LayoutInflater.from(context).inflate(R.layout.qc_my_location_cell, this);
        nameView = (TextView)v.findViewById(R.id.cell_lc_tv_name);
        descriptionView = (TextView)v.findViewById(R.id.cell_lc_tv_descr);
    }

    public void setText(String t1, String t2) {
        // The first string goes to the name view and the second to the description view.
        nameView.setText(t1);
        descriptionView.setText(t2);
    }


}
