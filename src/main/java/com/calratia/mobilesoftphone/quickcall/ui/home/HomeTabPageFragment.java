/*
 * Shows the "more" page: buttons that switch the tabbed activity to other pages, the live account
 * balance, and two background checks. On creation it asks the API for the store's current version
 * and shows an update dialog when that version is newer than the one last notified. If the
 * activity has no billing helper, it also fetches a billing key and starts a billing session.
 * Building the view may trigger a rating prompt based on install date and day of month. Balance
 * updates arrive through IBalanceObserver, which is registered in onResume and unregistered in
 * onPause.
 */
package com.calratia.mobilesoftphone.quickcall.ui.home;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.calratia.mobilesoftphone.androidmobilesoftphone.Account.IBalanceObserver;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORMException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.DateTimeFormattingUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.SetAlphaUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.transactionhistory.TransactionHistoryActivity;

import java.util.Calendar;
import java.util.Date;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

import timber.log.Timber;

public class HomeTabPageFragment extends TabPageFragment implements
        View.OnTouchListener, IBalanceObserver {

    View theView;

    QCApplication app;

    TextView txtBalance;

    /**
     * Day of month captured once in onCreate and used for the update-day record and the even-day
     * rating check, so it stays fixed even if the fragment lives past midnight.
     */
    int dayOfMonth;

    String TAG = "HomeTabPageFragment";

    /**
     * Each SerialSubscription holds the current request; set replaces and unsubscribes any
     * previous one, and onDestroy stops both.
     */
    private SerialSubscription productVersionRequest = new SerialSubscription();
    private SerialSubscription productVersionKeyRequest = new SerialSubscription();


    public HomeTabPageFragment(){
        // Marks this page as the MORE tab.
        TabID = TabPageEnum.MORE;
    }

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);

        getComponent().inject(this);
        dayOfMonth = Calendar.getInstance().get(Calendar.DATE);


        // check if there is an app update.
        productVersionRequest.set(apiService.getProductionVersion()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<GlobalResult>() {
                    @Override
                    public void call(GlobalResult response) {
                            // Code 1 means the message holds the store version string; it is kept
                            // in the configuration and compared with the last notified version.
                            // Errors are ignored.
                            if(response.code() == 1){
                                QCApplication.get().getConfiguration().UpdateVersionPlayStore = response.message();
                                update_version_check(response.message());
                            }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {

                    }
                }));

        // if there is no billing make the app request to get in-app billing key
        if(getParentTabbedPageActivity() != null && getParentTabbedPageActivity().getmHelper() == null) {
            // Fetched only when the parent activity has no billing helper yet; on code 1 the
            // message is stored as the billing key and passed to startBillingSession.
            productVersionKeyRequest.set(apiService.getProductionVersionKey()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GlobalResult>() {
                        @Override
                        public void call(GlobalResult response) {
                            if (response.code() == 1) {
                                QCApplication.get().getConfiguration().InAppBillingKey = response.message();
                                getParentTabbedPageActivity().startBillingSession(response.message());
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {

                        }
                    }));

        }
    }


    /**
     * Decides whether to show the update dialog by comparing the saved last-notified version with
     * the store version by major and minor number. If nothing was saved, the installed version is
     * saved and used instead, so the first check compares the store version against the installed
     * one. With no account of the app's type, it forces a logout instead.
     */
    private void update_version_check(String current_version)
    {
        AccountManager am = AccountManager.get(getContext());
        Account[] accounts = am.getAccountsByType("com.calratia.mobilesoftphone.quickcall");

        if(accounts.length > 0) {
            AppSettings settings = QCApplication.get().getORM().getNewAppSettings(accounts[0].name);

            try {
                PackageInfo pInfo = getParentTabbedPageActivity().getPackageManager().getPackageInfo(QCApplication.get().getPackageName(), 0);

                String version = pInfo.versionName;

                String last_notified = settings.UpdateVersionPlayStoreNotified;
                Log.d(TAG, "package version: " + version + " " + settings.UpdateVersionDay + " " + last_notified + " " + current_version);
                if (last_notified == null) {
                    last_notified = version;
                    settings.UpdateVersionPlayStoreNotified = version;
                    settings.save();
                }

                // Removes any parenthesised two-character group before splitting on dots, so
                // "2.5(07)" becomes "2.5" and splits into "2" and "5".
                String[] major_minor_version = last_notified.replaceAll("\\(..\\)", "").split("\\.");
                String[] major_minor_current = current_version.replaceAll("\\(..\\)", "").split("\\.");

                Log.d(TAG, "version major minor " + major_minor_version[0] + " " + major_minor_version[1] + " current major minor " + major_minor_current[0] + " " + major_minor_current[1]);
                Log.d(TAG, "version major minor " + Integer.parseInt(major_minor_version[0]) + " ");

                if (current_version != null && major_minor_version.length > 0 && major_minor_current.length > 0) {

                    // Counts as newer when the major number is higher, or when the majors match
                    // and the minor is higher: last "2.3" against store "2.5" shows the dialog,
                    // "2.9" against "3.0" also does, and "3.1" against "2.9" does not.
                    if (Integer.parseInt(major_minor_version[0]) < Integer.parseInt(major_minor_current[0]) || (
                            Integer.parseInt(major_minor_version[1]) < Integer.parseInt(major_minor_current[1]) &&
                                    Integer.parseInt(major_minor_version[0]) == Integer.parseInt(major_minor_current[0]))) {
                        getNewAppVersion(dayOfMonth);
                    }
                }

            } catch (PackageManager.NameNotFoundException e) {
                Timber.e(e, "Failed to check current version");
            }
        }else{
            QCApplication.get().ForceLogout(getContext());
        }
    }



    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {

        theView = inflater.inflate( R.layout.fragment_home,
                container, false );

        theView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));

        currentTabID = TabPageEnum.MORE;
        if(getParentTabbedPageActivity() != null) {
            getParentTabbedPageActivity().setTabSelected(4);
        }

        QCConfiguration configuration = QCApplication.get().getConfiguration();

        Button btn_rates = (Button) theView.findViewById(R.id.rates_button);
        Button btn_recharge = (Button) theView.findViewById(R.id.recharge_button);
        Button btn_vn = (Button) theView.findViewById(R.id.virtual_number_button);
        Button btn_sett = (Button) theView.findViewById(R.id.settings_button);
        Button btn_tr_h = (Button) theView.findViewById(R.id.transaction_hist_button);
        Button btn_reffer = (Button) theView.findViewById(R.id.reffer_button);
        Button btn_coupon = (Button) theView.findViewById(R.id.coupon_button);
        Button btn_help = (Button) theView.findViewById(R.id.help_button);

        // The referral button is hidden unless msFRIEND_Available is set.
        if (!configuration.msFRIEND_Available)
            btn_reffer.setVisibility(View.GONE);

        // One shared listener maps each button id to a tab page. Transaction history is the
        // exception: it opens a separate activity with request code 120 through the host activity
        // and leaves tabPage null, so no tab change follows.
        View.OnClickListener onclick = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                TabPageEnum tabPage = null;
                switch (v.getId()) {
                    case R.id.recharge_button:
                        tabPage = TabPageEnum.RECHARGE;
                        break;
                    case R.id.rates_button:
                        tabPage = TabPageEnum.RATES;
                        break;
                    case R.id.virtual_number_button:
                        tabPage = TabPageEnum.VIRTUAL_NUMBER;
                        break;
                    case R.id.settings_button:
                        tabPage =TabPageEnum.SETTINGS;
                        break;
                    case R.id.transaction_hist_button:
                        getActivity().startActivityForResult(new Intent(getActivity(), TransactionHistoryActivity.class), 120);
                        break;
                    case R.id.reffer_button:
                        tabPage = TabPageEnum.SHARE;
                        break;
                    case R.id.coupon_button:
                        tabPage = TabPageEnum.COUPON;
                        break;
                    case R.id.help_button:
                        tabPage = TabPageEnum.HELP;
                        break;

                }

                if (tabPage != null)
                    onTabPageChanged(tabPage);
            }
        };

        btn_rates.setOnClickListener(onclick);
        btn_recharge.setOnClickListener(onclick);
        btn_vn.setOnClickListener(onclick);
        btn_sett.setOnClickListener(onclick);
        btn_tr_h.setOnClickListener(onclick);
        btn_reffer.setOnClickListener(onclick);
        btn_coupon.setOnClickListener(onclick);
        btn_help.setOnClickListener(onclick);

        // Touch listeners only fade the pressed button; onTouch returns false so the click
        // listeners still fire.
        btn_rates.setOnTouchListener(this);
        btn_recharge.setOnTouchListener(this);
        btn_vn.setOnTouchListener(this);
        btn_sett.setOnTouchListener(this);
        btn_tr_h.setOnTouchListener(this);
        btn_reffer.setOnTouchListener(this);
        btn_coupon.setOnTouchListener(this);
        btn_help.setOnTouchListener(this);

        Button btn_conference = (Button) theView.findViewById(R.id.conferences_button);
        btn_conference.setOnTouchListener(this);
        btn_conference.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

               onTabPageChanged(TabPageEnum.CONFERENCES);

            }
        });

        app = QCApplication.get();

        txtBalance = (TextView)theView.findViewById(R.id.txtBalance);
        txtBalance.setText(QCApplication.get().getBalanceString());


         // compare_result starts at 1 so a missing install date never triggers the rating prompt;
         // otherwise it drops below 1 once that date is not after now.
         Date date = DateTimeFormattingUtils.getInstalationDate(getParentTabbedPageActivity().getApplicationContext(), 15);
         Date date1 = new Date();
         int compare_result = 1;
         if( date != null ) {
             compare_result = date.compareTo(date1);
             Log.d(TAG, "installed date: " + date + " compare: " + String.valueOf(date.compareTo(date1)));
         }

        AccountManager am = AccountManager.get(getContext());
        Account[] accounts = am.getAccountsByType("com.calratia.mobilesoftphone.quickcall");

        if(accounts.length > 0) {
            AppSettings settings = QCApplication.get().getORM().getNewAppSettings(accounts[0].name);

            // Rating is asked only on even days and not twice on the same day: on the 14th with
            // RateDay 12 it asks, and with RateDay 14 it does not.
            if( compare_result < 1 && dayOfMonth % 2 == 0 && settings.RateDay != dayOfMonth )
                getParentTabbedPageActivity().rateApp(dayOfMonth);
        }else{
            QCApplication.get().ForceLogout(getContext());
        }

        setHasOptionsMenu(true);
        return theView;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        SetAlphaUtils.reduceAlphaOnTouch(v, event);
        // Returning false leaves the event unconsumed, so normal press and click handling
        // continue.
        return false;
    }



    @Override
    public void onResume() {
        super.onResume();
        // onStop clears the tab's highlight; it is set again when the page comes back.
        getParentTabbedPageActivity().setTabSelected(4);

        // Registration failures are logged and ignored so resuming the page carries on.
        try {
            QCApplication.get().RegisterToBalanceChange(this);
        }catch (Exception x){
            Log.d(TAG,x.getMessage());
        }
    }
    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume so a paused page stops receiving balance
        // callbacks.
        try {
        QCApplication.get().UnregisterToBalanceChange(this);
        }catch (Exception x){
            Log.d(TAG,x.getMessage());
        }
    }

    @Override
    public void notifyBalanceChange() {
        // The callback may arrive off the main thread, so the text view update is posted to the UI
        // thread.
        this.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                txtBalance.setText(QCApplication.get().getBalanceString());
            }
        });
    }


    @Override
    public void onStop() {

        this.getParentTabbedPageActivity().disableTabSelected(4);
        super.onStop();
    }

    /**
     * Shows the update dialog, then records the given day through SetUpdateVersionDay right away,
     * before the user answers; a storage failure only prints the stack trace.
     */
    public void getNewAppVersion(Integer day) {

        DialogUtils.showTwoButtonDialogWithEvent(getParentTabbedPageActivity(),
                getActivity().getResources().getString(R.string.update_available),getParentTabbedPageActivity().getString(R.string.new_version_available),
                getActivity().getResources().getString(R.string.update_now),getActivity().getResources().getString(R.string.later),
                new DialogUtils.DialogTwoButtonClick() {
                    @Override
                    public void onDialogButtonClickPositive(int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        String appPackageName = getActivity().getPackageName();

                        // Tries the store app URI first; if no activity handles it, the store's
                        // web page is tried, and a toast appears only if both fail.
                        intent.setData(Uri.parse("market://details?id=" + appPackageName));

                        if (!UpdateAppActivity(intent)) {
                            intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
                            if (!UpdateAppActivity(intent)) {
                                Toast.makeText(getActivity(), "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }

                    @Override
                    public void onDialogButtonClickNegative(int which) {

                    }
                });

        try {
            QCApplication.get().SetUpdateVersionDay(day);
        } catch (ORMException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true if an activity was started and false when none handles the intent; other
     * exceptions are not caught here.
     */
    private boolean UpdateAppActivity(Intent aIntent) {
        boolean lResult = false;
        try {
            startActivity(aIntent);
            lResult = true;
        } catch (ActivityNotFoundException e) {
        }
        return lResult;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Ends both version requests so their callbacks do not reach the fragment or its activity
        // after destruction.
        if(!productVersionKeyRequest.isUnsubscribed())
            productVersionKeyRequest.unsubscribe();
        if(!productVersionRequest.isUnsubscribed())
            productVersionRequest.unsubscribe();

    }

    @Override
    public void onDestroyView() {

        View v = getView();
        if(v != null){
            // Attaches a fade-out animation to the outgoing view before it is torn down.
            v.setAnimation(AnimationUtils.loadAnimation(getContext(),R.anim.fadeout));


        }

        super.onDestroyView();
    }
}
