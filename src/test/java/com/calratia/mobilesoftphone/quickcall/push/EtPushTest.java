/*
 * Robolectric tests of the push SDK: registration under the customer id once a login reaches the
 * main screen, and how delivered messages become a notification, a silent-push bus event or
 * nothing. Messages go in through PushHost.deliver, which builds a RECEIVE broadcast from
 * key/value pairs and hands it to the manifest's receivers directly. Notifications are read back
 * from the shadow NotificationManager. PushHost.endProcess runs after each test and clears the
 * SDK's static instance, its storage and its bus subscribers, so a test's SilentPushes is the only
 * listener and each login registers afresh.
 */
package com.calratia.mobilesoftphone.quickcall.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.renmelia.etpushsdk.ETPush;
import com.renmelia.etpushsdk.event.SilentPushReceivedEvent;
import com.renmelia.etpushsdk.util.EventBus;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The push SDK: registration at the main screen, marketing pushes and their opening. */
@RunWith(RobolectricTestRunner.class)
public class EtPushTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @After
    public void endProcess() {
        PushHost.endProcess();
    }

    /** Collects the silent pushes the SDK posts on its bus. */
    public static class SilentPushes {
        /**
         * Events are appended in arrival order, so index 1 is the second silent push the bus
         * delivered.
         */
        public final List<SilentPushReceivedEvent> received = new ArrayList<>();

        public void onEvent(SilentPushReceivedEvent event) {
            received.add(event);
        }
    }

    /**
     * Looked up on each call from the application; its shadow lists every notification posted so
     * far.
     */
    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void theMainScreenRegistersThePushSdkUnderTheCustomerId() throws Exception {
        // Clears earlier entries so the scan below sees only this test's log output.
        ShadowLog.clear();
        AppHost.loggedIn("push-reg@example.com", "secret1");
        // The condition is already true, so this call serves only for what await does before it
        // checks; per its label, the registration is posted on the main thread.
        AppHost.await("the registration posted on the main thread", () -> true);

        // The configuration's customer id must equal the server account's id and must also be the
        // subscriber key the SDK stored.
        String custId = String.valueOf(QCApplication.get().getConfiguration().CustId);
        assertEquals(String.valueOf(AppHost.server.accounts().byEmail("push-reg@example.com").custId), custId);
        assertEquals(custId, ETPush.getStorage().getSecureStore().getStoredValue("et_subscriber_key", null));
        boolean reached = false;
        // The results are ORed over every entry under the tag, so one DEBUG entry with the exact
        // message passes whatever else was logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TabbedPageActivity")) {
            reached |= item.type == Log.DEBUG && item.msg.equals("EtAppId: quickcall");
        }
        assertTrue("the RegistrationEvent reaches the main screen", reached);
    }

    @Test
    public void anAlertShowsANotificationThatOpensTheApp() throws Exception {
        AppHost.loggedIn("push-alert@example.com", "secret1");

        PushHost.deliver("alert", "Calls to Spain for 1c", "_m", "msg-1");

        // The alert text becomes the content text of the notification shown.
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        assertEquals("Calls to Spain for 1c", shadowOf(shown).getContentText());
        // The intent wrapped in the notification's PendingIntent, which is what a tap would
        // broadcast.
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals(RuntimeEnvironment.getApplication().getPackageName() + ".MESSAGE_OPENED", tap.getAction());

        // Broadcasting the saved intent stands for the tap; the receiver must start the splash
        // screen and carry the "_m" message id along.
        PushHost.broadcast(tap);

        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashscreenActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("msg-1", opened.getStringExtra("_m"));
    }

    @Test
    public void silentAndCustomPushesShowNoNotification() throws Exception {
        AppHost.loggedIn("push-silent@example.com", "secret1");
        SilentPushes silent = new SilentPushes();
        EventBus.getInstance().register(silent);

        // content-available "1" makes the message silent even with an alert present; "0" yields no
        // event, so two deliveries leave one event.
        PushHost.deliver("content-available", "1", "alert", "ignored");
        PushHost.deliver("content-available", "0");
        assertEquals(1, silent.received.size());

        // Custom keys win over an alert: the payload keys are taken off before the event.
        PushHost.deliver("_c", "promo", "_p", "{\"x\":1}", "alert", "also ignored");
        assertEquals(2, silent.received.size());
        // "_p" is removed from the event's payload while the other keys, such as alert, stay.
        assertFalse(silent.received.get(1).getPayload().containsKey("_p"));
        assertEquals("also ignored", silent.received.get(1).getPayload().getString("alert"));

        // The app's own pushes carry no SDK keys.
        PushHost.deliver("TYPE", "missed_chat");
        // A TYPE-only message adds no event, and no delivery in this test posted a notification,
        // the ones with an alert included.
        assertEquals(2, silent.received.size());
        assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
    }

    @Test
    public void theTapCarriesTheIdTheNotificationIsShownUnder() throws Exception {
        AppHost.loggedIn("push-id@example.com", "secret1");

        PushHost.deliver("alert", "Top up today", "_m", "msg-2");

        // A default of -1 makes the lookup miss if the tap lacks the id extra, so assertSame then
        // fails.
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        Intent tap = shadowOf(shown.contentIntent).getSavedIntent();
        // handleOpenIntent cancels the id the tap carries.
        assertSame(shown, shadowOf(notifications()).getNotification(tap.getIntExtra("et_notification_id_key", -1)));
    }
}
