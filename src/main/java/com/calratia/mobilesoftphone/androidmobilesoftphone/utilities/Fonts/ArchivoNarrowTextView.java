/*
 * A TextView that replaces its typeface with a bundled ArchivoNarrow font chosen by the
 * android:textStyle attribute. The two- and three-argument constructors call applyCustomFont,
 * which reads the style, has getTypeface map it to a font file, and sets the loaded typeface on
 * the view.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.Fonts;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.TextView;

public class ArchivoNarrowTextView extends TextView {
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public ArchivoNarrowTextView(Context context) {
        super(context,null);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ArchivoNarrowTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public ArchivoNarrowTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyCustomFont(context,attrs);
    }

    public ArchivoNarrowTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context,attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs)
    {
        // Reads android:textStyle as an int flag. With no attrs, or no such attribute, the style
        // is NORMAL, so the Regular font is used.
        int textStyle = attrs != null ? attrs.getAttributeIntValue(ANDROID_SCHEMA,"textStyle",Typeface.NORMAL) : Typeface.NORMAL;
        Typeface customFont = getTypeface(context,textStyle);
        setTypeface(customFont);
    }

    private Typeface getTypeface(Context context,int textStyle)
    {
        String fileName;
        // BOLD, ITALIC and BOLD_ITALIC each get their own file, and any other value falls through
        // to Regular.
        switch (textStyle)
        {
            case Typeface.BOLD:
                fileName = "ArchivoNarrow-Bold.ttf";
                break;
            case Typeface.ITALIC:
                fileName= "ArchivoNarrow-Italic.ttf";
                break;
            case Typeface.BOLD_ITALIC:
                fileName = "ArchivoNarrow-BoldItalic.ttf";
                break;
            default:
                fileName = "ArchivoNarrow-Regular.ttf";
        }
        // Loads the font from the app's assets on every call, through the view's own context
        // rather than the context parameter.
        Typeface TypefaceNew = Typeface.createFromAsset(getContext().getAssets(),fileName);
        return TypefaceNew;
    }

}
