/*
 * Static pass-throughs to Bitmap's two factory methods, giving ImageLoader one package-private
 * place for its bitmap copies and scaling.
 */
package com.calratia.mobilesoftphone.quickcall.file;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Thin wrappers over the android.graphics.Bitmap factories used by ImageLoader.
 */
class Bitmaps {

    static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        return Bitmap.createBitmap(source, x, y, width, height, m, filter);
    }

    /**
     * Returns a bitmap scaled to exactly dstWidth by dstHeight; filter turns on bilinear
     * smoothing.
     */
    static Bitmap createScaledBitmap(Bitmap src, int dstWidth, int dstHeight, boolean filter) {
        return Bitmap.createScaledBitmap(src, dstWidth, dstHeight, filter);
    }
}
