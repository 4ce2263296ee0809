/*
 * Robolectric tests of the app's own server pushes, where the TYPE extra picks the action. Each
 * test logs in with AppHost.loggedIn and then sends the message through PushHost.deliver. The
 * tests cover a balance refresh, logout on an account update, the rules for starting the voip
 * service, reading a new SMS into the chats, and the log-setting pushes. deliver runs each
 * IntentService the receivers start to its end and returns the intents of other started services,
 * which the START_SERVICE test counts. PushHost.endProcess after each test clears the login token
 * and the push SDK's statics.
 */
package com.calratia.mobilesoftphone.quickcall.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.QCLoggerLogStash;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.Accounts;

/** The app's own server pushes (TYPE extra), delivered as GCM delivers them. */
@RunWith(RobolectricTestRunner.class)
public class GcmPushTest {

    /**
     * The account type queried in AccountManager; after the Account_Update push none may remain.
     */
    private static final String ACCOUNT_TYPE = "com.calratia.mobilesoftphone.quickcall";

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @After
    public void endProcess() {
        PushHost.endProcess();
    }

    @Test
    public void creditUpdateRefreshesTheBalanceOnTheMainScreen() throws Exception {
        final Activity main = AppHost.loggedIn("push-credit@example.com", "secret1");
        // The activity title shows the balance; the initial $5.00 must appear before the server's
        // balance changes, so $12.34 can come only from the push.
        AppHost.await("the balance", () -> "$5.00".contentEquals(main.getTitle()));
        AppHost.server.setBalance("push-credit@example.com", 12.34);

        PushHost.deliver("TYPE", "credit_update");

        AppHost.await("the new balance", () -> "$12.34".contentEquals(main.getTitle()));
        // The receiver's wake lock is given back once the service is done.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void accountUpdateLogsOutToTheSplashScreen() throws Exception {
        AppHost.loggedIn("push-logout@example.com", "secret1");

        PushHost.deliver("TYPE", "Account_Update");

        // The account must be removed from AccountManager and the splash screen started.
        assertEquals(0, AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(ACCOUNT_TYPE).length);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashscreenActivity.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void startServiceStartsVoipOnlyForItsExactTypeAndAnAccount() throws Exception {
        AppHost.loggedIn("push-voip@example.com", "secret1");
        // Login alone leaves the voip service not ready.
        assertFalse(VoipService.isReady());

        // The TYPE of START_SERVICE is matched with its case; a deleted-messages notice is no message.
        assertTrue(PushHost.deliver("TYPE", "start_service").isEmpty());
        assertTrue(PushHost.deliver("TYPE", "START_SERVICE", "message_type", "deleted_messages").isEmpty());
        // Only the exact upper-case TYPE without a deleted-messages marker starts a service, and
        // it is the one non-IntentService start, VoipService.
        List<Intent> started = PushHost.deliver("TYPE", "START_SERVICE");
        assertEquals(1, started.size());
        assertEquals(VoipService.class.getName(), started.get(0).getComponent().getClassName());

        // After logout no account exists, so the same push must start nothing.
        QCApplication.get().Logout(RuntimeEnvironment.getApplication());
        assertTrue(PushHost.deliver("TYPE", "START_SERVICE").isEmpty());
    }

    @Test
    public void newSmsIsReadIntoTheChats() throws Exception {
        Accounts.Account account = AppHost.server.accounts().create("push-sms@example.com", "secret1", "Ann", "Lee", Accounts.DEFAULT_MARKET);
        // The suffix is always three digits: custId % 900 lies in 0..899, so adding 100 gives
        // 100..999; custId 1234 gives 334 + 100 = 434, i.e. "447700900434".
        account.registeredNumber = "447700900" + (100 + account.custId % 900);
        // An SMS-enabled virtual number whose E.164 form is the destination of the SMS the server
        // records below.
        Map<String, Object> number = new LinkedHashMap<>();
        number.put("ServiceId", "VN7001");
        number.put("SIPServiceId", "7001");
        number.put("VNumberE164", "12025550123");
        number.put("VNumber", "2025550123");
        number.put("SmsEnabled", true);
        number.put("Nickname", "");
        number.put("IsRemovable", true);
        number.put("CountryCode", "1");
        number.put("VNCountryCode", "1");
        account.virtualNumbers.add(number);
        AppHost.loggedIn("push-sms@example.com", "secret1");
        // The push is delivered only once the app has loaded the account's virtual numbers.
        AppHost.await("the account's numbers loaded", () -> !QCApplication.get().getConfiguration().virtualNumbers.isEmpty());
        AppHost.server.smsFromOutside("15105550188", "12025550123", "See you at six");

        // The push carries only the sender; the message text itself comes from the server, as the
        // chat assertion shows.
        PushHost.deliver("TYPE", "new_sms", "from", "15105550188");

        AppHost.await("the SMS in the chats", () -> !QCApplication.get().getORM().getChatByDstNumber("15105550188", 1, null).isEmpty());
        assertEquals("See you at six", QCApplication.get().getORM().getChatByDstNumber("15105550188", 1, null).get(0).msgText);
    }

    @Test
    public void logPushesSetTheLoggingSettings() throws Exception {
        AppHost.loggedIn("push-logs@example.com", "secret1");

        // disable and enable set the static enabled flag to 0 and 1.
        PushHost.deliver("TYPE", "disable_sip_logs");
        assertEquals(0, QCLoggerLogStash.logstashEnabled);
        PushHost.deliver("TYPE", "enable_sip_logs");
        assertEquals(1, QCLoggerLogStash.logstashEnabled);

        // The level is kept within the known levels; the first level turns the upload off.
        PushHost.deliver("TYPE", "log", "level", "9", "only_wifi", "TRUE");
        // Level "9" lies past the known levels and ends at Error, and "TRUE" gives wifi-only mode;
        // logging stays enabled.
        assertEquals(QCLoggerLogStash.LogstashLevel.Error, QCLoggerLogStash.logstashLogLevel);
        assertEquals(QCLoggerLogStash.LOGSTASH_MODE_WIFI, QCLoggerLogStash.logstashMode);
        assertEquals(1, QCLoggerLogStash.logstashEnabled);
        // An unparseable level gives None, the first level, which turns logging off both in the
        // static flag and in the configuration; "no" gives wifi-and-mobile mode.
        PushHost.deliver("TYPE", "log", "level", "x", "only_wifi", "no");
        assertEquals(QCLoggerLogStash.LogstashLevel.None, QCLoggerLogStash.logstashLogLevel);
        assertEquals(QCLoggerLogStash.LOGSTASH_MODE_WIFINMOB, QCLoggerLogStash.logstashMode);
        assertEquals(0, QCLoggerLogStash.logstashEnabled);
        assertEquals(0, QCApplication.get().getConfiguration().logstashEmabled);
    }
}
