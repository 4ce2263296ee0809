/*
 * Lazily created singleton that looks up the TelephonyManager system service from the application
 * object on each call and exposes the SIM's country code.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.calratia.mobilesoftphone.androidmobilesoftphone.ClientLibrary;

public class TelephonyManagerUtil {

    private static TelephonyManagerUtil telephonyManagerUtil = null;

    public static TelephonyManagerUtil getInstance() {
        if (telephonyManagerUtil == null) {
            telephonyManagerUtil = new TelephonyManagerUtil();
        }
        return telephonyManagerUtil;
    }

    public TelephonyManager getTelephonyManager(){
        return  (TelephonyManager) ClientLibrary.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
    }
    public static String GetCountryISO()
    {
        // Returns the lowercase ISO country code of the SIM provider, such as "us".
        return TelephonyManagerUtil.getInstance().getTelephonyManager().getSimCountryIso();
    }
}
