/*
 * Drives the app's sharing paths under Robolectric: a chooser target built from a chat with a
 * known contact, the splash screen's handling of shared text, media streams and contact cards, and
 * how that data reaches the main screen. All tests use the AppHost server, which is started once
 * for the class. After each test, ChatHost.newProcess drops the singletons; ChatTestApplication
 * makes the same call before the app's onCreate. The first test needs this order: contacts
 * provider, logged-in main screen, incoming messages, chooser target, splash screen, then
 * onNewIntent on the main activity that is already open.
 */
package com.calratia.mobilesoftphone.quickcall.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.service.chooser.ChooserTarget;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactServiceImpl;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.ContactsHost;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.service.QCChooserTargetService;
import com.calratia.mobilesoftphone.quickcall.ui.IntentShareDataContaineed;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChatTestApplication.class)
public class ChatShareTest {

    /**
     * The first chat comes from this address, and its digits match the phone number given to the
     * contact in the first test. The outgoing MESSAGE line in the Core log is matched against it
     * too.
     */
    private static final String PEER = "sip:447700900555@sip.quickcall.example";

    @BeforeClass
    public static void server() {
        // Started once per class; every test below talks to this same server.
        AppHost.startServer();
    }

    @After
    public void end() {
        // Runs after each test so the next one does not inherit the singletons this one left
        // behind.
        ChatHost.newProcess();
    }

    /** A text shared to the chooser target of a chat goes through the splash screen into that chat. */
    @Test
    public void aTextSharedToAChatTargetIsSentInThatChat() throws Exception {
        // The contact is added before any message arrives, so the lookup awaited below can find a
        // contact for PEER.
        ContactsHost.installProvider();
        ContactsHost.addContact("Bob Share", "+447700900555");
        Activity main = ChatHost.mainWithVoip("share1@example.com");
        FarEnd.message(PEER, "hi");
        // A second chat, from a number with no contact: it makes the second row awaited below, and
        // the test expects it not to become a chooser target.
        FarEnd.message("447700900666", "not a contact");
        // Both stored chat rows and the contact lookup must be ready before targets are asked for,
        // since the target is checked by title.
        ContactsHost.await("the chats and Bob's contact", () -> ChatHost.rows().size() == 2
            && ContactServiceImpl.getService().contactBySipOrPhone(PEER, QCApplication.QUICKCALLDOMAIN).toBlocking().value() != null);

        // The service is created directly and called with null for both arguments, so this test
        // relies on it not reading them.
        List<ChooserTarget> targets = Robolectric.buildService(QCChooserTargetService.class).create().get()
            .onGetChooserTargets(null, null);
        assertEquals(1, targets.size());
        assertEquals("Bob Share", targets.get(0).getTitle().toString());

        // The chosen target's extras are merged into a plain text ACTION_SEND intent, the form the
        // chooser hands to the app.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "look at this")
            .putExtras(targets.get(0).getIntentExtras());
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class, share).setup().get();
        // One-element array so the lambda passed to await can store the intent it finds.
        Intent[] next = new Intent[1];
        // The splash screen starts the main screen asynchronously, so its next started activity is
        // polled rather than read once.
        AppHost.await("the main screen", () -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        // The main activity built above is still open, so the splash screen's intent is delivered
        // to it through the protected onNewIntent, reached by reflection.
        ReflectionHelpers.callInstanceMethod(main, "onNewIntent", ClassParameter.from(Intent.class, next[0]));

        // The send is done when a third row exists and the Core log holds a MESSAGE to PEER
        // carrying the text. Rows 0 and 1 are the two incoming messages.
        AppHost.await("the shared text sent", () -> ChatHost.rows().size() == 3
            && ShadowLog.getLogsForTag("Core").stream().anyMatch(l -> l.msg.startsWith("MESSAGE to " + PEER) && l.msg.contains("look at this")));
        ChatLog out = ChatHost.rows().get(2);
        assertEquals(PEER, out.dstNumber);
        assertEquals("look at this", out.msgText);
    }

    /** The share rule: a photo from elsewhere is taken, a file of the app's own data is refused. */
    @Test
    public void aFileOfTheAppsOwnDataIsNotShared() {
        // Only built, not set up: handleIntent is called directly, and dataDir comes from the
        // activity's application info.
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).get();
        // A file URI inside the app's own data directory makes handleIntent return null, so
        // nothing is shared.
        assertNull(shared(splash, Uri.fromFile(new File(splash.getApplicationInfo().dataDir, "databases/quickcall.db"))));
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // A media content URI comes back unchanged as the only entry of photoPathsArray.
        assertEquals(Collections.singletonList(photo), shared(splash, photo).photoPathsArray);
    }

    /**
     * Wraps stream in an image/jpeg ACTION_SEND intent and returns what the splash screen's
     * handleIntent, reached by reflection, builds from it, or null.
     */
    private static IntentShareDataContaineed shared(SplashscreenActivity splash, Uri stream) {
        Intent share = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, stream);
        return ReflectionHelpers.callInstanceMethod(splash, "handleIntent", ClassParameter.from(Intent.class, share));
    }

    /** A contact card shared to the app goes on to the main screen inside the intent, so it must survive the parcel. */
    @Test
    public void aSharedContactCardSurvivesTheParcel() {
        SplashscreenActivity splash = Robolectric.buildActivity(SplashscreenActivity.class).get();
        Uri card = Uri.parse("content://com.android.contacts/contacts/as_vcard/42");
        // Robolectric's content resolver serves these vCard bytes when the card URI is opened, so
        // handleIntent parses one card with a name and a phone.
        shadowOf(splash.getContentResolver()).registerInputStream(card, new ByteArrayInputStream(
            "BEGIN:VCARD\nVERSION:2.1\nFN:Bob Share\nTEL;CELL:+44 7700 900555\nEND:VCARD\n".getBytes(StandardCharsets.UTF_8)));
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/x-vcard").putExtra(Intent.EXTRA_STREAM, card);
        IntentShareDataContaineed isdc = ReflectionHelpers.callInstanceMethod(splash, "handleIntent", ClassParameter.from(Intent.class, share));
        assertEquals(1, isdc.contactsToSend.size());

        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(isdc, 0);
        // Rewinds to the start; without this, readParcelable would begin after the written data.
        parcel.setDataPosition(0);
        IntentShareDataContaineed back = parcel.readParcelable(IntentShareDataContaineed.class.getClassLoader());
        // Returns the parcel to the pool; back is already fully read at this point.
        parcel.recycle();
        assertEquals(1, back.contactsToSend.size());
        // The name field is read by reflection, so renaming that field breaks this assertion.
        assertEquals("Bob Share", ReflectionHelpers.getField(back.contactsToSend.get(0), "name"));
    }
}
