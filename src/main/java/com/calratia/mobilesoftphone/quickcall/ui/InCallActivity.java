/*
 * Drives the in-call screen of a SIP softphone built on the Linphone core: it shows the caller,
 * call timer, quality meter, DTMF keypad and call controls, and switches between an audio layout
 * and a video layout with remote and local camera surfaces. onCreate injects dependencies, binds
 * views and hands incallCreate to ThreadDispatcherHelper, which fetches or creates the core, picks
 * the layout from VoipManager's current call type, and subscribes to call-state changes and to
 * CallStats on the bus. Each call-state event is replayed on the main thread by
 * onBackpressureBufferEvent, which adjusts layout, hold icon, timer, zoom and speaker, and the
 * first terminal state finishes the activity. The speaker choice in enable_speaker, the proximity
 * wake lock, the auto-hide Timer and the shared video window object are state that several
 * callbacks read and reset. onDestroy hangs up and may open the call-rating tab.
 */
package com.calratia.mobilesoftphone.quickcall.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Installation;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.BitmapUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.BluetoothManager;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.ThreadDispatcherHelper;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.DaggerInCallActivityComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerInCallActivityComponent_InCallActivityRetainedComponent;
import com.calratia.mobilesoftphone.quickcall.di.InCallActivityComponent;
import com.calratia.mobilesoftphone.quickcall.event.CallStats;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;
import com.calratia.mobilesoftphone.quickcall.voip.VoipServiceHelper;
import com.calratia.mobilesoftphone.quickcall.widgets.QCKeypad;
import com.calratia.quickcall.shared.analytics.Analytics;

import java.util.Arrays;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

import javax.inject.Inject;

import org.linphone.core.Call;
import org.linphone.core.Core;
import org.linphone.mediastream.video.AndroidVideoWindowImpl;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The activity is also its own proximity SensorEventListener; readings reach onSensorChanged,
 * which takes or releases the screen-off wake lock.
 */
public class InCallActivity extends FullScreenActivity implements SensorEventListener, ComponentProvider<InCallActivityComponent> {
    private InCallActivityComponent activityComponent;

    /**
     * Outlives configuration changes: onRetainNonConfigurationInstance returns it, and the next
     * instance's getComponent picks it up through getLastNonConfigurationInstance instead of
     * building a new one.
     */
    private InCallActivityComponent.InCallActivityRetainedComponent retainedComponent;

    @Override
    public InCallActivityComponent getComponent() {
        // Built lazily on first call: the retained part comes from the previous instance if a
        // configuration change left one, otherwise it is built from the application component, and
        // the per-activity component wraps it with a module bound to this activity. onCreate calls
        // this right after super so injected fields are set before any view code reads them.
        if (activityComponent == null) {
            retainedComponent = (InCallActivityComponent.InCallActivityRetainedComponent) this.getLastNonConfigurationInstance();
            if (retainedComponent == null) {
                retainedComponent = DaggerInCallActivityComponent_InCallActivityRetainedComponent
                        .builder()
                        .applicationComponent(((QCApplication) getApplication()).component())
                        .build();
            }
            activityComponent = DaggerInCallActivityComponent.builder()
                    .inCallActivityModule(new InCallActivityComponent.InCallActivityModule(this))
                    .inCallActivityRetainedComponent(retainedComponent)
                    .build();
        }
        return activityComponent;
    }

    /**
     * Hands back whatever getComponent stored; it is null only if getComponent was never called on
     * this instance.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return retainedComponent;
    }

    private final String TAG = "InCallActivity";

    /**
     * Set true once createVideView has built the video window; from then on mVideoView is treated
     * as a GLSurfaceView and paused or resumed with the activity and with hideVideoViews. While
     * false those casts are skipped.
     */
    private Boolean resumeGlSurface = false;

    @Inject
    @Bus
    protected RxBus bus;

    @Inject
    protected Analytics analytics;

    @Inject
    ContactService contactService;

    /**
     * Shows call duration; its base is reset to the current elapsed time when the call reaches
     * Connected.
     */
    public Chronometer mCallTimer;

    TextView keypad_phone_number;

    private ImageView qulityMeterIcon;

    private TextView qualityPoorTextLabel;

    /**
     * Twelve-key keypad whose click listener maps each button index to one DTMF tone.
     */
    private QCKeypad dtmf_table_layout;

    ImageButton ib_end_call;
    private Button speaker_button;
    ImageButton btn_switch_camera;
    private ImageButton mic_button;
    Button keypad_button;
    Button btn_stop_video_button;

    RelativeLayout keypad_empty_space;
    private TextView hide_text_as_button;

    private Button onhold_button;

    SurfaceView mVideoPreview;
    SurfaceView mVideoView;
    AndroidVideoWindowImpl androidVideoWindowImpl;
    TextView tv_camera_en_lbl;
    TextView tv_input_vid_en_lbl;

    LinearLayout operationalLinearLayout;
    LinearLayout ll_callInfo;
    LinearLayout mControlsLayout;
    ImageView ivAvatar;

    LinearLayout ll_stop_vid_btn;
    LinearLayout ll_mute_btn;
    LinearLayout ll_keypad_button;

    Animation fadeIn;
    Animation fadeOut;

    /**
     * Created in onCreate, which runs on the main thread, so every post through it runs there;
     * Timer, dispatcher and Rx callbacks use it to reach views.
     */
    Handler handler;
    QCVidList mVideoListener;
    QCVideoWindowListener mVideoListener2;

    /**
     * Countdown that hides video controls. A cancelled Timer can no longer schedule tasks, so
     * hideUiByTime builds a new one each time it schedules; calling cancel twice on the same Timer
     * does nothing further.
     */
    Timer timer = new Timer();

    /**
     * Linphone core taken from VoipManager in incallCreate; stays null until that runs, and also
     * if VoipManager could not create it.
     */
    private Core mC;
    /**
     * The call that was current when incallCreate ran; onDestroy reads its duration to decide on
     * the rating prompt.
     */
    private Call call;
    /**
     * Contact-photo lookup for the remote party; both its success and error handlers unsubscribe
     * it.
     */
    private Subscription updateTextSubs;

