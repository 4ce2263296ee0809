/*
 * A clickable compound button that inflates a layout with two text labels inside an inner
 * LinearLayout and fills them from XML attributes. Every constructor calls customAttrInflater
 * after the base constructor; that method inflates the layout, finds the labels and reads the
 * custom styleable. Click listeners set on the button are also put on the inner layout, so taps on
 * it reach the same listener.
 */
package com.calratia.mobilesoftphone.quickcall.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.R;

public class QCButtonTwoLabels extends LinearLayout {
    TextView qcbtw_lbl1;
    TextView qcbtw_lbl2;
    LinearLayout qcbtw_main_ll;

    public QCButtonTwoLabels(Context context) {
        super(context);
        customAttrInflater(context, null, 0);
    }

    public QCButtonTwoLabels(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        customAttrInflater(context, attrs, 0);
    }

    public QCButtonTwoLabels(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        customAttrInflater(context, attrs, defStyleAttr);
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        super.setOnClickListener(l);
        // The inner layout is null until customAttrInflater has run, so a listener set during the
        // base constructor reaches only this view.
        if (qcbtw_main_ll != null) {
            qcbtw_main_ll.setOnClickListener(l);
        }
    }

    void parseStandartAttributes(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.background, android.R.attr.text});
        a.recycle();
    }

    void customAttrInflater(Context context, AttributeSet attrs, int defStyleAttr) {

        setClickable(true);

        // Inflating with this as root attaches the layout's children to this view and returns
        // this, so v is this view.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.qcbutton_two_labels, this);

        qcbtw_lbl1 = (TextView) v.findViewById(R.id.qcbtw_lbl1);
        qcbtw_lbl2 = (TextView) v.findViewById(R.id.qcbtw_lbl2);
        qcbtw_main_ll = (LinearLayout) v.findViewById(R.id.qcbtw_main_ll);
        // A click handler declared in layout XML was set by the base constructor, before the
        // inner layout existed, so taps on the inner layout are passed on to this view.
        if (hasOnClickListeners()) {
            qcbtw_main_ll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    QCButtonTwoLabels.this.performClick();
                }
            });
        }


        TypedArray a = context.obtainStyledAttributes(
                attrs,
                R.styleable.QCButtonTwoLabels);

        // Only attributes present in the XML or style are visited, so a label with no value keeps
        // the text from its layout.
        int N = a.getIndexCount();
        for (int i = 0; i < N; ++i) {
            int attr = a.getIndex(i);
            // indices into R.styleable.QCButtonTwoLabels
            switch (attr) {
                case 0:
                    qcbtw_lbl1.setText(a.getText(attr));
                    break;
                case 1:
                    String s = a.getString(attr);
                    this.setSecondText(s);
                    break;
                case 2:
                    // getDimension returns pixels, hence COMPLEX_UNIT_PX. For example, 20sp on a
                    // screen with a scaled density of 2 arrives as 40 and is applied as 40 px.
                    float size = a.getDimension(attr, 15);
                    qcbtw_lbl2.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
                    break;
            }

        }
        // The TypedArray must not be used after recycle.
        a.recycle();
    }


    void setSecondText(String s) {
        qcbtw_lbl2.setText(s);
    }

    /**
     * The plain setTextSize takes sp, unlike the attribute path, so setSecondTextSize(20) on that
     * same screen also gives 40 px.
     */
    void setSecondTextSize(float size) {
        qcbtw_lbl2.setTextSize(size);
    }
    
}
