/*
 * Receives call lifecycle notifications. Every callback gets the affected SipCall, and only
 * onCallError also gets the SipError that describes the failure.
 */
package com.calratia.quickcall.shared.sip;

import com.google.j2objc.annotations.ObjectiveCName;

/**
 * Exported to Objective-C under a delegate name instead of the Java listener name.
 */
@ObjectiveCName("SipCallDelegate")
public interface SipCallListener {

    @ObjectiveCName("callRinging:")
    void onRinging(SipCall call);

    @ObjectiveCName("calling:")
    void onCalling(SipCall call);

    @ObjectiveCName("callEstablished:")
    void onCallEstablished(SipCall call);

    @ObjectiveCName("callEnded:")
    void onCallEnded(SipCall call);

    @ObjectiveCName("callHeld:")
    void onCallHeld(SipCall call);

    @ObjectiveCName("callBusy:")
    void onCallBusy(SipCall call);

    @ObjectiveCName("callError:error:")
    void onCallError(SipCall call, SipError error);

    @ObjectiveCName("callResumed:")
    void onCallResumed(SipCall call);
}
