/*
 * Robolectric tests that drive the logged-in main screen against the server AppHost starts. They
 * cover sharing the free-calls link and the voicemail page: its badge, list, play download, delete
 * and retry after a failed download. Each test logs in with its own email through
 * AppHost.loggedIn, puts data on the server, clicks views, and then polls with AppHost.await until
 * the screen, the audio folder or the server reaches the expected state. The two retry tests share
 * downloadFailsOnceThenWorks and differ only in the first reply the download path gives.
 */
package com.calratia.mobilesoftphone.quickcall.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.file.FileUtils;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import standin.server.Accounts;
import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FreeCallsAndVoicemailTest {

    @BeforeClass
    public static void server() {
        // The server is started once for the class and shared by every test, which is why each
        // test uses a different email for its account.
        AppHost.startServer();
    }

    @Before
    public void freshStart() {
        // The auth token is a static that outlives a test, so it is reset here and each test logs
        // in afresh instead of reusing the previous test's session.
        VnScreens.freshStart();
    }

    /** Get free calls: the server's share text and link go into the chosen (SMS) app's share intent. */
    @Test
    public void shareLinkGoesToTheChosenApp() throws Exception {
        // Registers exactly one app that can take a plain-text ACTION_SEND, so the chooser's
        // initial intents can be checked for one entry with this package.
        ResolveInfo sms = new ResolveInfo();
        sms.activityInfo = new ActivityInfo();
        sms.activityInfo.packageName = "com.android.mms";
        sms.activityInfo.name = "com.android.mms.ComposeMessage";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
            .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), sms);

        Activity main = AppHost.loggedIn("free-calls@example.com", "secret1");
        ((TabbedPageActivity) main).onTabPageChanged(TabPageEnum.SHARE);
        // Switching tabs shows the page asynchronously, so the test waits for the button before
        // clicking it.
        AppHost.await("the share page", () -> VnScreens.shown(main, R.id.btnShareLink));
        main.findViewById(R.id.btnShareLink).performClick();
        // A one-slot array lets the lambda below store the intent, because a lambda can only
        // capture effectively final locals.
        final Intent[] chooser = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so the result is kept from the
        // same call that tests it for null.
        AppHost.await("the chooser", () -> (chooser[0] = shadowOf(main).getNextStartedActivity()) != null);

        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Parcelable[] apps = chooser[0].getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS);
        assertEquals(1, apps.length);
        // The cast also checks that the chooser entry is a LabeledIntent; any other type fails
        // here with a ClassCastException.
        Intent toSms = (LabeledIntent) apps[0];
        assertEquals("com.android.mms", toSms.getComponent().getPackageName());
        String text = toSms.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.startsWith("Call me for free on the app"));
        // The text must end with a space and a link to the loopback host, with a numeric port and
        // a non-empty path, so the link comes from the local server.
        assertTrue(text, text.matches(".* http://127\\.0\\.0\\.1:\\d+/\\S+"));
    }

    /**
     * Voicemail: the dialpad badge counts the new messages; the list shows caller, date and
     * length; a tap downloads and plays the message (read on the server, the count drops); delete
     * removes the selected ones on the server and on the phone.
     */
    @Test
    public void voicemailBadgeListPlayAndDelete() throws Exception {
        String email = "vm@example.com";
        Accounts.Account account = AppHost.server.accounts().create(email, "secret1", "Ann", "Lee", Accounts.DEFAULT_MARKET);
        // Gives a three-digit suffix for a non-negative custId: for example, custId 1234 gives
        // 1234 % 900 = 334, plus 100 = 434, so the number is 447700900434.
        account.registeredNumber = "447700900" + (100 + account.custId % 900);
        // Three messages of 42, 7 and 9 seconds, all new, so the badge should read 3 and the first
        // row should show the 42-second one.
        AppHost.server.addVoicemail(account.sipUser, "+12125550123", 42);
        AppHost.server.addVoicemail(account.sipUser, "+12125550177", 7);
        AppHost.server.addVoicemail(account.sipUser, "+12125550199", 9);
        Activity main = AppHost.loggedIn(email, "secret1");
        AppHost.await("the badge", () -> VnScreens.shown(main, R.id.tvBadgeVoiceMailCount)
            && "3".equals(((TextView) main.findViewById(R.id.tvBadgeVoiceMailCount)).getText().toString()));

        main.findViewById(R.id.dpfr_ib_voice_mail).performClick();
        AppHost.await("the list", () -> VnScreens.shown(main, R.id.vm_lv_mail_list)
            && ((ListView) main.findViewById(R.id.vm_lv_mail_list)).getAdapter().getCount() == 3);
        ListView list = main.findViewById(R.id.vm_lv_mail_list);
        // The adapter count can be 3 before the ListView has created its row views, so the test
        // also waits for three children before reading rows.
        AppHost.await("the rows laid out", () -> list.getChildCount() == 3);
        View row = list.getChildAt(0);
        // The caller +12125550123 is expected without its plus sign.
        assertEquals("12125550123", text(row, R.id.vm_cell_tv_number));
        // Only checks that the date holds a year of the form 20xx, because the exact text depends
        // on when the message was added.
        assertTrue(text(row, R.id.vm_cell_tv_date).matches(".*20\\d\\d.*"));
        assertEquals("42 sec", text(row, R.id.vm_cell_tv_time));
        assertTrue(row.findViewById(R.id.lcvm_new_message).getVisibility() == View.VISIBLE);

        // A plain tap on the first row starts the download and playback.
        list.performItemClick(row, 0, 0);
        File audio = FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_AUDIO);
        // A download counts as done when exactly one qc_vm_ file is in the audio folder and the
        // first row shows its saved mark.
        AppHost.await("the download", () -> messages(audio).length == 1 && list.getChildAt(0).findViewById(R.id.vm_cell_saved).isShown());

        // The long click selects row 0 and the following tap adds row 1. The delete menu item then
        // removes both the downloaded 42-second message and the 7-second one.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(1), 1, 1);
        main.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.action_edit_voice_mail_delete));
        // Deleting the played message also removes its file, so the folder must hold no qc_vm_
        // files and only one row must remain.
        AppHost.await("the delete", () -> messages(audio).length == 0 && list.getAdapter().getCount() == 1);
        // The phone's cached list now holds only the third caller.
        assertEquals("12125550199", ((TabbedPageActivity) main).getTempVoiceMessage().DataResult.get(0).cid_number);
        ((TabbedPageActivity) main).getVoiceMails(null);
        AppHost.await("the server's list", () -> ((TabbedPageActivity) main).getTempVoiceMessage().DataResult.size() == 1);
        assertEquals("12125550199", ((TabbedPageActivity) main).getTempVoiceMessage().DataResult.get(0).cid_number);
        ((TabbedPageActivity) main).onTabPageChanged(TabPageEnum.DIALPAD);
        // Of the three new messages, one was read and then deleted along with one other. The one
        // left is still new, so the badge drops from 3 to 1.
        AppHost.await("one new message on the badge", () -> VnScreens.shown(main, R.id.tvBadgeVoiceMailCount)
            && "1".equals(((TextView) main.findViewById(R.id.tvBadgeVoiceMailCount)).getText().toString()));
    }

    /**
     * Reads the text of a TextView inside a list row; throws ClassCastException if the id is not a
     * TextView.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static File[] messages(File dir) {
        // listFiles returns null when the folder does not exist or cannot be read. The filter
        // keeps only names starting with qc_vm_, so other audio files are not counted.
        File[] files = dir.listFiles((d, name) -> name.startsWith("qc_vm_"));
        return files == null ? new File[0] : files;
    }

    /** A voicemail download that fails (the host answers 404 once) is tried again on the next tap. */
    @Test
    public void aFailedVoicemailDownloadIsTriedAgainOnTheNextTap() throws Exception {
        // The first download gets an HTML 404 page instead of audio.
        downloadFailsOnceThenWorks("vm-retry@example.com", StandInServer.html(404, "<html><body>busy</body></html>"));
    }

    /** A download whose connection drops midway keeps no file and is tried again on the next tap. */
    @Test
    public void aVoicemailDownloadCutOffMidwayKeepsNoFile() throws Exception {
        // The first download gets an audio/wav reply that carries only two bytes before the
        // connection is cut.
        downloadFailsOnceThenWorks("vm-cut@example.com", StandInServer.dropped("audio/wav", new byte[] {'R', 'I'}, "cut off"));
    }

    /**
     * Sets up one new voicemail whose download path fails with first on its first request and
     * succeeds afterwards. It then taps the row twice and checks that a file exists only after the
     * second, successful download.
     */
    private static void downloadFailsOnceThenWorks(String email, StandInServer.WebReply first) throws Exception {
        Accounts.Account account = AppHost.server.accounts().create(email, "secret1", "Ann", "Lee", Accounts.DEFAULT_MARKET);
        account.registeredNumber = "447700900" + (100 + account.custId % 900);
        long id = AppHost.server.addVoicemail(account.sipUser, "+12125550123", 42);
        // Counts requests to the download path; the handler lambda increments it and the test
        // thread reads it in the waits below.
        AtomicInteger downloads = new AtomicInteger();
        // Request 1 gets first; every later request gets a 200 audio/wav reply with four bytes, so
        // a retry can succeed.
        AppHost.server.web("/voicemail_msgs/" + id + "/get_voicemail_ep", call -> downloads.incrementAndGet() == 1
            ? first
            : StandInServer.web(200, "audio/wav", new byte[] {'R', 'I', 'F', 'F'}, "voicemail " + id));
        Activity main = AppHost.loggedIn(email, "secret1");
        // Waiting for the badge shows the logged-in dialpad has loaded before the voicemail button
        // is clicked.
        AppHost.await("the badge", () -> VnScreens.shown(main, R.id.tvBadgeVoiceMailCount));
        main.findViewById(R.id.dpfr_ib_voice_mail).performClick();
        AppHost.await("the row", () -> VnScreens.shown(main, R.id.vm_lv_mail_list)
            && ((ListView) main.findViewById(R.id.vm_lv_mail_list)).getChildCount() == 1);
        ListView list = main.findViewById(R.id.vm_lv_mail_list);

        // The progress spinner is taken before the tap so the wait below can see it hide again
        // once the failed attempt ends.
        View spinner = list.getChildAt(0).findViewById(R.id.lc_vm_pb);
        list.performItemClick(list.getChildAt(0), 0, 0);
        // One request made and the spinner hidden mean the first attempt has finished; only then
        // is the folder checked for a leftover file.
        AppHost.await("the failed download", () -> downloads.get() == 1 && spinner.getVisibility() == View.GONE);
        File audio = FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_AUDIO);
        assertEquals(0, messages(audio).length);
        // The retry goes through the same tap; a second request and exactly one saved file show
        // the failure did not block later downloads.
        list.performItemClick(list.getChildAt(0), 0, 0);
        AppHost.await("the second download", () -> downloads.get() == 2 && messages(audio).length == 1);
    }
}
