/*
 * Limits a String to one of three verification channels.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.StringDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * SOURCE retention means only tools such as lint check the annotated Strings; nothing is kept at
 * run time.
 */
@Retention(RetentionPolicy.SOURCE)
@StringDef({
    VerificationType.SMS,
        VerificationType.IVR,
        VerificationType.EMAIL,
})
public @interface VerificationType {
    public static final String SMS = "SMS";
    public static final String IVR = "IVR";
    // Mixed case, unlike the two all-caps values above.
    public static final String EMAIL = "Email";
}
