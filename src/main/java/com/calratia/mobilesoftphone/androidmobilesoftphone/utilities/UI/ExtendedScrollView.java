package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * A ScrollView that tells its listener when it has been scrolled to the top, so older content
 * can be loaded. A null listener turns that off.
 */
public class ExtendedScrollView extends ScrollView {

    private ScrollViewListener scrollViewListener;

    public ExtendedScrollView(Context context) {
        super(context);
    }

    public ExtendedScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtendedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        scrollViewListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollViewListener != null && t <= 0 && oldt > 0) {
            scrollViewListener.OnScrollToTop(t);
        }
    }
}
