/*
 * Holder for a contact that is filled in after the call row is built.
 */
package com.calratia.mobilesoftphone.quickcall.ui.callhistory;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;

public class CallHistC {
    public Contact contact;

}
