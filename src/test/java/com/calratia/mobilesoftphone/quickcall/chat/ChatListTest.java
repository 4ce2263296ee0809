/*
 * Checks the chat list tab against three stored incoming messages from two senders. The list shows
 * one row per sender, a search term filters rows by their text, and edit mode's delete button
 * removes one conversation's rows from storage.
 */
package com.calratia.mobilesoftphone.quickcall.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TabHost;

import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.R;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.linphone.core.FarEnd;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


@RunWith(RobolectricTestRunner.class)
@Config(application = ChatTestApplication.class)
public class ChatListTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @After
    public void end() {
        ChatHost.newProcess();
    }

    /** One row per conversation, the search narrows them, edit mode deletes one. */
    @Test
    public void theChatListSearchesAndDeletes() throws Exception {
        Activity main = ChatHost.mainWithVoip("list1@example.com");
        FarEnd.message("447700900555", "hello from Bob");
        FarEnd.message("447700900555", "again Bob");
        FarEnd.message("447700900666", "lunch?");
        // Three messages from two numbers give three stored rows but only two list rows.
        AppHost.await("three messages", () -> ChatHost.rows().size() == 3);

        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick();
        AppHost.await("two rows", () -> ChatHost.listRows(main).size() == 2);

        ((EditText) main.findViewById(R.id.menu_search)).setText("lun");
        AppHost.await("the found row", () -> ChatHost.listRows(main).size() == 1
            && AppHost.visibleTexts(ChatHost.listRows(main).get(0)).contains("lunch?"));
        ((EditText) main.findViewById(R.id.menu_search)).setText("");
        AppHost.await("two rows again", () -> ChatHost.listRows(main).size() == 2);

        // Edit mode makes each row's delete control visible, which is checked on the first row.
        shadowOf(main).clickMenuItem(R.id.action_edit_list);
        View row = ChatHost.listRows(main).get(0);
        View delete = row.findViewById(R.id.confirm_delete_chat);
        assertEquals(View.VISIBLE, delete.getVisibility());
        // The row's tag holds the peer SIP URI, kept to check afterwards that every stored row of
        // that peer is gone.
        String peer = (String) row.getTag(R.id.TAG_CONTACT_SIPURI);
        delete.performClick();
        AppHost.await("one row left", () -> ChatHost.listRows(main).size() == 1);
        // Row order is not fixed, so the remaining count depends on which peer was deleted:
        // deleting the 555 conversation drops two of the three rows and leaves 1, while deleting
        // the 666 one drops one row and leaves 2.
        assertEquals(ChatHost.rows().toString(), peer.contains("555") ? 1 : 2, ChatHost.rows().size());
        assertTrue(ChatHost.rows().stream().noneMatch(r -> r.dstNumber.equals(peer)));
    }
}
