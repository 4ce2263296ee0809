/*
 * List of call-record and contact-holder pairs that the call-history screen shows.
 */
package com.calratia.mobilesoftphone.quickcall.ui.callhistory;

import java.util.ArrayList;

public class CallHistCont extends ArrayList<CallHistPair> {
}
