// Stand-in for MoPub's MoPubConversionTracker; there is no ad server to ping here, so the app open is only logged.
package com.mopub.mobileads;

import android.content.Context;
import android.util.Log;

public class MoPubConversionTracker {
    public void reportAppOpen(Context context) {
        Log.i("MoPub", "app open: " + context.getPackageName());
    }
}
