/*
 * A title-less dialog whose content comes from a layout resource id given at construction and
 * which closes itself when used as a click listener.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.calratia.mobilesoftphone.quickcall.R;

public class QCCustomDialog extends Dialog implements
        android.view.View.OnClickListener {

    Context context;
    int iViewId;

    public QCCustomDialog(Activity activity, int viewId) {
        super(activity);
        context = activity;
        iViewId = viewId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, or the window rejects it
        // with an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setTitle(getContext().getResources().getString(R.string.vn_edit_nickname));
        setContentView(iViewId);
    }

    @Override
    public void onClick(View view) {

        view.getId();

       // Any clicked view dismisses the dialog.
       this.dismiss();
    }

}
