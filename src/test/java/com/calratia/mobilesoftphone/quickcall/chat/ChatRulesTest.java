package com.calratia.mobilesoftphone.quickcall.chat;

import static org.junit.Assert.assertEquals;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatMessagesDataTypes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ChatRulesTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    /** The stored type of an incoming message comes from its headers or its file, all under one conversation key. */
    @Test
    public void incomingMessagesAreTypedByHeaderOrFile() throws Exception {
        ChatHost.mainWithVoip("rules1@example.com");
        FarEnd.message("447700900555", "Please update you app version.", "X-Srvr-Location", "51.5, -0.125");
        FarEnd.message("447700900555", "Please update you app version.", "X-Srvr-Conference", "8001;Team");
        FarEnd.file("447700900555", "http://127.0.0.1:1/files/abc", "image/jpeg", "transfer_beach.jpg", 678);
        FarEnd.message("447700900555", "plain");
        AppHost.await("four messages", () -> ChatHost.rows().size() == 4);

        ChatLog location = ChatHost.rows().get(0);
        assertEquals(ChatMessagesDataTypes.CMDTE_LOCATION.ordinal(), location.dataType.intValue());
        assertEquals("51.5, -0.125", location.msgData);
        ChatLog conference = ChatHost.rows().get(1);
        assertEquals(ChatMessagesDataTypes.CMDTE_CONFERENCE.ordinal(), conference.dataType.intValue());
        assertEquals("8001;Team", conference.msgData);
        ChatLog image = ChatHost.rows().get(2);
        assertEquals(ChatMessagesDataTypes.CMDTE_IMAGE.ordinal(), image.dataType.intValue());
        assertEquals("http://127.0.0.1:1/files/abc", image.data2);
        assertEquals("ln=678;", image.data3);
        assertEquals(ChatMessagesDataTypes.CMDTE_TEXT.ordinal(), ChatHost.rows().get(3).dataType.intValue());
        for (ChatLog row : ChatHost.rows()) {
            assertEquals("sip:447700900555@127.0.0.1", row.dstNumber);
        }
    }
}
