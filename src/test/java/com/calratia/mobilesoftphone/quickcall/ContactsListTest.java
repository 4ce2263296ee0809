/*
 * Drives the contacts tab of a logged-in main screen and reads the list as one string per row
 * through ContactsHost.rowTexts. Each test puts phone contacts into the provider installed before
 * it, logs in an account on the server started once for the class, opens tab index 2, and polls
 * with ContactsHost.await until the rows match. That await also runs the sync services the app has
 * started. Letter headers are rows of their own, so every expected count includes them.
 */
package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.SegmentedButton;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import standin.server.Accounts;

/** The contacts page: the list, search, the filters and contacts added while the app runs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class ContactsListTest {

    /**
     * Runs once for the whole class, so each test logs in with an email of its own.
     */
    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    /**
     * Installed before every test so that addContact's inserts, made through the application's
     * content resolver, reach the contacts authority.
     */
    @Before
    public void provider() {
        ContactsHost.installProvider();
    }

    /**
     * Builds every row anew with a throw-away FrameLayout parent, so the result reflects the
     * adapter's current state each time await polls it.
     */
    static List<String> shown(Activity main) {
        ListView list = main.findViewById(R.id.listViewItems);
        return ContactsHost.rowTexts(list.getAdapter(), new FrameLayout(main));
    }

    @Test
    public void contactsAreSortedUnderHeadersAndSearchFindsNamesNumbersAndUnknownNumbers() throws Exception {
        // The lowercase "bob" checks that the letter grouping and sorting ignore case: the
        // expected order is A, Alice Green, Anna Black, B, bob Stone.
        ContactsHost.addContact("bob Stone", "+44 7911 100411");
        ContactsHost.addContact("Anna Black", "+44 20 7946 0333");
        ContactsHost.addContact("Alice Green", "07911 100422");
        // The SMS-enabled virtual number is given to the account before login, so the account owns
        // it when the app loads the account's data.
        Accounts.Account account = ContactsHost.account("contacts-list@example.com", "447911100410");
        ContactsHost.addSmsNumber(account, "447911100499");
        Activity main = ContactsHost.mainScreen(account.email);

        ContactsHost.openTab(main, 2);
        // Five rows: the three contacts plus the headers A and B.
        ContactsHost.await("the contacts", () -> shown(main).size() == 5);
        assertEquals(Arrays.asList("A", "Alice Green", "Anna Black", "B", "bob Stone"), shown(main));

        EditText search = main.findViewById(R.id.editTextListSearch);
        // A search result has no header rows, which is why a single contact shows as a one-element
        // list.
        search.setText("ann");
        ContactsHost.await("the name search", () -> shown(main).equals(Arrays.asList("Anna Black")));
        // Bare digits find "+44 7911 100411" despite its plus sign and spaces; Alice Green's
        // "07911 100422" does not match.
        search.setText("7911100411");
        ContactsHost.await("the number search", () -> shown(main).equals(Arrays.asList("bob Stone")));

        // A number that belongs to no contact still gives one row, the unknown-number cell, whose
        // call and SMS buttons are checked below.
        search.setText("+447911200999");
        ContactsHost.await("the unknown number row", () -> shown(main).size() == 1);
        View cell = ((ListView) main.findViewById(R.id.listViewItems)).getAdapter().getView(0, null, new FrameLayout(main));
        assertEquals(View.VISIBLE, cell.findViewById(R.id.unfound_cell_btn_call).getVisibility());
        assertEquals(View.VISIBLE, cell.findViewById(R.id.unfound_cell_btn_sms).getVisibility());
        // If no dialog has been shown, getLatestDialog returns null and the lookup throws instead
        // of failing the assertion.
        cell.findViewById(R.id.unfound_cell_btn_sms).performClick();
        assertNotNull("the SMS warning", ShadowDialog.getLatestDialog().findViewById(R.id.dlg_sms_send_anyway));
    }

    @Test
    public void aContactWhoseNumberIsAnAccountShowsUnderInNetworkAfterTheSync() throws Exception {
        // This account's registered number holds the international digits of Carl Friend's number
        // and is never logged in; no account holds Dora Stranger's number.
        ContactsHost.account("contacts-friend@example.com", "447911200501");
        ContactsHost.addContact("Carl Friend", "+44 7911 200501");
        ContactsHost.addContact("Dora Stranger", "+44 7911 200502");
        Activity main = ContactsHost.mainScreen("contacts-filter@example.com");

        ContactsHost.openTab(main, 2);
        // Four rows: headers C and D plus the two contacts.
        ContactsHost.await("the contacts", () -> shown(main).size() == 4);
        SegmentedButton filter = main.findViewById(R.id.SegmentedButtonContactFilter);
        // Child 1 of the segmented control is the in-network filter; the await keeps running the
        // started network-contact task until Carl Friend is marked. Child 0 goes back to all
        // contacts.
        filter.getChildAt(1).performClick();
        ContactsHost.await("the in-network contacts", () -> shown(main).equals(Arrays.asList("C", "Carl Friend")));
        filter.getChildAt(0).performClick();
        ContactsHost.await("all contacts again", () -> shown(main).size() == 4);

    }

    @Test
    public void aContactAddedWhileTheAppRunsAppearsInTheList() throws Exception {
        // Eve First exists before login, and Fay Later is inserted only after the list shows. The
        // list must update without reopening the tab.
        ContactsHost.addContact("Eve First", "07911 300601");
        Activity main = ContactsHost.mainScreen("contacts-added@example.com");
        ContactsHost.openTab(main, 2);
        ContactsHost.await("the contacts", () -> shown(main).equals(Arrays.asList("E", "Eve First")));

        ContactsHost.addContact("Fay Later", "07911 300602");
        ContactsHost.await("the added contact", () -> shown(main).equals(Arrays.asList("E", "Eve First", "F", "Fay Later")));
    }

    @Test
    public void grantingTheContactsPermissionOnTheContactsPageShowsTheContacts() throws Exception {
        ContactsHost.addContact("Gil Grant", "07911 300701");
        Activity main = ContactsHost.mainScreen("contacts-grant@example.com");
        // The permission is denied after login but before the tab opens, so opening the contacts
        // page is what triggers the request checked below.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_CONTACTS);
        ContactsHost.openTab(main, 2);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_CONTACTS, asked.requestedPermissions[0]);

        // The grant is made first and the result then delivered by hand, with the request code and
        // permissions the activity asked for.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            new int[] {PackageManager.PERMISSION_GRANTED});
        // The adapter is checked for null first because the list may not have one until the
        // contacts load after the grant.
        ContactsHost.await("the contacts", () -> ((ListView) main.findViewById(R.id.listViewItems)).getAdapter() != null
            && shown(main).equals(Arrays.asList("G", "Gil Grant")));
    }

    @Test
    public void anInNetworkContactThatIsOfflineShowsTheGreyIcon() throws Exception {
        // The account holding Olga Offline's number never logs in; the assertion below expects the
        // grey icon.
        ContactsHost.account("contacts-offline@example.com", "447911200511");
        ContactsHost.addContact("Olga Offline", "+44 7911 200511");
        Activity main = ContactsHost.mainScreen("contacts-icon@example.com");
        ContactsHost.openTab(main, 2);
        ((SegmentedButton) main.findViewById(R.id.SegmentedButtonContactFilter)).getChildAt(1).performClick();
        ContactsHost.await("the in-network contact", () -> shown(main).equals(Arrays.asList("O", "Olga Offline")));
        ListView list = main.findViewById(R.id.listViewItems);
        // Index 1 is the contact, because index 0 is the header "O".
        View row = list.getAdapter().getView(1, null, list);
        // The icon is identified by the resource its background drawable was created from.
        assertEquals(R.drawable.ic_q_c_logo_grey,
            shadowOf(row.findViewById(R.id.ImageViewInNetwork).getBackground()).getCreatedFromResId());
    }
}
