/*
 * Robolectric tests of the calls a logged-in start makes and receives: SIP registration, dialling
 * from the dialpad, the in-call controls, camera switching, proximity wake locks, answering,
 * declining and missing incoming calls, the rating page, and connectivity broadcasts. The
 * package-visible static helpers (registeredMain, dial, awaitState, talk, history, text,
 * addContact, badge) are also used by CallRulesTest. Each test begins with registeredMain. Many
 * tests end their call and wait for the engine to report no calls, and the service is stopped
 * after every test. Results are read from the engine behind VoipManager.getmLC(), from the
 * CallHistory table, from shadowed system services and from the test server.
 */
package com.calratia.mobilesoftphone.quickcall.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.PowerManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.ContactsHost;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.InCallActivity;
import com.calratia.mobilesoftphone.quickcall.ui.IncomingCallActivity;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.FarEnd;
import org.linphone.core.RegistrationState;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowSensor;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.server.Accounts;

/** The calls of a logged-in start: the VoIP service, outgoing and incoming calls, the in-call screen, rating. */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

    /**
     * The stored E.164 form of the typed digits 447700900555, with the plus added. It is checked
     * on the screen, in the URI and in the history row.
     */
    static final String NUMBER = "+447700900555";

    @BeforeClass
    public static void server() {
        AppHost.startServer();
        // Before the first test's application is created: a former test class's process is gone.
        CallHost.newProcess();
    }

    @After
    public void stopService() {
        CallHost.stop();
    }

    /** A logged-in start whose VoIP service has registered; the person has allowed the microphone and camera. */
    static Activity registeredMain(String email) throws Exception {
        // Grants both permissions on the shadow application before login, so the app's permission
        // checks find them granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.CAMERA);
        Activity main = AppHost.loggedIn(email, "secret1");
        CallHost.startVoipService();
        // Waits until the engine reports RegistrationState.Ok for the account's credentials.
        AppHost.await("the SIP registration", () -> CallHost.registered(RegistrationState.Ok));
        return main;
    }

    /** Types the number on the dialpad and taps Call; returns the in-call screen the service opens. */
    static InCallActivity dial(Activity main, String number) {
        // Each character is clicked as the view whose id is named dialpad_ plus that character.
        // The plus has no key and is skipped, so "+44..." and "44..." click the same keys. Only
        // digits and the plus are expected here.
        for (char c : number.toCharArray()) {
            if (c != '+') {
                main.findViewById(main.getResources().getIdentifier("dialpad_" + c, "id", main.getPackageName())).performClick();
            }
        }
        main.findViewById(R.id.dialpad_call).performClick();
        // The Call tap makes the service start the in-call screen; CallHost.open returns that
        // activity.
        return CallHost.open(InCallActivity.class);
    }

    static Call currentCall() {
        // Null while the engine has no call.
        return VoipManager.getmLC().getCurrentCall();
    }

    static void awaitState(Call.State state) {
        // Checks for null first, so the condition stays false instead of throwing while no call
        // exists yet.
        AppHost.await("the call to be " + state, () -> currentCall() != null && currentCall().getState() == state);
    }

    static void talk(int seconds) {
        // idleFor moves the Robolectric main-looper clock forward and runs the tasks that fall
        // due, so call timers advance without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The history rows of the number, oldest first. */
    static List<CallHistory> history(String number) {
        // Matches dialed_number exactly, so callers pass the stored form, such as "+447700900559",
        // not the digits as typed.
        return CallHistory.findWithQuery(CallHistory.class, "Select * from call_history where dialed_number = ? order by id", number);
    }

    static String text(Activity activity, int id) {
        // The view with this id must be a TextView.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theVoipServiceStartsWithTheMainScreenAndRegistersWithTheAccountsSipCredentials() throws Exception {
        registeredMain("calls-reg@example.com");
        Accounts.Account account = AppHost.server.accounts().byEmail("calls-reg@example.com");
        // The SIP user is the server account's sipUser at the service's SIP domain.
        assertEquals(account.sipUser + "@sip.quickcall.example", QCApplication.get().getConfiguration().getSipUser());
        assertEquals("sip:127.0.0.1:5060", QCApplication.get().getORM().getInstallation().sipUrlFromProvisioning);
        assertFalse(CallHost.registered(RegistrationState.Failed));
    }

    @Test
    public void anOutgoingCallShowsTheNumberAndTimerAndIsSavedWithItsDuration() throws Exception {
        Activity main = registeredMain("calls-out@example.com");
        // Typed without a plus; the screen and the dialled URI both carry NUMBER, with the plus.
        InCallActivity inCall = dial(main, "447700900555");
        // Waits for a non-empty name first, because the screen fills it in after it opens.
        AppHost.await("the number", () -> text(inCall, R.id.contact_name_or_number_in_call).length() > 0);
        assertEquals(NUMBER, text(inCall, R.id.contact_name_or_number_in_call));
        assertEquals("sip:" + NUMBER + "@" + QCApplication.QUICKCALLDOMAIN, currentCall().getRemoteAddress().asStringUriOnly());

        FarEnd.answer();
        awaitState(Call.State.StreamsRunning);
        // Each poll advances the clock 1 s and then reads the timer, stopping at 00:07. The call
        // therefore lasts 7 s, which is the callDuration of 7 checked below.
        AppHost.await("the timer at 00:07", () -> {
            talk(1);
            return text(inCall, R.id.callTimer).equals("00:07");
        });

        inCall.findViewById(R.id.end_call).performClick();
        // The end tap finishes the screen at once; the history row is written later, so it is
        // awaited.
        assertTrue(inCall.isFinishing());
        AppHost.await("the call in history", () -> history(NUMBER).size() == 1);
        CallHistory row = history(NUMBER).get(0);
        assertEquals(NUMBER, row.dialedNumber);
        assertEquals(7, row.callDuration.intValue());
        // isIncoming 0 marks an outgoing call.
        assertEquals(0, row.isIncoming.intValue());
        assertEquals(0, row.isMissed.intValue());
    }

    @Test
    public void aTapOnAHistoryRowOfAnUnknownNumberCallsItAgain() throws Exception {
        Activity main = registeredMain("calls-hist@example.com");
        InCallActivity first = dial(main, "447700900559");
        first.findViewById(R.id.end_call).performClick();
        AppHost.await("the call in history", () -> history("+447700900559").size() == 1);
        // The finished call screen is destroyed before the history tab is opened on the main
        // screen.
        CallHost.destroyFinished(first);
        // Tab index 1 is the call-history tab.
        ContactsHost.openTab(main, 1);
        AppHost.await("the row", () -> main.findViewById(R.id.listViewItemsCallHistory) != null
            && ((ListView) main.findViewById(R.id.listViewItemsCallHistory)).getAdapter().getCount() == 1);
        ListView list = main.findViewById(R.id.listViewItemsCallHistory);
        // Builds the first row from the adapter with no recycled view and clicks its outer layout,
        // as a tap on the row would.
        list.getAdapter().getView(0, null, list).findViewById(R.id.relativeLayoutCallHistoryAll).performClick();
        InCallActivity inCall = CallHost.open(InCallActivity.class);
        // The number stored in history is redialled at the service domain.
        assertEquals("sip:+447700900559@" + QCApplication.QUICKCALLDOMAIN, currentCall().getRemoteAddress().asStringUriOnly());
        inCall.findViewById(R.id.end_call).performClick();
        AppHost.await("the end", () -> VoipManager.getmLC().getCallsNb() == 0);
    }

    @Test
    public void theInCallControlsActOnTheCall() throws Exception {
        Activity main = registeredMain("calls-controls@example.com");
        InCallActivity inCall = dial(main, "447700900556");
        FarEnd.answer();
        awaitState(Call.State.StreamsRunning);
        AudioManager audio = VoipManager.getInstance().mAudioManager;

        inCall.findViewById(R.id.mute_button).performClick();
        // Mute sets the audio manager's microphone mute and marks the button as selected.
        assertTrue(audio.isMicrophoneMute());
        assertTrue(inCall.findViewById(R.id.mute_button).isSelected());
        inCall.findViewById(R.id.speaker_button).performClick();
        assertTrue(audio.isSpeakerphoneOn());

        Button hold = inCall.findViewById(R.id.hold);
        hold.performClick();
        // The button label follows the engine state: Paused shows "Resume", and StreamsRunning
        // shows "Hold" again.
        AppHost.await("the call on hold", () -> VoipManager.getmLC().getCalls()[0].getState() == Call.State.Paused
            && hold.getText().toString().equals("Resume"));
        hold.performClick();
        AppHost.await("the call resumed", () -> VoipManager.getmLC().getCalls()[0].getState() == Call.State.StreamsRunning
            && hold.getText().toString().equals("Hold"));

        inCall.findViewById(R.id.keypad_button).performClick();
        assertEquals(View.VISIBLE, inCall.findViewById(R.id.keypad_empty_space).getVisibility());
        // The keypad key is a composite view, and its digit label is the child qcbtw_lbl1.
        View five = inCall.findViewById(R.id.button_five);
        assertEquals("5", ((TextView) five.findViewById(R.id.qcbtw_lbl1)).getText().toString());
        five.performClick();
        // The far end reports having received the digit 5 from the keypad tap.
        assertEquals("5", FarEnd.digits());

        // Turning the phone keeps the call screen and its call.
        Activity turned = CallHost.rotate(inCall);
        talk(1);
        assertEquals(1, VoipManager.getmLC().getCallsNb());
        // assertSame shows that rotation kept the same activity instance rather than creating a
        // new one.
        assertSame(inCall, turned);

        // The engine reports the call's quality every 5 s: a clean line shows the best bar, no warning.
        talk(6);
        AppHost.await("the quality meter", () -> inCall.findViewById(R.id.qualityPoorTextLabel).getVisibility() == View.GONE);
        // wifi1 is the drawable the quality meter shows for the clean line.
        assertEquals(R.drawable.wifi1, shadowOf(((android.widget.ImageView) inCall.findViewById(R.id.qualityMeterIcon)).getDrawable()).getCreatedFromResId());

        // The same button toggles video. The first tap turns video and the camera on and shows the
        // video view; the second tap turns the camera off and hides the switch-camera button.
        inCall.findViewById(R.id.btn_stop_video_button).performClick();
        AppHost.await("the video layout", () -> inCall.findViewById(R.id.inCallGLVideoView).getVisibility() == View.VISIBLE
            && currentCall().getCurrentParams().videoEnabled() && currentCall().cameraEnabled());
        inCall.findViewById(R.id.btn_stop_video_button).performClick();
        AppHost.await("the camera off", () -> !currentCall().cameraEnabled()
            && inCall.findViewById(R.id.btn_switch_camera).getVisibility() == View.GONE);

        inCall.findViewById(R.id.end_call).performClick();
        AppHost.await("the end", () -> VoipManager.getmLC().getCallsNb() == 0);
    }

    @Test
    public void theSwitchCameraButtonOfAVideoCallChangesTheEnginesCamera() throws Exception {
        // A phone with a back camera (0) and a front one (1).
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id == 0 ? Camera.CameraInfo.CAMERA_FACING_BACK : Camera.CameraInfo.CAMERA_FACING_FRONT;
            ShadowCamera.addCameraInfo(id, info);
        }
        Activity main = registeredMain("calls-camera@example.com");
        InCallActivity inCall = dial(main, "447700900560");
        FarEnd.answer();
        awaitState(Call.State.StreamsRunning);
        inCall.findViewById(R.id.btn_stop_video_button).performClick();
        AppHost.await("the video call", () -> currentCall().cameraEnabled()
            && inCall.findViewById(R.id.btn_switch_camera).getVisibility() == View.VISIBLE);
        // The engine's video device before the switch, kept so the switch can be compared against
        // it.
        String before = VoipManager.getmLC().getVideoDevice();

        inCall.findViewById(R.id.btn_switch_camera).performClick();
        assertNotEquals(before, VoipManager.getmLC().getVideoDevice());
        // The new device must be one of the engine's listed devices, not merely a different
        // string.
        assertTrue(Arrays.asList(VoipManager.getmLC().getVideoDevicesList()).contains(VoipManager.getmLC().getVideoDevice()));

        inCall.findViewById(R.id.end_call).performClick();
        AppHost.await("the end", () -> VoipManager.getmLC().getCallsNb() == 0);
    }

    @Test
    public void nearReadingsDuringAnAudioCallLeaveNoWakeLockHeldOnceTheCallScreenIsGone() throws Exception {
        Activity main = registeredMain("calls-near@example.com");
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        Sensor proximity = ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY);
        // With a proximity sensor present, the call screen can register a listener on it.
        shadowOf(sensors).addSensor(proximity);
        InCallActivity inCall = dial(main, "447700900561");
        FarEnd.answer();
        awaitState(Call.State.StreamsRunning);

        // Two near readings (0 cm): the phone at the ear.
        List<PowerManager.WakeLock> locks = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            // Each near reading is sent to every listener, and the latest wake lock is recorded
            // after it. Both entries may be the same lock object.
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(proximity, new float[] {0f}).build());
            locks.add(ShadowPowerManager.getLatestWakeLock());
        }
        // While the call is running, the wake lock taken for the second reading is held.
        assertTrue(locks.get(1).isHeld());

        inCall.findViewById(R.id.end_call).performClick();
        AppHost.await("the end", () -> VoipManager.getmLC().getCallsNb() == 0);
        CallHost.destroyFinished(inCall);
        // After the call ends and its screen is destroyed, none of the recorded locks is still
        // held.
        for (PowerManager.WakeLock lock : locks) {
            assertFalse(lock.isHeld());
        }
    }

    /** A contact the person adds on the phone; the app brings it in (its contacts observer starts the sync). */
    static void addContact(String name, String number) {
        ContactsHost.addContact(name, number);
        // Polls the contact service until the number maps to at least one contact;
        // toBlocking().value() blocks for the single result.
        ContactsHost.await("the contact in the app", () -> !QCApplication.get().component().contactService().contactsPN(number).toBlocking().value().isEmpty());
    }

    @Test
    public void anIncomingCallCanBeAnsweredDeclinedOrMissed() throws Exception {
        // The contacts provider is installed before login, so the app's contact reads and observer
        // use it.
        ContactsHost.installProvider();
        registeredMain("calls-in@example.com");
        addContact("Zoe Known", "+447700900777");
        // Clears the recorded broadcasts, so badge() later sees only the badge broadcasts sent
        // after this point.
        shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();

        FarEnd.call("+447700900777", false);
        IncomingCallActivity incoming = CallHost.open(IncomingCallActivity.class);
        // The incoming screen shows the contact's name instead of the number once the number
        // matches a contact.
        AppHost.await("the contact's name", () -> text(incoming, R.id.contact_name_or_number_incoming).equals("Zoe Known"));
        incoming.findViewById(R.id.answer_button).performClick();
        InCallActivity inCall = CallHost.open(InCallActivity.class);
        awaitState(Call.State.StreamsRunning);
        // Answering opens the in-call screen and also finishes the incoming screen.
        AppHost.await("the incoming-call screen to close", incoming::isFinishing);
        inCall.findViewById(R.id.end_call).performClick();
        AppHost.await("the answered call in history", () -> history("+447700900777").size() == 1);

        FarEnd.call("+447700900778", false);
        IncomingCallActivity declined = CallHost.open(IncomingCallActivity.class);
        // An unknown number is shown as it arrived.
        assertEquals("+447700900778", text(declined, R.id.contact_name_or_number_incoming));
        declined.findViewById(R.id.reject_button).performClick();
        AppHost.await("the declined call in history", () -> history("+447700900778").size() == 1 && declined.isFinishing());
        // A declined call is recorded, but isMissed stays 0.
        assertEquals(0, history("+447700900778").get(0).isMissed.intValue());

        FarEnd.call("+447700900779", false);
        CallHost.open(IncomingCallActivity.class);
        FarEnd.hangUp();
        AppHost.await("the missed call in history", () -> history("+447700900779").size() == 1);
        CallHistory missed = history("+447700900779").get(0);
        assertEquals("+447700900779", missed.dialedNumber);
        assertEquals(1, missed.isIncoming.intValue());
        assertEquals(1, missed.isMissed.intValue());
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Id 3 is the missed-call notification.
        AppHost.await("the missed-call notification", () -> shadowOf(notifications).getNotification(3) != null);
        AppHost.await("the badge", () -> badge() == 1);
    }

    /**
     * Walks every recorded broadcast in order and keeps the badge_count of the last
     * BADGE_COUNT_UPDATE. For example, counts 0 then 1 give 1. It returns -1 when no such
     * broadcast was sent, or when the last one lacks the extra.
     */
    static int badge() {
        int count = -1;
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction())) {
                count = intent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @Test
    public void aCallOfMoreThanTenSecondsOpensTheRatingPageWhichSendsStarsAndIssues() throws Exception {
        Activity main = registeredMain("calls-rate@example.com");
        InCallActivity inCall = dial(main, "447700900557");
        FarEnd.answer();
        awaitState(Call.State.StreamsRunning);
        // 12 s of talk is more than the ten seconds that bring up the rating page.
        talk(12);
        FarEnd.hangUp();
        AppHost.await("the end of the call", () -> inCall.isFinishing() && history("+447700900557").size() == 1);
        CallHost.destroyFinished(inCall);

        // The rating page is shown in a TabbedPageActivity started once the call has ended.
        TabbedPageActivity rate = CallHost.open(TabbedPageActivity.class);
        AppHost.await("the rating page", () -> rate.findViewById(R.id.callrateSubmitButton) != null
            && rate.findViewById(R.id.callrateSubmitButton).isShown());
        // The second star gives Rating 2, and the echo checkbox is the single entry in CallIssues.
        rate.findViewById(R.id.callrate_star2).performClick();
        ((CheckBox) rate.findViewById(R.id.checkboxEcho)).performClick();
        rate.findViewById(R.id.callrateSubmitButton).performClick();
        AppHost.await("the rating at the server", () -> !AppHost.server.callRatings().isEmpty());
        Map<String, Object> rating = AppHost.server.callRatings().get(0);
        assertEquals(2, rating.get("Rating"));
        assertEquals(1, ((List<?>) rating.get("CallIssues")).size());
        assertEquals("calls-rate@example.com", rating.get("Email"));
        // After submission, the history row of the rated call is marked isRated 1.
        assertEquals(1, history("+447700900557").get(0).isRated.intValue());
    }

    @Test
    public void aLostNetworkMakesTheEngineUnreachableAndTheStartBroadcastStartsTheService() throws Exception {
        registeredMain("calls-net@example.com");
        // EXTRA_NO_CONNECTIVITY set to true reports the network lost. The next broadcast, which
        // has no extra, reports it back.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
            .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
        AppHost.await("the engine offline", () -> !VoipManager.getmLC().isNetworkReachable());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        AppHost.await("the engine online", () -> VoipManager.getmLC().isNetworkReachable());

        // The result of this first call is discarded; only the call after the broadcast is checked
        // for a start of VoipService.
        CallHost.nextStarted(VoipService.class, true);
        // The app's own start action makes it start the VoIP service.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.quickcall.start"));
        AppHost.await("the service start", () -> CallHost.nextStarted(VoipService.class, true) != null);
    }
}
