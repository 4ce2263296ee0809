/*
 * Wraps one linphone Core as a single-account SIP softphone. The constructor copies raw sound,
 * config and CA resources into the app's files directory, then creates and starts the core. It
 * registers one proxy config with its credentials, restricts the codecs, and schedules a 50 ms
 * timer that dispatches core.iterate() through ThreadDispatcherHelper. Public methods place,
 * accept, update, hold and hang up calls, and several run their work through the same dispatcher.
 * The core listener forwards events to a static listener list and pushes call states to an Rx
 * subject. It also drives ringing, audio focus, audio mode, Bluetooth routing and a CPU wake lock.
 * The five-argument getInstance must run before the no-argument getInstance, getmLC or
 * doOnHoldOrResume.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.voip;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.calratia.mobilesoftphone.androidmobilesoftphone.R;
import com.calratia.mobilesoftphone.androidmobilesoftphone.compatibilty.Compatibility;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.linphone.core.Address;
import org.linphone.core.AuthInfo;
import org.linphone.core.AuthMethod;
import org.linphone.core.Call;
import org.linphone.core.CallLog;
import org.linphone.core.CallParams;
import org.linphone.core.CallStats;
import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.ConfiguringState;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.CoreException;
import org.linphone.core.CoreListener;
import org.linphone.core.EcCalibratorStatus;
import org.linphone.core.Event;
import org.linphone.core.Factory;
import org.linphone.core.Friend;
import org.linphone.core.FriendList;
import org.linphone.core.GlobalState;
import org.linphone.core.InfoMessage;
import org.linphone.core.MediaEncryption;
import org.linphone.core.PayloadType;
import org.linphone.core.PresenceModel;
import org.linphone.core.ProxyConfig;
import org.linphone.core.PublishState;
import org.linphone.core.Reason;
import org.linphone.core.RegistrationState;
import org.linphone.core.StreamType;
import org.linphone.core.SubscriptionState;
import org.linphone.core.Transports;
import org.linphone.core.VersionUpdateCheckResult;
import org.linphone.mediastream.video.capture.hwconf.AndroidCameraConfiguration;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

import timber.log.Timber;

/**
 * Singleton holding the core plus the call-type and video-direction state that the accept, update
 * and switch methods read and write between signalling events.
 */
public class VoipManager {


    static String TAG = "VoipManager";

    /**
     * Decibels of playback gain per volume level, used only on the SDK-below-15 path of
     * adjustVolume.
     */
    private static final int dbStep = 4;
    /**
     * Stream used for in-call volume changes and for the audio focus requested once a call is set
     * up.
     */
    private static final int QC_VOLUME_STREAM = AudioManager.STREAM_VOICE_CALL;
    /**
     * Absolute paths under the files directory, filled in by the constructor and written by
     * copyAssetsFromPackage before the core reads them.
     */
    private final String mRingbackSoundFile;
    private final String mPauseSoundFile;
    private final String mRingSoundFile;
    private final String mErrorToneFile;
    /**
     * The factory config is recopied at every start, while the default config path is copied only
     * when the file is missing.
     */
    private final String mLinphoneFactoryConfigFile;
    public final String mLinphoneConfigFile;
    private final String RootCaFile;
    private final Resources mR;
    /**
     * Static, so it outlives destroy(); every core event the listener forwards goes to these
     * entries in insertion order.
     */
    private static List<LinphoneCoreListenerEmptyImpl> simpleListeners = new ArrayList<>();
    public static final boolean RUN_IN_SEPARATE_THREAD = true;
    private String sipUsername = "";
    private String sipPassword = "";
    private String sipUrl = "";

    /**
     * Values stored in current_call_type and returned by switchVideo.
     */
    public static final int AUDIO_CALL = 0;
    public static final int VIDEO_CALL = 1;

    // Custom sdp attribute for video feature
    public static final String customHeader = "md";
    /**
     * Values carried in the "md" video attribute. acceptUpdate compares the peer's attribute
     * against the literals "3", "2" and "1", so these strings must stay in step with it.
     */
    public static final String RecvOnly = "2";
    public static final String SendOnly = "1";
    public static final String SendRecv = "3";

    private boolean isSpeakerOn;
    private boolean isMicMute;
    private String basePath;
    public AudioManager mAudioManager;
    private PowerManager mPowerManager;
    private Context mContext;
    private PowerManager.WakeLock mIncallWakeLock;
    /**
     * True while an audio focus grant is held, so requestAudioFocus asks the system only once
     * until a release path clears it.
     */
    private boolean mAudioFocused;
    private Vibrator mVibrator;
    public MediaPlayer mediaPlayer;
    /**
     * Set to true by startRinging and to false by stopRinging, and read by the call-state listener
     * to decide whether to stop ringing.
     */
    Boolean isRinging;
    /**
     * Stays null when core creation throws, and is reset to null by doDestroy; timer and
     * dispatched tasks test it before use.
     */
    private Core mLC;
    private Timer mTimer;
    /**
     * Seeded with Idle, so a new subscriber first receives the latest state. The serializing
     * wrapper lets onNext be called from the core's callback thread without interleaving.
     */
    private Subject<Call.State, Call.State> callState =  new SerializedSubject<>(BehaviorSubject.create(Call.State.Idle));
    /**
     * AUDIO_CALL or VIDEO_CALL; it decides which branch the accept, update and switch methods
     * take, and those methods update it.
     */
    int current_call_type = 0;
    /**
     * Incoming call that started the ringtone; only a later state change of this same call stops
     * ringing.
     */
    Call ringingCall;
    /**
     * Last "md" value this side put in an SDP answer or offer; it stays empty until video is first
     * negotiated.
     */
    String currentCallVideoDirection = "";

    private static VoipManager mInstance = null;
    /**
     * Transport ports given to the core, where 0 disables a transport and -1 asks for a random
     * local port.
     */
    private int enableTcp;
    private int enableTls;
    private int enableUdp;

    /**
     * Runs on the dispatcher; if the core has been destroyed by the time the task runs, nothing is
     * uploaded.
     */
    public void uploadLogCollection() {
        ThreadDispatcherHelper.Dispatch(new Runnable() {
            @Override
            public void run() {
                if (mLC != null)
                {
                    mLC.uploadLogCollection();
                }
            }
        });
    }

