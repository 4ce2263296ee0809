/*
 * The clear button is a drawable placed in the right compound-drawable slot. Every constructor
 * runs init, which loads the drawable, shows or hides it for the starting text and adds a text
 * watcher that does the same on each later change. Touch handling treats a release inside the
 * rightmost strip as a tap on the button only while that slot is filled.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.calratia.mobilesoftphone.androidmobilesoftphone.R;

/**
 * A search field with a clear button at its right end. The button shows while there is text, and
 * tapping it empties the field, which the text watchers see as an ordinary change.
 */
public class EditTextWithButton extends EditText {

    private Drawable clearButton;

    public EditTextWithButton(Context context) {
        super(context);
        init();
    }

    public EditTextWithButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clearButton = getResources().getDrawable(R.drawable.ic_clear_button);
        // setCompoundDrawables draws with the drawable's own bounds and does not set them itself,
        // so the intrinsic size has to be applied here.
        clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
        // Text given in the layout is set by the superclass constructor before the watcher below
        // exists, so this first call is what shows the button for preset text.
        updateClearButton();
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateClearButton();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    private void updateClearButton() {
        Drawable[] d = getCompoundDrawables();
        // Slots run left, top, right, bottom; only the right one (index 2) is swapped, so any
        // other compound drawables already on the field are kept.
        setCompoundDrawables(d[0], d[1], length() > 0 ? clearButton : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The hit strip is as wide as the drawable, measured in from the right padding: width 400,
        // right padding 16 and a 48 pixel drawable give x > 336. The down event still reaches the
        // EditText; only the release clears.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearButton.getIntrinsicWidth()) {
            // This fires onTextChanged, whose updateClearButton call hides the button again.
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
