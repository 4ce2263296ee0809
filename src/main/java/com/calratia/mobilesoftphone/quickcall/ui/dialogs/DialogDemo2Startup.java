/*
 * Second tutorial overlay, opened by DialogDemoStartup after its last tooltip: a full-screen
 * layout with an HTML-formatted tooltip that closes on any tap. The tap records the step through
 * SetTutorialStep with 1 as the second argument, where the first overlay passes 0, and then
 * dismisses.
 */
package com.calratia.mobilesoftphone.quickcall.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;

public class DialogDemo2Startup extends Dialog {
	RelativeLayout top2LevelLayout;
	Integer step;
	Integer DialY;

	public DialogDemo2Startup(Context context, Integer step, Integer DialY) {
		super(context);
		this.step = step;
		this.DialY = DialY;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial2);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		top2LevelLayout = (RelativeLayout) findViewById(R.id.top_layout2);
		top2LevelLayout.setVisibility(RelativeLayout.VISIBLE);

		top2LevelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				Log.d("AAA", "click: " + step + " "+DialY);
				top2LevelLayout.setVisibility(RelativeLayout.INVISIBLE);
				// step is the value given to the constructor. DialogDemoStartup passes its final
				// index.
				QCApplication.get().SetTutorialStep(step, 1);
				dismiss();
			}
		});

		TextView demo2tooltip = (TextView) findViewById(R.id.demo2ToolTip0);
		// The string resource is parsed as HTML so that its markup appears as formatting.
		demo2tooltip.setText(Html.fromHtml(getContext().getString(R.string.demo2tooltip)));
		
	}
}
