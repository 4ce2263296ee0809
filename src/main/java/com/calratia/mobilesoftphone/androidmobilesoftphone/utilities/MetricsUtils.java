package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * dp to pixel conversions. displayMetrics is set by the main activity at start.
 */
public class MetricsUtils {

    public static DisplayMetrics displayMetrics;

    public static int dpToPx(int dp, Context context) {
        return dpToPx(dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Rounded to the nearest pixel, for example 7dp at density 1.5 gives 11.
     */
    public static int dpToPx(int dp, DisplayMetrics metrics) {
        return Math.round(dp * metrics.density);
    }

    /**
     * Not rounded: 50dp at density 1.75 gives 87.5.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
