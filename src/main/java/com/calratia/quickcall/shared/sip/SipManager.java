/*
 * Declares the SIP endpoint contract. It opens and closes a profile, registers and unregisters it,
 * and attaches registration and call listeners. It also places, looks up and controls calls, sends
 * chat messages and DTMF, and dials VoIP. The interface is package-private, so only types in this
 * package can name it.
 */
package com.calratia.quickcall.shared.sip;

import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

/**
 * Suppresses unused-declaration warnings for members that have no callers.
 */
@SuppressWarnings("UnusedDeclaration")
interface SipManager {

    @ObjectiveCName("open:")
    public void open(SipProfile profile);

    @ObjectiveCName("close")
    public void close();

    /**
     * The Objective-C selector names the registration listener a delegate, to match
     * SipRegistrationDelegate.
     */
    @ObjectiveCName("setRegistrationDelegate:")
    public void setRegistrationListener(SipRegistrationListener listener);

    @ObjectiveCName("register:")
    public void register(int expiryTime);

    @ObjectiveCName("unregister")
    public void unregister();

    @ObjectiveCName("getProfile")
    public SipProfile getProfile();

    @ObjectiveCName("isRegistered")
    public boolean isRegistered();

    @ObjectiveCName("isOpened")
    public boolean isOpened();

    @ObjectiveCName("getCurrentCallQuality")
    public float getCurrentCallQuality();

    @ObjectiveCName("setCallDelegate:")
    public void setCallListener(SipCallListener listener);

    /**
     * Returns the SipCall handle directly, while state changes for it go to the listener set
     * through setCallListener.
     */
    @ObjectiveCName("makeCall:timeout:")
    public SipCall makeCall(SipProfile target, int timeout);

    @ObjectiveCName("sendChatMessage:toNumber:isMMS:")
    void sendChatMessage(String message, String toNumber, boolean isMMS);

    @ObjectiveCName("callsInProgress")
    int callsInProgress();

    /**
     * May return null, so callers must check the result before using it.
     */
    @ObjectiveCName("getCall:")
    @Nullable SipCall getCall(String callId);

    @ObjectiveCName("getCalls")
    SipCall[] getCalls();

    /**
     * Nullable like getCall, so check the result before dereferencing it.
     */
    @ObjectiveCName("getCurrentCall")
    @Nullable SipCall getCurrentCall();

    @ObjectiveCName("doVoipDial:useInNetwork:")
    void doVoipDial(String targetAddress, boolean useInNetwork);

    /**
     * Overload that also takes a from address; the two-argument form leaves the from address out.
     */
    @ObjectiveCName("doVoipDial:from:useInNetwork:")
    void doVoipDial(String targetAddress, String fromAddress, boolean useInNetwork);

    @ObjectiveCName("doVoipResume")
    void doVoipResume();

    @ObjectiveCName("doVoipPause")
    void doVoipPause();

    @ObjectiveCName("doVoipHangup")
    void doVoipHangup();

    @ObjectiveCName("acceptCall")
    void acceptCall();

    /**
     * Takes the DTMF digit as a byte, whereas SipCall.sendDtmf takes an int.
     */
    @ObjectiveCName("sendDtmf:")
    void sendDtmf(byte c);

    @ObjectiveCName("playDtmf:duration:")
    void playDtmf(byte c, int duration);

    @ObjectiveCName("stopDtmf")
    void stopDtmf();

    @ObjectiveCName("onMicUpdate")
    void onMicUpdate();

    @ObjectiveCName("registerForGSMCalls")
    void registerForGSMCalls();

}
