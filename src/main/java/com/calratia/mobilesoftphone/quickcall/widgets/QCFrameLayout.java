package com.calratia.mobilesoftphone.quickcall.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.MetricsUtils;

/**
 * Root of the chat screen. After each layout it measures how much of the window the soft
 * keyboard covers and tells the delegate when that changes. Heights below 100dp (a navigation
 * bar) count as no keyboard.
 */
public class QCFrameLayout extends FrameLayout {

    public interface SizeNotifierFrameLayoutDelegate {
        void onSizeChanged(int keyboardHeight, boolean isWidthGreater);
    }

    private SizeNotifierFrameLayoutDelegate delegate;
    private Rect rect = new Rect();
    private int lastKeyboardHeight = -1;

    public QCFrameLayout(Context context) {
        super(context);
    }

    public QCFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QCFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDelegate(SizeNotifierFrameLayoutDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (delegate == null) {
            return;
        }
        View rootView = getRootView();
        getWindowVisibleDisplayFrame(rect);
        int keyboardHeight = rootView.getHeight() - rect.bottom;
        if (keyboardHeight < MetricsUtils.dpToPx(100, getContext())) {
            keyboardHeight = 0;
        }
        if (keyboardHeight != lastKeyboardHeight) {
            lastKeyboardHeight = keyboardHeight;
            delegate.onSizeChanged(keyboardHeight, rootView.getWidth() > rootView.getHeight());
        }
    }
}