    /**
     * Non-null exactly while the proximity lock is held; enableProximitySensor and
     * disableProximitySensor use the null check as the held flag, so repeated near or far readings
     * take or release at most one lock.
     */
    private PowerManager.WakeLock mWakeLock = null;

    private SensorManager sensorManager;
    private Sensor sensor;

    /**
     * Finishes the activity on the first terminal call state; unsubscribed in onDestroy.
     */
    private Subscription callStateSubs;
    /**
     * Feeds CallStats quality values to the meter icon; unsubscribed in onDestroy.
     */
    private Subscription callInfoSubs;

    /**
     * Speaker choice made by the speaker button or forced on by a connected video call. The tick
     * listener and enableSpeaker re-apply it; enableSpeaker only ever turns the speaker on.
     */
    boolean enable_speaker = false;
    /**
     * Shared by the full-size and mini end-call buttons: asks VoipManager to hang up, then closes
     * the screen without waiting for the call-state stream.
     */
    View.OnClickListener endCallList = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            VoipManager.getInstance().doHangup();

            finish();
        }
    };

    ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

    /**
     * Marked true when a remote update brings video into the call.
     */
    boolean accept_update = false;

    /**
     * Order matters here: injection first, then window flags and content view, then view binding,
     * and only after every field view is bound does incallCreateRunner start the call-dependent
     * setup.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        System.gc();
        super.onCreate(savedInstanceState);

        getComponent().inject((this));

        // Lets the call screen appear over the lock screen and keeps the display on for the whole
        // call.
        int flags = WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        getWindow().addFlags(flags);
        setContentView(R.layout.activity_in_call);

        // Bluetooth setup uses VoipService's application context; any exception is only logged so
        // the call screen still opens without headset support.
        try {
            if (!BluetoothManager.getInstance().isBluetoothHeadsetAvailable()) {
                BluetoothManager.getInstance().initBluetooth(VoipService.getInstance().getApplicationContext());
            }
        }catch (Exception inCall)
        {
            Timber.e(inCall, "InCallActivity onCreate BluetoothManager");
        }

        Timber.tag("InCallActivity");

        speaker_button = (Button) findViewById(R.id.speaker_button);

        // Starts unselected to match enable_speaker's initial false.
        speaker_button.setSelected(false);

        mic_button = (ImageButton) findViewById(R.id.mute_button);

        // Mute toggles from the audio manager's current state, not from the button, and the button
        // then mirrors the value read back; incallCreate later installs an identical listener.
        mic_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoipManager.getInstance().mAudioManager.setMicrophoneMute(!VoipManager.getInstance().mAudioManager.isMicrophoneMute());
                mic_button.setSelected(
                        VoipManager.getInstance().mAudioManager.isMicrophoneMute());
            }
        });

        btn_stop_video_button = (Button) findViewById(R.id.btn_stop_video_button);

        // Showing the controls again is not scheduled here (restart false); switchVideo runs
        // through ThreadDispatcherHelper and posts its layout changes back through handler.
        btn_stop_video_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelHideUI(false);
                ThreadDispatcherHelper.Dispatch(new Runnable() {
                    public void run() {
                        switchVideo();

                    }
                });
            }
        });

        onhold_button = (Button) findViewById(R.id.hold);

        dtmf_table_layout = (QCKeypad) findViewById(R.id.qc_aic_keypad);

        // Button index maps to keypad order: 0..8 send '1'..'9', 9 sends '*', 10 sends '0' and 11
        // sends '#'; e.g. index 10 sends '0' to the remote side and plays the local '0' tone. Any
        // other index does nothing.
        dtmf_table_layout.setOnClickListener(new QCKeypad.onKeysClickListener() {
            @Override
            public void onKeyClick(int buttonId, View view) {

                // Each case relies on mC having been set by incallCreate and on the core reporting
                // a current call when a key is pressed.
                VoipManager vManager = VoipManager.getInstance();

                switch (buttonId) {
                    case 0:
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '1', 1);
                        mC.getCurrentCall().sendDtmf('1');
                        break;
                    case 1:
                        mC.getCurrentCall().sendDtmf('2');
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '2', 1);
                        break;
                    case 2:
                        mC.getCurrentCall().sendDtmf('3');
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '3', 1);
                        break;
                    case 3:
                        mC.getCurrentCall().sendDtmf('4');
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '4', 1);
                        break;
                    case 4:
                        mC.getCurrentCall().sendDtmf('5');
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '5', 1);
                        break;
                    case 5:
                        mC.getCurrentCall().sendDtmf('6');
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '6', 1);
                        break;
                    case 6:
                        mC.getCurrentCall().sendDtmf('7');
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '7', 1);
                        break;
                    case 7:
                        mC.getCurrentCall().sendDtmf('8');
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '8', 1);
                        break;
                    case 8:
                        mC.getCurrentCall().sendDtmf('9');
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '9', 1);
                        break;
                    case 9:
                        mC.getCurrentCall().sendDtmf('*');
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '*', 1);
                        break;
                    case 10:
                        mC.getCurrentCall().sendDtmf('0');
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '0', 1);
                        break;
                    case 11:
                        mC.getCurrentCall().sendDtmf('#');
                        vManager.playDtmf(getApplicationContext().getContentResolver(), '#', 1);
                        break;
                }
            }
        });


        // Tapping the empty area around the keypad slides it away with the push-up-out animation.
        keypad_empty_space = (RelativeLayout) findViewById(R.id.keypad_empty_space);
        keypad_empty_space.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeypadAnim(keypad_empty_space);
            }
        });

        hide_text_as_button = (TextView) findViewById(R.id.hide_button);

        qulityMeterIcon = (ImageView) findViewById(R.id.qualityMeterIcon);

        ivAvatar = (ImageView) findViewById(R.id.imageView_avatar);

        qualityPoorTextLabel = (TextView) findViewById(R.id.qualityPoorTextLabel);

        // Hidden until updateQualityConnectionIcon sees a value under 1.0.
        qualityPoorTextLabel.setVisibility(View.GONE);

        handler = new Handler();

        mCallTimer = (Chronometer) findViewById(R.id.callTimer);

        // Fires about once per second while the chronometer runs.
        mCallTimer.setOnChronometerTickListener(new Chronometer.OnChronometerTickListener() {

            @Override
            public void onChronometerTick(Chronometer chronometer) {
                // Example: base set at Connected, a tick 2.4 s later gives time 2400, inside the
                // 2000..3000 window, so if the engine's speaker state differs from enable_speaker
                // it is set once; ticks at 1.4 s or 3.4 s fall outside.
                Long time = SystemClock.elapsedRealtime() - chronometer.getBase();
                // re-apply the chosen speaker state once, between the second and third second of the call
                if (enable_speaker != VoipManager.getInstance().isSpeakerOn()) {
                    if (time >= 2000L && time < 3000L) {
                        VoipManager.getInstance().setSpeaker(enable_speaker);
                    }
                }
            }

       });

        mCallTimer.setVisibility(View.VISIBLE);

        // Proximity sensor only; the listener is registered in onResume and removed in onPause and
        // onDestroy.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);

        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, getLocalClassName());

        ib_end_call = (ImageButton) findViewById(R.id.end_call);

        // Both end-call buttons share the same listener.
        ib_end_call.setOnClickListener(endCallList);

        ImageButton ib_end_call_mini = (ImageButton) findViewById(R.id.ic_end_call_mini);

        ib_end_call_mini.setOnClickListener(endCallList);

        keypad_phone_number = (TextView) findViewById(R.id.qc_aic_number);
        // Filled with the remote number by incallCreate once the call is known.
        keypad_phone_number.setText("");

        btn_switch_camera = (ImageButton) findViewById(R.id.btn_switch_camera);
        btn_switch_camera.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchCamera();
            }
        });


        tv_camera_en_lbl = (TextView) findViewById(R.id.tv_camera_en_lbl);
        tv_input_vid_en_lbl = (TextView) findViewById(R.id.tv_input_vid_en_lbl);

        operationalLinearLayout = (LinearLayout) findViewById(R.id.operationalLinearLayout);
        ll_callInfo = (LinearLayout) findViewById(R.id.ll_containeer_call_info);
        mControlsLayout = (LinearLayout) findViewById(R.id.ll_incall_controlsLayout);

        ll_stop_vid_btn = (LinearLayout) findViewById(R.id.ll_stop_vid_btn);
        ll_mute_btn = (LinearLayout) findViewById(R.id.ll_mute_btn);
        ll_keypad_button = (LinearLayout) findViewById(R.id.ll_keypad_button);

        // Single Animation objects reused for every fade; hideUiAnimation and
        // displayVideoCallControlsIfHidden replace their listeners each time they start them.
        fadeIn = AnimationUtils.loadAnimation(this, R.anim.fadein);
        fadeOut = AnimationUtils.loadAnimation(this, R.anim.fadeout);


        // Both video surfaces start hidden; prepareVideoLayout shows them and prepareAudioLayout
        // hides them again.
        mVideoPreview = (SurfaceView) findViewById(R.id.videoCaptureSurface);
        mVideoPreview.setVisibility(View.GONE);

        mVideoView = (SurfaceView) findViewById(R.id.inCallGLVideoView);
        mVideoView.setVisibility(View.GONE);

        // The local camera preview is fed by push buffers rather than a surface the app draws into
        // itself.
        mVideoPreview.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        fixZOrder(mVideoView, mVideoPreview);

        // Every touch on the remote video goes to the gesture detector, whose onDown re-shows the
        // controls; returning true keeps the rest of the gesture coming to this view.
        mVideoView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // Call-dependent setup runs last, after every view field above is bound.
        incallCreateRunner();
    }

    /**
     * Keeps the local preview stacked above the remote video, with the preview as a media overlay
     * so ordinary views can still draw on top of both.
     */
    private void fixZOrder(SurfaceView video, SurfaceView preview) {
        video.setZOrderOnTop(false);
        preview.setZOrderOnTop(true);
        preview.setZOrderMediaOverlay(true); // Needed to be able to display control layout over
        // the SurfaceView
    }

    /**
     * Hands incallCreate to ThreadDispatcherHelper instead of running it inline in onCreate.
     */
    void incallCreateRunner() {
        ThreadDispatcherHelper.Dispatch(new Runnable() {
            public void run() {
                incallCreate();

            }
        });
    }

    /**
     * Camera on: stop-video look, switch-camera button and preview shown. Camera off: start-video
     * look and both hidden.
     */
    void switchButtonsTornOnOffVid(final boolean camera_enabled) {
        if (camera_enabled) {
            btn_stop_video_button.setBackgroundResource(R.drawable.goliaf_button_end_vid);
            btn_switch_camera.setVisibility(View.VISIBLE);
            mVideoPreview.setVisibility(View.VISIBLE);
        } else {
            btn_stop_video_button.setBackgroundResource(R.drawable.goliaf_button_start_vid);
            btn_switch_camera.setVisibility(View.GONE);
            mVideoPreview.setVisibility(View.GONE);

        }
    }

    /**
     * Loops between two drawables, 800 ms each, so one full flash cycle takes 1.6 s;
     * setOneShot(false) repeats it until the background is replaced.
     */
    void makeButtonFlashing(Button b) {
        final AnimationDrawable drawable = new AnimationDrawable();
        final Handler handler = new Handler();
        Drawable myIcon = getResources().getDrawable(R.drawable.qc_goliaf_btn_yellow_vid_call);
        Drawable myIcon2 = getResources().getDrawable(R.drawable.goliaf_button_start_vid_stroke);

        drawable.addFrame(myIcon, 800);
        drawable.addFrame(myIcon2, 800);
        drawable.setOneShot(false);

        b.setBackgroundDrawable(drawable);

        // Animate on 0.1 sec
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                drawable.start();
            }

        }, 100);


    }

    /**
     * Video layout: hides caller info and keypad button, shows both surfaces and the stop-video
     * control, marks the call type as 1 and sets the controls row to three weight units. The
     * camera buttons then follow the current call's camera state when a current call exists.
     */
    void prepareVideoLayout() {
        ib_end_call.setBackgroundResource(R.drawable.incall_reject_button_red_stroke_goliaf);
        mVideoView.setVisibility(View.VISIBLE);
        mVideoPreview.setVisibility(View.VISIBLE);
        ll_callInfo.setVisibility(View.GONE);
        ll_keypad_button.setVisibility(View.GONE);
        ll_stop_vid_btn.setVisibility(View.VISIBLE);

        btn_stop_video_button.setBackgroundResource(R.drawable.goliaf_button_end_vid);
        VoipManager.getInstance().setCurrentCallType(1);

        operationalLinearLayout.setWeightSum(3);
        qulityMeterIcon.setVisibility(View.GONE);
        qualityPoorTextLabel.setVisibility(View.GONE);

        btn_switch_camera.setVisibility(View.VISIBLE);

        if (mC.getCurrentCall() != null) {
            switchButtonsTornOnOffVid(mC.getCurrentCall().cameraEnabled());
        }

    }

    /**
     * Audio layout: hides the surfaces, shows caller info, keypad and mute, marks the call type as
     * 0 and uses four weight units. The call type is set before displayVideoCallControlsIfHidden,
     * so with controls visible the chain cancelHideUI(true) → hideUiHandler → hideUiByTime sees
     * type 0 and cancels the timer, leaving the controls on screen.
     */
    void prepareAudioLayout() {
        ib_end_call.setBackgroundResource(R.drawable.incall_reject_button_goliaf);
        mVideoView.setVisibility(View.GONE);
        mVideoPreview.setVisibility(View.GONE);
        ll_callInfo.setVisibility(View.VISIBLE);
        ll_keypad_button.setVisibility(View.VISIBLE);
        ll_mute_btn.setVisibility(View.VISIBLE);

        btn_stop_video_button.setBackgroundResource(R.drawable.goliaf_button_start_vid);

        VoipManager.getInstance().setCurrentCallType(0);

        cancelHideUI(false);
        displayVideoCallControlsIfHidden();

        operationalLinearLayout.setWeightSum(4);
        qulityMeterIcon.setVisibility(View.VISIBLE);
        qualityPoorTextLabel.setVisibility(View.VISIBLE);

        btn_switch_camera.setVisibility(View.GONE);
    }

    /**
     * Gets the core, chooses the layout, fills in the caller's name, number and photo, wires the
     * remaining buttons and subscribes to call-state and quality streams. All view work for the
     * call is posted through handler.
     */
    void incallCreate() {
        try {
            mC = VoipManager.getmLC();
        } catch (Exception ie) {
            Timber.e(ie, "Error Instancing VoipManager");
        }
        // If no core exists yet, VoipManager is initialised with the configured SIP user and
        // password, the provisioned SIP URL and the log flag (enabled only when the setting equals
        // 1), and the core is read again. Failures are logged and leave mC null.
        if (mC == null) {
            try {
                Installation install = QCApplication.get().getORM().getInstallation();
                VoipManager.getInstance(getApplicationContext(), QCApplication.get().getConfiguration().getSipUser(),
                        QCApplication.get().getConfiguration().SipPassword, install.sipUrlFromProvisioning, QCApplication.get().getSettings().logstashEmabled == 1);
                mC = VoipManager.getmLC();
            }catch (Exception ie)
            {
                Timber.e(ie,"Error Instancing VoipManager second time");
            }
        }
        // With no core the call-specific part is skipped, but the button listeners and
        // subscriptions below are still set up.
        if (mC != null) {

            call = mC.getCurrentCall();

            // Call type 0 selects the audio layout; any other value builds the video window and
            // then the video layout, in that order, so prepareVideoLayout sees the surfaces set
            // up.
            if (VoipManager.getInstance().getCurrentCallType() == 0) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        prepareAudioLayout();
                    }
                });

            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        createVideView();

                        prepareVideoLayout();
                    }
                });
            }

            // The display name is resolved off the handler, before posting, and captured as final
            // for the posted runnable.
            VoipServiceHelper vHelp = new VoipServiceHelper(
                    call);
            final String contactName = vHelp.UpdateNameOrNumber();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    TextView t = (TextView) findViewById(R.id.contact_name_or_number_in_call);
                    // Puts a line break before each opening parenthesis: the replacement escapes
                    // decode to a newline followed by "(", so "Ann (Mobile)" shows as "Ann " then
                    // "(Mobile)" on the next line.
                    String x = contactName.replaceAll("\\(", "\\\n\\(");

                    t.setText(x);
                    // Keypad header shows the bare number with formatting characters removed.
                    keypad_phone_number.setText(PhoneNumberFormattingUtil.removeFormatting(VoipServiceHelper.GetPhoneNumber(call)));
                    if (call != null) {
                        // Looks up contacts by the username of the call's To address on the io
                        // scheduler and handles results on the main thread.
                        updateTextSubs = contactService.contactsPN(call.getCallLog().getToAddress().getUsername())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Action1<List<Contact>>() {
                                    @Override
                                    public void call(List<Contact> contacts) {
                                        // Uses the first contact with a non-empty thumbnail URI
                                        // and stops there, even when loading that image fails;
                                        // with no contacts or no thumbnails the avatar is left
                                        // unchanged.
                                        if (contacts.size() > 0) {
                                            for (int i = 0; i < contacts.size(); i++) {
                                                if (contacts.get(i).photo_thumb_uri() != null && contacts.get(i).photo_thumb_uri().length() > 0) {
                                                    try {
                                                        Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.parse(contacts.get(i).photo_thumb_uri()));
                                                        ivAvatar.setImageBitmap(BitmapUtils.getRoundRectBitmap(b, 100, 50));
                                                        break;
                                                    } catch (Exception e) {
                                                        Timber.w("InCallActivity: Error loading image - " + e.toString());
                                                        break;
                                                    }
                                                }
                                            }
                                        }
                                        // One-shot: the subscription ends itself after the first
                                        // result, as the error handler does on failure.
                                        updateTextSubs.unsubscribe();
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Timber.e(throwable, "SetNameFieldUpdater");
                                        updateTextSubs.unsubscribe();
                                    }
                                });
                    }
                }
            });
        }

        hide_text_as_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hide_text_as_button.setVisibility(View.GONE);
            }
        });

        final ViewGroup group = (ViewGroup) findViewById(R.id.in_call_root_view);

        keypad_button = (Button) findViewById(R.id.keypad_button);
        // Keypad button shows the keypad with the slide-in animation, but hides it at once without
        // animation when it is already visible.
        keypad_button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (keypad_empty_space.getVisibility() != View.VISIBLE) {
                    showKeypadAnim(keypad_empty_space);
                } else {
                    keypad_empty_space.setVisibility(View.GONE);
                }
            }
        });

        // Same view as onhold_button; its icon and text are not changed here but by setHoldIcon
        // when Pausing or Resuming events arrive.
        final Button hold_button = (Button) findViewById(R.id.hold);
        hold_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoipManager.doOnHoldOrResume();
            }
        });

        // Flips the speaker choice, mirrors it on the button, and routes audio straight away
        // through the audio manager.
        speaker_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enable_speaker = !enable_speaker;
                if (enable_speaker) {
                    speaker_button.setSelected(true);
                } else {
                    speaker_button.setSelected(false);
                }

                VoipManager.getInstance().mAudioManager.setSpeakerphoneOn(enable_speaker);
            }
        });

        mic_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                VoipManager.getInstance().mAudioManager.setMicrophoneMute(!VoipManager.getInstance().mAudioManager.isMicrophoneMute());
                mic_button.setSelected(
                        VoipManager.getInstance().mAudioManager.isMicrophoneMute());
            }
        });

        // Every call state first goes to onBackpressureBufferEvent; only Idle, End, Error or
        // Released pass the filter, take(1) finishes the activity on the first of them, and error
        // or completion of the stream also finishes it.
        VoipManager vManager = VoipManager.getInstance();

        // end call when it ends
        callStateSubs = vManager.callStateChanged()
                .onBackpressureBuffer()
                .doOnNext(new Action1<Call.State>() {
                    @Override
                    public void call(Call.State event) {
                        onBackpressureBufferEvent(event);
                    }
                })
                .filter(new Func1<Call.State, Boolean>() {
                    @Override
                    public Boolean call(Call.State event) {
                        return Call.State.Idle.equals(event) || Call.State.End.equals(event) || Call.State.Error.equals(event) || Call.State.Released.equals(event);
                    }
                })
                .take(1)
                .subscribe(new Action1<Call.State>() {
                    @Override
                    public void call(Call.State event) {
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "InCallActivity > callState listener");
                        finish();
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        finish();
                    }
                });

        // show quality
        callInfoSubs = bus.observe()
                .onBackpressureBuffer()
                .ofType(CallStats.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CallStats>() {
                    @Override
                    public void call(CallStats event) {
                        // Quality value drives the meter icon; observeOn keeps these updates on
                        // the main thread.
                        updateQualityConnectionIcon(event.geteQuality());
                    }
                });
    }

    /**
     * Only records the choice and updates the button; the audio route follows when enableSpeaker
     * or the chronometer tick applies it.
     */
    public void setEnable_speaker(boolean enable_speaker) {
        this.enable_speaker = enable_speaker;
        if(enable_speaker) {
            speaker_button.setSelected(true);
        } else {
            speaker_button.setSelected(false);
        }
    }

    /**
     * Hands rendering and preview surfaces to the core obtained from VoipManager; destruction
     * callbacks do nothing.
     */
    class QCVideoWindowListener implements AndroidVideoWindowImpl.VideoWindowListener {

        public void onVideoRenderingSurfaceReady(AndroidVideoWindowImpl vw,
                                                 SurfaceView surface) {
            mVideoView = surface;
            VoipManager.getmLC().setNativeVideoWindowId(vw);
        }

        public void onVideoRenderingSurfaceDestroyed(AndroidVideoWindowImpl vw) {
        }

        public void onVideoPreviewSurfaceReady(AndroidVideoWindowImpl vw,
                                               SurfaceView surface) {
            mVideoPreview = surface;
            VoipManager.getmLC().setNativePreviewWindowId(mVideoPreview);
        }

        public void onVideoPreviewSurfaceDestroyed(AndroidVideoWindowImpl vw) {
        }
    }

    /**
     * Builds the gesture detector if hideVideoViews dropped it, and builds the video window at
     * most once per activity; later calls only log. Creating the window sets resumeGlSurface,
     * which enables the GL pause and resume calls elsewhere.
     */
    void createVideView() {

        if (mGestureDetector == null) {
            createGestureDetection();
        }
        if (androidVideoWindowImpl == null) {
            mVideoListener = new QCVidList();


            androidVideoWindowImpl = new AndroidVideoWindowImpl(mVideoView, mVideoPreview, mVideoListener);

            resumeGlSurface = true;
        } else {
            Log.e("InCallActivity", "androidVideoWindowImpl create");
        }
    }

    /**
     * Listener given to the shared video window: ready surfaces are bound to mC and destroyed ones
     * unbound with null.
     */
    class QCVidList implements AndroidVideoWindowImpl.VideoWindowListener {
        @Override
        public void onVideoPreviewSurfaceDestroyed(
                final AndroidVideoWindowImpl androidVideoWindow) {
            mC.setNativePreviewWindowId(null);
        }

        @Override
        public void onVideoPreviewSurfaceReady(final AndroidVideoWindowImpl androidVideoWindow,
                                               final SurfaceView surfaceView) {
            mVideoPreview = surfaceView;
            mC.setNativePreviewWindowId(mVideoPreview);
        }

        @Override
        public void onVideoRenderingSurfaceDestroyed(
                final AndroidVideoWindowImpl androidVideoWindow) {
            if (mC != null) {
                mC.setNativeVideoWindowId(null);
            }
        }

        @Override
        public void onVideoRenderingSurfaceReady(final AndroidVideoWindowImpl androidVideoWindow,
                                                 final SurfaceView surfaceView) {

            // A new rendering surface gets the default 1.4 zoom around the stored centre; this
            // expects the core to report a current call.
            if (mC != null) {
                mC.setNativeVideoWindowId(androidVideoWindow);
                mVideoView = surfaceView;
                mC.getCurrentCall().

                        zoom(1.4f, mZoomCenterX, mZoomCenterY);
            }
        }
    }

    /**
     * Only onDown does anything: any touch re-shows the controls and restarts the hide countdown.
     * The other gestures are not consumed.
     */
    private void createGestureDetection() {
        mGestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                displayVideoCallControlsIfHidden();
                return true;
            }

            @Override
            public void onShowPress(MotionEvent e) {
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                return false;
            }
        });
    }

    /**
     * Hiding is posted to the main thread; the GL view is paused first when the video window
     * exists, then each surface is hidden only if its flag is true. The detector is dropped at
     * once so the next createVideView builds a fresh one.
     */
    void hideVideoViews(Boolean main, Boolean preview) {

        handler.post(new Runnable() {
            @Override
            public void run() {

                if (mVideoView != null) {
                    if (resumeGlSurface) {
                        ((GLSurfaceView) mVideoView).onPause();
                    }
                    if (main) {
                        mVideoView.setVisibility(View.GONE);
                    }
                }
                if (mVideoPreview != null) {

                    if (preview) {
                        mVideoPreview.setVisibility(View.GONE);
                    }

                }
            }
        });

        if (mGestureDetector != null) {
            mGestureDetector.setOnDoubleTapListener(null);
            mGestureDetector = null;
        }
    }

    /**
     * Makes the keypad area visible before animating so the animation has something to draw.
     */
    void showKeypadAnim(final View ll) {
        keypad_empty_space.setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_up_in_fade_in);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
            }
        });
        ll.startAnimation(animation);
    }


    /**
     * Visibility goes to GONE only when the animation ends, so the keypad stays on screen while
     * sliding out.
     */
    void hideKeypadAnim(final View ll) {
        Animation animation = AnimationUtils.loadAnimation(getBaseContext(), R.anim.push_up_out);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                keypad_empty_space.setVisibility(View.GONE);
                ll.setVisibility(View.GONE);
            }
        });
        ll.startAnimation(animation);
    }

    public void switchCamera() {
        try {
            // The device after the current one in the engine's list; the first if the current one is last or unlisted.
            String[] videoDevices = VoipManager.getmLC().getVideoDevicesList();
            // Example: with devices [A, B] and B current, indexOf gives 1, (1 + 1) % 2 = 0, so A
            // is chosen; an unlisted device gives (-1 + 1) % 2 = 0. An empty list divides by zero,
            // and that exception is caught and logged below.
            String videoDeviceName = videoDevices[(Arrays.asList(videoDevices).indexOf(VoipManager
                    .getmLC().getVideoDevice()) + 1) % videoDevices.length];
            VoipManager
                    .getmLC().setVideoDevice(videoDeviceName);
            // Asks the core to update the call so it uses the newly selected device, then re-binds
            // the preview surface to the core.
            VoipManager.getmLC().updateCall(call, null);
            if (mVideoPreview != null) {
                VoipManager
                        .getmLC().setNativePreviewWindowId(mVideoPreview);
            }
        } catch (Exception ae) {
            Log.e("InCallActivity", "Cannot swtich camera : no camera", ae);
        }
    }

    /**
     * Fades out the controls only for video calls and only when they are visible. The type is
     * checked again when the fade ends because the call may have turned into an audio call
     * meanwhile.
     */
    void hideUiAnimation() {
        if (mControlsLayout.getVisibility() != View.VISIBLE) {
            return;
        }
        Animation animation = fadeOut;
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                if (VoipManager.getInstance().getCurrentCallType() == 1)
                    mControlsLayout.setVisibility(View.GONE);
            }
        });
        if (VoipManager.getInstance().getCurrentCallType() == 1)
            mControlsLayout.startAnimation(animation);
    }

    /**
     * Posts the countdown setup to the main thread so callers on any thread can restart it.
     */
    void hideUiHandler() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                hideUiByTime();
            }
        });
    }

    TimerTask timerT;

    /**
     * Audio calls (type 0) cancel the countdown, so controls stay. Video calls schedule a hide
     * 5000 ms later on a new Timer; the task runs on the Timer's thread and posts the fade to the
     * main thread, which rechecks the type.
     */
    void hideUiByTime() {
        if (VoipManager.getInstance().getCurrentCallType() == 0) {
            if (timer != null)
                timer.cancel();
        } else {
            timerT = new TimerTask() {
                @Override
                public void run() {
                    handler.post(new Runnable() {
                        public void run() {
                            if (VoipManager.getInstance().getCurrentCallType() == 1)
                                hideUiAnimation();
                        }
                    });
                }
            };
            timer = new Timer();
            timer.schedule(timerT, 5000);
        }
    }

    /**
     * Cancels the pending hide; with restart true a fresh five-second countdown is scheduled
     * through hideUiHandler.
     */
    void cancelHideUI(boolean restart) {
        timer.cancel();
        if (restart)
            hideUiHandler();
    }

    /**
     * Runs every call state on the main thread. A remote update with video rebuilds the video
     * window and switches to video, otherwise it switches to audio. Pausing and Resuming toggle
     * the hold icon, Connected resets the timer, and Connected or StreamsRunning start it and
     * re-apply zoom and speaker.
     */
    void onBackpressureBufferEvent(final Call.State event) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                Log.e("InCallActivity", "Event " + String.valueOf(event));
                if (event == Call.State.UpdatedByRemote && VoipManager.getmLC().getCurrentCall() != null) {
                    Call lCall = VoipManager.getmLC().getCurrentCall();
                    if (lCall.getRemoteParams().videoEnabled()) {
                        Boolean accept_update_video_all = true;
                        // Direction "1" hides only the remote video view and "2" only the local
                        // preview; other values hide neither.
                        if (VoipManager.getInstance().getCurrentCallVideoDirection().equals("1")) {
                            hideVideoViews(true, false);
                        }
                        if (VoipManager.getInstance().getCurrentCallVideoDirection().equals("2")){
                            hideVideoViews(false, true);
                        }

                        resumeGlSurface = true;
                        createVideView();

                        switchButtonsTornOnOffVid(VoipManager.getmLC().getCurrentCall().cameraEnabled());

                        // The layout switch is posted once more, so it runs after the window and
                        // button updates above.
                        accept_update = true;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                prepareVideoLayout();
                            }
                        });


                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                prepareAudioLayout();
                            }
                        });

                    }

                }

                // Each Pausing or Resuming event flips the hold button's state and label.
                if (event == Call.State.Pausing || event == Call.State.Resuming) {
                    setHoldIcon();
                }

                // A remote pause only flips the icon when the button currently shows the resume
                // state, turning it back to hold.
                if (event == Call.State.PausedByRemote) {
                    if (onhold_button.isSelected()) {
                        setHoldIcon();
                    }
                }

                // Connected restarts the duration from now; video calls also start the auto-hide
                // countdown and force the speaker choice on.
                if (event == Call.State.Connected) {
                    mCallTimer.setBase(SystemClock.elapsedRealtime());
                    if (VoipManager.getInstance().getCurrentCallType() == 1) {
                        hideUiHandler();
                        setEnable_speaker(true);
                    }
                }

                // StreamsRunning can arrive several times per call, so the timer start, the 1.4
                // zoom around the stored centre and the speaker routing are re-applied on each of
                // them.
                if (event == Call.State.Connected || event == Call.State.StreamsRunning) {
                    mCallTimer.start();

                    if (mC.getCurrentCall() != null) {
                        mC.getCurrentCall().
                                zoom(1.4f, mZoomCenterX, mZoomCenterY);
                    }

                    enableSpeaker();

                }

                // Resuming also appears in the hold branch above, so it both flips the hold icon
                // and re-applies the speaker.
                if (event == Call.State.Released || event == Call.State.Resuming) {
                    enableSpeaker();
                }
            }
        });

    }

    /**
     * Only acts when the speaker was chosen: turns it on in VoipManager and routes audio to it.
     * With enable_speaker false nothing is changed.
     */
    void enableSpeaker() {
        if (enable_speaker) {
                VoipManager.getInstance().setSpeaker(true);
                VoipManager.getInstance().routeAudioToSpeaker();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Proximity readings start again here and drive the wake lock through onSensorChanged.
        sensorManager.registerListener(this, sensor, sensorManager.SENSOR_DELAY_NORMAL);
        resumeVudeo();


    }

    /**
     * Resumes the GL view when the video window exists, then binds the window to the core again;
     * any failure is logged so onResume finishes.
     */
    void resumeVudeo() {
        try {
            if (mVideoView != null && resumeGlSurface) {
                ((GLSurfaceView) mVideoView).onResume();
            }
            if (mC != null && androidVideoWindowImpl != null) {
                // Binding is done while holding the window object's monitor.
                synchronized (androidVideoWindowImpl) {
                    mC.setNativeVideoWindowId(androidVideoWindowImpl);
                }
            }
        } catch (Exception e) {
            Timber.e(e, "On resume surface GL error");
        }
    }
    @Override
    protected void onPause() {
        // GL rendering pauses before super.onPause, mirroring resumeVudeo.
        if (mVideoView != null && resumeGlSurface) {
            ((GLSurfaceView) mVideoView).onPause();
        }

        super.onPause();
        // The sensor listener is removed and the proximity wake lock released while in the
        // background; onResume registers the listener again, and its first reading takes the lock
        // again if something is near.
        sensorManager.unregisterListener(this);
        disableProximitySensor();

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_incoming_call, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Back only hides an open keypad; super is not called, so Back does not leave the call screen.
     */
    @Override
    public void onBackPressed() {
        if (keypad_empty_space.getVisibility() == View.VISIBLE) {
            hideKeypadAnim(keypad_empty_space);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        float distance = sensorEvent.values[0];

        // Example: a reading of 0 during an audio call (type 0) takes the lock and the screen goes
        // dark when near; a reading of 5, or any reading in a video call, releases it.
        if (distance < 4 && VoipManager.getInstance().getCurrentCallType() == 0) {
            enableProximitySensor();
        } else {
            disableProximitySensor();
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {
        Log.e("InCallActivity", "onAccuracyChanged: ".concat(sensor.toString()).concat(" ").concat(String.valueOf(i)));
    }

    /**
     * Uses the proximity wake lock, which turns the screen off while it is held and something is
     * near. A lock that an earlier near reading took is kept, and no second one is taken.
     */
    public void enableProximitySensor() {
        if (mWakeLock != null) {
            return;
        }
        // Taken from the application context under a fixed tag; acquire has no timeout, so
        // disableProximitySensor is the only release.
        PowerManager powerManager = (PowerManager) getApplicationContext().getSystemService(Context.POWER_SERVICE);
        mWakeLock = powerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "ica:InCallActivityLog Tag");
        mWakeLock.acquire();
    }

    public void disableProximitySensor() {
        if (mWakeLock != null) {
            mWakeLock.release();
            mWakeLock = null;
        }
    }

    /**
     * Toggles on every call: a selected button shows the resume icon and text, an unselected one
     * shows hold.
     */
    public void setHoldIcon() {
        onhold_button.setSelected(!onhold_button.isSelected());
        if (onhold_button.isSelected()) {
            onhold_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.resume, 0, 0, 0);
            onhold_button.setText(getString(R.string.resume));
        } else {
            onhold_button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.hold, 0, 0, 0);
            onhold_button.setText(getString(R.string.hold));
        }
    }

    /**
     * Label is hidden first so only the lowest band shows it. Example: 0.8 gives wifi4 plus the
     * poor label, 2.0 gives wifi3, 3.0 gives wifi2, and 4.0 or more gives wifi1.
     */
    public void updateQualityConnectionIcon(float fqual) {
        qualityPoorTextLabel.setVisibility(View.GONE);
        if (fqual < 1.0f) {
            qulityMeterIcon.setImageResource(R.drawable.wifi4);
            qualityPoorTextLabel.setVisibility(View.VISIBLE);
        } else if (fqual < 2.5f) {
            qulityMeterIcon.setImageResource(R.drawable.wifi3);
        } else if (fqual < 4.0f) {
            qulityMeterIcon.setImageResource(R.drawable.wifi2);
        } else {
            qulityMeterIcon.setImageResource(R.drawable.wifi1);
        }
    }

    /**
     * Stops sensor and subscriptions before dropping the surfaces and releasing the video window,
     * so no callback touches released objects; the hang-up and rating check follow.
     */
    @Override
    protected void onDestroy() {
        sensorManager.unregisterListener(this);

        if (callStateSubs != null) {
            callStateSubs.unsubscribe();
        }
        if (callInfoSubs != null) {
            callInfoSubs.unsubscribe();
        }

        mVideoPreview = null;

        if (mVideoView != null) {
            mVideoView.setOnTouchListener(null);
            mVideoView = null;
        }

        if (androidVideoWindowImpl != null) {
            androidVideoWindowImpl.release();
            androidVideoWindowImpl = null;
        }

        super.onDestroy();

        if (androidVideoWindowImpl != null) {
            androidVideoWindowImpl.release();
            androidVideoWindowImpl = null;
        }

        // Hangs up whatever call VoipManager still has, even after a normal end; any error is only
        // logged.
        try {
            VoipManager.getInstance().doHangup();
        } catch (Exception ex) {
            Timber.e(ex, "Haging call on Destroy caused error");

        }
        final int CALL_SPAN = 10;
        // Calls longer than CALL_SPAN may trigger the rating prompt; if the stored rating history
        // allows it, the call is shared with the application, marked rated and the tabbed page
        // opens on the call-rating tab.
        if (call != null && call.getDuration() > CALL_SPAN) {
            Boolean rate_call = QCApplication.get().getORM().getLastRatedCall(4, CALL_SPAN);
            if (rate_call) {

                QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CALL, call);
                QCApplication.get().getORM().rateLastCall();

                // CLEAR_TOP with SINGLE_TOP reuses a running TabbedPageActivity and drops any
                // activities above it.
                Intent notifIntent = new Intent().putExtra("DEFAULT_TAB_INDEX", TabPageEnum.CALL_RATE.ordinal())
                        .setClass(this, TabbedPageActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                                | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(notifIntent);
            }
        }
    }

//ZOOM

    GestureDetector mGestureDetector;
    /**
     * Zoom factor and centre sent to Call.zoom; 1.0 means not zoomed, and the centre starts at
     * 0.5, 0.5.
     */
    float mZoomFactor = 1.f;
    float mZoomCenterX = 0.5f;
    float mZoomCenterY = 0.5f;

    private void resetZoom() {
        mZoomFactor = 1.f;
        mZoomCenterY = 0.5f;
        mZoomCenterX = 0.5f;
    }

    /**
     * First tap zooms, the next resets. Heights and widths use integer arithmetic: a 1920×1080
     * view gives 1920 / (1080 × 3 / 4 = 810) ≈ 2.37 and zooms to 2.37, while a 1080×1920 view
     * gives 1080 / 1440 = 0.75, so the 1.4 floor applies.
     */
    public boolean onDoubleTap(MotionEvent e) {
        if (mZoomFactor == 1.0f) {
            float screenRatio = (float) mVideoView.getHeight() / (mVideoView.getWidth() * 3 / 4);
            float videoRatio = (float) mVideoView.getWidth() / (mVideoView.getHeight() * 3 / 4);
            mZoomFactor = Math.max(1.4f, videoRatio);
        } else {
            resetZoom();
        }
        mC.getCurrentCall().zoom(mZoomFactor, mZoomCenterX, mZoomCenterY);
        return true;
    }


    /**
     * Visible controls only restart the countdown; hidden ones fade in, become visible as the fade
     * starts, and get a new countdown. Example: in a video call a touch at 0 s shows the controls,
     * which fade out about 5 s later unless touched again.
     */
    public void displayVideoCallControlsIfHidden() {
        if (mControlsLayout.getVisibility() == View.VISIBLE) {
            cancelHideUI(true);
        } else {
            Animation animation = fadeIn;
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    mControlsLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    animation.setAnimationListener(null);
                }
            });
            mControlsLayout.startAnimation(animation);
            hideUiHandler();
        }
    }

    /**
     * Does nothing for a missing, ended or released call. When VoipManager's switch returns 1 the
     * video window is built and, 500 ms later, the video layout is applied and GL rendering
     * resumed; any other result goes back to the audio layout.
     */
    private void switchVideo() {
        final Call call = VoipManager.getmLC().getCurrentCall();
        if (call == null || call.getState() == Call.State.End || call.getState() == Call.State.Released) {
            return;
        }
        if (VoipManager.getInstance().switchVideo() == 1) {
            final Call updateCall =  VoipManager.getmLC().getCurrentCall();
            // Call parameters are created for the updated call before the video window is built.
            mC.createCallParams(updateCall);
            Boolean switchResumeOrNot = true;

            createVideView();

            final Boolean finalSwitchResumeOrNot = switchResumeOrNot;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    prepareVideoLayout();

                    if (finalSwitchResumeOrNot) {
                        resumeVudeo();
                    }
                }
            }, 500);
        }
        else
        {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    prepareAudioLayout();
                }
            });
        }
    }

    /**
     * Inflates the custom toast layout, sets the message and shows it centred for the given
     * duration.
     */
    public void displayCustomToast(String message, int duration) {
        LayoutInflater inflater = getLayoutInflater();

        View layout = inflater.inflate(R.layout.toast,
                (ViewGroup) findViewById(R.id.toastRoot));

        TextView toastText = (TextView) layout.findViewById(R.id.toastMessage);
        toastText.setText(message);

        Toast toast = new Toast(getApplicationContext());
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(layout);
        toast.show();
    }
}
