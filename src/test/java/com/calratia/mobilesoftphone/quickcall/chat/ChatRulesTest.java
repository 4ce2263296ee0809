/*
 * Checks how incoming messages from one number are typed when stored. A location header, a
 * conference header, a file and plain text each give one row of a distinct ChatMessagesDataTypes
 * value. The header value or the file details are kept in the data fields, and the same peer URI
 * is on all four rows.
 */
package com.calratia.mobilesoftphone.quickcall.chat;

import static org.junit.Assert.assertEquals;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatMessagesDataTypes;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = ChatTestApplication.class)
public class ChatRulesTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @After
    public void end() {
        ChatHost.newProcess();
    }

    /** The stored type of an incoming message comes from its headers or its file, all under one conversation key. */
    @Test
    public void incomingMessagesAreTypedByHeaderOrFile() throws Exception {
        ChatHost.mainWithVoip("rules1@example.com");
        // Both header messages carry the same body, so their type and msgData come from the header
        // name and value, not from the text.
        FarEnd.message("447700900555", "Please update you app version.", "X-Srvr-Location", "51.5, -0.125");
        FarEnd.message("447700900555", "Please update you app version.", "X-Srvr-Conference", "8001;Team");
        FarEnd.file("447700900555", "http://127.0.0.1:1/files/abc", "image/jpeg", "transfer_beach.jpg", 678);
        FarEnd.message("447700900555", "plain");
        AppHost.await("four messages", () -> ChatHost.rows().size() == 4);

        // Each is stored once its sender is looked up, so the rows may come in any order.
        ChatLog location = byType(ChatMessagesDataTypes.CMDTE_LOCATION);
        assertEquals("51.5, -0.125", location.msgData);
        ChatLog conference = byType(ChatMessagesDataTypes.CMDTE_CONFERENCE);
        assertEquals("8001;Team", conference.msgData);
        ChatLog image = byType(ChatMessagesDataTypes.CMDTE_IMAGE);
        assertEquals("http://127.0.0.1:1/files/abc", image.data2);
        // The file size 678 is stored in data3 as "ln=678;", and the URL is stored in data2.
        assertEquals("ln=678;", image.data3);
        assertEquals("plain", byType(ChatMessagesDataTypes.CMDTE_TEXT).msgText);
        // All four rows share one dstNumber, the conversation key.
        for (ChatLog row : ChatHost.rows()) {
            assertEquals("sip:447700900555@127.0.0.1", row.dstNumber);
        }
    }

    /**
     * Returns the first stored row whose dataType equals the type's ordinal, or fails with a
     * message listing all rows when none matches.
     */
    private static ChatLog byType(ChatMessagesDataTypes type) {
        for (ChatLog row : ChatHost.rows()) {
            if (row.dataType.intValue() == type.ordinal()) {
                return row;
            }
        }
        throw new AssertionError("no " + type + " row in " + ChatHost.rows());
    }
}
