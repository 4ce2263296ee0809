/*
 * Dialog for choosing between local-minutes dialing and VoIP dialing, with a checkbox that toggles
 * the call plan setting. Each tap saves through QCApplication and then updateUI redraws from the
 * shared QCConfiguration, so the screen shows the stored state. The caller gets onSelect after
 * each pick and onClosed when the close text is tapped. A pick also dismisses the dialog, but only
 * when the close caption equals the close string. If a save throws ORMException, the exception is
 * printed and no redraw or callback follows.
 */
package com.calratia.mobilesoftphone.quickcall.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingMethod;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORMException;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.R;

public class DialogChooseDialingMethod extends Dialog {

    RelativeLayout relativeLayoutWifi;
    RelativeLayout relativeLayoutLocalMinutes;

	TextView textViewClose;
	CheckBox checkBoxRemember;


    /**
     * Caller's listener. It receives the method read back from configuration, not the constant
     * that was tapped.
     */
    IDialogChooseDialingMethod iDialogChooseDialingMethod;

    public interface IDialogChooseDialingMethod {
        void onSelect(DialingMethod method);
        void onClosed(DialingMethod method);
    }

    /**
     * Set in onCreate. Its dialingMethod and CallPlanSettings fields drive updateUI and the
     * callbacks.
     */
    QCConfiguration configuration;

    /**
     * Shown as the close caption. It also decides whether a pick dismisses the dialog.
     */
    String text_detail;

    public DialogChooseDialingMethod(Context context, IDialogChooseDialingMethod iDialogChooseDialingMethod, String text_detail) {
        super(context);
        this.iDialogChooseDialingMethod = iDialogChooseDialingMethod;
        this.text_detail = text_detail;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_call_using);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final QCApplication application = QCApplication.get();
        // This must be assigned before any listener or updateUI runs, because they all read it.
        configuration = QCApplication.get().getConfiguration();

		relativeLayoutLocalMinutes = (RelativeLayout) findViewById(R.id.RelativeLayoutLocalMinutes);
        relativeLayoutWifi = (RelativeLayout) findViewById(R.id.RelativeLayoutWifi);

		textViewClose = (TextView) findViewById(R.id.textViewClose);
		checkBoxRemember  = (CheckBox) findViewById(R.id.checkboxCallPlanSetting);

		relativeLayoutLocalMinutes.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                try {
                    // The order is save, then redraw, then notify, so the callback sees the newly
                    // stored value. If the save throws, none of the later steps run.
                    application.SetDialingMethod(DialingMethod.LOCALMINUTES);
                    updateUI();
                    iDialogChooseDialingMethod.onSelect(configuration.dialingMethod);

                    // With any other caption, the dialog stays open after a pick until the close
                    // text is tapped.
                    if(text_detail.equals(getContext().getString(R.string.close))) {
                        dismiss();
                    }

				} catch (ORMException e) {
					e.printStackTrace();
				}

			}
		});

        relativeLayoutWifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
					application.SetDialingMethod(DialingMethod.VOIP);
                    updateUI();
                    iDialogChooseDialingMethod.onSelect(configuration.dialingMethod);

                    if(text_detail.equals(getContext().getString(R.string.close))) {
                        dismiss();
                    }
				} catch (ORMException e) {
					e.printStackTrace();
				}		
            }
        });

		textViewClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                iDialogChooseDialingMethod.onClosed(configuration.dialingMethod);
				dismiss();
			}
		});
		
		checkBoxRemember.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				try {
					// Maps 0 to 1 and any non-zero value to 0; for example 1 becomes 0 and 2 also
					// becomes 0.
					QCApplication.get().SetCallPlanSetting(configuration.CallPlanSettings == 0 ? 1 : 0); /*  toggle  */
                    updateUI();
				} catch (ORMException e) {
					e.printStackTrace();
				}
			}
		});
		
		textViewClose.setText(text_detail);

        // Paints the initial state once all the views are found. Calling it earlier would reach
        // null views.
        updateUI();

	}
	
	/**
	 * Only VOIP counts here. Any other method highlights the local-minutes row.
	 */
	private boolean isWifi() {
		return configuration.dialingMethod == DialingMethod.VOIP;
	}
	
	@SuppressWarnings("deprecation")
	private void updateUI() {

        int color_blue = getContext().getResources().getColor(R.color.qc_light_blue);
        int color_white = getContext().getResources().getColor(R.color.qc_white);
		// The two rows always take opposite colours, so exactly one of them is blue.
		relativeLayoutLocalMinutes.setBackgroundColor(isWifi() ? color_white : color_blue);
        relativeLayoutWifi.setBackgroundColor(isWifi() ? color_blue : color_white);

		// Any non-zero CallPlanSettings shows as checked.
		if(configuration.CallPlanSettings == 0){
			checkBoxRemember.setChecked(false);
		} else {
			checkBoxRemember.setChecked(true);
		}
	}

}
