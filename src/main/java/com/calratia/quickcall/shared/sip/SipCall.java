/*
 * Exposes one call's state queries and its control actions. Each action takes an optional
 * Result<Void> completion, so the outcome arrives through the callback rather than a return value.
 * The completion may be null.
 */
package com.calratia.quickcall.shared.sip;

import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

/**
 * The annotation sets the Objective-C name that j2objc uses when it translates this interface.
 */
@ObjectiveCName("SipCall")
public interface SipCall {
    @ObjectiveCName("isOnHold")
    boolean isOnHold();

    @ObjectiveCName("isInCall")
    boolean isInCall();

    @ObjectiveCName("isMuted")
    boolean isMuted();

    @ObjectiveCName("getCallId")
    String getCallId();

    @ObjectiveCName("getState")
    SipCallState getState();

    @ObjectiveCName("getPeerProfile")
    SipProfile getPeerProfile();

    @ObjectiveCName("setSpeakerMode:completion:")
    void setSpeakerMode(boolean enable, @Nullable Result<Void> completion);

    /**
     * The digit is passed as an int index, unlike SipManager.sendDtmf, which takes a byte.
     */
    @ObjectiveCName("sendDtmf:completion:")
    void sendDtmf(int dtmfIndex, @Nullable Result<Void> completion);

    /**
     * There is no target value, so the resulting state has to be read back through isMuted.
     */
    @ObjectiveCName("toggleMute:")
    void toggleMute(@Nullable Result<Void> completion);

    @ObjectiveCName("holdCall:")
    void holdCall(@Nullable Result<Void> completion);

    @ObjectiveCName("continueCall:")
    void continueCall(@Nullable Result<Void> completion);

    @ObjectiveCName("startAudio:")
    void startAudio(@Nullable Result<Void> completion);

    @ObjectiveCName("answerCall:")
    void answerCall(@Nullable Result<Void> completion);

    @ObjectiveCName("endCall:")
    void endCall(@Nullable Result<Void> completion);
}
