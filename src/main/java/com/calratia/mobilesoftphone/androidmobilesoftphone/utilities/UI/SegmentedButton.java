/*
 * The constructor reads every style value into fields once, so later theme changes don't reach an
 * existing instance. addButtons builds one equal-width child per title, and pushedIndex is the
 * only selection state. updateButtons rebuilds each button's background, text appearance, alpha
 * and padding from pushedIndex, so every change to that index has to be followed by updateButtons.
 * Taps go through setPushedButtonIndex first and only then reach the listener.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.calratia.mobilesoftphone.androidmobilesoftphone.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of buttons of which exactly one is pushed, like a tab bar. Colours, corners, text styles
 * and paddings come from the SegmentedButton attributes (defaults in the SegmentedButton style);
 * btnText1 and btnText2 add two buttons from the layout. Only a tap reports to the listener,
 * setPushedButtonIndex does not.
 */
public class SegmentedButton extends LinearLayout {

    /**
     * Gets the index of the tapped button after that button has already been pushed.
     */
    public interface OnClickListenerSegmentedButton {
        void onClick(int index);
    }

    /**
     * Kept in the same order as the child views, so position i here is index i for the listener
     * and for setPushedButtonIndex.
     */
    private List<Button> buttons = new ArrayList<>();
    /**
     * Stays 0 even with no buttons, so getSelectedButtonIndex returns 0 for an empty row.
     */
    private int pushedIndex = 0;
    private OnClickListenerSegmentedButton onClickListener;

    private int colorOnStart;
    private int colorOnEnd;
    private int colorOffStart;
    private int colorOffEnd;
    private int colorSelectedStart;
    private int colorSelectedEnd;
    private int strokeColor;
    private int strokeWidth;
    private float cornerRadius;
    private int textStyleOn;
    private int textStyleOff;
    private int btnPaddingTop;
    private int btnPaddingBottom;
    private float opacityOn;
    private float opacityOff;

