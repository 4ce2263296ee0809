/*
 * Puts a bitmap on an activity's view found by id, and does nothing when the bitmap is null, the
 * view is missing, or the view is not an ImageView.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

public class ImageViewUtils {
	public static void setBitmap(Activity activity, int viewId, Bitmap bitmap) {
		View v = activity.findViewById(viewId);
		if(!(bitmap == null) && !(v == null) && v instanceof ImageView) {
			((ImageView)v).setImageBitmap(bitmap);
		}
	}	
}
