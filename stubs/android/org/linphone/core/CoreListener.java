// Stand-in for the SIP/VoIP engine's CoreListener (every callback of the engine).
package org.linphone.core;

// The in-process engine fires those for registration, authentication, calls (state, creation, log, stats), received
// messages, network reachability, echo calibration and log upload; the others never fire.
public interface CoreListener {
    void onGlobalStateChanged(Core core, GlobalState state, String message);

    void onConfiguringStatus(Core core, ConfiguringState state, String message);

    void onNetworkReachable(Core core, boolean reachable);

    void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult result, String version, String url);

    void onQrcodeFound(Core core, String result);

    void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState state, String message);

    void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod method);

    void onCallStateChanged(Core core, Call call, Call.State state, String message);

    void onCallCreated(Core core, Call call);

    void onCallLogUpdated(Core core, CallLog callLog);

    void onDtmfReceived(Core core, Call call, int dtmf);

    void onReferReceived(Core core, String referTo);

    void onCallEncryptionChanged(Core core, Call call, boolean on, String authenticationToken);

    void onTransferStateChanged(Core core, Call transfered, Call.State newCallState);

    void onCallStatsUpdated(Core core, Call call, CallStats stats);

    void onInfoReceived(Core core, Call call, InfoMessage message);

    void onNotifyPresenceReceived(Core core, Friend friend);

    void onNotifyPresenceReceivedForUriOrTel(Core core, Friend friend, String uriOrTel, PresenceModel presenceModel);

    void onNewSubscriptionRequested(Core core, Friend friend, String url);

    void onBuddyInfoUpdated(Core core, Friend friend);

    void onFriendListCreated(Core core, FriendList friendList);

    void onFriendListRemoved(Core core, FriendList friendList);

    void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage message);

    void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage message);

    void onIsComposingReceived(Core core, ChatRoom chatRoom);

    void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state);

    void onSubscriptionStateChanged(Core core, Event event, SubscriptionState state);

    void onNotifyReceived(Core core, Event event, String notifiedEvent, Content body);

    void onSubscribeReceived(Core core, Event event, String subscribeEvent, Content body);

    void onPublishStateChanged(Core core, Event event, PublishState state);

    void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState state, String info);

    void onLogCollectionUploadProgressIndication(Core core, int offset, int total);

    void onEcCalibrationResult(Core core, EcCalibratorStatus status, int delayMs);

    void onEcCalibrationAudioInit(Core core);

    void onEcCalibrationAudioUninit(Core core);
}
