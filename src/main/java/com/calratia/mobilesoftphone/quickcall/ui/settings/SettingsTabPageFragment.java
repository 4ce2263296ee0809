/*
 * Shows the settings tab by building the settings screen from the application configuration and
 * wiring each row to an action. onCreateView reads the access number, dialing method, website
 * details, auto-login flag and logstash mode once. onResume checks the configuration again and,
 * when the access number or the PC/PS services cannot be used, hides those rows and forces VoIP.
 * Auto-login is written through QCApplication, the logstash mode through settingsService, and the
 * dialing-method dialog's callbacks only refresh the label. The tab highlight is set in
 * onCreateView and onResume and cleared in onStop.
 */
package com.calratia.mobilesoftphone.quickcall.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingMethod;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORMException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.QCLoggerLogStash;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.dialogs.DialogChooseDialingMethod;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class SettingsTabPageFragment extends TabPageFragment implements View.OnClickListener {

    /**
     * Taken from getActivity() in onCreate and used only there, to open the preferences file.
     */
    Context context;

	// Saved preferences
	private SharedPreferences preferences;

    private TextView dialing_method_mode;
    private CheckBox auto_login;
    private TextView auto_login_text;
    private CheckBox cbRnableLogstash;

	private TextView tutorial_label;
	private TextView getting_started_label;
	private CheckBox getting_started_checkbox;
	private TextView access_number;
    private TextView logstashInfoLabel;

	/**
	 * Kept as fields rather than locals because onResume hides these two rows after the view is
	 * built.
	 */
	private LinearLayout dialing_method;
	private LinearLayout access_number_settings;

	private ImageButton go_to_about;
	private ImageButton go_to_echo;
	private ImageView logout;

	/**
	 * Android Fragment methods
	 */
	public SettingsTabPageFragment() {
		// Sets the inherited TabID so the tab machinery treats this fragment as the SETTINGS page.
		TabID = TabPageEnum.SETTINGS;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();

		preferences = context.getSharedPreferences("pref_file",  0); // 0 - for private mode

        getComponent().inject(this);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflate the layout for this fragment
		View v = inflater.inflate(R.layout.fragment_settings, container, false);

		((TabbedPageActivity)getActivity()).setTabSelected(4);

		// Got to about screen when the question icon or the label are clicked
		View.OnClickListener aboutList = new View.OnClickListener() {
			public void onClick(View vv) {
				((TabbedPageActivity) getActivity()).onTabPageChanged(TabPageEnum.ABOUT);
			}
		};

		// The icon and the whole row share one listener, so tapping either one switches the
		// activity to the ABOUT page.
		go_to_about = (ImageButton) v.findViewById(R.id.go_to_about);
		go_to_about.setOnClickListener(aboutList);
		LinearLayout about = (LinearLayout) v.findViewById(R.id.about_settings);
		about.setOnClickListener(aboutList);

		// Git to echo screen when the question icon or the label are clicked
		View.OnClickListener echoList = new View.OnClickListener() {
			public void onClick(View vv) {
				((TabbedPageActivity)getActivity()).onTabPageChanged(TabPageEnum.ECHO);
			}
		};

		// Like the about row, both the icon and the row switch to the ECHO page.
		go_to_echo = (ImageButton) v.findViewById(R.id.go_to_echo);
		go_to_echo.setOnClickListener(echoList);
		LinearLayout echo = (LinearLayout) v.findViewById(R.id.show_echo_settings);
		echo.setOnClickListener(echoList);

		// Display the current access number
		access_number_settings = (LinearLayout) v.findViewById(R.id.access_number_settings);
		access_number = (TextView) v.findViewById(R.id.accessNumberValue);
		// The number is formatted as a US number in national format and prefixed with ": " so it
		// reads after the row's label. It is read only once, here; onResume hides the row but does
		// not refresh this text.
		access_number.setText(": " + PhoneNumberFormattingUtil.getInstance().formatPhoneNumber(QCApplication.get().getConfiguration().getPreferredPrepaidServiceAccessNumber(), "US", PhoneNumberUtil.PhoneNumberFormat.NATIONAL));

		// Handle the click on preferred Dialing method
		dialing_method = (LinearLayout) v.findViewById(R.id.dialing_method_settings);
        // Clicks on the row go to this fragment's onClick, which opens the dialing-method dialog.
        dialing_method.setOnClickListener(this);

		dialing_method_mode = (TextView) v.findViewById(R.id.dialingMethodActiveLabel);
        // Starts the label from the dialing method currently stored in the configuration.
        set_dialing_method(QCApplication.get().getConfiguration().dialingMethod);

		// Handle the click on exit
		View.OnClickListener logoutList = new View.OnClickListener() {
			public void onClick(View vvv) {
				exit();
			}
		};

		logout = (ImageView) v.findViewById(R.id.showLogoutIcon);
		logout.setOnClickListener(logoutList);
		// The icon and the row share the listener, and both end up in exit().
		LinearLayout exit = (LinearLayout) v.findViewById(R.id.show_logout_settings);
		exit.setOnClickListener(logoutList);

        // Additional website link
        LinearLayout llWebSite = (LinearLayout) v.findViewById(R.id.show_website_settings);
        // The row starts hidden and is shown only when the check below passes, so a partly
        // configured website never shows a row that does nothing.
        llWebSite.setVisibility(View.GONE);

        // Load settings from app data and see if we can display this section
        final QCConfiguration configuration = QCApplication.get().getConfiguration();

        // Both values must be non-null and non-empty. For example, a websiteName of "Help" with an
        // empty websiteURL keeps the row hidden.
        if (null != configuration.websiteName
                && 0 < configuration.websiteName.length()
                && null != configuration.websiteURL
                && 0 < configuration.websiteURL.length())
        {
            // Make visible so we can set content and there is an action!
            llWebSite.setVisibility(View.VISIBLE);

            TextView showWebsiteSettingsText = (TextView) v.findViewById(R.id.showWebsiteSettingsText);
            showWebsiteSettingsText.setText(configuration.websiteName);

            llWebSite.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View vvv) {
                    // websiteURL is read when the row is tapped, through the final configuration
                    // reference. ACTION_VIEW lets the system choose an app that can open the URI.
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(configuration.websiteURL));
                    startActivity(browserIntent);
                }
            });
        }



        // Handle changing auto-login
        auto_login = (CheckBox)v.findViewById(R.id.autoLoginCheckbox);
        // A plain click listener is used because the CheckBox has already toggled by the time
        // onClick runs, so isChecked() there gives the new value.
        auto_login.setOnClickListener(this);
        auto_login_text = (TextView)v.findViewById(R.id.autoLoginLabel);
        // Sets both the box and its label from the stored AutoLogin flag, so the two agree when
        // the screen opens.
        if (QCApplication.get().getConfiguration().AutoLogin)
        {
            auto_login.setChecked(true);
            auto_login_text.setText(R.string.auto_login_status);
        }
        else
        {
            auto_login.setChecked(false);
            auto_login_text.setText(R.string.auto_login_status_off);
        }


        cbRnableLogstash = (CheckBox)v.findViewById(R.id.enableLogstashCheckbox);
        // Checked only when logstashMode is 1. The change listener is attached later, in
        // onActivityCreated, so this initial setChecked does not trigger a save.
        cbRnableLogstash.setChecked(QCLoggerLogStash.logstashMode == 1);

        // The text of this label is set only by the change listener in onActivityCreated.
        logstashInfoLabel = (TextView)v.findViewById(R.id.enableLogstashActiveLabel);


        return v;
	}

	@Override
	public void onResume() {
		super.onResume();
		// onStop clears the tab's highlight; it is set again when the page comes back.
		((TabbedPageActivity)getActivity()).setTabSelected(4);

        // Clear the action bar title while the settings page is visible
        ((TabbedPageActivity)getActivity()).updateTitleTabChange("");


        // Ensure the view matches the configuration changes made elsewhere
        QCConfiguration config = QCApplication.get().getConfiguration();

        // Without an access number, or with neither PC nor PS available, hide the access number
        // and dialing method sections and force the user towards VoIP
        if ((config.getPreferredPrepaidServiceAccessNumber().isEmpty())
            || ((! config.msPC_Available) && (! config.msPS_Available)))
        {
            dialing_method.setVisibility(View.GONE);
            access_number_settings.setVisibility(View.GONE);
            try {
                // If storing VoIP fails with ORMException, the stack trace is printed and the page
                // still resumes with the rows hidden.
                QCApplication.get().SetDialingMethod(DialingMethod.VOIP);
            } catch (ORMException e) {
                e.printStackTrace();
            }
		}

	}

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The listener is attached here, after onCreateView has restored the checkbox state, so
        // only changes the user makes run it.
        cbRnableLogstash.setOnCheckedChangeListener
                (new CompoundButton.OnCheckedChangeListener() {
                     @Override
                     public void onCheckedChanged(CompoundButton compoundButton, boolean checked)
                     {
                        // Checked maps to 1 and unchecked to 0. The static field is updated first,
                        // so the logger and the line below both see the new mode at once.
                        QCLoggerLogStash.logstashMode = (checked ? 1 : 0);
                        // The kept settings record follows the SQL update below, so its next save
                        // does not put the old mode back.
                        QCApplication.get().getSettings().logstashNetworkingMode = QCLoggerLogStash.logstashMode;
                         // Mode 1 shows the logstash_all text; mode 0 shows the logstash_wifi
                         // text.
                         if (QCLoggerLogStash.logstashMode==1){
                             logstashInfoLabel.setText(R.string.logstash_all);
                         }else{
                             logstashInfoLabel.setText(R.string.logstash_wifi);
                         }
                         // The mode is persisted on the io scheduler and the result is delivered
                         // on the main thread. Success needs no action, and a failure is only
                         // logged, so the in-memory mode and the label keep the new value.
                         settingsService.changeLogstashMode(QCLoggerLogStash.logstashMode)
                                 .subscribeOn(Schedulers.io())
                                 .observeOn(AndroidSchedulers.mainThread())
                                 .subscribe(new Action1<Boolean>() {
                                                @Override
                                                public void call(Boolean value) {
                                                    // Nothing to do
                                                }
                                            },

                                         new Action1<Throwable>() {
                                     @Override
                                     public void call(Throwable throwable) {
                                         Timber.e(throwable, "enableSMSService");
                                     }
                                 });
                     }
                 }
                );
    }
    /**
     * Listen to all buttons click and perform what is needed
     */
    @Override
	public void onClick(View v) {
		// One listener serves the auto-login checkbox and the dialing-method row, told apart by
		// view id; any other id does nothing.
		switch(v.getId()) {

		case R.id.autoLoginCheckbox:
            try {
			// The new state is stored first, then the label is updated, even if storing threw
			// ORMException.
			QCApplication.get().SetAutoLogin(auto_login.isChecked());
            } catch (ORMException e) {
                e.printStackTrace();
            }
			if (auto_login.isChecked())
			{
				auto_login_text.setText(R.string.auto_login_status);
			} else {
				auto_login_text.setText(R.string.auto_login_status_off);
			}
            break;

            case R.id.dialing_method_settings:
                // Both callbacks just relabel the row with the method they receive. The close
                // string is handed to the dialog together with the activity.
                DialogChooseDialingMethod dialogChooseDialingMethod = new DialogChooseDialingMethod(
                    getActivity(),
                    new DialogChooseDialingMethod.IDialogChooseDialingMethod() {
                        @Override
                        public void onClosed(DialingMethod chosenDialingMethod) {
                            set_dialing_method(chosenDialingMethod);
                        }

                        @Override
                        public void onSelect(DialingMethod newDialingMethod) {
                            set_dialing_method(newDialingMethod);
                        }
                    },
                    getString(R.string.close));
                dialogChooseDialingMethod.show();
                break;

            default:
                break;
		}
	}

    private void set_dialing_method(DialingMethod dialingMethod) {
        // VOIP selects the wifi label and LOCALMINUTES selects the preferred_dialing_status label.
        switch (dialingMethod) {
        case VOIP:
            dialing_method_mode.setText(R.string.preferred_dialing_status_wifi);
            break;
        case LOCALMINUTES:
            dialing_method_mode.setText(R.string.preferred_dialing_status);
            break;
        }
    }
	/**
	 * Exit button logic
	 */
	private void exit() {
		// Logout is delegated to QCApplication, which receives the current activity.
		QCApplication.get().Logout(getActivity());
	}

	/**
	 * Handle the stop of the fragment : this will allow the user to select it again
	 */
	public void onStop() {
		((TabbedPageActivity)getActivity()).disableTabSelected(4);
		// The tab highlight is cleared before super.onStop(), while getActivity() is still used
		// for the cast; onResume sets it again.
		super.onStop();
	}

	/**
	 * Returns the SIM country ISO code.
     *
	 * @return  country code of the SIM, or null when the SIM state is unknown
	 */
	public String getNetworkCountryIso() {
		// Reads the country from the SIM through TelephonyManager, not from the network.
		TelephonyManager telephonyManager = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE));
		// Every state other than UNKNOWN, including an absent SIM, goes on to getSimCountryIso().
		if (telephonyManager.getSimState() != TelephonyManager.SIM_STATE_UNKNOWN)
		{
			return telephonyManager.getSimCountryIso();  // CountryISO
		}
		else
		{
			return null;
		}
	}
}
