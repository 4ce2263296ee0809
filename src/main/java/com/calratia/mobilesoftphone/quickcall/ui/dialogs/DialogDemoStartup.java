/*
 * First tutorial overlay. It shows one of four tooltip TextViews at a time, chosen by step, and
 * advances on each tap of the full-screen layout. Every advance saves the new step with
 * SetTutorialStep(step, 0). After the last tooltip the dialog closes and opens DialogDemo2Startup.
 */
package com.calratia.mobilesoftphone.quickcall.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;

public class DialogDemoStartup extends Dialog {
	RelativeLayout topLevelLayout;
	TextView[] textviews;
	Integer step;
	Integer DialY;

	public DialogDemoStartup(Context context, Integer step, Integer DialY) {
		super(context);
		this.step = step;
		this.DialY = DialY;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tutorial);

		getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		// Four slots, filled in setToolTipVisibility from the ids demoToolTip0 to demoToolTip3.
		textviews = new TextView[4];
		
		topLevelLayout = (RelativeLayout) findViewById(R.id.top_layout);
		topLevelLayout.setVisibility(RelativeLayout.VISIBLE);
		topLevelLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// A starting step of 4 or more only hides every tooltip and leaves the dialog
				// open.
				if (step >= textviews.length) {
					for (TextView tv : textviews)
						if (tv != null)
							tv.setVisibility(TextView.GONE);
				} else {
					textviews[step].setVisibility(TextView.INVISIBLE);
					// For example, at step 3 the sum 3+1 = 4 reaches the end: the overlay is
					// dismissed, step 4 is saved, and the second dialog opens with step 3.
					if (step+1 >= textviews.length) {
						topLevelLayout.setVisibility(RelativeLayout.INVISIBLE);
						dismiss();
						DialogDemo2Startup dialog = new DialogDemo2Startup(
								getContext(), step, DialY);
						QCApplication.get().SetTutorialStep(step + 1, 0);
						dialog.show();
					} else {
						textviews[step].setVisibility(TextView.GONE);
						textviews[step + 1].setVisibility(TextView.VISIBLE);
						step++;
						QCApplication.get().SetTutorialStep(step, 0);
					}
				}
				return;
			}
		});
		

		// Must run after textviews is allocated and before any tap, since the click handler
		// indexes into it.
		setToolTipVisibility();

	}
	
	
	private void setToolTipVisibility() {
		for (int i=0;i<textviews.length;i++) {
			// Ids are resolved by name at runtime, so the tutorial layout must define demoToolTip0
			// through demoToolTip3.
			String toolTipID = "demoToolTip"+i;
			int tid = getContext().getResources().getIdentifier(toolTipID, "id", getContext().getPackageName());
			textviews[i]=(TextView) findViewById(tid);
			if (step == i)
				textviews[i].setVisibility(TextView.VISIBLE);
			else
				textviews[i].setVisibility(TextView.INVISIBLE);
		}
	}
	

}
