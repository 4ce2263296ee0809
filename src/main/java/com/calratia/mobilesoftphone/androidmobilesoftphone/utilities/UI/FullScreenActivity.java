/*
 * Activity that asks for a window without a title bar after the base activity's own onCreate has
 * run.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.os.Bundle;
import android.view.Window;

public class FullScreenActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

}
