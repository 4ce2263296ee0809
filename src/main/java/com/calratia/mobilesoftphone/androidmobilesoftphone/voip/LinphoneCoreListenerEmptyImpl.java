/*
 * Each CoreListener callback has an empty body, so a subclass overrides only the events it acts on
 * and every other event is dropped without effect. Because the bodies do nothing, an override
 * doesn't need to call super, and calling it changes nothing. The callbacks cover core lifecycle
 * and network reachability, registration and authentication, calls and their media, presence and
 * friend lists, chat, subscribe and publish events, log upload and echo calibration. The class
 * keeps no fields, so it holds no state between callbacks.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.voip;

import org.linphone.core.AuthInfo;
import org.linphone.core.AuthMethod;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.EcCalibratorStatus;
import org.linphone.core.Event;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.GlobalState;
import org.linphone.core.InfoMessage;
import org.linphone.core.PresenceModel;
import org.linphone.core.ProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.RegistrationState;
import org.linphone.core.SubscriptionState;
import org.linphone.core.VersionUpdateCheckResult;

/**
 * A CoreListener that does nothing: listeners registered through VoipManager.addListener extend it
 * and override only the callbacks they need.
 */
public class LinphoneCoreListenerEmptyImpl implements CoreListener {

    /**
     * The state and message arguments are discarded; only an override sees them.
     */
    @Override
    public void onGlobalStateChanged(Core core, GlobalState state, String message) {
    }

    @Override
    public void onConfiguringStatus(Core core, ConfiguringState state, String message) {
    }

    @Override
    public void onNetworkReachable(Core core, boolean reachable) {
    }

    @Override
    public void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult result, String version, String url) {
    }

    @Override
    public void onQrcodeFound(Core core, String result) {
    }

    /**
     * Registration results per proxy configuration reach only subclasses that override this.
     */
    @Override
    public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message) {
    }

    /**
     * Left empty, so nothing in this class answers an authentication request.
     */
    @Override
    public void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method) {
    }

    /**
     * Call callbacks get the call object itself, so an override interested in one call has to
     * compare it.
     */
    @Override
    public void onCallStateChanged(Core core, Call call, Call.State state, String message) {
    }

    @Override
    public void onCallCreated(Core core, Call call) {
    }

    @Override
    public void onCallLogUpdated(Core core, CallLog callLog) {
    }

    /**
     * The DTMF code arrives as an int and is neither stored nor converted here.
     */
    @Override
    public void onDtmfReceived(Core core, Call call, int dtmf) {
    }

    @Override
    public void onReferReceived(Core core, String referTo) {
    }

    @Override
    public void onCallEncryptionChanged(Core core, Call call, boolean on, String authenticationToken) {
    }

    @Override
    public void onTransferStateChanged(Core core, Call transfered, Call.State newCallState) {
    }

    @Override
    public void onCallStatsUpdated(Core core, Call call, CallStats stats) {
    }

    @Override
    public void onInfoReceived(Core core, Call call, InfoMessage message) {
    }

    /**
     * Presence and friend-list callbacks; no subscription request is accepted or refused by this
     * class.
     */
    @Override
    public void onNotifyPresenceReceived(Core core, Friend friend) {
    }

    @Override
    public void onNotifyPresenceReceivedForUriOrTel(Core core, Friend friend, String uriOrTel, PresenceModel presenceModel) {
    }

    @Override
    public void onNewSubscriptionRequested(Core core, Friend friend, String url) {
    }

    @Override
    public void onBuddyInfoUpdated(Core core, Friend friend) {
    }

    @Override
    public void onFriendListCreated(Core core, FriendList friendList) {
    }

    @Override
    public void onFriendListRemoved(Core core, FriendList friendList) {
    }

    /**
     * Incoming messages, including ones that could not be decrypted, are dropped unless
     * overridden.
     */
    @Override
    public void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage message) {
    }

    @Override
    public void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage message) {
    }

    @Override
    public void onIsComposingReceived(Core core, ChatRoom chatRoom) {
    }

    @Override
    public void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) {
    }

    /**
     * Subscribe, notify and publish events; their Content bodies are not read here.
     */
    @Override
    public void onSubscriptionStateChanged(Core core, Event event, SubscriptionState state) {
    }

    @Override
    public void onNotifyReceived(Core core, Event event, String notifiedEvent, Content body) {
    }

    @Override
    public void onSubscribeReceived(Core core, Event event, String subscribeEvent, Content body) {
    }

    @Override
    public void onPublishStateChanged(Core core, Event event, PublishState state) {
    }

    @Override
    public void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState state, String info) {
    }

    /**
     * An override can turn these into a percentage as offset * 100 / total, for example 512 of
     * 2048 gives 25, but must guard against a total of zero.
     */
    @Override
    public void onLogCollectionUploadProgressIndication(Core core, int offset, int total) {
    }

    /**
     * The calibration status and delay are ignored; none of the calibration callbacks keeps
     * anything.
     */
    @Override
    public void onEcCalibrationResult(Core core, EcCalibratorStatus status, int delayMs) {
    }

    @Override
    public void onEcCalibrationAudioInit(Core core) {
    }

    @Override
    public void onEcCalibrationAudioUninit(Core core) {
    }
}
