/*
 * Keeps the SIP stack running for the app and turns its callbacks into UI, notifications and
 * stored history. onCreate injects dependencies, records the singleton and hands
 * createServiceSturff to a dedicated HandlerThread. That setup builds VoipManager from stored SIP
 * credentials, starts a presence publisher that repeats every minute, and registers one core
 * listener. The listener opens call screens, shows notifications and writes CallHistory rows on
 * call state changes. It also stores incoming chat messages and posts bus events for them, and
 * updates contacts' online flags from presence. A bus subscription refreshes the missed-call and
 * unread-chat badges, and onDestroy releases subscriptions, removes the listener, destroys
 * VoipManager and clears the singleton last.
 */
package com.calratia.mobilesoftphone.quickcall.voip;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Binder;
import android.os.HandlerThread;
import android.os.IBinder;
import android.support.annotation.MainThread;
import android.util.Log;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.compatibilty.Compatibility;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Installation;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.NotificationController;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.LinphoneCoreListenerEmptyImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.ThreadDispatcherHelper;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.di.DaggerVOIPServiceComponent;
import com.calratia.mobilesoftphone.quickcall.di.VOIPServiceComponent;
import com.calratia.mobilesoftphone.quickcall.event.BaseEvent;
import com.calratia.mobilesoftphone.quickcall.event.CallEvent;
import com.calratia.mobilesoftphone.quickcall.event.ChatMessageReceivedEvent;
import com.calratia.mobilesoftphone.quickcall.event.ContactOnlineStatusEvent;
import com.calratia.mobilesoftphone.quickcall.event.MessageReceivedEventChatsList;
import com.calratia.mobilesoftphone.quickcall.ui.InCallActivity;
import com.calratia.mobilesoftphone.quickcall.ui.IncomingCallActivity;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatFragment;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatMessagesDataTypes;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import org.linphone.core.Address;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreListener;
import org.linphone.core.Event;
import org.linphone.core.Friend;
import org.linphone.core.PresenceActivity;
import org.linphone.core.ProxyConfig;
import org.linphone.core.Reason;
import org.linphone.core.RegistrationState;
import org.linphone.core.SubscriptionState;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 *
 * Service that make connection to the servers to receive call and send call
 */

public final class VoipService extends Service {
    /**
     * Log tag for the SIP URL trace in createServiceSturff and the last-row trace in saveCallHist.
     */
    public static final String TAG = "VOIPService";
    /**
     * Set in onCreate before the setup thread starts and cleared as the last step of onDestroy.
     * notifyWrapper checks it, so notifications requested after destruction are dropped.
     */
    private static VoipService instance;

    /**
     * Static flag read by the core listener. When true, a received chat message posts
     * CHAT_EVENT_BG, which triggers the unread badge refresh. When false, it posts CHAT_EVENT, and
     * presence notifications update contacts' online state.
     */
    public static boolean worksInBackground = true;
    /**
     * Static, so once the first registration callback has added friends to presence, later service
     * instances in the same process skip that step.
     */
    static boolean addFriedsOnce = true;
    /**
     * Refreshed on every call state change, and written into each CallHistory row by saveCallHist.
     */
    private Long UserId;
    Subscription busSub;
    @Bus
    @Inject protected RxBus bus;
    private VOIPServiceComponent component;
    @Inject
    CallService callService;
    @Inject
    ChatService chatService;
    @Inject
    ContactService contactService;
    @Inject
    SettingsService settingsService;
    private LinphoneCoreListenerEmptyImpl linphoneCoreListener;
    /**
     * Never changed in this class, so isReady depends only on whether instance is set.
     */
    private boolean mTestDelayElapsed = true;

    /**
     * Display names or numbers of the missed calls collected for the grouped missed-call
     * notification. Emptied when that notification is deleted.
     */
    ArrayList<String> missed_number = new ArrayList<String>();
    /**
     * Kept in fields so onDestroy can release them. Each new lookup replaces the previous
     * reference in its field.
     */
    Subscription setOnlineSub,contactBySipSub,contactsPNSub,presenseSub, callsCountSub, chatUnreadCount;

    /**
     * Becomes true as soon as onCreate stores instance, which is before createServiceSturff has
     * run on the dispatcher thread. Ready therefore does not mean VoipManager or the listener
     * exist yet.
     */
    public static boolean isReady() {
        return instance != null && instance.mTestDelayElapsed;
    }

    /**
     * Throws instead of returning null, so callers must check isReady first when the service may
     * not be up.
     */
    public static VoipService getInstance() {
        if (!isReady())
            throw new RuntimeException("VoipService not instantiated yet");

        return instance;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks Android to recreate the service after it is killed; the start intent
        // itself is ignored.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent arg0) {
        // Bound clients get a MyBinder, from which they obtain this service object directly.
        return mBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Injection must come first because contactService is an injected field handed to
        // PresenceManager on the next line.
        component().inject(this);
        PresenceManager.getInstance().setContactService(contactService);
        Timber.tag("VoipService");

        // Stored before thread_run, so other code can reach the service while setup is still
        // pending on the dispatcher thread.
        instance = this;

        thread_run();

    }

