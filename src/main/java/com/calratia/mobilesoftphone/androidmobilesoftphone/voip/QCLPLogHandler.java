/*
 * Holds the shared QCLoggerLogStash instance and a tag string; it has no behaviour of its own.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.voip;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.QCLoggerLogStash;

class QCLPLogHandler {

    QCLoggerLogStash Log = QCLoggerLogStash.DEFAULT;
    String TAG = "LinphoneLogHandler";
}
