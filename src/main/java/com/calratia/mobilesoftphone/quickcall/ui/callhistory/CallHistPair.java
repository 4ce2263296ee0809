package com.calratia.mobilesoftphone.quickcall.ui.callhistory;

import android.util.Pair;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;

/**
 * first is the call record and second its contact holder; only the holder's contact changes.
 */
public class CallHistPair extends Pair<CallHistory, CallHistC> {
    public CallHistPair(CallHistory call, CallHistC cc) {
        super(call, cc);
    }
}
