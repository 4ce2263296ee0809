/*
 * Holds only a log tag constant and has no methods.
 */
package com.calratia.mobilesoftphone.quickcall.file;

public class XMLUtils {
    static final String TAG = "XMLUtils";
}
