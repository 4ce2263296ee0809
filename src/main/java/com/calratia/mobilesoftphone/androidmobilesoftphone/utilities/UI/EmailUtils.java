/*
 * Treats null or empty input as invalid; otherwise Android's EMAIL_ADDRESS pattern has to match
 * the whole string.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.text.TextUtils;
import android.util.Patterns;

public class EmailUtils {
    public static final boolean isValidEmail(String target) {
        if (TextUtils.isEmpty(target))
            return false;
        else
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }
}
