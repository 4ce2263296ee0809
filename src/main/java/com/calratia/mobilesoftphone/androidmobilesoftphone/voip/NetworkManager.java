/*
 * A broadcast receiver that adjusts the VoipManager core when phone-call state or connectivity
 * changes. A phone call state of idle, ringing or off-hook pauses all VoIP calls. Any other
 * broadcast passes network reachability to the core. If calls are in progress and Wi-Fi or mobile
 * data is connected, it also schedules a register refresh and then two hold/resume calls. The
 * static helpers report Wi-Fi and mobile connection state through ConnectivityManager and probe an
 * HTTP endpoint. Every path except the early return ends by logging the Wi-Fi state.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.voip;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.QCLoggerLogStash;

import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkManager extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("NetworkManagerLog", "onReceive");

        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Online unless the broadcast says there is no connectivity.
        Boolean isOnline =
                !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);


        // On a broadcast without this extra, state is null. None of the three equals() checks
        // below can match, so the else branch runs.
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        if (state != null)
            Log.d("NetworkManagerLog: ", " extra state: " + state);

        // All three phone call states pause the VoIP calls, including idle. This only happens when
        // a VoipManager instance exists.
        if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) ||
                TelephonyManager.EXTRA_STATE_RINGING.equals(state) ||
                TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (!VoipManager.isInstanciated()) {
                Log.d("NetworkManagerLog", "GSM call state changed - voip manager no instance");
                return;
            }

            VoipManager.getmLC().pauseAllCalls();
        } else {
            if (VoipManager.isInstanciated()) {
                // Reachability is passed to the core even when no call is active, before the call
                // count is checked.
                VoipManager.getmLC().setNetworkReachable(isOnline);

                if (VoipManager.getmLC().getCallsNb() > 0) {
                    if (isOnline && (isConnectedWifi(context) || isConnectedMobile(context))) {
                        Log.d("NetworkManager", isConnectedWifi(context) + " " + isConnectedMobile(context));
                        // restart WIFI or 3G with delay
                        int sleep_register = 1000;
                        int sleep_hold = 2000;
                        int sleep_resume = 3000;

                        // If both Wi-Fi and mobile report connected, the longer mobile delays are
                        // used.
                        if (isConnectedMobile(context)) {
                            sleep_register = 2000;
                            sleep_hold = 3000;
                            sleep_resume = 4500;
                        }
                        // This Handler uses the looper of the thread running onReceive, so all
                        // three delayed runnables run on that thread, in order of their delays.
                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VoipManager.getmLC().refreshRegisters();
                            }
                        }, sleep_register);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VoipManager.doOnHoldOrResume();
                            }
                        }, sleep_hold);
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                VoipManager.doOnHoldOrResume();
                            }
                        }, sleep_resume);
                    }
                }
            }

        }
        QCLoggerLogStash.logStashWifiStatusChage(isConnectedWifi(context));
    }

    /**
     * Returns false when the connectivity service or the Wi-Fi NetworkInfo is unavailable. It uses
     * the per-type NetworkInfo query.
     */
    public static boolean isConnectedWifi(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = (cm != null) ? cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI) : null;
        return info != null && info.isConnected();
    }

    /**
     * Makes a blocking HTTP request and returns true only for status 200. The 1.5 s timeout covers
     * only connecting. Network errors are thrown to the caller. Android rejects network calls made
     * on the main thread.
     */
    public static boolean adressReachable() throws Exception {
        URL url = new URL("http://www.google.com");
        HttpURLConnection urlc = (HttpURLConnection) url.openConnection();
        urlc.setRequestProperty("User-Agent", "Test");
        urlc.setRequestProperty("Connection", "close");
        try {
            urlc.setConnectTimeout(1500); // Timeout 1,5 seconds
            urlc.connect();
            return (urlc.getResponseCode() == 200); // Good response
        } finally {
            urlc.disconnect();
        }
    }

    /**
     * Works like isConnectedWifi, but for the mobile data network.
     */
    public static boolean isConnectedMobile(Context context) {

        ConnectivityManager cm = (ConnectivityManager) context.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = (cm != null) ? cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) : null;
        return info != null && info.isConnected();
    }

}
