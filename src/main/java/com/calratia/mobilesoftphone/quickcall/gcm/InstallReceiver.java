/*
 * Broadcast receiver whose onReceive does nothing, so each delivered broadcast is dropped.
 */
package com.calratia.mobilesoftphone.quickcall.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
