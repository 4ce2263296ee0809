/*
 * Changes view opacity either directly or through an AlphaAnimation that holds a fixed alpha, and
 * dims a touched view's children while it is pressed. The touch handler goes through the
 * children-only overload, which calls the single-view overload for each direct child.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;

public class SetAlphaUtils {
	public static void setAlpha(View v, float alpha, boolean includeChildren) {
		setAlpha(v, alpha, includeChildren, 0);
	}

	// Applies the alpha only to the direct children of a ViewGroup, not to the view itself
	public static void setAlpha(View v, float alpha, boolean includeChildren, long animationDuration) {
		if(includeChildren && v instanceof ViewGroup) {
			for(int idx = 0; idx < ((ViewGroup)v).getChildCount(); idx++)
				setAlpha(((ViewGroup)v).getChildAt(idx), alpha, animationDuration);
		}
	}


	public static void setAlpha(View v, float alpha) {
		setAlpha(v, alpha, 0);
	}

	@SuppressLint("NewApi")
	public static void setAlpha(View v, float alpha, long animationDuration) {
		// Build.VERSION.SDK is a string, so it is parsed; below API 11, or with a nonzero
		// duration, an animation is used instead.
		if(animationDuration == 0 && Integer.parseInt(Build.VERSION.SDK) >= 11)
			v.setAlpha(alpha);
		else {
			// Start and end alpha are equal, so the view goes straight to that alpha, and
			// fillAfter keeps it there once the animation ends.
			AlphaAnimation a = new AlphaAnimation(alpha, alpha);
	    	a.setDuration(animationDuration);
	    	a.setFillAfter(true);
			v.startAnimation(a);
		}
	}

	public static void reduceAlphaOnTouch(View v, MotionEvent event) {
		reduceAlphaOnTouch(v, event, 0.5F, 200);
	}

	public static void reduceAlphaOnTouch(View v, MotionEvent event, float alphaReduced, long animationDuration) {
	    // Other actions, such as ACTION_MOVE, leave the alpha unchanged, so the children stay
	    // dimmed until UP or CANCEL arrives.
	    switch(event.getAction() )
	    {
	        case MotionEvent.ACTION_DOWN :{
	            v.setPressed(true);
	            setAlpha(v, alphaReduced, true, 200);
	            break;
	        }
	        case MotionEvent.ACTION_CANCEL:
	        case MotionEvent.ACTION_UP    :{
	        	v.setPressed(false);
	            setAlpha(v, 1, true, 200);
	            break;
	        }
	    }
	}
}
