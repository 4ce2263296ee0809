/*
 * A ListView whose getId returns a stored id instead of its own, so a listener that receives it as
 * the parent sees the id of whatever view nests it. The search dialog sets that id to the
 * spinner's id before the list is shown.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class cQCListView extends ListView {

    /**
     * Stays 0 until SetNestedId is called.
     */
    int impostorId; // id reported by getId() in place of the view's own

    public cQCListView(Context context) {
        super(context);
    }

    public cQCListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public cQCListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    void SetNestedId(int nesterId) {
        impostorId = nesterId;
    }

    @Override
    public int getId() {
        return impostorId;
    }
}