    /**
     * Returns null until createServiceSturff has registered the listener.
     */
    public CoreListener getMessageListener () {
        return linphoneCoreListener;
    }


    /**
     * Runs on the dispatcher thread. If reading settings or building VoipManager throws, the error
     * is logged and the rest of setup still runs: presence sender, listener and bus subscription.
     */
    void createServiceSturff() {

        try {
            AppSettings appSettings = QCApplication.get().getORM().getAppSettings(AuthenticationHelper.getInstance().GetUsername(getApplicationContext()));
            Installation install = QCApplication.get().getORM().getInstallation();
            Log.d(TAG, "sip url : " + install.sipUrlFromProvisioning);
            // The integer logstash setting becomes a boolean by comparison with 1.
            VoipManager.getInstance(getApplicationContext(),appSettings.SipUser,appSettings.SipPassword,install.sipUrlFromProvisioning,appSettings.logstashEmabled ==1);

            // The user agent is set only when a VoipManager instance exists, using the installed
            // package's version name.
            if(VoipManager.getInstance() != null){
                PackageInfo pInfo = QCApplication.get().getPackageManager().getPackageInfo(QCApplication.get().getPackageName(), 0);
                VoipManager.getmLC().setUserAgent("aQC", pInfo.versionName);
            }
        }
        catch (Throwable t) {
            Timber.e(t, "Failed to get app settings or instalation settings");
        }

        // Subscribing starts the endless presence cycle on an io thread; it stops only when
        // onDestroy unsubscribes presenseSub.
        presenseSub = PresenceSender().
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe();

        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        // Removes an in-call notification that may remain from an earlier run of the service.
        notificationManager.cancel(NotificationTypes.INCALL_NOTIF_ID.getValue());

        // The returned listener is kept so onDestroy can remove exactly this object from
        // VoipManager.
        linphoneCoreListener = VoipManager.addListener(new LinphoneCoreListenerEmptyImpl() {

            @Override
            public void onCallStatsUpdated(Core core, Call call, CallStats callStats) {
                // Reports the quality of the core's current call, which may differ from the call
                // whose stats triggered the callback.
                if (core.getCurrentCall() != null) {
                    bus.post(new com.calratia.mobilesoftphone.quickcall.event.CallStats(core.getCurrentCall().getCurrentQuality()));

                }
            }

            @SuppressLint("Wakelock")

            @Override
            public void onCallStateChanged(Core core, Call call, Call.State cstate, String message) {

                // A remote update such as a re-INVITE is accepted before the state is published on
                // the bus.
                if(cstate == Call.State.UpdatedByRemote){
                    VoipManager.getInstance().acceptUpdate();
                }

                // Every state is published first; the service's own bus subscription reacts only
                // to Released or null-state events.
                bus.post(new CallEvent(cstate));

                // Read on each change, so saveCallHist stores the user configured when the call
                // changed state.
                UserId = QCApplication.get().getConfiguration().UserId;

                if (cstate == Call.State.IncomingReceived) {
                    // getCallsNb includes the new call, so a count above one means another call
                    // already exists. For example, one active call plus this one gives 2, and the
                    // new call is declined with Busy.
                    if(core.getCallsNb() > 1){
                        core.declineCall(call, Reason.Busy);
                    } else {
                        onIncomingCallActivity(); // start incoming call activity
                    }
                }
                // Outgoing calls open the in-call screen at once, while incoming ones open it only
                // on Connected. In both cases onInCallActivity stores mNotifContentIntent before
                // displayIncallNotification reads it.
                if (cstate == Call.State.OutgoingInit) {
                    onInCallActivity(call);
                    displayIncallNotification(call);
                }
                if (cstate == Call.State.Connected && call.getDir() == Call.Dir.Incoming) {

                    onInCallActivity(call);
                    displayIncallNotification(call);

                }
                if (cstate == Call.State.StreamsRunning) {

                    // Rebuilds the in-call notification when media starts, using the content
                    // intent stored when the screen was opened.
                    displayIncallNotification(call);
                }
                // An incoming call that ends or fails with zero duration is shown as missed. For
                // example, a call that rang and was hung up before being answered reports duration
                // 0 and gets a missed notification.
                if (cstate == Call.State.End || cstate == Call.State.Error) {
                    notificationManager.cancel(NotificationTypes.INCALL_NOTIF_ID.getValue());
                    if (call.getDuration() == 0 && call.getDir() == Call.Dir.Incoming) {
                        displayMissedNotification(call);
                    }

                    // Abandon audio focus after the call
                    VoipManager.getInstance().mAudioManager.abandonAudioFocus(null);
                    // The media player is released only if VoipManager holds one.
                    if (VoipManager.getInstance().mediaPlayer != null)
                        VoipManager.getInstance().mediaPlayer.release();
                }
                // Released is where the history row is built; the in-call notification is
                // cancelled again in case a late lookup posted it.
                if (cstate == Call.State.Released) {
                    notificationManager.cancel(NotificationTypes.INCALL_NOTIF_ID.getValue());

                    // call_type is always 1 and call_missed_view always 0. Direction is 1 only for
                    // incoming calls, and status is 1 only for incoming calls whose log says
                    // Missed.
                    int call_type, call_direction = 0, call_status = 0, call_missed_view = 0;

                    CallLog call_log = call.getCallLog();
                    call_type = 1;
                    if (call.getDir() == Call.Dir.Incoming) {
                        call_direction = 1;
                        if (call_log.getStatus() == Call.Status.Missed)
                            call_status = 1;
                    }
                    String contact_name_temp = "";

                    // The name comes from the callee for outgoing calls and from the caller for
                    // incoming ones; it may be null or empty.
                    Call.Dir direction = call.getCallLog().getDir();
                    if (direction == Call.Dir.Outgoing) {
                        contact_name_temp = call.getCallLog().getToAddress().getDisplayName();
                    }
                    if (direction == Call.Dir.Incoming) {
                        contact_name_temp = call.getCallLog().getFromAddress().getDisplayName();
                    }

                    // Copied into finals so the asynchronous contact lookup below can still use
                    // them after the callback returns.
                    final String dialedNumber = call.getRemoteAddress().getUsername();
                    final Integer callDuration = call.getDuration();
                    call.getRemoteContact();
                    final int callType = call_type;
                    final int eisIncoming = call_direction;
                    final int isMissed = call_status;
                    final long callTime = call_log.getStartDate();
                    final int missedViw = call_missed_view;

                    //without a display name, look the contact name up in the local database
                    if (contact_name_temp == null || contact_name_temp.length() == 0) {

                        // The lookup runs on an io thread and names the row after the first
                        // matching contact; an empty result saves an empty name. On error only a
                        // log is written and no history row is saved.
                        contactsPNSub = contactService.contactsPN(call.getRemoteAddress().getUsername()).
                                subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).
                                subscribe(new Action1<List<Contact>>() {
                                    @Override
                                    public void call(List<Contact> contacts) {
                                        String displayNameLocal = "";
                                        if (contacts.size() > 0) {
                                            displayNameLocal = contacts.get(0).display_name();
                                        }
                                        saveCallHist(dialedNumber, callDuration, callType, eisIncoming, isMissed, callTime, displayNameLocal, missedViw);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Timber.e(throwable, "cstate == CallReleased");
                                    }
                                });

                    } else
                        saveCallHist(dialedNumber, callDuration, callType, eisIncoming, isMissed, callTime, contact_name_temp, missedViw);
                }
            }

            @Override
            public void onMessageReceived(Core linphoneCore, ChatRoom linphoneChatRoom, ChatMessage linphoneChatMessage) {

                // Message types are stored as ChatMessagesDataTypes ordinals; text is the default.
                long messageType = ChatMessagesDataTypes.CMDTE_TEXT.ordinal();

                String data1, data3 = "", message;
                // Non-null file transfer information marks a file message. Only a content type
                // equal to exactly "image" turns it into an image message.
                Content fileContent = linphoneChatMessage.getFileTransferInformation();
                final Address from = linphoneChatRoom.getPeerAddress();

                message = linphoneChatMessage.getText();

                // file transfer: override msg type and extra data
                if (fileContent != null) {

                    messageType = ChatMessagesDataTypes.CMDTE_FILE.ordinal();

                    if (fileContent.getType().equals("image")) {
                        messageType = ChatMessagesDataTypes.CMDTE_IMAGE.ordinal();
                    }

                    // The file size is kept as "ln=<size>;", for example a 2048-byte file gives
                    // "ln=2048;". The external body URL becomes data1 and the file name replaces
                    // the text.
                    data3 = "ln=" + fileContent.getFileSize() + ";";
                    data1 = linphoneChatMessage.getExternalBodyUrl();
                    message = fileContent.getName();

                } else {

                    // Messages without a file take their type and extra data from custom headers.
                    MsgTypeRet ret = getMsgType(linphoneChatMessage);
                    data1 = ret.data;
                    messageType = ret.messageType;
                }

                // The peer's URI string is the key for the contact lookup and for the stored chat
                // log.
                final String sip = from.asStringUriOnly();
                final long finalMessageType = messageType;
                final String finalData1 = data1;
                final String finalData3 = data3;
                final String finalMessage = message;

                // If the contact is not null, it's a known contact.
                // If it is null it's an unknown number who sent us a message.
                contactBySipSub = contactService.contactBySip(sip).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        firstOrDefault(null).
                        subscribe(
                                new Action1<Contact>() {
                                    // The sender name falls back from the contact's display name
                                    // to the peer address's display name, then to the digits of
                                    // the SIP URI; every non-digit is stripped, host included. The
                                    // show_msg type argument is not used; message type 0 and an
                                    // empty extra value are passed on.
                                    void displayNotification(Contact sender, String show_msg, long data_type) {
                                        String fromName;
                                        if (sender != null) {
                                            fromName = sender.display_name();
                                        } else {
                                            fromName = from.getDisplayName();
                                        }
                                        // fall back to the digits of the sip address
                                        if (fromName == null) {
                                            fromName = sip.replaceAll("\\D+", "");
                                        }
                                        displayMessageNotification(sip, fromName, show_msg, sender, 0, "");
                                    }

                                    @Override
                                    public void call(Contact contact) {
                                        // Image messages put the URL and size in the last two
                                        // extra slots. Every other type puts its header data in
                                        // the first extra slot.
                                        String originNumber = QCApplication.get().getConfiguration().RegisteredNumber;
                                        String msg = finalMessage;
                                        ChatLog chatLog;
                                        if (finalMessageType == ChatMessagesDataTypes.CMDTE_IMAGE.ordinal()) {
                                            chatLog = QCApplication.get().getORM().onMessageSentReceive(sip, msg, 0, 0, 0, 1, originNumber, QCApplication.get().getConfiguration().UserId, finalMessageType, "", finalData1, finalData3);
                                        } else if (finalMessageType == ChatMessagesDataTypes.CMDTE_LOCATION.ordinal()) {
                                            chatLog = QCApplication.get().getORM().onMessageSentReceive(sip, msg, 0, 0, 0, 1, originNumber, QCApplication.get().getConfiguration().UserId, finalMessageType, finalData1, "", "");
                                        } else {
                                            chatLog = QCApplication.get().getORM().onMessageSentReceive(sip, msg, 0, 0, 0, 1, originNumber, QCApplication.get().getConfiguration().UserId, finalMessageType, finalData1, "", "");
                                        }
                                        // Both bus events go out before the notification; no
                                        // notification is shown while chatTabIsVisible is true.
                                        bus.post(new MessageReceivedEventChatsList(finalMessage));
                                        bus.post(new ChatMessageReceivedEvent(chatLog, contact, sip));
                                        if (!chatTabIsVisible) {
                                            displayNotification(contact, msg, finalMessageType);
                                        }
                                        if (worksInBackground) {
                                            bus.post(new CallEvent(null, BaseEvent.EventType.CHAT_EVENT_BG));
                                        } else {
                                            bus.post(new CallEvent(null, BaseEvent.EventType.CHAT_EVENT));
                                        }
                                    }
                                },
                                new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Timber.e("Failed to get contact %s", sip);
                                    }
                                }
                        );
            }

