/*
 * Sets the text of a view found by id, silently skipping ids that are missing or not TextViews.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

public class TextViewUtils {
	public static void setText(Activity activity, int id, String value) {
		View v = activity.findViewById(id);
		if(v != null && v instanceof TextView)
			((TextView)v).setText(value);
	}

}
