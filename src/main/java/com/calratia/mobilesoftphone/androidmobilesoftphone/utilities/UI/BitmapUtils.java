package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

/**
 * Rounded-corner copies of bitmaps, used for avatars and chat images. A radius of half the side
 * gives a circle.
 */
public class BitmapUtils {

    /**
     * Keeps the bitmap's own size. Returns null for a null bitmap.
     */
    public static Bitmap getRoundRectBitmap(Bitmap bitmap, float radius) {
        if (bitmap == null) {
            return null;
        }
        return getRoundRectBitmap(bitmap, bitmap.getWidth(), bitmap.getHeight(), radius);
    }

    /**
     * A size by size square, for example (b, 100, 50) gives a 100 pixel circle.
     */
    public static Bitmap getRoundRectBitmap(Bitmap bitmap, int size, int radius) {
        return getRoundRectBitmap(bitmap, size, size, radius);
    }

    public static Bitmap getRoundRectBitmap(Bitmap bitmap, int width, int height, int radius) {
        return getRoundRectBitmap(bitmap, width, height, (float) radius);
    }

    /**
     * The bitmap is stretched to width by height and its corners cut with the radius.
     */
    private static Bitmap getRoundRectBitmap(Bitmap bitmap, int width, int height, float radius) {
        if (bitmap == null || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        matrix.setScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        shader.setLocalMatrix(matrix);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setShader(shader);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        return output;
    }

    /**
     * A light grey placeholder of the given size, at least 1 by 1.
     */
    public static Bitmap createBlankPicture(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.LTGRAY);
        return bitmap;
    }
}
