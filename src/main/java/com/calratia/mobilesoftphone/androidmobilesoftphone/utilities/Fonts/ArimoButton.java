/*
 * A Button that applies a bundled Arimo font matching its android:textStyle attribute. Both
 * constructors call applyCustomFont after the superclass is built; it reads the style, has
 * getTypeface pick a font file, and sets the loaded typeface.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.Fonts;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.Button;

public class ArimoButton extends Button {
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";


    public ArimoButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context,attrs);
    }

    public ArimoButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context,attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs)
    {
        // attrs is read directly here, so both constructors need an AttributeSet. A missing
        // textStyle attribute gives NORMAL.
        int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA,"textStyle",Typeface.NORMAL);
        Typeface customFont = getTypeface(context,textStyle);
        setTypeface(customFont);
    }

    private Typeface getTypeface(Context context,int textStyle)
    {
        String fileName;
        // Style flags map to the Bold, Italic or BoldItalic file, while NORMAL and any unknown
        // value use Regular.
        switch (textStyle)
        {
            case Typeface.BOLD:
                fileName = "Arimo-Bold.ttf";
                break;
            case Typeface.ITALIC:
                fileName="Arimo-Italic.ttf";
                break;
            case Typeface.BOLD_ITALIC:
                fileName="Arimo-BoldItalic.ttf";
                break;
            default:
                fileName = "Arimo-Regular.ttf";
        }
        Typeface TypefaceNew = Typeface.createFromAsset(getContext().getAssets(),fileName);
        return TypefaceNew;
    }
}
