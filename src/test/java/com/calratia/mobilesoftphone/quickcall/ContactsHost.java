package com.calratia.mobilesoftphone.quickcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TabHost;

import com.calratia.mobilesoftphone.quickcall.service.ContactsSyncTask;
import com.calratia.mobilesoftphone.quickcall.service.NetworkContactsSyncTask;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.server.Accounts;

/**
 * The host's part for the contacts and history tests: the phone's contacts provider, running the
 * services the app starts (the contact sync and the network-contact task, which Robolectric only
 * records), and reading list rows.
 */
public final class ContactsHost {

    private ContactsHost() {
    }

    /** Drops the app's static singletons that a former test in this JVM left (see ContactsTestApp). */
    static void freshStatics() {
        String[][] fields = {
            {"com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper", "instance"},
            {"com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDaoImpl", "instance"},
            {"com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactServiceImpl", "service"},
            {"com.calratia.mobilesoftphone.quickcall.voip.PresenceManager", "instance"},
            {"com.google.android.gms.gcm.GcmNetworkManager", "instance"},
        };
        for (String[] f : fields) {
            try {
                Field field = Class.forName(f[0]).getDeclaredField(f[1]);
                field.setAccessible(true);
                field.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Puts the stand-in contacts provider in place (each test is a new process). */
    public static void installProvider() {
        Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** Adds a contact as the system's contacts app does: a raw contact, its name, its numbers (mobile, then home...). */
    public static long addContact(String name, String... numbers) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues raw = new ContentValues();
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_TYPE);
        raw.putNull(ContactsContract.RawContacts.ACCOUNT_NAME);
        Uri rawUri = resolver.insert(ContactsContract.RawContacts.CONTENT_URI, raw);
        long rawId = Long.parseLong(rawUri.getLastPathSegment());
        ContentValues nameRow = new ContentValues();
        nameRow.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        nameRow.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        nameRow.put(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, name);
        resolver.insert(ContactsContract.Data.CONTENT_URI, nameRow);
        int[] types = {ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, ContactsContract.CommonDataKinds.Phone.TYPE_HOME,
            ContactsContract.CommonDataKinds.Phone.TYPE_WORK};
        for (int i = 0; i < numbers.length; i++) {
            ContentValues phone = new ContentValues();
            phone.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
            phone.put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
            phone.put(ContactsContract.CommonDataKinds.Phone.NUMBER, numbers[i]);
            phone.put(ContactsContract.CommonDataKinds.Phone.TYPE, types[i % types.length]);
            resolver.insert(ContactsContract.Data.CONTENT_URI, phone);
        }
        return rawId;
    }

    /** A new account of the stand-in server whose verified number is this one (international digits). */
    public static Accounts.Account account(String email, String registeredNumber) {
        Accounts.Account account = AppHost.server.accounts().create(email, "secret1", "Ann", "Lee", Accounts.DEFAULT_MARKET);
        account.registeredNumber = registeredNumber;
        return account;
    }

    /** Gives the account an SMS-enabled virtual number, a row as the server's purchase makes it. */
    public static void addSmsNumber(Accounts.Account account, String e164) {
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("ServiceId", "VN" + e164);
        row.put("SIPServiceId", e164);
        row.put("VNumberE164", e164);
        row.put("VNumber", e164.substring(2));
        row.put("SmsEnabled", true);
        row.put("Nickname", "");
        row.put("CountryCode", e164.substring(0, 2));
        row.put("VNCountryCode", e164.substring(0, 2));
        row.put("IsRemovable", true);
        row.put("City", "London");
        row.put("PeriodMonths", 1);
        row.put("Autorenew", true);
        row.put("Price", 1.0);
        account.virtualNumbers.add(row);
    }

    /** Runs the contacts services the app has started since the last call. */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            String name = intent.getComponent() == null ? "" : intent.getComponent().getClassName();
            if (name.equals(ContactsSyncTask.class.getName())) {
                start(ContactsSyncTask.class, intent);
            } else if (name.equals(NetworkContactsSyncTask.class.getName())) {
                start(NetworkContactsSyncTask.class, intent);
            }
        }
    }

    private static <T extends Service> void start(Class<T> service, Intent intent) {
        Robolectric.buildService(service, intent).create().startCommand(0, 1);
    }

    /** AppHost.await that also runs the services the app starts meanwhile. */
    public static void await(String what, BooleanSupplier condition) {
        AppHost.await(what, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                runStartedServices();
                return condition.getAsBoolean();
            }
        });
    }

    /** AppHost.loggedIn for a new account. */
    public static Activity mainScreen(String email) throws Exception {
        return AppHost.loggedIn(email, "secret1");
    }

    /** Taps the bottom tab at this index (0 chats, 1 history, 2 contacts, 3 dialpad, 4 more). */
    public static void openTab(Activity main, int index) {
        TabHost host = main.findViewById(android.R.id.tabhost);
        host.getTabWidget().getChildTabViewAt(index).performClick();
        AppHost.await("the tab", () -> host.getCurrentTab() == index);
    }

    /** The row views the adapter makes, laid out in a throw-away parent. */
    public static List<View> rows(ListAdapter adapter, ViewGroup parent) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            rows.add(adapter.getView(i, null, parent));
        }
        return rows;
    }

    /** The texts of each row, one string per row (visible texts joined by "|"). */
    public static List<String> rowTexts(ListAdapter adapter, ViewGroup parent) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(adapter, parent)) {
            texts.add(String.join("|", AppHost.visibleTexts(row)));
        }
        return texts;
    }
}
