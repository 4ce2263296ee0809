/*
 * A twelve-key keypad built from QCButtonTwoLabels. Each constructor inflates the keypad layout
 * and collects the twelve buttons into a list in a fixed order. setOnClickListener then gives
 * every button a listener that reports that button's position in the list, so callers map keys by
 * index rather than by view id.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.calratia.mobilesoftphone.quickcall.R;

import java.util.ArrayList;
import java.util.List;

public class QCKeypad extends LinearLayout {

    /**
     * A button's position in this list is the key number passed to onKeyClick, from 0 for
     * button_one to 11 for button_twelve.
     */
    List<QCButtonTwoLabels> buttons = new ArrayList<>();

    public QCKeypad(Context context) {
        super(context);
        customAttrInflater(context, null, 0);
    }

    public QCKeypad(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        customAttrInflater(context, attrs, 0);
    }

    public QCKeypad(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customAttrInflater(context, attrs, defStyleAttr);
    }

    void customAttrInflater(Context context, AttributeSet attrs, int defStyleAttr) {

        View v = LayoutInflater.from(context)
                .inflate(R.layout.qckeypad_layout, this);

        // The order of these adds fixes the key numbers, so reordering these lines renumbers the
        // keys.
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_one));
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_two));
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_three));
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_four));
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_five));
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_six));
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_seven));
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_eight));
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_nine));
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_ten));
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_eleven));
        buttons.add((QCButtonTwoLabels) v.findViewById(R.id.button_twelve));

    }

    /**
     * This overloads rather than overrides View.setOnClickListener because the parameter type
     * differs. Any earlier listeners are cleared first, so passing null leaves every button
     * without one.
     */
    public void setOnClickListener(@Nullable final QCKeypad.onKeysClickListener l) {
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setOnClickListener(null);
        }
        if (l != null) {
            for (int i = 0; i < buttons.size(); i++) {
                // A final copy of i is captured so each listener reports its own index. For
                // example, a tap on button_ten calls onKeyClick(9, v), where v is whichever view
                // got the tap, which can be the button's inner layout.
                final int finalI = i;
                buttons.get(i).setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        l.onKeyClick(finalI, v);
                    }
                });
            }
        }
    }

    public interface onKeysClickListener {
        void onKeyClick(int key, View v);
    }
}
