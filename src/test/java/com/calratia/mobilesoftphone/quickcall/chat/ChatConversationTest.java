/*
 * Drives one chat round trip through the app under Robolectric. A far-end message arrives, is
 * stored and notified, and shows as a row on the chat tab. Opening the row shows the conversation
 * and marks the message read, and a typed reply is then stored and logged as sent. A second
 * incoming message while the conversation is open is shown and marked read, and no notification is
 * posted for it. Stored rows are read through ChatHost.rows, and each send is confirmed by
 * scanning the engine's "Core" log.
 */
package com.calratia.mobilesoftphone.quickcall.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChatTestApplication.class)
public class ChatConversationTest {

    @BeforeClass
    public static void server() {
        // The server is started once for the class, before any test starts the app.
        AppHost.startServer();
    }

    @After
    public void end() {
        // Resets the service and singleton statics after each test, so the next test starts from
        // the state a fresh process would have.
        ChatHost.newProcess();
    }

    /** A message from the far end, the list row, the conversation, a reply. */
    @Test
    public void aMessageFromTheFarEndIsListedOpenedAndAnswered() throws Exception {
        Activity main = ChatHost.mainWithVoip("chat1@example.com");
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);

        FarEnd.message("447700900555", "hello there");
        AppHost.await("the message stored", () -> ChatHost.rows().size() == 1);
        ChatLog in = ChatHost.rows().get(0);
        // The stored peer is the full SIP URI built from the sender's number, and direction 0
        // marks this incoming row.
        assertEquals("sip:447700900555@127.0.0.1", in.dstNumber);
        assertEquals(Integer.valueOf(0), in.direction);
        AppHost.await("the message notification", () -> shadowOf(notifications)
            .getNotification(VoipService.NotificationTypes.MESSAGE_NOTIF_ID.getValue()) != null);

        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Tab 0 holds the chat list; clicking it makes the list shown, which listRows requires
        // before it builds any rows.
        tabs.getTabWidget().getChildTabViewAt(0).performClick();
        AppHost.await("the chat row", () -> ChatHost.listRows(main).size() == 1);
        View cell = ChatHost.listRows(main).get(0);
        List<String> row = AppHost.visibleTexts(cell);
        assertTrue(row.toString(), row.get(0).startsWith("447700900555"));
        assertTrue(row.toString(), row.contains("hello there"));
        // The row's time is the stored msgTime formatted as hours and minutes, so a msgTime at
        // 14:05 local time must show "14:05".
        assertTrue(row.toString(), row.contains(new SimpleDateFormat("HH:mm").format(new Date(in.msgTime))));

        ((ListView) main.findViewById(R.id.chatList)).performItemClick(cell, 0, 0);
        AppHost.await("the conversation", () -> main.findViewById(R.id.fr_chat_message_enter) != null
            && main.findViewById(R.id.fr_chat_message_enter).isShown()
            && AppHost.visibleTexts(main.findViewById(R.id.fr_chat_ll_chatlistcontaineer)).contains("hello there"));
        // Opening the conversation sets isRead to 1 on the stored row.
        AppHost.await("marked read", () -> ChatHost.rows().get(0).isRead == 1);

        ((EditText) main.findViewById(R.id.fr_chat_message_enter)).setText("hi back");
        main.findViewById(R.id.sendMessage).performClick();
        AppHost.await("the reply", () -> ChatHost.rows().size() == 2
            && AppHost.visibleTexts(main.findViewById(R.id.fr_chat_ll_chatlistcontaineer)).contains("hi back"));
        ChatLog out = ChatHost.rows().get(1);
        assertEquals("sip:447700900555@127.0.0.1", out.dstNumber);
        // The reply is stored as the second row, to the same peer URI, with direction 1.
        assertEquals(Integer.valueOf(1), out.direction);
        AppHost.await("the reply sent", () -> sent("hi back"));

        // Cancelling first means the null check at the end can only pass if the second message
        // posted no notification.
        notifications.cancelAll();
        FarEnd.message("447700900555", "while open");
        AppHost.await("the second message shown", () -> ChatHost.rows().size() == 3
            && AppHost.visibleTexts(main.findViewById(R.id.fr_chat_ll_chatlistcontaineer)).contains("while open"));
        // The message that arrived while the conversation was open is the third row, and it is
        // marked read without the list being reopened.
        AppHost.await("marked read", () -> ChatHost.rows().get(2).isRead == 1);
        assertNull(shadowOf(notifications).getNotification(VoipService.NotificationTypes.MESSAGE_NOTIF_ID.getValue()));
    }

    /**
     * True when any "Core" log entry starts with "MESSAGE to " and holds the text in double
     * quotes; for "hi back" the entry must contain "\"hi back\"", so a logged "hi backup" would
     * not match.
     */
    static boolean sent(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Core")) {
            if (item.msg.startsWith("MESSAGE to ") && item.msg.contains("\"" + text + "\"")) {
                return true;
            }
        }
        return false;
    }
}
