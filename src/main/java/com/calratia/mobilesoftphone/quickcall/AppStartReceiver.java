/*
 * A broadcast receiver that starts the VoIP service on any broadcast it gets. It hands the start
 * to ThreadDispatcherHelper, so it runs on the dispatcher thread if one is set and on the main
 * thread otherwise.
 */
package com.calratia.mobilesoftphone.quickcall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.ThreadDispatcherHelper;

public class AppStartReceiver extends BroadcastReceiver {
    String TAG = "AppStartReceiver";
    @Override
    public void onReceive(Context context, Intent intent)
    {
        Log.d(TAG, "------------ onReceive -------------------");
        ThreadDispatcherHelper.Dispatch(new Runnable() {
            @Override
            public void run() {
                QCApplication.startVOIPService();
            }
        });
    }

}
