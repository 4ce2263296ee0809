/*
 * A TextView that applies a bundled Arimo font by parsing android:textStyle as a string, and can
 * draw its text scaled to fill its padded box. Constructors that receive attrs call initialize,
 * which snapshots the paint and text size, and then applyCustomFont, which maps the style to an
 * asset font. onDraw takes the scaled path only when overrideResizeDraw is true; otherwise
 * TextView draws as usual.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.Fonts;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class ArimoTextView extends TextView {
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";
    Paint mTestPaint;
    float defaultTextSize;
    /**
     * Starts false and nothing in this class sets it, so onDraw uses standard TextView drawing
     * unless other code in the package turns it on.
     */
    boolean overrideResizeDraw = false;

    public ArimoTextView(Context context) {
        super(context);
    }

    public ArimoTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initialize();
        applyCustomFont(context,attrs);
    }

    public ArimoTextView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
        applyCustomFont(context,attrs);
    }

    @TargetApi(21)
    public ArimoTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initialize();
        applyCustomFont(context,attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs)
    {
        // Kept if reading the attribute throws, so the style then stays NORMAL.
        String strTextStyle="0x0";
        try
        {
            strTextStyle = attrs.getAttributeValue(ANDROID_SCHEMA,"textStyle");
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        int textStyle=Typeface.NORMAL;
        // The raw attribute value is compared as text: "0x1" gives BOLD, "0x2" ITALIC and "0x3"
        // BOLD_ITALIC, while null or anything else keeps NORMAL.
        if (strTextStyle!=null && strTextStyle.equals("0x1"))
            textStyle=Typeface.BOLD;
        else if (strTextStyle!=null && strTextStyle.equals("0x2"))
            textStyle=Typeface.ITALIC;
        else if (strTextStyle!=null && strTextStyle.equals("0x3"))
            textStyle=Typeface.BOLD_ITALIC;
        Typeface customFont = getTypeface(context,textStyle);
        setTypeface(customFont);
    }

    private Typeface getTypeface(Context context,int textStyle)
    {
        String fileName;
        // Picks the asset file per style, with Regular as the fallback, and the font is then
        // loaded fresh from assets.
        switch (textStyle)
        {
            case Typeface.BOLD:
                fileName = "Arimo-Bold.ttf";
                break;
            case Typeface.ITALIC:
                fileName= "Arimo-Italic.ttf";
                break;
            case Typeface.BOLD_ITALIC:
                fileName = "Arimo-BoldItalic.ttf";
                break;
            default:
                fileName = "Arimo-Regular.ttf";
        }
        Typeface TypefaceNew = Typeface.createFromAsset(getContext().getAssets(),fileName);
        return TypefaceNew;
    }

    /**
     * Runs before applyCustomFont, so mTestPaint copies the paint, and defaultTextSize records the
     * size, from before the typeface changes.
     */
    private void initialize() {
        mTestPaint = new Paint();
        mTestPaint.set(this.getPaint());
        //remember the initially specified text size
        defaultTextSize=getTextSize();
    }

    /**
     * Reused by every scaled draw; after the loop it holds the text bounds last measured, which
     * the vertical centering uses.
     */
    Rect rect = new Rect();
    @Override
    protected void onDraw(@NonNull Canvas canvas)
    {
        if(overrideResizeDraw)
        {
            // getPaint returns the view's own paint, so the size set in the loop persists and the
            // next draw starts from the fitted size. CENTER alignment makes x the text's midpoint.
            TextPaint textPaint = getPaint();
            textPaint.setColor(getCurrentTextColor());
            textPaint.setTextAlign(Paint.Align.CENTER);
            textPaint.drawableState = getDrawableState();
            String text = getText().toString();
            float x, y;
            float hei;
            //2 is to make it not actually fill up the whole textbox.
            float availableWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - (2);
            float availableHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - (2);
            float deltaWidth;
            float deltaHeight;
            float ratio;
            float textHeight;
            float textWidth;
            boolean enoughWidth;
            boolean enoughHeight;
            //Get text bounds and use them to create a ratio, multiplying by the current font size.
            float textSize =textPaint.getTextSize();
            //Repeat to increase precision.
            for (int i = 0; i < 10; i++)
            {
                //Get text bounds
                textPaint.getTextBounds(text, 0, text.length(), rect);
                textWidth = rect.width();
                textHeight = rect.height();
                // Empty text has no bounds, so the loop stops and the text is drawn at the current
                // size.
                if (textWidth <= 0 || textHeight <= 0) break;
                //How much total change in dimensions
                deltaWidth = (textWidth - availableWidth);
                deltaHeight = (textHeight - availableHeight);
                //Does the text fit in each dimension?
                enoughWidth = (deltaWidth <= 0);
                enoughHeight = (deltaHeight <= 0);
                //Stop once it fits one dimension and matches the other
                if ((enoughWidth && Math.abs(deltaHeight) < 1.0) || (enoughHeight && Math.abs(deltaWidth) < 1.0)) break;

                //resize ratio
                ratio = availableWidth / textWidth;
                // The scale is the smaller of the width and height ratios, so the text fits both.
                // Example: with space 200x50 and text 400x40 the ratios are 0.5 and 1.25, so size
                // 20 becomes 10 and the text is about 200x20. On the next pass it fits the height
                // and matches the width within a pixel, so the loop stops.
                hei = availableHeight / textHeight;
                if (hei < ratio) ratio = hei;
                //resize size
                textSize = textSize * ratio;
                textPaint.setTextSize(textSize);
            }
            //Do the draw.
            //left padding plus half of avail width
            x = getPaddingLeft() + availableWidth / 2;
            //Top padding plus half of availabe height - (half of text height + top position)
            y = getPaddingTop() + (availableHeight / 2) - (rect.top) - (rect.height() / 2.0F);
            // y is the baseline. rect.top is negative above the baseline, so subtracting it and
            // half the height centers the bounds. Example: top padding 0, available height 50,
            // rect.top -15 and height 20 give y 30, which puts the text from 15 to 35 around the
            // middle at 25.
            canvas.drawText(text, x, y, textPaint);
        }
        else
            super.onDraw(canvas);
    }


}