            @Override
            public void onSubscriptionStateChanged(Core core, Event ev, SubscriptionState state) {
                // Subscription state changes are only logged.
                Log.e("VoiceServiceLog", "ev:" + ev.getName() + " state:" + state.toString());


                ev.getName();

            }

            @Override
            public void onRegistrationStateChanged(Core lc, ProxyConfig proxyConfig, RegistrationState registrationState, String s) {

                // Runs on the first registration callback whatever its state, and at most once per
                // process because the flag is static.
                if (addFriedsOnce) {
                    try {
                        PresenceManager.getInstance().addFriendsToPresence();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    addFriedsOnce = false;
                }

                // Each successful registration publishes Online presence again.
                if (registrationState.equals(RegistrationState.Ok)) {

                    PresenceManager.getInstance().setPresenceStatus(PresenceManager.PresenceStatus.Online);
                }

                if (registrationState.equals(RegistrationState.Failed))
                    Timber.e(s, "registrationState error");

            }

            @Override
            public void onNotifyPresenceReceived(Core lc, Friend lf) {

                // Presence notifications are ignored while worksInBackground is true.
                if (!worksInBackground) {


                    final String sip = lf.getAddress().asStringUriOnly();
                    boolean online;
                    // being on the phone or in another activity counts as online
                    PresenceActivity.Type activityType = lf.getPresenceModel().getActivity().getType();

                    // Only OnThePhone and Other count as online; any other activity type marks the
                    // contact offline.
                    switch (activityType) {

                        case OnThePhone:
                            online = true;
                            break;
                        case Other:
                            online = true;
                            break;
                        default:
                            online = false;
                            break;
                    }

                    // A single field serves all friends, so a new presence notification cancels an
                    // unfinished update even if it was for another contact.
                    if (setOnlineSub != null && !setOnlineSub.isUnsubscribed()) {
                        setOnlineSub.unsubscribe();
                    }

                    final boolean isOnline = online;
                    // The first callback handles errors and the second handles completion. The
                    // ContactOnlineStatusEvent is posted only after the database update completes.
                    setOnlineSub = contactService.setOnline(sip, online).subscribeOn(Schedulers.io())
                            .subscribe(new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    Timber.e(throwable, "Unable to set user %s online", sip);
                                }
                            }, new Action0() {
                                @Override
                                public void call() {
                                    bus.post(new ContactOnlineStatusEvent(sip, isOnline));
                                }
                            });

                }
            }

            // Groups consecutive calls with the same number by comparing with the newest row by
            // call_time. For example, if the last row is group 7 for number 100, another call with
            // 100 stays in 7 and a call with 200 gets 8. An empty table, or a last row with a null
            // number, starts a new group, with 1 for an empty table. The final event has a null
            // state, so it passes the service's bus filter.
            void saveCallHist(final String dialedNumber, final int callDuration, final int callType, final int eisIncoming, final int isMissed, final long callTime, final String phone_name_temp, final int missedViw) {

                List<CallHistory> last_log = CallHistory.findWithQuery(CallHistory.class, "Select * from call_history order by call_time desc limit 1");
                Log.d(TAG, last_log.toString());
                Long groupId;
                if (last_log.isEmpty()) {
                    groupId = 1L;
                } else {
                    groupId = last_log.get(0).groupId;
                    // if last saved call belongs to the same caller than last group same group Id will be applied
                    if (last_log.get(0).dialedNumber == null || !last_log.get(0).dialedNumber.equals(dialedNumber))
                        groupId = last_log.get(0).groupId + 1L;
                }

                CallHistory new_call_log = new CallHistory(dialedNumber, callDuration, callType, eisIncoming, isMissed, callTime, phone_name_temp, missedViw, groupId, UserId);

                new_call_log.isRated = 0;
                new_call_log.save();
                bus.post(new CallEvent(null));


            }


            // Holder for the two results of getMsgType.
            class MsgTypeRet {
                String data;
                int messageType;

            }

            // The location header is checked before the conference header, so a message carrying
            // both is typed as location. With neither, the type stays text and data holds the
            // conference lookup's result.
            MsgTypeRet getMsgType(ChatMessage linphoneChatMessage) {

                MsgTypeRet ret = new MsgTypeRet();

                ret.data = "";
                ret.messageType = ChatMessagesDataTypes.CMDTE_TEXT.ordinal();

                ret.data = linphoneChatMessage.getCustomHeader("X-Srvr-Location");
                if (ret.data != null)
                    ret.messageType = ChatMessagesDataTypes.CMDTE_LOCATION.ordinal();
                else {
                    ret.data = linphoneChatMessage.getCustomHeader("X-Srvr-Conference");
                    if (ret.data != null)
                        ret.messageType = ChatMessagesDataTypes.CMDTE_CONFERENCE.ordinal();
                }

                return ret;
            }


        });

        // onBackpressureBuffer keeps events while the main thread falls behind. The filter passes
        // only Released or null-state CallEvents. CALL_EVENT refreshes the missed-call badge and
        // CHAT_EVENT_BG the unread-chat badge.
        busSub = bus.observe()
                .onBackpressureBuffer()
                .ofType(CallEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<CallEvent, Boolean>() {
                    @Override
                    public Boolean call(CallEvent callEvent) {
                        return (Call.State.Released.equals(callEvent.getState()) || callEvent.getState() == null);
                    }
                })
                .subscribe(new Action1<CallEvent>() {
                    @Override
                    public void call(CallEvent event) {

                        if (event.geteType() == BaseEvent.EventType.CALL_EVENT) {
                            displayMissedCalls();
                        }

                        if (event.geteType() == BaseEvent.EventType.CHAT_EVENT_BG) {
                            displayUnreadChatMsgs();
                        }
                    }
                });
        QCApplication.get().readNewSms("");
    }

    void thread_run() {

        // The thread is started and handed to ThreadDispatcherHelper before Dispatch is called
        // with the setup runnable.
        HandlerThread ht = new HandlerThread("VoipService" , 1);
        ht.start();
        ThreadDispatcherHelper.setDispatcherThread(ht);
        // run the service setup on a separate thread
        ThreadDispatcherHelper.Dispatch(new Runnable() {
            @Override
            public void run() {
                createServiceSturff();
            }
        });
    }

    //Method to start call activity
    private void onIncomingCallActivity() {

        System.gc();
        // NEW_TASK is required to start an activity from a Service context; SINGLE_TOP reuses the
        // incoming screen if it is already on top.
        Intent intent = new Intent().setClass(VoipService.this, IncomingCallActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);

    }


    //open InCallActivity and keep its intent for the in-call notification
    public void onInCallActivity(Call call) {

        System.gc();
        // The same intent backs the in-call notification's PendingIntent. Request code 0 with
        // FLAG_UPDATE_CURRENT makes later calls replace the extras of the stored one.
        Intent intent = new Intent().setClass(VoipService.this, InCallActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        startActivity(intent);
        mNotifContentIntent = PendingIntent.getActivity(this, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

    }

    /**
     * Creates or updates the message notification
     */
    public void displayMessageNotification(final String fromSipUri, final String fromName, final String message, Contact contact,
                                           final int msg_type, final String vn) {

        Log.w("VS", "displayMessageNotification " + message);
        String textSnippet = message;
        Intent notifIntent = new Intent(this, TabbedPageActivity.class);
        notifIntent.putExtra("VoiceServiceLog", true);
        if (contact != null) {
            notifIntent.putExtra("SIPURL", fromSipUri);
            notifIntent.putExtra("NAME", contact.display_name());
            notifIntent.putExtra("PICTURE", contact.photo_thumb_uri());
        } else {

            notifIntent.putExtra("SIPURL", fromSipUri);
            notifIntent.putExtra("NAME", fromName);
            notifIntent.putExtra("PICTURE", "");

        }

        notifIntent.putExtra("msg_type", msg_type);
        notifIntent.putExtra("msg_nitif_vn", vn);
        // Request code 0 with FLAG_UPDATE_CURRENT means any live PendingIntent for
        // TabbedPageActivity with request code 0 takes these extras. Extras do not make
        // PendingIntents distinct.
        PendingIntent notifContentIntent = PendingIntent.getActivity(this, 0, notifIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Falls back to the SIP URI when no name was given.
        String title = ((fromName == null) ? fromSipUri : fromName);

        // The count starts at 1 for the first message notification and grows by one for each later
        // message.
        if (mMsgNotif == null) {
            mMsgNotifCount = 1;
        } else {
            mMsgNotifCount++;
        }

        mMsgNotif = Compatibility.createMessageNotification(getApplicationContext(), mMsgNotifCount, title, textSnippet, notifContentIntent, R.drawable.qc_contour_dot,
                (contact != null ? contact.photo_thumb_uri() : null));

        notifyWrapper(NotificationTypes.MESSAGE_NOTIF_ID.getValue(), mMsgNotif);
    }

    //Method to display missed when missed call
    private void displayMissedNotification(Call call) {

        // The direction text is only logged.
        String type;
        if (call.getDir() == Call.Dir.Incoming){
            type = getString(R.string.call_incoming);
        }
        else{
            type = getString(R.string.call_outgoing);
        }
        final String number = call.getRemoteAddress().getUsername();
        Log.d("VoiceServiceLog: ",type);

        // Counts missed calls for the notification; the delete intent resets it to 0. For example,
        // three missed calls show 3, dismissing sets 0, and the next missed call shows 1 because
        // mMissedNotif is already set.
        if (mMissedNotif == null) {
            mCallMissNotifCount = 1;
        }
        else{
            mCallMissNotifCount++;
        }

        Intent notifIntent = new Intent(this, TabbedPageActivity.class);
        notifIntent.putExtra("VoiceServiceLog", true);
        notifIntent.putExtra("OPEN_CALL_HIST", true);
        // Using the missed-calls id (3) as request code keeps this PendingIntent separate from the
        // message one, which uses 0.
        final PendingIntent notifContentIntent = PendingIntent.getActivity(this, NotificationTypes.MISSED_CALLS_NOTIF_ID.getValue(), notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The one-element array lets the callbacks reach their own Subscription and end it after
        // one result. Unsubscribe tolerates null if the result arrives before assignment.
        final Subscription[] missedSub = new Subscription[1];
        missedSub[0] = contactService.contactsPN(number).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Action1<List<Contact>>() {
                            @Override
                            public void call(List<Contact> contacts) {

                                Contact contact = null;
                                String PhotoThubUri = null;

                                if(contacts != null && contacts.size() > 0 ) {
                                    contact = contacts.get(0);
                                }

                                String delIntentKey = "";

                                // The name, or the number for unknown callers, is appended before
                                // the notification is rebuilt with the whole list.
                                missed_number.add(contact == null?number:contact.display_name());

                                mMissedNotif = Compatibility.createMissCallNotification(getApplicationContext(),
                                        getString(R.string.app_name),
                                        getString(R.string.missed_call),
                                        contact!=null?contact.photo_thumb_uri():PhotoThubUri,
                                        R.drawable.call_missed, contact == null?number:contact.display_name(),
                                        notifContentIntent,
                                        mCallMissNotifCount,
                                        missed_number,
                                        NotificationController.getDeleteIntent(getApplicationContext(),
                                                delIntentKey,
                                                new NotificationController.DeleteReceiverExecutable() {
                                                    @Override
                                                    public void run() {
                                                        mCallMissNotifCount = 0;
                                                        missed_number.clear();
                                                    }
                                                }));

                                notifyWrapper(NotificationTypes.MISSED_CALLS_NOTIF_ID.getValue(), mMissedNotif);
                                Unsubscribe(missedSub[0]);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                // On lookup failure the raw number is listed and no photo is used.
                                missed_number.add(number);
                                mMissedNotif = Compatibility.createMissCallNotification(getApplicationContext(),
                                        getString(R.string.app_name),
                                        getString(R.string.missed_call),
                                        null,
                                        R.drawable.call_missed,
                                        number,
                                        notifContentIntent,
                                        mCallMissNotifCount,
                                        missed_number,
                                        NotificationController.getDeleteIntent(getApplicationContext(),
                                                "",
                                                new NotificationController.DeleteReceiverExecutable() {
                                                    @Override
                                                    public void run() {
                                                        clearMissedInfoList();
                                                    }
                                                }));

                                notifyWrapper(NotificationTypes.MISSED_CALLS_NOTIF_ID.getValue(), mMissedNotif);
                                Unsubscribe(missedSub[0]);
                            }
                        });
    }

    /**
     * Resets the missed-call count and list, as the notification's delete action also does.
     */
    public void clearMissedInfoList(){
        mCallMissNotifCount = 0;
        if (missed_number != null) {
            missed_number.clear();
        }
    }

    //metod to create notification of current call state
    private void displayIncallNotification(final Call call) {
        String type;
        if (call.getDir() == Call.Dir.Incoming){
            type = getString(R.string.call_incoming);
        }
        else {
            type = getString(R.string.call_outgoing);
        }
        final String number = call.getRemoteAddress().getUsername();
        Log.d("VoiceServiceLog: ",type);
        final String finalType = type;
        final Subscription[] incallSub = new Subscription[1];
        incallSub[0] = contactService.contactsPN(number).
                        subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).
                        subscribe(new Action1<List<Contact>>() {
                            @Override
                            public void call(List<Contact> contacts) {
                                Contact contact = null;
                                if(contacts != null && contacts.size() > 0) {
                                    contact = contacts.get(0);
                                }
                                mIncallNotif = Compatibility.createInCallNotification(getApplicationContext(),
                                        getString(R.string.app_name),
                                        finalType,
                                        R.drawable.local_minutes,
                                        contact==null?number:contact.display_name(),
                                        mNotifContentIntent);
                                // The success path checks the core's current call, whereas the
                                // error path checks the call passed in.
                                Call currentCall = VoipManager.getmLC().getCurrentCall();
                                if (currentCall == null || currentCall.getState() == Call.State.End || currentCall.getState() == Call.State.Released) {
                                } else {
                                    notifyWrapper(NotificationTypes.INCALL_NOTIF_ID.getValue(), mIncallNotif);
                                }
                                Unsubscribe(incallSub[0]);
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                mIncallNotif = Compatibility.createInCallNotification(getApplicationContext(),
                                        getString(R.string.app_name),
                                        finalType,
                                        R.drawable.local_minutes,
                                        number,
                                        mNotifContentIntent);
                                if (call.getState() == Call.State.End || call.getState() == Call.State.Released) {
                                } else {
                                    notifyWrapper(NotificationTypes.INCALL_NOTIF_ID.getValue(), mIncallNotif);
                                }
                                Unsubscribe(incallSub[0]);
                            }
                        });
    }



    /**
     * Wrapper around the Notification Manager notify method
     */
    private synchronized void notifyWrapper(int id, Notification notification) {
        if (instance == null) {
            Log.d("VoiceServiceLog: ","discarding notification");
            return;
        }
        if (notificationManager != null) {
            notificationManager.notify(id, notification);
        } else {
            Log.w("VoipService","discarding notification. notificationManager = null");
        }
    }

    /**
     * Binder returned from onBind, through which bound components reach this service object.
     */
    public class MyBinder extends Binder {

        public VoipService getService() {
            return VoipService.this;
        }

    }

    private final IBinder mBinder = new MyBinder();


    /**
     * Assigned in createServiceSturff on the dispatcher thread, so it is null until setup reaches
     * that point.
     */
    private NotificationManager notificationManager;
    private PendingIntent mNotifContentIntent, mMissDeleteIntent;
    private Notification mIncallNotif , mMissedNotif, mMsgNotif;
    public int mCallMissNotifCount,mMsgNotifCount;
    /**
     * Read when a chat message arrives; while true, no message notification is shown.
     */
    public boolean chatTabIsVisible = false;

    /**
     * Notification ids are ordinal plus one: INCALL 1, MESSAGE 2, MISSED_CALLS 3, CUSTOM 4, so no
     * id is 0.
     */
    public enum NotificationTypes {
        INCALL_NOTIF_ID,
        MESSAGE_NOTIF_ID,
        MISSED_CALLS_NOTIF_ID,
        CUSTOM_NOTIF_ID,

        ;
        public int getValue(){
            return  this.ordinal()+1;
        }
    };

    @Deprecated
    private ChatFragment messageListenerFragment;

    /**
     * Built once from the application's component and reused by later calls.
     */
    @MainThread
    private VOIPServiceComponent component() {
        if (component == null) {
            QCApplication app = (QCApplication) getApplication();
            component = DaggerVOIPServiceComponent.builder()
                    .applicationComponent(app.component())
                    .build();
        }
        return component;
    }


    @Override
    public void onDestroy() {

        // The preference defaults to true. When it is not turned off, a broadcast with action
        // com.quickcall.start is sent at the start of teardown.
        if(QCApplication.get().getSharedPreferences("Notifications",MODE_PRIVATE).getBoolean("VoipReloadService", true) ){

            Intent intent = new Intent("com.quickcall.start");
            sendBroadcast(intent);
        }

        // Each release is wrapped on its own so a failure in one does not stop the others.
        try {
            if (setOnlineSub != null)
                setOnlineSub.unsubscribe();
        }
        catch (Exception e){}

        try{
            if (contactBySipSub != null)
                contactBySipSub.unsubscribe();
        }catch (Exception e){}

        try{
            if (contactsPNSub != null)
                contactsPNSub.unsubscribe();
        }catch (Exception e){}

        if (presenseSub != null)
            presenseSub.unsubscribe();
        // Unsubscribe skips null and already-ended subscriptions.
        Unsubscribe(callsCountSub);
        Unsubscribe(chatUnreadCount);
        Unsubscribe(busSub);
        NotificationController.cleanUp();
        if (notificationManager != null) {
            notificationManager.cancel(NotificationTypes.MESSAGE_NOTIF_ID.getValue());
        }

        super.onDestroy();

        // The listener is removed only after super.onDestroy, then VoipManager is destroyed.
        if (linphoneCoreListener != null) {
            VoipManager.removeListener(linphoneCoreListener);
        }
        VoipManager.destroy();

        // Cleared last, so notifyWrapper posts nothing after teardown and isReady turns false.
        instance = null;
    }

    /**
     * Null-safe helper used for every subscription field and for the one-shot lookups.
     */
    void Unsubscribe(Subscription s) {
        if (s != null && !s.isUnsubscribed()) {
            s.unsubscribe();
        }
    }

    /*
     Publishes the online presence status again every 60 seconds
    */

    Observable<Integer> PresenceSender() {

        // Each pass sets Online presence, emits 0 and completes, and any exception from the
        // presence call is swallowed. delay holds the emission and completion for 60 seconds, and
        // repeat then subscribes again, so presence is set at about 0, 60 and 120 seconds, and so
        // on.
        return Observable.<Integer>create(new Observable.OnSubscribe<Integer>() {

            @Override
            public void call(Subscriber<? super Integer> t) {
                try {
                    PresenceManager.getInstance().setPresenceStatus(PresenceManager.PresenceStatus.Online);
                } catch (Exception ex) {
                }
                t.onNext(0);
                t.onCompleted();
            }
        }).

                delay(60, TimeUnit.SECONDS).

                repeat();
    }

    // update count of missed calls in the app badge
    public void displayMissedCalls() {

        // The previous count query is cancelled first. The last observeOn decides that the badge
        // update runs on the main thread.
        Unsubscribe(callsCountSub);
        callsCountSub = callService.getMissedCallCount(QCApplication.get().getConfiguration().UserId).
                observeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long missedCallsCount) {
                        // Passes -1 for the chat count and the real value for missed calls;
                        // displayUnreadChatMsgs passes them the other way round.
                        NotificationController.setBadge(QCApplication.get(), -1, missedCallsCount.intValue());
                    }
                });
    }

    // update count of unread chat messages in the app badge
    public void displayUnreadChatMsgs() {
        // Replaces the field without cancelling the previous query, then updates the chat part of
        // the badge on the main thread.
        chatUnreadCount = chatService.getUnreadMessagesCount(QCApplication.get().getConfiguration().UserId).
                observeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long unreadMessagesCount) {
                        NotificationController.setBadge(QCApplication.get(), unreadMessagesCount.intValue(), -1);
                    }
                });
    }
}
