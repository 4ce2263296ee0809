/*
 * Two shared string keys: flags and accountName.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.net;

public interface Headers {
    String FLAGS = "flags";
    String ACCOUNT_NAME = "accountName";
}
