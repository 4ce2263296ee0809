/*
 * Robolectric tests of conference rooms under ChatTestApplication. One test creates a room from
 * the More tab with a picked contact, sends the invite as a chat message carrying an
 * X-Srvr-Conference header, lists the room, and joins it by dialling the room number at the
 * service domain. The other receives an invite from the far end and joins it from the
 * conversation's Join button. The contacts provider is installed before each test and
 * ChatHost.newProcess runs after each test. The sip() helper reads the contact service, and sent()
 * reads the engine's "Core" log.
 */
package com.calratia.mobilesoftphone.quickcall.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.ContactsHost;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatMessagesDataTypes;
import com.calratia.mobilesoftphone.quickcall.ui.conference.CreateConferenceActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChatTestApplication.class)
public class ChatConferenceTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void provider() {
        // Runs before each test, ahead of any login, so the app reads contacts from this provider.
        ContactsHost.installProvider();
    }

    @After
    public void end() {
        ChatHost.newProcess();
    }

    /** More, Conferences, create with a picked contact, the invite goes as a chat message, the list shows the room, Join dials it. */
    @Test
    public void aRoomIsCreatedWithPickedContactsListedAndJoined() throws Exception {
        // A server account with this number makes the phone contact below an in-network contact
        // with a SIP address.
        ContactsHost.account("conf-friend@example.com", "447911200701");
        // The phone contact is stored with spaces; the server account was given the same number
        // without the plus or spaces.
        ContactsHost.addContact("Fay Friend", "+44 7911 200701");
        Activity main = ChatHost.mainWithVoip("conf1@example.com");
        ContactsHost.await("the in-network contact", () -> sip() != null);
        String sip = sip();

        // Tab index 4 is the More tab.
        ContactsHost.openTab(main, 4);
        main.findViewById(R.id.conferences_button).performClick();
        AppHost.await("the conferences page", () -> main.findViewById(R.id.fr_conf_btn_cre_new) != null
            && main.findViewById(R.id.fr_conf_btn_cre_new).isShown());
        main.findViewById(R.id.fr_conf_btn_cre_new).performClick();
        // The create screen is started for a result; the result is fed back to the main screen by
        // hand further down.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(CreateConferenceActivity.class.getName(), started.intent.getComponent().getClassName());

        // Robolectric does not launch started activities, so the create screen is built and set up
        // from the captured intent.
        CreateConferenceActivity create = Robolectric.buildActivity(CreateConferenceActivity.class, started.intent).setup().get();
        ListView picker = create.findViewById(R.id.dlg_chose_contacts_list);
        AppHost.await("the contacts to pick", () -> picker.getAdapter() != null && picker.getAdapter().getCount() == 1);
        View row = picker.getAdapter().getView(0, null, picker);
        // Ticks the checkbox in a freshly built row for the single contact that can be picked.
        ChatHost.find(row, CheckBox.class).get(0).setChecked(true);
        create.findViewById(R.id.conf_btn_invite).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String text = ((EditText) dialog.findViewById(R.id.dlg_conf_edit_msg)).getText().toString();
        // The invite text ends with a nine-digit room number: 801 followed by six digits.
        assertTrue(text, text.matches("Join my conference call: 801\\d{6}"));
        // The last nine characters are the room. For example, "Join my conference call: 801123456"
        // gives "801123456".
        String room = text.substring(text.length() - 9);
        dialog.findViewById(R.id.conf_msg_save).performClick();

        // Waits for one stored chat row, and for the engine log to show that the invite went out
        // with its room header.
        AppHost.await("the invite stored and sent", () -> ChatHost.rows().size() == 1 && sent(room));
        ChatLog invite = ChatHost.rows().get(0);
        // The invite is addressed to the contact's SIP address, not its phone number.
        assertEquals(sip, invite.dstNumber);
        assertEquals(ChatMessagesDataTypes.CMDTE_CONFERENCE.ordinal(), invite.dataType.intValue());
        assertEquals(room, invite.msgData);
        AppHost.await("the room saved", create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Hands the create screen's result intent back to the main screen, as the framework would
        // on return.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(create).getResultIntent());

        ListView list = main.findViewById(R.id.fr_cf_list_conferences);
        AppHost.await("the room listed", () -> list.isShown() && list.getAdapter().getCount() == 1);
        // A FrameLayout serves as the parent the cell is inflated against.
        View cell = list.getAdapter().getView(0, null, new FrameLayout(main));
        // The first visible text in the cell is the room number.
        assertEquals(room, AppHost.visibleTexts(cell).get(0));
        cell.findViewById(R.id.cell_conf_btn_join).performClick();
        AppHost.await("the room dialled", () -> VoipManager.getmLC().getCurrentCall() != null);
        assertEquals("sip:" + room + "@" + QCApplication.QUICKCALLDOMAIN,
            VoipManager.getmLC().getCurrentCall().getRemoteAddress().asStringUriOnly());
    }

    /** An invite from the far end shows in the conversation with a Join button that dials its room. */
    @Test
    public void anIncomingInviteOffersJoinInTheConversation() throws Exception {
        Activity main = ChatHost.mainWithVoip("conf2@example.com");
        // The message carries the room both in its text and in the X-Srvr-Conference header.
        FarEnd.message("447700900555", "Join my conference call: 801000042", "X-Srvr-Conference", "801000042");
        AppHost.await("the invite stored", () -> ChatHost.rows().size() == 1);
        // Opens the conversation by the sender's SIP address at the test server's host, with the
        // name Bob.
        ChatHost.openChat(main, "sip:447700900555@127.0.0.1", "Bob");
        View chat = main.findViewById(R.id.fr_chat_ll_chatlistcontaineer);
        AppHost.await("the invite bubble", () -> AppHost.visibleTexts(chat).contains("Join"));
        assertTrue(AppHost.visibleTexts(chat).contains("Join my conference call: 801000042"));
        // Clicks each button in the conversation labelled Join; the invite bubble shows one.
        for (Button b : ChatHost.find(chat, Button.class)) {
            if ("Join".contentEquals(b.getText())) {
                b.performClick();
            }
        }
        AppHost.await("the room dialled", () -> VoipManager.getmLC().getCurrentCall() != null);
        assertEquals("sip:801000042@" + QCApplication.QUICKCALLDOMAIN,
            VoipManager.getmLC().getCurrentCall().getRemoteAddress().asStringUriOnly());
    }

    /** The SIP address of the first phone contact's number, once the network sync has set it. */
    static String sip() {
        List<Contact> all = QCApplication.get().component().contactService().contacts().toBlocking().value();
        // Returns null while there are no contacts; otherwise it takes the first number of the
        // first contact, which is the only one in the test that uses it.
        return all.isEmpty() ? null : all.get(0).phoneNumbers().get(0).sip();
    }

    static boolean sent(String room) {
        // Scans Robolectric's recorded "Core" log for an entry holding both the quoted invite text
        // and the header with this room. It returns true at the first such entry and false if
        // there is none.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Core")) {
            if (item.msg.contains("\"Join my conference call: " + room + "\"") && item.msg.contains("X-Srvr-Conference=" + room)) {
                return true;
            }
        }
        return false;
    }
}
