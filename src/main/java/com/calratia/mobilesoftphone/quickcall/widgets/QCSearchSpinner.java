/*
 * Turns a button into a spinner. Each click that finds no open dialog builds a new
 * QCSearchListDialog, hands it the stored data, hint, optional custom adapter, listeners and this
 * button's id, and shows it. Tapping a row copies the row title onto the button, keeps the row's
 * ViewHolder as the selection, reports the item's source index through the dialog's selection
 * listener and dismisses the dialog. The selection lives only in selected_holder, whose id indexes
 * into data. The text is dark grey while the hint shows and dark blue after a selection.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;

import com.calratia.mobilesoftphone.quickcall.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Button acting as a spinner that opens a searchable list dialog
 */

public class QCSearchSpinner extends Button {

    Context context;
    /**
     * A copy of the supplied items; the dialog's adapter numbers entries in this order, so a
     * holder id is an index into this list.
     */
    List<Object> data;
    QCSearchListDialog searchListDialog;
    String mHint;
    View.OnClickListener clkDeafaultListener;

    /**
     * Null means nothing is selected; otherwise its id is the chosen item's index in data.
     */
    QCSearchListDialogAdapter.ViewHolder selected_holder;

    final String TAG = getClass().toString();

    View thisView;
    boolean mFirstDataWasUsedAsHint = false;
    AdapterView.OnItemSelectedListener itemSelectdListOutside;
    /**
     * The default listener only recolours the text; setOnItemSelectedListener replaces it with a
     * wrapper that also calls the caller's listener.
     */
    AdapterView.OnItemSelectedListener mItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int i,
                long id) {
            setTextColor(getResources().getColor(R.color.qc_dark_blue));
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }
    };
    QCSearchListDialogAdapter mCustomAdapter;
    /**
     * The clicked row's tag is the ViewHolder set by the adapter's getView, and its id is the
     * source index rather than the row position. Example: after filtering to show only Gamma at
     * row 0, the selection reports index 2. The parent passed on by the dialog reports this
     * button's id from getId.
     */
    View.OnClickListener itemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            QCSearchListDialogAdapter.ViewHolder holder = (QCSearchListDialogAdapter.ViewHolder) view
                    .getTag();
            selected_holder = holder;
            if (holder != null) {
                setText(holder.title.getText());
                if (selected_holder != null)
                    searchListDialog.OnItemSelected((int) selected_holder.id,
                            0);
                // Dropping the reference lets the next click build a fresh dialog.
                if (searchListDialog != null) {
                    searchListDialog.dismiss();
                    searchListDialog = null;
                }
            }
        }
    };
    Drawable prevBg;

    public QCSearchSpinner(Context context) {
        super(context);
        initClick(context);
        prevBg = getBackground();
    }

    public QCSearchSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initClick(context);
        // A hint from the layout attributes becomes the text that clearSelection shows.
        if (getHint() != null)
            mHint = getHint().toString();
        prevBg = getBackground();
    }

    public QCSearchSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initClick(context);
        if (getHint() != null)
            mHint = getHint().toString();
        prevBg = getBackground();
    }

    @Override
    public boolean callOnClick() {
        if (clkDeafaultListener != null)
            clkDeafaultListener.onClick(this);

        return super.callOnClick();
    }

    /**
     * The context is later cast to Activity, so this button must be created with an Activity
     * context.
     */
    void initClick(Context ctx) {
        context = ctx;
        thisView = this;
        clkDeafaultListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (searchListDialog == null || !searchListDialog.isShowing()) {
                    searchListDialog = new QCSearchListDialog((Activity) context);
                    searchListDialog.setItemClickListener(itemClickListener);
                    searchListDialog
                            .setOnItemSelectedListener(mItemSelectedListener);
                    // The custom adapter is set before setData, so setData refills that adapter
                    // through enable rather than building a default one.
                    searchListDialog.setCustomAdapter(mCustomAdapter);
                    searchListDialog.setData(data);
                    searchListDialog.SetHint(mHint);
                    // The list inside the dialog then reports this button's id, which lets a
                    // shared listener tell spinners apart.
                    searchListDialog.SetNesterId(getId());
                    searchListDialog.show();
                }
            }
        };
        setOnClickListener(clkDeafaultListener);

    }

    /**
     * A List is taken as plain items, while an array uses its first element as the hint. Example:
     * {"Pick one", "Red", "Blue"} gives the hint "Pick one", data [Red, Blue], and the button
     * shows the hint in grey.
     */
    public void setData(List<String> _data) {
        setData(_data, false);
    }

    public void setData(String[] _data) {
        setData(_data, true);
    }

    public <T> void setData(List<T> _data, boolean first_is_hint) {
        data = new ArrayList<Object>(_data);

        if (first_is_hint) {
            mFirstDataWasUsedAsHint = first_is_hint;
            if (data.size() > 0) {
                SetHint(data.get(0).toString());
                data.remove(0);
                // Resets the button text to the newly set hint and drops any earlier selection.
                clearSelection();
            }
        }
    }

    /**
     * Keeps the adapter for the next dialog, which refills it with this data; the hint handling of
     * the other overloads is not applied.
     */
    public <T> void setData(List<T> _data, QCSearchListDialogAdapter customAdapter) {
        data = new ArrayList<Object>(_data);

        mCustomAdapter = customAdapter;
    }

    public void setData(String[] _data, boolean first_is_hint) {
        data = new ArrayList<Object>(Arrays.asList(_data));

        if (first_is_hint) {
            mFirstDataWasUsedAsHint = first_is_hint;
            if (data.size() > 0) {
                SetHint(data.get(0).toString());
                data.remove(0);
                clearSelection();
            }

        }
    }

    public void clear() {
        clearSelection();
        data = new ArrayList<Object>();
    }

    public void clearSelection() {
        setText(mHint);
        selected_holder = null;
        setTextColor(getResources().getColor(R.color.qc_dark2_grey));
    }

    public void setItemClickListener(View.OnClickListener _listener) {
        itemClickListener = _listener;

    }

    /**
     * Returns the source index of the selection, or -1 when there is none.
     */
    public int getSelectedItemPosition() {
        return selected_holder != null ? (int) selected_holder.id : -1;
    }

    public Object getSelectedItem() {
        // The bounds check compares against the current data, so a selection made before a shorter
        // list was set yields null.
        return (selected_holder != null && data != null && data.size() > selected_holder.id) ? data
                .get((int) selected_holder.id) : null;
    }

    public QCSearchListDialogAdapter.ViewHolder getSelected_holder() {
        return selected_holder;
    }

    /**
     * Updates an open dialog's hint; the button text changes only at the next clearSelection.
     */
    public void SetHint(String hint) {
        mHint = hint;
        if (searchListDialog != null) {
            searchListDialog.SetHint(mHint);
        }
    }

    public void setOnItemSelectedListener(
            AdapterView.OnItemSelectedListener itemSelectdList) {
        itemSelectdListOutside = itemSelectdList;

        // The caller's listener runs first, and the text is then recoloured as with the default
        // listener; an open dialog gets the new wrapper at once.
        AdapterView.OnItemSelectedListener itemSelectdListGlobal = new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int i,
                    long id) {
                if (itemSelectdListOutside != null)
                    itemSelectdListOutside
                            .onItemSelected(parent, view, i, id);
                setTextColor(getResources().getColor(R.color.qc_dark_blue));
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        };
        mItemSelectedListener = itemSelectdListGlobal;
        if (searchListDialog != null)
            searchListDialog.setOnItemSelectedListener(mItemSelectedListener);
    }

    void setErrorBgResource(int redid) {
        super.setBackgroundResource(redid);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean ret = super.onTouchEvent(event);
        return ret;
    }

    String error;

    @Override
    public void setError(CharSequence _error) {
        if (_error == null)
            error = null;
        else
            error = _error.toString();

    }

    /**
     * Returns true only when an item is selected; otherwise an empty error message is recorded.
     */
    public boolean checkValidData() {
        boolean ret = false;

        if (getSelectedItemPosition() < 0) {
            setError("");
        } else {
            setError(null);
            ret = true;
        }

        return ret;
    }

    /**
     * With a dialog open only the list's selection moves. Otherwise the item text is shown and the
     * listener gets a null parent and view; negative positions and those at or past the data size
     * are ignored.
     */
    public void setSelection(int position) {
        if (searchListDialog != null && searchListDialog.isShowing()) {
            searchListDialog.setSelection(position);
        } else {
            if (data != null && position >= 0 && position < data.size()) {
                // This holder carries only the index; its title and description stay null, so
                // getSelected_holder callers should not read them after this path.
                selected_holder = new QCSearchListDialogAdapter.ViewHolder();
                selected_holder.id = position;
                setText(data.get(position).toString());

                if (mItemSelectedListener != null) {
                    mItemSelectedListener.onItemSelected(null, null, position,
                            0);
                }
            }

        }
    }

    public int getDataSize() {
        return data != null ? data.size() : 0;
    }
}