    /**
     * The paths and credentials must all be assigned before createLinphoneCore, because that
     * method reads every one of them.
     */
    private VoipManager(Context c, String sUsername, String sPassword, String sUrl,boolean sipLogsEnabled) {
        mContext = c;
        basePath = c.getFilesDir().getAbsolutePath();
        Log.e("mRingbackSoundFileLog: ", basePath);

        try {
            // Asset names and files-directory entries are listed only for logging; a failure to
            // list assets is printed and construction goes on.
            String[] allFilesInPackage = c.getResources().getAssets().list("");
            for(String i : allFilesInPackage)
            {
                Log.e("mRingbackSoundFileLog: ", i);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        File[] files = new File(basePath).listFiles();
        String msg;

        Log.e("basePathLog", "list files in directory");

        for (File file : files) {
            msg = "file name:"+file.getName();
            Log.e("basePathLog", msg);
        }

        mRingbackSoundFile = basePath + "/ringback.wav";
        mRingSoundFile = basePath + "/calling1_bl_app_wait_beeps.wav";
        mPauseSoundFile = basePath + "/toy_mono.wav";
        mErrorToneFile = basePath + "/busy2_int_dev_snd.wav";


        sipUsername = sUsername;
        sipPassword = sPassword;
        sipUrl = sUrl;

        mAudioManager = ((AudioManager) c.getSystemService(Context.AUDIO_SERVICE));
        mPowerManager = (PowerManager) c.getSystemService(Context.POWER_SERVICE);
        mR = c.getResources();
        mVibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);

        mLinphoneFactoryConfigFile = basePath+"/linphonerc_factory";
        mLinphoneConfigFile = basePath+"/linphonerc_default";
        RootCaFile = basePath+"/rootca.pem";

        // Called last; on success it also stores this object as the singleton.
        createLinphoneCore(sipLogsEnabled);
    }

    /**
     * Only the first call builds the manager; later calls ignore their arguments and return the
     * existing object, so new credentials take effect only after destroy(). The object is stored
     * even when core creation failed inside the constructor, leaving mLC null.
     */
    public static VoipManager getInstance(Context c, String sUsername, String sPassword, String sUrl, boolean sipLogsEnabled)
    {
        if(mInstance == null)
        {
            mInstance = new VoipManager(c, sUsername, sPassword, sUrl, sipLogsEnabled);
        }
        return mInstance;
    }

    /**
     * Lets callers check for an instance without triggering the exception of the no-argument
     * getInstance.
     */
    public static final boolean isInstanciated() {
        return mInstance != null;
    }

    /**
     * Throws until the five-argument getInstance has run, and again after destroy() has cleared
     * the instance.
     */
    public final static synchronized VoipManager getInstance() {
        if (mInstance == null)
            throw new RuntimeException(
                    "Linphone Manager should be created before accessed");
        return mInstance;
    }

    /**
     * Goes through getInstance(), so it throws with no manager, and it returns null when core
     * creation failed.
     */
    public static synchronized Core getmLC() {
        return getInstance().mLC;
    }

    /**
     * Duplicates are detected with equals; the caller gets its listener back when it was added and
     * null when an equal one was already registered.
     */
    public static LinphoneCoreListenerEmptyImpl addListener(LinphoneCoreListenerEmptyImpl listener) {
        if (!simpleListeners.contains(listener)) {
            simpleListeners.add(listener);
        }
        else listener = null;
        return listener;
    }

    /**
     * A null argument is ignored, so the null returned by a duplicate addListener can be passed
     * here directly.
     */
    public static void removeListener(LinphoneCoreListenerEmptyImpl listener) {
        if (listener != null) {
            simpleListeners.remove(listener);
        }
    }

    /**
     * Points the core at the copied sound files, maps each listed failure reason to the same error
     * tone, and sets network limits. It runs after start and before the account is configured.
     */
    private void initVoipManagerCoreValues(String basePath)
    {
        String basePathLog = "basePath: "+basePath;
        Log.e("VoipManagerLogbasePath", basePathLog);
        // The second setPlayFile call below is the one that remains in effect.
        mLC.setPlayFile(basePath + "/toy_mono.wav");
        mLC.setRingback(mRingbackSoundFile);

        mLC.setPlayFile(mPauseSoundFile);

        // error tones - other error types are reusing ErrorTones
        mLC.setCallErrorTone(Reason.NoResponse, mErrorToneFile);
        mLC.setCallErrorTone(Reason.None, mErrorToneFile);
        mLC.setCallErrorTone(Reason.Gone, mErrorToneFile);
        mLC.setCallErrorTone(Reason.TemporarilyUnavailable, mErrorToneFile);
        mLC.setCallErrorTone(Reason.IOError, mErrorToneFile);
        mLC.setCallErrorTone(Reason.Unknown, mErrorToneFile);
        mLC.setCallErrorTone(Reason.BadGateway, mErrorToneFile);
        mLC.setCallErrorTone(Reason.NotAnswered, mErrorToneFile);
        mLC.setCallErrorTone(Reason.AddressIncomplete, mErrorToneFile);

        mLC.setCallErrorTone(Reason.Busy, mErrorToneFile);
        mLC.setCallErrorTone(Reason.Declined, mErrorToneFile);
        mLC.setCallErrorTone(Reason.ServerTimeout, mErrorToneFile);


        // The server base is read from the named system property, falling back to a built-in host,
        // and the share path is appended.
        mLC.setFileTransferServer(System.getProperty("quickcall.server", "http://203.0.113.74") + "/qc_file/share_file");

        // RTP audio uses local ports 30000 to 40000 inclusive.
        mLC.setAudioPortRange(30000, 40000);

        // The core handles at most one call; the accept methods also end the current call when
        // more than one is present.
        mLC.setMaxCalls(1);

        int processors = Runtime.getRuntime().availableProcessors();

        mLC.setDeviceRotation(0);
    }

    /**
     * Startup order matters here. Resources are copied first because createCore reads the config
     * files from those paths, and the listener is attached before start so no early event is
     * missed. Any exception is logged and swallowed, so the core may be null or half configured
     * and the iterate timer never scheduled.
     */
    private void createLinphoneCore(boolean sipLogsEnabled) {
        try
        {
            copyAssetsFromPackage();

            mLC = Factory.instance().createCore(mLinphoneConfigFile, mLinphoneFactoryConfigFile, mContext);
            mLC.addListener(getCoreListener());
            mLC.start();
            // Accounts persisted in the config file are removed, so the proxy and auth info built
            // below are the only ones registered.
            mLC.clearAllAuthInfo();
            mLC.clearProxyConfig();

            if (mContext.getPackageManager().hasSystemFeature(
                    PackageManager.FEATURE_CAMERA_ANY)) {}

            // Capture and display are switched on only when the core reports video support.
            if (mLC.videoSupported()) {
                mLC.enableVideoCapture(true);
                mLC.enableVideoDisplay(true);
            }
            enableDisableVideoCodec();
            setFrontCamAsDefault();


            initVoipManagerCoreValues(basePath);
            // The identity is the username behind a sip: prefix, e.g. "1001" becomes "sip:1001".
            String identity = "sip:"+sipUsername;

            Address fromAddress = Factory.instance().createAddress(identity);

            String versionName = "1.0";

            // Default transports: UDP and TCP disabled, TLS on a random local port, so
            // registration goes over TLS only.
            enableUdp = 0;
            enableTcp = 0;
            enableTls = -1;

            // A null or empty server URL falls back to the built-in server URI.
            if (sipUrl == null || sipUrl.isEmpty())
                sipUrl = "sip:voip-provider.example";

            // an explicit port in the url switches from TLS to UDP
            if (sipUrl.matches("sip:.*:....")) {
                enableUdp = -1;
                enableTcp = 0;
                enableTls = 0;
            }

            // Add proxy configuration
            ProxyConfig proxy_cfg = mLC.createProxyConfig();
            proxy_cfg.setIdentityAddress(fromAddress);
            proxy_cfg.setServerAddr(sipUrl);
            proxy_cfg.setRoute(sipUrl);
            proxy_cfg.enablePublish(false);
            proxy_cfg.enableRegister(true);

            // Add authentication in liblinphone
            AuthInfo info = Factory.instance().createAuthInfo(fromAddress.getUsername(), null, sipPassword, null, null, "voip-provider.example");

            // The core's current transport object is modified and written back with the ports
            // chosen above.
            Transports t = mLC.getTransports();
            t.setUdpPort(enableUdp);
            t.setTcpPort(enableTcp);
            t.setTlsPort(enableTls);
            mLC.setTransports(t);
            mLC.enableIpv6(false);

            // The network is declared reachable at once, so registration starts without waiting
            // for a connectivity event.
            mLC.setNetworkReachable(true);
            mLC.mediaEncryptionSupported(org.linphone.core.MediaEncryption.ZRTP);
            // Calls default to ZRTP media encryption; inviteAddress also sets ZRTP on each
            // outgoing call's params.
            mLC.setMediaEncryption(MediaEncryption.ZRTP);
            mLC.enableEchoCancellation(true);
            mLC.setUserAgent("aQC", versionName);
            // The copied CA bundle is given to the core for TLS certificate checks.
            mLC.setRootCa(RootCaFile);
            mLC.addProxyConfig(proxy_cfg);
            mLC.addAuthInfo(info);
            mLC.setDefaultProxyConfig(proxy_cfg);

            Log.d("VoipManager tls: ", t.getTlsPort()+" "+fromAddress.getUsername());
            // Every audio codec is turned off, then only PCMU, PCMA and opus are enabled, so only
            // these three are offered.
            disableAllAudioCodec();
            enableDisableAudioCodec("PCMU", 8000, 1, true);
            enableDisableAudioCodec("PCMA", 8000, 1, true);
            enableDisableAudioCodec("opus", 48000, 1, true);

            // Each tick posts iterate() to the dispatcher instead of calling it on the timer
            // thread, so the core, and the listener callbacks it triggers, run where the other
            // dispatched work runs. Exceptions are logged so one failing iteration does not stop
            // the schedule.
            TimerTask lTask = new TimerTask() {
                @Override
                public void run() {
                    ThreadDispatcherHelper.Dispatch(new Runnable() {
                        @Override
                        public void run() {

                            if (mLC != null) {
                                try {
                                    mLC.iterate();
                                }

                                catch (Exception e) {
                                    Log.e("VoipManagerLog", e.getMessage() );
                                }
                            }
                        }
                    });
                }
            };
            mTimer = new Timer("VoipManager scheduler");
            // First run immediately, then every 50 ms, about 20 iterations per second; doDestroy
            // cancels it.
            mTimer.schedule(lTask, 0, 50);

            mInstance = this;
        }
        catch (Exception e)
        {
            Log.e("VoipManagerLor", "init voipManager"+e.getMessage());

        }
    }


    /**
     * Files the user or core may change are copied only when missing. The factory config is
     * overwritten on every start so its shipped values always apply.
     */
    private void copyAssetsFromPackage() throws IOException
    {
        copyIfNotExist(R.raw.calling1_bl_app_wait_beeps, mRingSoundFile);
        copyIfNotExist(R.raw.ringback, mRingbackSoundFile);
        copyIfNotExist(R.raw.toy_mono, mPauseSoundFile);
        copyIfNotExist(R.raw.busy2_int_dev_snd, mErrorToneFile);
        copyIfNotExist(R.raw.linphonerc_default, mLinphoneConfigFile);
        // Only the file name is passed because openFileOutput writes relative to the files
        // directory, which is basePath.
        copyFromPackage(R.raw.linphonerc_factory, new File(mLinphoneFactoryConfigFile)
                .getName());
        copyIfNotExist(R.raw.rootca, RootCaFile);

    }

    /**
     * Only the name of the target is used, so this works for paths inside the files directory; a
     * target elsewhere would be tested there but written into the files directory.
     */
    public void copyIfNotExist(int ressourceId, String target) throws IOException
    {
        File lFileToCopy = new File(target);
        if (!lFileToCopy.exists())
        {
            String name = "copyIfNotExist: "+lFileToCopy.getName();
            Log.e("VoipManagerLog", name);
            copyFromPackage(ressourceId, lFileToCopy.getName());
        }
    }

    /**
     * Mode 0 is private mode, which replaces any existing file of that name. Data is copied in
     * 8048-byte chunks until read returns -1.
     */
    public void copyFromPackage(int ressourceId, String target)
            throws IOException {
        FileOutputStream lOutputStream = mContext.openFileOutput(target, 0);
        InputStream lInputStream = mR.openRawResource(ressourceId);
        int readByte;
        byte[] buff = new byte[8048];
        while ((readByte = lInputStream.read(buff)) != -1) lOutputStream.write(buff, 0, readByte);
        lOutputStream.flush();
        lOutputStream.close();
        lInputStream.close();
    }

    /**
     * Acts on the core's current call. With more than one call it ends the current call and
     * returns false; otherwise the camera starts off and video is negotiated only when the peer
     * offered it and video_call is true. E.g. a video offer with video_call false is answered
     * audio-only and the call type becomes AUDIO_CALL. Returns true only when acceptCallWithParams
     * does not throw.
     */
    public boolean accetpCall(boolean video_call){
        boolean result = false;
        Call call = mLC.getCurrentCall();

        int calls_in_progress = mLC.getCallsNb();
        Log.e("VoipManagerLog", "number of calls: "+calls_in_progress);
        if (calls_in_progress > 1) {
            mLC.terminateCall(call);
        } else {
            call.enableCamera(false);
            CallParams params = mLC.createCallParams(call);
            CallParams remoteParams = call.getRemoteParams();
            if (remoteParams.videoEnabled() && video_call) {
                call.enableCamera(true);
                params.enableVideo(true);
                current_call_type = VIDEO_CALL;
            } else {
                // audio only call incoming
                current_call_type = AUDIO_CALL;
            }

            try {
                mLC.acceptCallWithParams(call, params);
                result = true;
            } catch (Exception e1) {
                org.linphone.mediastream.Log.i(e1, "Accept call failed");
            }
        }

        return result;
    }

    /**
     * Chooses one of three answers. Peer offers video and videoCall: send and receive with the
     * camera on. Peer offers video without videoCall: receive only with the camera off, yet the
     * type is VIDEO_CALL. Peer offers no video: the video flag keeps the remoteVideo value set
     * first.
     */
    public boolean accetpCall2(boolean videoCall, boolean remoteVideo)
    {
        boolean result = false;
        Call call = mLC.getCurrentCall();

        int calls_in_progress = mLC.getCallsNb();
        Log.e("VoipManagerLog", "number of calls: " + calls_in_progress);
        if (calls_in_progress > 1)
        {
            mLC.terminateCall(call);
        }
        else
        {
            CallParams params = mLC.createCallParams(call);

            params.enableVideo(remoteVideo);

            try {
                CallParams remoteParams = call.getRemoteParams();

                if (remoteParams.videoEnabled() && videoCall)
                {
                    call.enableCamera(true);
                    params.enableVideo(true);
                    params.setVideoDirection(org.linphone.core.MediaDirection.SendRecv);
                    current_call_type = VIDEO_CALL;
                }
                else if (remoteParams.videoEnabled())
                {
                    call.enableCamera(false);
                    params.enableVideo(true);
                    params.setVideoDirection(org.linphone.core.MediaDirection.RecvOnly);
                    current_call_type = VIDEO_CALL;
                }
                else
                {
                    // audio only call incoming
                    current_call_type = AUDIO_CALL;
                }

                mLC.acceptCallWithParams(call, params);
                result = true;
            } catch (Exception e1) {
                org.linphone.mediastream.Log.i(e1, "Accept call failed");
            }
        }

        return result;
    }

    /***
     * Defers the remote update of the current call
     */
    public void deferCallUpdate()
    {
        Call lCall = mLC.getCurrentCall();

        if (lCall == null)
        {
            Log.e(TAG, "Trying to deffwrCallUpdate while not in call: doing nothing");
            return;
        }
        try
        {
            // Holds the peer's re-INVITE unanswered; a later acceptUpdate or acceptUpdate2 sends
            // the reply.
            mLC.deferCallUpdate(lCall);
        }
        catch (Exception e)
        {
            Timber.e(e, "deffwrCallUpdate");
        }
    }

    /**
     * Turns the peer's "recvonly" and "sendonly" custom video attributes into the codes above. The
     * sendonly check runs second, so it wins when both are present, and SendRecv is used when
     * neither is.
     */
    String getVidDir(CallParams remotePar)
    {
        String s_rmd = "";
        String recvOnlyAttribute = remotePar.getCustomSdpMediaAttribute(StreamType.Video, "recvonly");

        if (recvOnlyAttribute != null) {
            s_rmd = RecvOnly;
        }

        recvOnlyAttribute = remotePar.getCustomSdpMediaAttribute(StreamType.Video, "sendonly");

        if (recvOnlyAttribute != null) {
            s_rmd = SendOnly;
        }

        if(s_rmd == "")
        {
            s_rmd = SendRecv;
        }

        return s_rmd;
    }


    /***
     * Accepts the remote update of the current call
     */
    public void acceptUpdate()
    {
        Log.e(TAG, " -----------------+ acceptUpdate() +----------------------");
        Call lCall = mLC.getCurrentCall();

        if (lCall == null)
        {
            Log.e(TAG, "Trying to getCurrentCall while not in call: doing nothing");
            return;
        }
        try
        {
            // All video codecs are re-enabled before building the answer so video can be
            // negotiated; a failure here is logged and the answer is still sent.
            enableDisableVideoCodec();
        }
        catch (Exception e1)
        {
            Timber.e(e1, "reinviteWithVideo");
        }

        CallParams remotePar = lCall.getRemoteParams();
        // Fresh params are built from the call, and any existing video custom attributes are
        // cleared below so the answer carries at most one "md" value.
        CallParams params = mLC.createCallParams(lCall);

        // The peer's "md" value chooses the mirrored answer; a missing attribute becomes "" and
        // matches none of the branches.
        String s_rmd = remotePar.getCustomSdpMediaAttribute(StreamType.Video, "md");
        if(s_rmd == null) s_rmd = "";

        params.clearCustomSdpMediaAttributes(org.linphone.core.StreamType.Video);

        if (remotePar.videoEnabled())
        {

            // Peer adds video to an audio call: accept it receive-only with the camera off, so the
            // local camera is never turned on by the peer.
            if (current_call_type == AUDIO_CALL)
            {
                // The remote wants to add video to an audio call
                current_call_type = VIDEO_CALL;
                params.enableVideo(true);
                lCall.enableCamera(false);
                params.addCustomSdpMediaAttribute(org.linphone.core.StreamType.Video, customHeader, RecvOnly);
                currentCallVideoDirection = RecvOnly;
            }
            else
            {

                // On a video call the answer mirrors the peer: "3" gives SendRecv, "2" gives
                // SendOnly, and "1" gives RecvOnly with the camera off. E.g. a peer sending md "2"
                // gets md "1" back and currentCallVideoDirection becomes SendOnly. An unrecognised
                // value adds no attribute and keeps the last direction.
                if(s_rmd.equals("3"))//sendrecv
                {
                    params.enableVideo(true);
                    params.addCustomSdpMediaAttribute(org.linphone.core.StreamType.Video, customHeader, SendRecv);
                    currentCallVideoDirection = SendRecv;
                }

                if(s_rmd.equals("2"))//recvonly
                {
                    params.enableVideo(true);
                    params.addCustomSdpMediaAttribute(org.linphone.core.StreamType.Video, customHeader, SendOnly);
                    currentCallVideoDirection = SendOnly;
                }

                if(s_rmd.equals("1"))//sendonly
                {
                    params.enableVideo(true);
                    lCall.enableCamera(false);
                    params.addCustomSdpMediaAttribute(org.linphone.core.StreamType.Video, customHeader, RecvOnly);
                    currentCallVideoDirection = RecvOnly;
                }
            }
        }
        else
        {
            // Peer dropped video, so the answer turns it off and the call goes back to audio type.
            params.enableVideo(false);
            current_call_type = AUDIO_CALL;
        }

        try
        {
            mLC.acceptCallUpdate(lCall, params);
        }
        catch (Exception e1)
        {
            Timber.e(e1, "acceptUpdate");
        }
    }


    /***
     * Accepts the remote update of the current call using media directions
     */
    public void acceptUpdate2()
    {
        // Works like acceptUpdate but reads the call's current params and MediaDirection instead
        // of the "md" attribute. Audio to video becomes receive-only, local SendOnly becomes
        // SendRecv, and local SendRecv becomes SendOnly with the camera on. Any other direction is
        // answered with the params unchanged.
        Call lCall = mLC.getCurrentCall();

        if (lCall == null)
        {
            Log.e(TAG, "Trying to getCurrentCall while not in call: doing nothing");
            return;
        }
        try
        {
            enableDisableVideoCodec();
        }
        catch (Exception e1)
        {
            Timber.e(e1, "reinviteWithVideo");
        }

        CallParams remotePar = lCall.getRemoteParams();

        CallParams params = lCall.getCurrentParams();

        // Read only for the log line below; it does not affect the answer.
        String sdp = remotePar.getCustomSdpMediaAttribute(org.linphone.core.StreamType.Video, "a");

        Log.d(TAG, " SDP " + sdp);

        if (remotePar.videoEnabled())
        {
            if (current_call_type == AUDIO_CALL)
            {
                // The remote wants to add video to an audio call
                params.enableVideo(true);

                params.setVideoDirection(org.linphone.core.MediaDirection.RecvOnly);

                lCall.enableCamera(false);
                current_call_type = VIDEO_CALL;
            }
            else if (params.getVideoDirection() == org.linphone.core.MediaDirection.SendOnly)
            {
                params.enableVideo(true);

                lCall.enableCamera(true);
                params.setVideoDirection(org.linphone.core.MediaDirection.SendRecv);
                current_call_type = VIDEO_CALL;
            }
            else if (params.getVideoDirection() == org.linphone.core.MediaDirection.SendRecv)
            {
                params.enableVideo(true);
                current_call_type = VIDEO_CALL;
                lCall.enableCamera(true);
                params.setVideoDirection(org.linphone.core.MediaDirection.SendOnly);

            }
        }
        else
        {
            params.enableVideo(false);
            current_call_type = AUDIO_CALL;
        }

        try
        {
            mLC.acceptCallUpdate(lCall, params);
        }
        catch (Exception e)
        {
            Timber.e(e, "acceptUpdate");
        }
    }

    /**
     * Ends every call on the calling thread, not through the dispatcher; returns false only when
     * the core throws.
     */
    public boolean doHangup()
    {
        boolean result = false;
        try
        {
            mLC.terminateAllCalls();
            result = true;
        } catch (Exception e)
        {
            String msg = "Accept call failed"+e.getMessage();
            Log.e("VoipManagerLog", msg);
        }
        return result;
    }

    private BandwidthManager bandwidthManager() {
        return BandwidthManager.getInstance();
    }
    /**
     * Toggles the local camera and sends a re-INVITE, returning the new call type, or -1 when
     * there is no current call. Audio call: becomes video, sending only. Video call with camera
     * off: camera on, SendRecv. Video call with camera on: camera off, asking RecvOnly, or
     * dropping video entirely when the peer already announced md RecvOnly.
     */
    public int switchVideo() {
        Call lCall = mLC.getCurrentCall();

        if (lCall == null)
        {
            Log.e(TAG, "Trying to reinviteWithVideo while not in call: doing nothing");
            return -1;
        }
        try
        {
            enableDisableVideoCodec();
        }
        catch (Exception e1)
        {
            Timber.e(e1, "reinviteWithVideo");
        }

        CallParams params = mLC.createCallParams(lCall);
        CallParams remotePar = lCall.getRemoteParams();

        params.clearCustomSdpMediaAttributes(StreamType.Video);

        // On an audio call the camera is forced off first, so the cameraEnabled test below takes
        // the branch that starts video.
        if (current_call_type == AUDIO_CALL) {
            // audio call: camera starts off
            lCall.enableCamera(false);
        }

        String s_rmd = "";
        if(remotePar != null)
            s_rmd = remotePar.getCustomSdpMediaAttribute(org.linphone.core.StreamType.Video, customHeader);
        if(s_rmd == null) s_rmd = "";

        if (!lCall.cameraEnabled())
        {
            if (current_call_type == AUDIO_CALL)
            {

                current_call_type = VIDEO_CALL;
                params.enableVideo(true);
                lCall.enableCamera(true);

                //    enable cam and ask for send only
                params.addCustomSdpMediaAttribute(org.linphone.core.StreamType.Video, customHeader, SendOnly);
                currentCallVideoDirection = SendOnly;
            }
            else
            {
                //    audio/video call enable cam setup new sdp attr md:sendrecv
                lCall.enableCamera(true);
                params.enableVideo(true);
                params.addCustomSdpMediaAttribute(StreamType.Video, customHeader, SendRecv);
                currentCallVideoDirection = SendRecv;
            }
        }
        else
        {
            // now cam is on and video is on
            if (current_call_type == AUDIO_CALL)
            {
                Log.e(TAG, "This should not happen. Check logic! switchVideo() !!!");
                lCall.enableCamera(false);
            }
            if (current_call_type == VIDEO_CALL) {
                //    pause cam: setup md:recvonly, or turn video off when the remote party is already recvonly
                lCall.enableCamera(false);
                // Both sides would then only receive, so video is removed and the call returns to
                // AUDIO_CALL instead.
                if(s_rmd.equals(RecvOnly))
                {
                    params.enableVideo(false);
                    current_call_type = AUDIO_CALL;
                }
                else {
                    params.addCustomSdpMediaAttribute(org.linphone.core.StreamType.Video, customHeader, RecvOnly);
                    currentCallVideoDirection = RecvOnly;
                }


            }
        }

        // Not wrapped in a try block, so an updateCall failure reaches the caller, unlike the
        // codec step above.
        mLC.updateCall(lCall, params);
        return current_call_type;
    }


    /**
     * Acts on the first call in the core's list: a paused call is resumed, anything else is
     * paused. If pausing the current call throws, the first listed call is paused instead. With no
     * calls the array index throws and the outer catch logs it.
     */
    void OnHoldOrResume()
    {
        try
        {
            if( mLC.getCalls()[0].getState() == Call.State.Paused)
            {
                if(mLC.getCalls()[0]!= null)
                {
                    Log.e("VoipManagerLog", "resume Call");
                    mLC.resumeCall(mLC.getCalls()[0]);
                }
                else
                {
                    Log.e("VoipManagerLog", "getCalls()[0] is null");
                }
            }
            else
            {
                Log.e("VoipManagerLog", "put Call on hold");
                try {

                    mLC.pauseCall(mLC.getCurrentCall());

                }catch (Exception e)
                {
                    Log.e("VoipManagerLog", "State on hold and we receive new state from remote PausedByRemote");
                    mLC.pauseCall(mLC.getCalls()[0]);
                }
            }
        }
        catch (Exception e)
        {
            Log.e("VoipManagerLog", "onHoldOrResume call failed:  "+e.getMessage());
        }
    }

    /**
     * Static entry point that needs an existing instance; the work runs later on the dispatcher.
     */
    public static void doOnHoldOrResume()
    {
        mInstance.OnHoldOrResumeAsync();
    }


    void OnHoldOrResumeAsync()
    {
        ThreadDispatcherHelper.Dispatch(new Runnable() {
            @Override
            public void run() {
                OnHoldOrResume();
            }
        });
    }

    /**
     * Requests transient focus with no change listener. A denial leaves mAudioFocused false, so
     * the next call asks again.
     */
    private void requestAudioFocus(int stream) {
        if (!mAudioFocused) {
            int res = mAudioManager.requestAudioFocus(null, stream,
                    AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
            String msg = "Audio focus requested: "+(res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied");
            Log.e("VoipServiceLog", msg);
            if (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) mAudioFocused = true;
        }
    }

    /**
     * Routes audio to a connected headset at once and again after 500 ms; the Handler binds to the
     * calling thread's Looper, so the retry runs on that thread.
     */
    public void startBluetooth (){
        if (BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
            BluetoothManager.getInstance().routeAudioToBluetooth();
            final Handler mHandler = new Handler();

            Runnable mTask = new Runnable() {
                @Override
                public void run() {
                    BluetoothManager.getInstance().routeAudioToBluetooth();
                }
            };

            mHandler.postDelayed(mTask, 500);
        }
    }

    /**
     * Returns as soon as the work is queued; failures inside the dispatched task are logged, not
     * thrown to this caller.
     */
    public void newOutgoingCall(final CallConfiguration callConfig) throws CoreException
    {
        newOutgoingCallAsync(callConfig);
    }

    /**
     * A target without the "sip:" prefix gets one, e.g. "1002" becomes "sip:1002". The core
     * resolves it to an address carrying the contact's display name. The invite is sent only when
     * the core considers the network reachable, and a null target is just logged.
     */
    void donewOutgoingCall(final CallConfiguration callConfig) throws CoreException
    {
        String temp_name = "";
        if (callConfig.contactTo != null)
        {
            temp_name = callConfig.contactTo.display_name();
        }
        String to = callConfig.getToSip();

        if (to == null)
        {
            Timber.e("newOutgoingCall failed:  params: " + to +" : "+ temp_name +" : "+callConfig.isInNetwork);
        }
        else
        {

            String targetCall = to;
            if(!targetCall.startsWith("sip:"))
            {
                targetCall = "sip:"+to;
            }
            Address lAddress = mLC.interpretUrl(targetCall);

            lAddress.setDisplayName(temp_name);
            callConfig.lAddress = lAddress;

            if (mLC.isNetworkReachable())
            {
                try
                {
                    inviteAddress(callConfig);
                } catch (CoreException e) {
                    Timber.e(e, "inviteAddress failed");
                }
            }
            else
            {
                Log.e("VoipManagerLog", "network is not reachable");
            }
        }
    }

    /**
     * Runs the outgoing-call setup on the dispatcher and logs any exception it throws.
     */
    void newOutgoingCallAsync(final CallConfiguration callConfig) {
        ThreadDispatcherHelper.Dispatch(new Runnable() {
            @Override
            public void run() {
                try{donewOutgoingCall(callConfig);}
                catch (Exception e)
                {
                    Timber.e(e, "newOutgoingCallAsync > error");
                }
            }
        });
    }

    /**
     * The device name passed to the core is "front" when any camera reports front facing,
     * otherwise "Back".
     */
    private void setFrontCamAsDefault() {
        String camName = "Back";
        AndroidCameraConfiguration.AndroidCamera[] cameras = AndroidCameraConfiguration.retrieveCameras();
        for (AndroidCameraConfiguration.AndroidCamera androidCamera : cameras) {
            if (androidCamera.frontFacing) {
                int id = androidCamera.id;

                camName = "front";
            }
        }

        mLC.setVideoDevice(camName);
    }

    /**
     * Builds params for the new call: both network headers carry "inNetwork" or "outNetwork", and
     * media uses ZRTP. An X-vn header may carry a number. Video calls enable video and mark the
     * type VIDEO_CALL before the invite is sent to callConfig.lAddress, which donewOutgoingCall
     * must set first.
     */
    private void inviteAddress(CallConfiguration callConfig) throws CoreException {
        Call call;
        Core lc = mLC;
        call = lc.getCurrentCall();

        // create call params
        CallParams params = lc.createCallParams(call);

        params.addCustomHeader("Network",
                callConfig.isInNetwork ? "inNetwork" : "outNetwork");
        params.addCustomHeader("X-Network",
                callConfig.isInNetwork ? "inNetwork" : "outNetwork");

        params.setMediaEncryption(org.linphone.core.MediaEncryption.ZRTP);

        // The account username with formatting removed is compared against the contact's number
        // below.
        String userNumber = PhoneNumberFormattingUtil.removeFormatting( sipUsername );

        if (callConfig.contactTo != null)
        {
            // With a contact number in global mode the header is skipped when it equals our own
            // number, e.g. user 1001 calling a contact number 1001 sends none while contact number
            // 2002 sends "X-vn: 2002". Outside global mode the contact number is always sent.
            if (callConfig.contactTo.useVirtualNUmber() != null && callConfig.contactTo.useVirtualNUmber().length() > 0) {
                // check if we have vn for globale
                if (callConfig.useGloabalVN)
                {
                    if (userNumber.equalsIgnoreCase(callConfig.contactTo.useVirtualNUmber()))
                    {
                        // the contact vn is our own number: no X-vn header
                    }
                    else
                    {
                        params.addCustomHeader("X-vn", callConfig.contactTo.useVirtualNUmber());
                    }
                }
                else
                {
                    params.addCustomHeader("X-vn", callConfig.contactTo.useVirtualNUmber());
                }

            }
            else
            {
                // contact has no vn, fall back to the global one
                if (callConfig.useGloabalVN)
                {
                    if (callConfig.globalVNl != null && callConfig.globalVNl.length() > 0) {
                        params.addCustomHeader("X-vn", callConfig.globalVNl);
                    }
                }
            }
        } // no contact selected. most likely typed sip or number is selected from call log list.
        else
        {
            if (callConfig.useGloabalVN)
            {
                if (callConfig.globalVNl != null && callConfig.globalVNl.length() > 0) {
                    params.addCustomHeader("X-vn", callConfig.globalVNl);
                }
            }
        }

        if (callConfig.videoEnabled) {
            params.enableVideo(true);
            params.setAudioBandwidthLimit(0);
            current_call_type = VIDEO_CALL;
        } else {
            current_call_type = AUDIO_CALL;
        }

        // Video codecs are enabled before every invite so a video offer has codecs to use.
        enableDisableVideoCodec();
        lc.inviteAddressWithParams(callConfig.lAddress, params);
    }


    public String getCurrentCallVideoDirection() {
        return currentCallVideoDirection;
    }

    /**
     * Overrides the type that switchVideo and the accept and update methods branch on.
     */
    public void setCurrentCallType(int type) {
        current_call_type = type;
    }

    public int getCurrentCallType() {
        return current_call_type;
    }

    /**
     * Goes straight to AudioManager and does not touch the Bluetooth SCO handling of the routing
     * helpers.
     */
    public void setSpeaker(boolean isOn)
    {
        mAudioManager.setSpeakerphoneOn(isOn);
    }

    public boolean isSpeakerOn()
    {
        return mAudioManager.isSpeakerphoneOn();
    }

    /**
     * Mutes the device microphone through AudioManager rather than through the core.
     */
    public void setMute(boolean isOn)
    {
        mAudioManager.setMicrophoneMute(isOn);
    }

    /**
     * Stops Bluetooth handling and cancels the timer so iterate() is no longer scheduled. The
     * finally block stops the core, releases the wake lock and player, and clears mLC and
     * mInstance. The static listener list is kept.
     */
    @TargetApi(11)
    private void doDestroy() {
        BluetoothManager.getInstance().destroy();
        try {
            mTimer.cancel();
        } catch (RuntimeException re) {
            re.printStackTrace();
        } finally {
            if (mLC != null) {
                mLC.stop();
            }
            if (mIncallWakeLock != null && mIncallWakeLock.isHeld()) {
                mIncallWakeLock.release();
            }
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
            mLC = null;
            mInstance = null;
        }
    }


    /**
     * Does nothing without an instance; afterwards the no-argument getInstance throws until the
     * manager is created again.
     */
    public static synchronized void destroy() {
        if (mInstance != null) {
            mInstance.doDestroy();
        }
    }



    /**
     * Plays the default system ringtone in a loop on the ring stream after requesting focus for
     * that stream. An existing player is left alone, so repeated incoming states do not restart
     * it. Any exception is logged and isRinging is set to true regardless.
     */
    private synchronized void startRinging() {
        routeAudioToSpeaker();
        if (org.linphone.mediastream.video.capture.hwconf.Hacks.needGalaxySAudioHack()) mAudioManager.setMode(AudioManager.MODE_RINGTONE);

        try {
            if ((mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE
                    || mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) && mVibrator != null) {
                Log.e("VoipManager", "start vibrate");
                long[] pattern = {0, 1000, 1000};
            }

            if (mediaPlayer == null) {
                requestAudioFocus(AudioManager.STREAM_RING);
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_RING);

                try {
                    mediaPlayer.setDataSource(mContext, Settings.System.DEFAULT_RINGTONE_URI);
                } catch (IOException ex) {
                    ex.printStackTrace();
                }

                mediaPlayer.prepare();
                mediaPlayer.setLooping(true);
                mediaPlayer.start();
            } else {
                Log.e("VoipManagerLog", "already ringing");
            }

        } catch (Exception e) {
            String msg = "cannot handle incoming call"+e.getMessage();
            Log.e("VoipManagerLog", msg);
        }
        isRinging = true;

    }

    /**
     * Under the Galaxy S hack the audio mode goes back to normal. Audio is routed to the receiver
     * only when no Bluetooth headset is present, and the ringtone player is released and cleared.
     */
    private synchronized void stopRinging() {
        try {
            Vibrator vibrator = mVibrator;
        } catch (Exception ignore) {
            ignore.getStackTrace();
        }
        if (org.linphone.mediastream.video.capture.hwconf.Hacks.needGalaxySAudioHack()) mAudioManager.setMode(AudioManager.MODE_NORMAL);

        isRinging = false;

        if (!BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
            routeAudioToReceiver();
        }

        try {
            if (mediaPlayer != null) {
                mediaPlayer.release();
                mediaPlayer = null;
            }
        } catch (Exception ex) {
            ex.getStackTrace();
        }
    }



    /**
     * Below SDK 15 the volume is applied as core playback gain: with a maximum of 5, level 3 and i
     * of +1, the level becomes 4 and the gain (4-5)*4 = -4 dB; the level is clamped to 0 through
     * the maximum. Newer SDKs move the system stream one step, lowering for negative i and raising
     * for any other value, including 0.
     */
    public void adjustVolume(int i) {
        if (Build.VERSION.SDK_INT < 15) {
            int oldVolume = mAudioManager.getStreamVolume(QC_VOLUME_STREAM);
            int maxVolume = mAudioManager.getStreamMaxVolume(QC_VOLUME_STREAM);

            int nextVolume = oldVolume + i;
            if (nextVolume > maxVolume) nextVolume = maxVolume;
            if (nextVolume < 0) nextVolume = 0;

            // Keeps steps at 4db so that the volume is heard
            mLC.setPlaybackGainDb((nextVolume - maxVolume) * dbStep);
        } else {
            mAudioManager.adjustStreamVolume(QC_VOLUME_STREAM,
                    i < 0 ? AudioManager.ADJUST_LOWER : AudioManager.ADJUST_RAISE,
                    AudioManager.FLAG_SHOW_UI);
        }
    }

    /**
     * Queued on the dispatcher, unlike routeAudioToSpeaker, which runs on the calling thread.
     */
    public void routeAudioToReceiver() {
        ThreadDispatcherHelper.Dispatch(new Runnable() {
            @Override
            public void run() {
                routeAudioToSpeakerHelper(false);
            }
        });
    }

    /**
     * Both routes end the same way, with Bluetooth SCO turned off; the flag only selects the log
     * wording.
     */
    private void routeAudioToSpeakerHelper(boolean speakerOn) {
        String msg = "Routing audio to "+(speakerOn ? "speaker" : "earpiece")+", disabling bluetooth audio route";
        org.linphone.mediastream.Log.w(msg);
        BluetoothManager.getInstance().disableBluetoothSCO();
    }


    public void routeAudioToSpeaker() {
        routeAudioToSpeakerHelper(true);
    }

    /**
     * Plays the tone locally only; when the system setting is 0 nothing is played, and a missing
     * setting counts as enabled.
     */
    public void playDtmf(ContentResolver r, char dtmf, int time) {
        try {
            if (Settings.System.getInt(r, Settings.System.DTMF_TONE_WHEN_DIALING) == 0) {
                // audible touch disabled: don't play on speaker, only send in
                // outgoing stream
                return;
            }
        } catch (Settings.SettingNotFoundException e) {
        }
        getmLC().playDtmf(dtmf, time);
    }

    /**
     * The listener is stored as core user data, where onEcCalibrationResult reads it back.
     * Voice-call volume is raised to maximum while calibration starts and restored right after the
     * start call returns.
     */
    public void startEcCalibration(EcCalibrationListener l) throws CoreException {
        int oldVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        int maxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);

        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, maxVolume, 0);
        mLC.setUserData(l);
        mLC.startEchoCancellerCalibration();
        mAudioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, oldVolume, 0);
    }

    /**
     * Receives the calibration status and the measured delay in milliseconds.
     */
    public interface EcCalibrationListener extends org.linphone.core.CoreListener {
        void ecCalibrationStatus(org.linphone.core.EcCalibratorStatus status, int delayMs);
    }

    /**
     * Hides the subject, so callers can observe call states but not emit them; a new subscriber
     * first gets the latest state.
     */
    public Observable<Call.State> callStateChanged()
    {
        return callState.asObservable();
    }


    /**
     * Switches off every audio payload, so only the codecs enabled afterwards remain offered.
     */
    private void disableAllAudioCodec() {
        PayloadType[] audioPayloads = mLC.getAudioPayloadTypes();
        for (int i =0; i < audioPayloads.length; i++) {
            PayloadType newPayLoad = audioPayloads[i];
            newPayLoad.enable(false);
        }
    }

    /**
     * Matches on the MIME type alone with case-sensitive equals; rate and ch are not consulted, so
     * every payload with that MIME type changes. The whole array is written back to the core.
     */
    private void enableDisableAudioCodec(String codec, int rate, int ch, boolean enable) throws CoreException {
        PayloadType[] audioPayloads = mLC.getAudioPayloadTypes();
        for (int i =0; i < audioPayloads.length; i++)
        {
            PayloadType newPayLoad = audioPayloads[i];

            if (newPayLoad.getMimeType().equals(codec))
            {
                Log.d(TAG , "Enable codec "+newPayLoad.getDescription());
                newPayLoad.enable(enable);
            }
        }
        mLC.setAudioPayloadTypes(audioPayloads);
    }



    /**
     * Enables every video payload the core knows and writes the array back.
     */
    private void enableDisableVideoCodec()
    {


        PayloadType[] videoPayloads = mLC.getVideoPayloadTypes();

        for (int i =0; i < videoPayloads.length; i++)
        {
            PayloadType newPayLoad = videoPayloads[i];
            Log.d(TAG , "Enable codec "+newPayLoad.getDescription());
            newPayLoad.enable(true);
        }
        mLC.setVideoPayloadTypes(videoPayloads);
    }


    /**
     * Most callbacks log and forward to each entry of simpleListeners. Some only log, and the
     * call-state callback also drives ringing, audio mode, focus, Bluetooth and the wake lock.
     */
    private CoreListener getCoreListener() {
        return new CoreListener() {
            @Override
            public void onGlobalStateChanged(Core core, GlobalState globalState, String message) {
                Log.d(TAG , "Core listener - Global State Changed: "+message);
                for (CoreListener l : simpleListeners) {
                    l.onGlobalStateChanged(core, globalState, message);
                }
            }

            @Override
            public void onRegistrationStateChanged(Core core, ProxyConfig proxyConfig, RegistrationState registrationState, String state) {
                Log.d(TAG , "Core listener - On Registration State Changed: "+state);
                for (CoreListener l : simpleListeners) {
                    l.onRegistrationStateChanged(core, proxyConfig, registrationState, state);
                }
            }

            @Override
            public void onCallStateChanged(Core lc, Call call, Call.State cstate, String message) {
                Log.d(TAG , "Core listener - On Call State Changed");
                // The Rx subject is updated before the registered listeners are called.
                callState.onNext(cstate);
                Log.i(TAG, "New call state [" + cstate + "]");

                for (CoreListener l : simpleListeners) {
                    l.onCallStateChanged(lc, call, cstate, message);
                }

                // The ringtone starts only when the incoming call is the core's only call.
                // Bluetooth SCO is turned off first so the ring goes to the speaker.
                if (cstate == Call.State.IncomingReceived || cstate == Call.State.IncomingEarlyMedia)
                {
                    if (mLC.getCallsNb() == 1) {
                        // Only ring for the first call
                        BluetoothManager.getInstance().disableBluetoothSCO();
                        ringingCall = call;
                        startRinging();
                    }
                }
                else if (call == ringingCall && isRinging)
                {
                    stopRinging();
                }

                if (cstate == Call.State.Connected)
                {
                    // For the first incoming call, the ring-stream focus is dropped and focus is
                    // requested again on the voice-call stream after switching to in-call mode.
                    if (mLC.getCallsNb() == 1 && call.getDir() == org.linphone.core.Call.Dir.Incoming) {
                        // first incoming call connected: switch to in-call audio mode
                        Compatibility.setAudioManagerInCallMode(mAudioManager);
                        mAudioManager.abandonAudioFocus(null);
                        mAudioFocused = false;
                        requestAudioFocus(QC_VOLUME_STREAM);
                    }
                    if (org.linphone.mediastream.video.capture.hwconf.Hacks.needSoftvolume()) {
                        Log.w(TAG, "Using soft volume audio hack");
                        // Passing 0 re-applies the current level through adjustVolume.
                        adjustVolume(0); // Synchronize
                    }
                }

                if (cstate == Call.State.OutgoingEarlyMedia)
                {
                    Compatibility.setAudioManagerInCallMode(mAudioManager);
                }

                // When the last call is released or fails, focus is given up. Audio mode returns
                // to normal only if the phone's own telephony reports no active call.
                if (cstate == Call.State.Released || cstate == Call.State.Error) {
                    if (mLC.getCallsNb() == 0) {
                        if (mAudioFocused) {
                            int res = mAudioManager.abandonAudioFocus(null);
                            String msg = "Audio focus released a bit later: "
                                    + (res == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "Granted" : "Denied");
                            org.linphone.mediastream.Log.d(msg);
                            mAudioFocused = false;
                        }

                        Context activity = mContext;

                        if (activity != null) {
                            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
                            if (tm.getCallState() == TelephonyManager.CALL_STATE_IDLE) {
                                Log.e("VoipManagerLog","---AudioManager: back to MODE_NORMAL");

                                mAudioManager.setMode(AudioManager.MODE_NORMAL);
                                Log.e("VoipManagerLog", "All call terminated, routing back to earpiece");
                                routeAudioToSpeaker();
                            }
                        }
                    }
                    // Runs for every Released or Error state, even when other calls remain.
                    routeAudioToReceiver();
                }

                // The CPU wake lock is released only once no calls remain.
                if (cstate == Call.State.End) {
                    if (mLC.getCallsNb() == 0) {
                        if (mIncallWakeLock != null && mIncallWakeLock.isHeld()) {
                            mIncallWakeLock.release();
                            org.linphone.mediastream.Log.i("Last call ended: releasing incall (CPU only) wake lock");
                        } else {
                            org.linphone.mediastream.Log.i("Last call ended: no incall (CPU only) wake lock were held");
                        }
                    }
                }

                if (cstate == Call.State.OutgoingInit) {
                    Compatibility.setAudioManagerInCallMode(mAudioManager);
                    requestAudioFocus(QC_VOLUME_STREAM);

                    startBluetooth();
                }

                // Media is flowing: in-call mode is set and a partial wake lock, created once and
                // reused, keeps the CPU running until the last call ends.
                if (cstate == Call.State.StreamsRunning) {
                    startBluetooth();

                    Compatibility.setAudioManagerInCallMode(mAudioManager);
                    if (mIncallWakeLock == null) {
                        mIncallWakeLock = mPowerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "vm:incall");
                    }
                    if (!mIncallWakeLock.isHeld()) {
                        org.linphone.mediastream.Log.i("New call active : acquiring incall (CPU only) wake lock");
                        mIncallWakeLock.acquire();
                    } else {
                        org.linphone.mediastream.Log.i("New call active while incall (CPU only) wake lock already active");
                    }
                }
            }

            @Override
            public void onNotifyPresenceReceived(Core core, Friend friend) {
                Log.d(TAG , "Core listener - On Notify Presence Received");
                for (CoreListener l : simpleListeners) {
                    l.onNotifyPresenceReceived(core, friend);
                }
            }

            @Override
            public void onNotifyPresenceReceivedForUriOrTel(Core core, Friend friend, String uriOrTel, PresenceModel presenceModel) {
                Log.d(TAG , "Core listener - On Notify Presence Received For Uri Or Tel");
                for (CoreListener l : simpleListeners) {
                    l.onNotifyPresenceReceivedForUriOrTel(core, friend, uriOrTel, presenceModel);
                }
            }

            // Only logged; not forwarded to registered listeners.
            @Override
            public void onNewSubscriptionRequested(Core core, Friend friend, String url) {
                Log.d(TAG , "Core listener - On New Subscription Requested");
            }

            @Override
            public void onAuthenticationRequested(Core core, AuthInfo authInfo, AuthMethod authMethod) {
                Log.d(TAG , "Core listener - On Authentication Requested");
                for (CoreListener l : simpleListeners) {
                    l.onAuthenticationRequested(core, authInfo, authMethod);
                }
            }

            @Override
            public void onCallLogUpdated(Core core, CallLog callLog) {
                Log.d(TAG , "Core listener - On Call Log Updated");
                for (CoreListener l : simpleListeners) {
                    l.onCallLogUpdated(core, callLog);
                }
            }

            @Override
            public void onMessageReceived(Core core, ChatRoom chatRoom, ChatMessage chatMessage) {
                Log.d(TAG , "Core listener - On Message Received");
                for (CoreListener l : simpleListeners) {
                    l.onMessageReceived(core, chatRoom, chatMessage);
                }
            }

            @Override
            public void onMessageReceivedUnableDecrypt(Core core, ChatRoom chatRoom, ChatMessage chatMessage) {
                Log.d(TAG , "Core listener - On Message Received Unable Decrypt");
            }

            @Override
            public void onIsComposingReceived(Core core, ChatRoom chatRoom) {
                Log.d(TAG , "Core listener - On Is Composing Received");
            }

            @Override
            public void onDtmfReceived(Core core, Call call, int dtmf) {
                Log.d(TAG , "Core listener - On Dtmf Received");
                for (CoreListener l : simpleListeners) {
                    l.onDtmfReceived(core, call, dtmf);
                }
            }

            @Override
            public void onReferReceived(Core core, String referTo) {
                Log.d(TAG , "Core listener - On Refer Received");
            }

            @Override
            public void onCallEncryptionChanged(Core core, Call call, boolean encrypted, String authToken) {
                Log.d(TAG , "Core listener - On Call Encrypted Changed");
            }

            @Override
            public void onTransferStateChanged(Core core, Call call, Call.State state) {
                Log.d(TAG , "Core listener - On Transfer State Changed");
            }

            @Override
            public void onBuddyInfoUpdated(Core core, Friend friend) {
                Log.d(TAG , "Core listener - On Buddy Info Updated");
            }

            @Override
            public void onCallStatsUpdated(Core core, Call call, CallStats callStats) {
                Log.d(TAG , "Core listener - On Call Stats Updated");
                for (CoreListener l : simpleListeners) {
                    l.onCallStatsUpdated(core, call, callStats);
                }
            }

            @Override
            public void onInfoReceived(Core core, Call call, InfoMessage infoMessage) {
                Log.d(TAG , "Core listener - On Info Received");
                for (CoreListener l : simpleListeners) {
                    l.onInfoReceived(core, call, infoMessage);
                }
            }

            @Override
            public void onSubscriptionStateChanged(Core core, Event event, SubscriptionState subscriptionState) {
                Log.d(TAG , "Core listener - On Subscription State Changed");
                for (CoreListener l : simpleListeners) {
                    l.onSubscriptionStateChanged(core, event, subscriptionState);
                }
            }

            @Override
            public void onNotifyReceived(Core core, Event event, String notifyBody, Content content) {
                Log.d(TAG , "Core listener - On Notify Received");
            }

            @Override
            public void onSubscribeReceived(Core core, Event event, String subscribeBody, Content content) {
                Log.d(TAG , "Core listener - On Subscribe Received");
            }

            @Override
            public void onPublishStateChanged(Core core, Event event, PublishState publishState) {
                Log.d(TAG , "Core listener - On Publish State Changed");
            }

            @Override
            public void onConfiguringStatus(Core core, ConfiguringState configuringState, String message) {
                Log.d(TAG , "Core listener - On Configuring Status");
            }

            @Override
            public void onNetworkReachable(Core core, boolean reachable) {
                Log.d(TAG , "Core listener - On Network Reachable");
            }

            @Override
            public void onLogCollectionUploadStateChanged(Core core, Core.LogCollectionUploadState logCollectionUploadState, String message) {
                Log.d(TAG , "Core listener - On Log Collection Upload StateChanged");
            }

            @Override
            public void onLogCollectionUploadProgressIndication(Core core, int offset, int total) {
                Log.d(TAG , "Core listener - On Log Collection Upload ProgressIndication");
            }

            @Override
            public void onFriendListCreated(Core core, FriendList friendList) {
                Log.d(TAG , "Core listener - On Friend List Created");
            }

            @Override
            public void onFriendListRemoved(Core core, FriendList friendList) {
                Log.d(TAG , "Core listener - On Friend List Removed");
            }

            @Override
            public void onCallCreated(Core core, Call call) {
                Log.d(TAG , "Core listener - On Call Created");
            }

            @Override
            public void onVersionUpdateCheckResultReceived(Core core, VersionUpdateCheckResult versionUpdateCheckResult, String url, String version) {
                Log.d(TAG , "Core listener - On Version Update Check ResultReceived");
            }

            @Override
            public void onChatRoomStateChanged(Core core, ChatRoom chatRoom, ChatRoom.State state) {
                Log.d(TAG , "Core listener - On Chat Room State Changed");
            }

            @Override
            public void onQrcodeFound(Core core, String qrcode) {
                Log.d(TAG , "Core listener - On QR Code Found");
                for (CoreListener l : simpleListeners) {
                    l.onQrcodeFound(core, qrcode);
                }
            }

            @Override
            public void onEcCalibrationResult(Core core, EcCalibratorStatus ecCalibratorStatus, int value) {
                Log.d(TAG , "Core listener - On EC Calibration Result");
                // Expects the listener that startEcCalibration stored as core user data.
                EcCalibrationListener listener = (EcCalibrationListener) core.getUserData();
                listener.ecCalibrationStatus(ecCalibratorStatus, value);
            }

            @Override
            public void onEcCalibrationAudioInit(Core core) {
                Log.d(TAG , "Core listener - On EC Calibration Audio Init");
                for (CoreListener l : simpleListeners) {
                    l.onEcCalibrationAudioInit(core);
                }
            }

            @Override
            public void onEcCalibrationAudioUninit(Core core) {
                Log.d(TAG , "Core listener - On EC Calibration Audio Uninit");
                for (CoreListener l : simpleListeners) {
                    l.onEcCalibrationAudioUninit(core);
                }
            }
        };
    }


}
