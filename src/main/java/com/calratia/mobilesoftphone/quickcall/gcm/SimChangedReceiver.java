/*
 * Broadcast receiver that reads the SIM state through the telephony service. It also has a helper
 * that picks the dialing method from the network country and the SIM state.
 */
package com.calratia.mobilesoftphone.quickcall.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingMethod;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORMException;
import com.calratia.mobilesoftphone.quickcall.QCApplication;

import java.util.Arrays;
import java.util.List;

public class SimChangedReceiver extends BroadcastReceiver {

    /**
     * These are the network countries for which local minutes are chosen, as lower-case ISO codes.
     */
    private List<String> countryAvailable = Arrays.asList("us", "ca");

    @Override
    public void onReceive(Context context, Intent intent) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        telephonyManager.getSimState();
    }

    public void setDialedMethod(TelephonyManager telephonyManager) {
        // Local minutes need both a network country of us or ca and a ready SIM. For example, us
        // with an absent SIM falls back to VOIP, as does any other country with a ready SIM. A
        // failure to save the method is only printed.
        if (countryAvailable.contains(telephonyManager.getNetworkCountryIso())
                && telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            try {
                QCApplication.get().SetDialingMethod(DialingMethod.LOCALMINUTES);
            } catch (ORMException e) {
                e.printStackTrace();
            }
        } else {
            try {
                QCApplication.get().SetDialingMethod(DialingMethod.VOIP);
            } catch (ORMException e) {
                e.printStackTrace();
            }
        }
    }
}
