/*
 * Orders booleans with false before true: compare(false, true) is -1, and equal values give 0.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

public class BooleanUtils {
    public static int compare(boolean b1, boolean b2) {
        return b1 == b2 ? 0 : b1 ? 1 : -1;
    }
}
