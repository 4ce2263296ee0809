package com.calratia.mobilesoftphone.quickcall.chat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import standin.server.Accounts;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.List;

/** The chat tests' part of the host: a logged-in start with the VoIP service running, and the stored chats. */
final class ChatHost {

    private static ServiceController<VoipService> service;

    private ChatHost() {
    }

    /**
     * The main screen of a logged-in start (the server started before the app, in @BeforeClass),
     * with the VoIP service that it asks for created (the Robolectric host records service starts
     * without running them) and its engine ready.
     */
    static Activity mainWithVoip(String email) throws Exception {
        Activity main = AppHost.loggedIn(email, "secret1");
        service = Robolectric.buildService(VoipService.class).create();
        AppHost.await("the VoIP engine", () -> VoipManager.isInstanciated()
            && VoipService.getInstance().getMessageListener() != null);
        return main;
    }

    /** Drops what a former test left in this JVM's statics, as the end of the app's process would. */
    static void newProcess() {
        try {
            if (service != null) {
                service.destroy();
                service = null;
            }
            AuthenticationHelper.getInstance().setAuthToken("");
            clear("com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDaoImpl", "instance");
            clear("com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactServiceImpl", "service");
            clear("com.calratia.mobilesoftphone.quickcall.voip.PresenceManager", "instance");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void clear(String className, String field) throws Exception {
        Field f = Class.forName(className).getDeclaredField(field);
        f.setAccessible(true);
        f.set(null, null);
    }

    /**
     * An account of the stand-in server as AppHost.loggedIn makes it, with an SMS-enabled virtual
     * number (the row as the server's virtual-number endpoints keep it); returns that row.
     */
    static Map<String, Object> accountWithSmsNumber(String email, String number) {
        Accounts.Account account = AppHost.server.accounts().create(email, "secret1", "Ann", "Lee", Accounts.DEFAULT_MARKET);
        account.registeredNumber = "447700900" + (100 + account.custId % 900);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ServiceId", "VN" + account.custId);
        row.put("SIPServiceId", String.valueOf(account.custId));
        row.put("VNumberE164", number);
        row.put("VNumber", number.substring(1));
        row.put("SmsEnabled", true);
        row.put("Nickname", "");
        row.put("CountryCode", "1");
        row.put("VNCountryCode", "1");
        row.put("IsRemovable", true);
        account.virtualNumbers.add(row);
        return row;
    }

    /** The chat list's rows as its adapter makes them (the list lays out no children on this host). */
    static List<View> listRows(Activity main) {
        List<View> cells = new ArrayList<>();
        ListView list = main.findViewById(R.id.chatList);
        if (list != null && list.isShown() && list.getAdapter() != null) {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                cells.add(list.getAdapter().getView(i, null, list));
            }
        }
        return cells;
    }

    /** Opens the conversation with peer as the contact screen's Chat button does; returns once it shows. */
    static void openChat(Activity main, String peer, String name) {
        ((TabbedPageActivity) main).displayChat(peer, name, null, 0, "");
        AppHost.await("the conversation", () -> main.findViewById(R.id.fr_chat_message_enter) != null
            && main.findViewById(R.id.fr_chat_message_enter).isShown());
    }

    static List<ChatLog> rows() {
        return ChatLog.listAll(ChatLog.class);
    }

    /** The views under root of the given class, in layout order. */
    static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        collect(root, type, found);
        return found;
    }

    private static <T extends View> void collect(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
    }
}
