/*
 * Shows a dialog without a title bar, with a search field above a cQCListView that is fed by a
 * QCSearchListDialogAdapter. Callers set it up before show() through the setters, which store the
 * adapter, item click listener, selection listener, hint and nested id in fields. onCreate then
 * applies those fields to the views it has just found, and setters called later push their value
 * straight to the views. Each edit of the search field is lowercased and passed to the adapter's
 * filter. Lists with fewer than 10 entries get their search field disabled.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.calratia.mobilesoftphone.quickcall.R;

import java.util.List;
import java.util.Locale;

public class QCSearchListDialog<T> extends Dialog implements
        View.OnClickListener {

    public Activity activity;
    public Dialog d;
    public EditText searchField;
    public cQCListView mList;
    ImageView searchIcon;
    View cView;

    QCSearchListDialogAdapter mListAdapter;
    View.OnClickListener mItemClickListener;
    AdapterView.OnItemSelectedListener mItemSelectdList;
    /**
     * Held here until onCreate, because the list view does not exist before then; the spinner
     * passes its own view id.
     */
    int mNesterId; // id reported by the list view
    final String TAG = getClass().toString();
    /**
     * Kept in a field so that a hint set before onCreate is applied once the search field exists.
     */
    String Name = "Search"; // search field hint

    public QCSearchListDialog(Activity a) {
        super(a);
        activity = a;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_search_list);

        searchField = (EditText) findViewById(R.id.psl_searchfield);
        searchField.setHint(Name);
        searchIcon = (ImageView) findViewById(R.id.psl_search_icon);
        mList = (cQCListView) findViewById(R.id.psl_listView);
        mList.SetNestedId(mNesterId);
        mList.setOnItemSelectedListener(mItemSelectdList);
        // The adapter is null when neither setCustomAdapter nor setData with a non-null list was
        // called; the list then stays empty.
        if (mListAdapter != null) {
            mList.setAdapter(mListAdapter);
            // Example: an adapter holding 7 entries disables searching, while one holding 10 keeps
            // it.
            if (mListAdapter.getCount() < 10)
                disableSearch(activity);
        }

        setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface d) {
            }
        });
        searchField.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                // Any exception here, including the one raised when no adapter was set, is logged
                // at debug level and the shown list is left as it was.
                try {
                    String text = searchField.getText().toString()
                            .toLowerCase(Locale.getDefault());
                    mListAdapter.filter(text);
                } catch (Exception e) {
                    Log.d(TAG, e.toString());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
        dismiss();
    }

    public void setCustomAdapter(QCSearchListDialogAdapter custAdapter) {
        mListAdapter = custAdapter;
    }

    /**
     * A null list is ignored. An adapter that already exists, such as one from setCustomAdapter,
     * is refilled through enable so its own row drawing is kept; otherwise a base adapter is
     * built. The item click listener is captured into the adapter here, so it must be set before
     * this call.
     */
    public void setData(List<T> data) {
        if (data != null) {
            if (mListAdapter == null)
                mListAdapter = new QCSearchListDialogAdapter(activity, data,
                        mItemClickListener);
            else
                mListAdapter.enable(activity, data, mItemClickListener);

            // Before onCreate the list view is still null, so the adapter is attached only there.
            if (mList != null)
                mList.setAdapter(mListAdapter);
            // Before onCreate searchField and searchIcon are null, which makes this call do
            // nothing; onCreate repeats the count check.
            if (data.size() < 10)
                disableSearch(activity);
        }
    }

    /**
     * Greys the hint, blocks input and hides the icon; each view is touched only if onCreate has
     * already found it.
     */
    void disableSearch(Activity act) {
        if (searchField != null) {
            searchField.setHintTextColor(act.getResources().getColor(
                    R.color.qc_dark2_grey));
            searchField.setEnabled(false);
        }
        if (searchIcon != null) {
            searchIcon.setVisibility(View.GONE);
        }
    }

    public void setItemClickListener(View.OnClickListener listener) {
        mItemClickListener = listener;
    }

    void SetHint(String hint) {
        Name = hint;
        if (searchField != null) {
            searchField.setHint(Name);
        }
    }

    void setOnItemSelectedListener(
            AdapterView.OnItemSelectedListener itemSelectdList) {
        mItemSelectdList = itemSelectdList;
        if (mList != null)
            mList.setOnItemSelectedListener(mItemSelectdList);
    }

    void SetNesterId(int nesterId) {
        mNesterId = nesterId;
        if (mList != null)
            mList.SetNestedId(nesterId);
    }

    /**
     * Passes mList as the parent, so a receiver calling parent.getId() gets the nested id set
     * through SetNesterId; the row view passed is always null.
     */
    public void OnItemSelected(int position, int id) {
        if (mItemSelectdList != null)
            mItemSelectdList.onItemSelected(mList, null, position, id);
    }

    /**
     * Relies on mList, which exists only once onCreate has run.
     */
    public void setSelection(int position) {
        mList.setSelection(position);

    }
}