    public SegmentedButton(Context context) {
        // Null attributes still go through the SegmentedButton style defaults, but without both
        // texts no buttons are created.
        this(context, null);
    }

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);

        // The fallbacks in the calls below apply only when neither the layout nor the
        // SegmentedButton style sets that attribute.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SegmentedButton, 0, R.style.SegmentedButton);
        String text1 = a.getString(R.styleable.SegmentedButton_btnText1);
        String text2 = a.getString(R.styleable.SegmentedButton_btnText2);
        colorOnStart = a.getColor(R.styleable.SegmentedButton_gradientColorOnStart, 0xFF1E6FD9);
        colorOnEnd = a.getColor(R.styleable.SegmentedButton_gradientColorOnEnd, 0xFF1557B0);
        colorOffStart = a.getColor(R.styleable.SegmentedButton_gradientColorOffStart, 0xFFF2F2F2);
        colorOffEnd = a.getColor(R.styleable.SegmentedButton_gradientColorOffEnd, 0xFFDDDDDD);
        colorSelectedStart = a.getColor(R.styleable.SegmentedButton_gradientColorSelectedStart, 0xFF5A9BEF);
        colorSelectedEnd = a.getColor(R.styleable.SegmentedButton_gradientColorSelectedEnd, 0xFF3A7FD5);
        strokeColor = a.getColor(R.styleable.SegmentedButton_strokeColor, 0xFF1557B0);
        // Defaults give a 1 pixel stroke and, with radius 0, square corners.
        strokeWidth = a.getDimensionPixelSize(R.styleable.SegmentedButton_strokeWidth, 1);
        cornerRadius = a.getDimension(R.styleable.SegmentedButton_cornerRadius, 0);
        textStyleOn = a.getResourceId(R.styleable.SegmentedButton_textStyleOn, R.style.SegmentedButtonTextOn);
        textStyleOff = a.getResourceId(R.styleable.SegmentedButton_textStyleOff, R.style.SegmentedButtonTextOff);
        btnPaddingTop = a.getDimensionPixelSize(R.styleable.SegmentedButton_btnPaddingTop, 0);
        btnPaddingBottom = a.getDimensionPixelSize(R.styleable.SegmentedButton_btnPaddingBottom, 0);
        // Opacity defaults to 1.0, so pushed and unpushed buttons look alike in alpha unless a
        // style says otherwise.
        opacityOn = a.getFloat(R.styleable.SegmentedButton_opacityOn, 1.0f);
        opacityOff = a.getFloat(R.styleable.SegmentedButton_opacityOff, 1.0f);
        // All reads must come before this, because a recycled TypedArray may not be used again.
        a.recycle();

        // With only one of the two texts the row stays empty until addButtons is called.
        if (text1 != null && text2 != null) {
            addButtons(text1, text2);
        }
    }

    /**
     * Replaces the buttons with one per title, in order, and pushes the first.
     */
    public void addButtons(String... titles) {
        // Removes every child, so the child views and the buttons list stay in step.
        removeAllViews();
        buttons.clear();
        for (int i = 0; i < titles.length; i++) {
            // A final copy per pass gives each click listener its own index instead of the loop
            // variable.
            final int index = i;
            Button button = new Button(getContext());
            button.setText(titles[i]);
            button.setGravity(Gravity.CENTER);
            // Both minimum heights are cleared so the top and bottom paddings decide the button
            // height rather than the theme's minimum.
            button.setMinHeight(0);
            button.setMinimumHeight(0);
            button.setPadding(0, btnPaddingTop, 0, btnPaddingBottom);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Pushing before notifying means getSelectedButtonIndex inside the callback
                    // already returns the tapped index.
                    setPushedButtonIndex(index);
                    if (onClickListener != null) {
                        onClickListener.onClick(index);
                    }
                }
            });
            // Zero width with weight 1 splits the row equally: three buttons in a 300 pixel row
            // get 100 each.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));
            buttons.add(button);
        }
        // With zero titles this still resets to 0 and the row is empty.
        pushedIndex = 0;
        updateButtons();
    }

    public void _addButtons(String[] titles) {
        addButtons(titles);
    }

    /**
     * An index outside the buttons is ignored.
     */
    public void setPushedButtonIndex(int index) {
        // The old index and styling stay unchanged.
        if (index < 0 || index >= buttons.size()) {
            return;
        }
        pushedIndex = index;
        updateButtons();
    }

    public int getSelectedButtonIndex() {
        return pushedIndex;
    }

    public void setButtonName(int index, String name) {
        if (index >= 0 && index < buttons.size()) {
            // Changes only the text; styling is untouched.
            buttons.get(index).setText(name);
        }
    }

    /**
     * Overloads View.setOnClickListener with another parameter type, so it receives segment taps
     * and leaves clicks on the layout itself alone.
     */
    public void setOnClickListener(OnClickListenerSegmentedButton listener) {
        onClickListener = listener;
    }

    private void updateButtons() {
        for (int i = 0; i < buttons.size(); i++) {
            Button button = buttons.get(i);
            boolean on = i == pushedIndex;
            float[] radii = cornerRadii(i);

            StateListDrawable background = new StateListDrawable();
            // A StateListDrawable uses the first matching entry, so the pressed state has to come
            // before the empty state set, which matches everything.
            background.addState(new int[]{android.R.attr.state_pressed}, gradient(colorSelectedStart, colorSelectedEnd, radii));
            background.addState(new int[]{}, on ? gradient(colorOnStart, colorOnEnd, radii) : gradient(colorOffStart, colorOffEnd, radii));
            button.setBackgroundDrawable(background);
            // Only attributes defined in the style are applied, so one set by the on style but not
            // the off style stays when a button is turned off.
            button.setTextAppearance(getContext(), on ? textStyleOn : textStyleOff);
            button.setAlpha(on ? opacityOn : opacityOff);
            // Padding is re-applied after the new background, since setting a background can
            // replace a view's padding.
            button.setPadding(0, btnPaddingTop, 0, btnPaddingBottom);
        }
    }

    /**
     * Only the outer corners of the first and last button are rounded.
     */
    private float[] cornerRadii(int i) {
        float left = i == 0 ? cornerRadius : 0;
        // A single button is both first and last, so all four of its corners are rounded.
        float right = i == buttons.size() - 1 ? cornerRadius : 0;
        // Pairs of x and y radii in the order top-left, top-right, bottom-right, bottom-left.
        return new float[]{left, left, right, right, right, right, left, left};
    }

    private GradientDrawable gradient(int start, int end, float[] radii) {
        // Start colour at the top, end colour at the bottom.
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{start, end});
        d.setCornerRadii(radii);
        d.setStroke(strokeWidth, strokeColor);
        return d;
    }
}
