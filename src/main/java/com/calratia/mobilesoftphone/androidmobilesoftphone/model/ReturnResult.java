/*
 * Mutable code-and-message pair used as the payload of auto-recharge save replies.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class ReturnResult {
    public int Code;
    public String Message;
}
