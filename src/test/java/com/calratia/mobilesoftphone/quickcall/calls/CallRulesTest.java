/*
 * Robolectric tests of three call rules, each run against the test server that starts once for the
 * class: the SIP address a typed number becomes, which incoming calls are recorded as missed, and
 * how consecutive history rows share a group id. Each test gets a logged-in, registered start from
 * CallsTest.registeredMain and drives the far end through FarEnd. It then reads the results from
 * the engine behind VoipManager.getmLC() and from the CallHistory table. The VoIP service is
 * stopped after every test, passing or failing.
 */
package com.calratia.mobilesoftphone.quickcall.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.CallConfiguration;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.ui.InCallActivity;
import com.calratia.mobilesoftphone.quickcall.ui.IncomingCallActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.Call;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the calls rest on: the SIP address dialled for a number, what counts as missed, how history groups. */
@RunWith(RobolectricTestRunner.class)
public class CallRulesTest {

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

    /**
     * Dials the target through the application's DialNumber and waits until the engine holds a
     * call. It reads that call's remote URI without a display name, then hangs up. It returns only
     * after the engine reports no calls, so the next dial's getCurrentCall can only be its own
     * call.
     */
    static String dialled(Activity main, String target) {
        CallConfiguration conf = new CallConfiguration();
        conf.toSipNumber = target;
        QCApplication.get().DialNumber(main, conf);
        // The label passed to await names what was being waited for.
        AppHost.await("the call to " + target, () -> VoipManager.getmLC().getCurrentCall() != null);
        String address = VoipManager.getmLC().getCurrentCall().getRemoteAddress().asStringUriOnly();
        CallHost.open(InCallActivity.class);
        VoipManager.getInstance().doHangup();
        AppHost.await("the end of the call to " + target, () -> VoipManager.getmLC().getCallsNb() == 0);
        return address;
    }

    @Test
    public void aNumberIsDialledAtTheServiceDomainAndAnAddressWithADomainAsItIs() throws Exception {
        Activity main = CallsTest.registeredMain("rules-sip@example.com");
        // Spaces are dropped and the plus kept, and a bare number is placed at the service domain
        // sip.quickcall.example.
        assertEquals("sip:+447700900600@sip.quickcall.example", dialled(main, "+44 7700 900600"));
        // A target that already has the sip: scheme and its own domain is dialled unchanged.
        assertEquals("sip:447700900601@other.example", dialled(main, "sip:447700900601@other.example"));

        CallConfiguration tooShort = new CallConfiguration();
        // A two-digit number is refused: the toast text is the only sign, and no call is placed.
        tooShort.toSipNumber = "12";
        QCApplication.get().DialNumber(main, tooShort);
        AppHost.await("the refusal", () -> "Please check the number you dialed.".equals(ShadowToast.getTextOfLatestToast()));
        // Checked only after the toast has appeared, so the refusal has been fully handled.
        assertNull(VoipManager.getmLC().getCurrentCall());
    }

    @Test
    public void onlyAnIncomingCallNeverAnsweredIsMissed() throws Exception {
        CallsTest.registeredMain("rules-missed@example.com");
        NotificationManager notifications = (NotificationManager) RuntimeEnvironment.getApplication()
            .getSystemService(Context.NOTIFICATION_SERVICE);

        FarEnd.call("+447700900610", false);
        CallHost.open(IncomingCallActivity.class);
        // Runs the tasks posted to the main looper by the incoming screen before the call is
        // accepted.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        VoipManager.getInstance().accetpCall(false);
        CallsTest.awaitState(Call.State.StreamsRunning);
        // Advances the main looper clock by 2 s so the call has run before the far end ends it.
        CallsTest.talk(2);
        FarEnd.hangUp();
        AppHost.await("the answered call in history", () -> CallsTest.history("+447700900610").size() == 1);
        assertEquals(0, CallsTest.history("+447700900610").get(0).isMissed.intValue());
        CallsTest.talk(1);
        // Notification id 3 is the one a missed call raises in CallsTest; an answered call leaves
        // it unset.
        assertNull(shadowOf(notifications).getNotification(3));

        FarEnd.call("+447700900611", false);
        CallHost.open(IncomingCallActivity.class);
        // The far end hangs up while the call is still ringing, so no one answered it and it is
        // recorded as missed.
        FarEnd.hangUp();
        AppHost.await("the missed call in history", () -> CallsTest.history("+447700900611").size() == 1);
        assertEquals(1, CallsTest.history("+447700900611").get(0).isMissed.intValue());
    }

    @Test
    public void consecutiveCallsWithOneNumberShareAHistoryGroup() throws Exception {
        CallsTest.registeredMain("rules-group@example.com");
        // The same number twice, then another number, then the first number again.
        String[] numbers = {"+447700900620", "+447700900620", "+447700900621", "+447700900620"};
        long[] groups = new long[numbers.length];
        for (int i = 0; i < numbers.length; i++) {
            // The number of rows expected after call i. The pattern "+4477009006%" matches all
            // four numbers, so the count grows by one per call.
            final int calls = i + 1;
            // History orders calls by their start, in seconds: each call starts in a second of its own.
            final long second = System.currentTimeMillis() / 1000;
            // Waits until the wall clock passes into a new second before the next call starts.
            AppHost.await("the next second", () -> System.currentTimeMillis() / 1000 > second);
            FarEnd.call(numbers[i], false);
            AppHost.await("the ringing", () -> VoipManager.getmLC().getCurrentCall() != null);
            FarEnd.hangUp();
            AppHost.await("the call in history", () -> CallHistory.count(CallHistory.class, "dialed_number like ?", new String[] {"+4477009006%"}) == calls);
            // The row with the highest id is the call that has just ended.
            groups[i] = CallHistory.findWithQuery(CallHistory.class, "Select * from call_history order by id desc limit 1").get(0).groupId;
        }
        // Worked groups: g, g, g+1, g+2. The first two calls share a group; a different number
        // opens the next group.
        assertEquals(groups[0], groups[1]);
        assertEquals(groups[1] + 1, groups[2]);
        assertEquals(groups[2] + 1, groups[3]);
        // The fourth call has the same number as the first, but a call from another number came in
        // between, so it gets a new group.
        assertNotEquals(groups[0], groups[3]);
    }
}
