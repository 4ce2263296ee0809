/*
 * Exercises the SMS path of the chat screens for an account whose virtual number can send SMS. An
 * SMS injected at the test server is read when the main screen resumes and is shown in the chat
 * list. It is answered from the conversation, and a message sent while SmsEnabled is false is
 * later resent from its failed bubble. The test flips SmsEnabled in the map returned by
 * accountWithSmsNumber, and expects the next send to be refused and the resend to succeed. Each
 * step waits through AppHost.await for rows in the chat store or for views before the next one, so
 * the order matters.
 */
package com.calratia.mobilesoftphone.quickcall.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChatTestApplication.class)
public class ChatSmsTest {

    @BeforeClass
    public static void server() {
        // Started once per class; the test injects and reads SMS through this server.
        AppHost.startServer();
    }

    @After
    public void end() {
        // Drops the singletons this test left, as ChatTestApplication does before the app starts.
        ChatHost.newProcess();
    }

    /** An SMS in through readNewSms, a reply through SendSms, a refused one resent. */
    @Test
    public void anSmsIsReadAnsweredAndAFailedOneResent() throws Exception {
        // 12025550101 is the account's SMS number. The incoming SMS is addressed to it, and
        // outgoing ones are expected from +12025550101.
        Map<String, Object> vn = ChatHost.accountWithSmsNumber("sms1@example.com", "12025550101");
        Activity main = ChatHost.mainWithVoip("sms1@example.com");
        // SMS is sent in only after the app's configuration holds at least one virtual number.
        AppHost.await("the virtual numbers", () -> !QCApplication.get().getConfiguration().virtualNumbers.isEmpty());
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        tabs.getTabWidget().getChildTabViewAt(0).performClick(); // the chat list stays open while the SMS comes in
        // From 15550001234 to the account's number; the app sees it only when it next reads SMS.
        AppHost.server.smsFromOutside("15550001234", "12025550101", "sms in");
        // The person leaves the app and comes back: the main screen reads new SMS when it resumes.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        // A single stored row appears once the resumed screen has read the SMS.
        AppHost.await("the SMS read", () -> ChatHost.rows().size() == 1);
        // The stored incoming row keeps the outside party in dstNumber, the account's number in
        // originNumber, and msgType 1.
        ChatLog in = ChatHost.rows().get(0);
        assertEquals("15550001234", in.dstNumber);
        assertEquals(Integer.valueOf(1), in.msgType);
        assertEquals("12025550101", in.originNumber);

        // The list view updates after the store does, so its rows are awaited separately.
        AppHost.await("the SMS row", () -> ChatHost.listRows(main).size() == 1);
        View cell = ChatHost.listRows(main).get(0);
        assertTrue(AppHost.visibleTexts(cell).toString(), AppHost.visibleTexts(cell).contains("sms in"));
        ((ListView) main.findViewById(R.id.chatList)).performItemClick(cell, 0, 0);
        // The conversation counts as open once the message field is shown and the message
        // container shows the incoming text.
        AppHost.await("the SMS conversation", () -> main.findViewById(R.id.fr_chat_message_enter) != null
            && main.findViewById(R.id.fr_chat_message_enter).isShown()
            && AppHost.visibleTexts(main.findViewById(R.id.fr_chat_ll_chatlistcontaineer)).contains("sms in"));

        send(main, "sms out");
        // The server records each send as "from -> to: text", with a plus sign before each number.
        AppHost.await("the SMS sent", () -> AppHost.server.smsSent().contains("+12025550101 -> +15550001234: sms out")
            && ChatHost.rows().size() == 2);
        // Row 1 is the reply, after the incoming row 0.
        assertEquals(1, (int) ChatHost.rows().get(1).sendSuccess);

        // Turns SMS off for the number at the server, so the next send is expected to fail.
        vn.put("SmsEnabled", false);
        send(main, "refused");
        // Waits for both the stored failed row and a clickable, visible bubble for it in the open
        // conversation.
        AppHost.await("the failed SMS", () -> ChatHost.rows().size() == 3 && failedBubble(main, "refused") != null);
        // sendSuccess 0 on the new row marks the refused send.
        assertEquals(0, (int) ChatHost.rows().get(2).sendSuccess);

        // Turned back on before the tap, so the resend can succeed.
        vn.put("SmsEnabled", true);
        // Tapping the failed bubble opens a dialog, and its positive button resends the message.
        failedBubble(main, "refused").performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The resend updates row 2 in place: there are still three rows, and sendSuccess is now 1.
        AppHost.await("the SMS resent", () -> AppHost.server.smsSent().contains("+12025550101 -> +15550001234: refused")
            && ChatHost.rows().size() == 3 && ChatHost.rows().get(2).sendSuccess == 1);
    }

    /**
     * Types text into the conversation's field and taps send; the caller awaits the outcome.
     */
    private static void send(Activity main, String text) {
        ((EditText) main.findViewById(R.id.fr_chat_message_enter)).setText(text);
        main.findViewById(R.id.sendMessage).performClick();
    }

    /** The tappable bubble of a failed outgoing SMS with this text, or null. */
    private static View failedBubble(Activity main, String text) {
        // For each text view under the messages container, climbs to the nearest ancestor that has
        // a click listener; a text view with its own listener is its own bubble. If nothing up to
        // the root has a listener, the check below fails for that text view. The first visible
        // bubble whose text view shows exactly text is returned.
        for (TextView t : ChatHost.find(main.findViewById(R.id.messages), TextView.class)) {
            View bubble = t;
            while (bubble != null && !bubble.hasOnClickListeners() && bubble.getParent() instanceof View) {
                bubble = (View) bubble.getParent();
            }
            if (text.equals(t.getText().toString()) && bubble != null && bubble.hasOnClickListeners() && bubble.getVisibility() == View.VISIBLE) {
                return bubble;
            }
        }
        return null;
    }
}
