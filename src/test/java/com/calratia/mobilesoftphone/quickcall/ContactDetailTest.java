package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.SegmentedButton;
import com.calratia.mobilesoftphone.quickcall.widgets.QCSearchSpinner;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import standin.server.Accounts;

/** The contact detail page: numbers, favourites, in-network buttons, "call from", edit, invite. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class ContactDetailTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Before
    public void provider() {
        // Robolectric gives each test a new application, so the provider is installed again before
        // each one.
        ContactsHost.installProvider();
    }

    /**
     * In the tests below, index 1 is the in-network filter and index 2 is the favourites filter.
     */
    private static void filter(Activity main, int index) {
        ((SegmentedButton) main.findViewById(R.id.SegmentedButtonContactFilter)).getChildAt(index).performClick();
    }

    /** Taps the list row at this position; the detail page opens. */
    private static void openRow(Activity main, int position, String name) {
        ListView list = main.findViewById(R.id.listViewItems);
        // The row view is built from the adapter and passed with its position as both position and
        // id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // The detail fills in later, so the wait asks for the contact's name and for the phone
        // list's adapter.
        ContactsHost.await("the detail of " + name, () -> main.findViewById(R.id.textViewContactName) != null
            && name.equals(((TextView) main.findViewById(R.id.textViewContactName)).getText().toString())
            && ((ListView) main.findViewById(R.id.listViewPhoneNumbers)).getAdapter() != null);
    }

    private static List<String> phones(Activity main) {
        ListView phones = main.findViewById(R.id.listViewPhoneNumbers);
        return ContactsHost.rowTexts(phones.getAdapter(), new FrameLayout(main));
    }

    private static void tapStar(Activity main, int row) {
        ListView phones = main.findViewById(R.id.listViewPhoneNumbers);
        // Each phone row has its own star button.
        phones.getAdapter().getView(row, null, phones).findViewById(R.id.imBAddToFav).performClick();
    }

    @Test
    public void starringANumberPutsTheContactUnderFavouritesAndUnstarringRemovesIt() throws Exception {
        // With this one contact added, the list shows two rows, and the contact is at position 1.
        ContactsHost.addContact("Gina Star", "+44 7911 400801", "+44 20 7946 0801");
        Activity main = ContactsHost.mainScreen("detail-fav@example.com");
        ContactsHost.openTab(main, 2);
        ContactsHost.await("the contacts", () -> ContactsListTest.shown(main).size() == 2);
        openRow(main, 1, "Gina Star");
        // The numbers come back with spaces dropped and with their type, and they are compared as
        // a set because their order is not fixed here.
        assertEquals(new HashSet<>(Arrays.asList("+447911400801|Mobile", "+442079460801|Home")), new HashSet<>(phones(main)));

        tapStar(main, 0);
        // The favourite is stored under the contact's lookup key, "lookup-1".
        ContactsHost.await("the star", () -> QCApplication.get().getORM().getAllContactMethodFavorites("lookup-1").size() == 1);
        ContactsHost.openTab(main, 2);
        filter(main, 2);
        ContactsHost.await("the favourite", () -> ContactsListTest.shown(main).size() == 2);
        // The favourites row shows the name followed by "|( ".
        assertTrue(ContactsListTest.shown(main).get(1).startsWith("Gina Star|( "));

        ListView list = main.findViewById(R.id.listViewItems);
        // The info icon on the favourites row opens the detail page again.
        list.getAdapter().getView(1, null, list).findViewById(R.id.ImageViewInfo).performClick();
        ContactsHost.await("the detail again", () -> phones(main).size() == 2);
        tapStar(main, 0);
        // Tapping the same star a second time removes the stored favourite.
        ContactsHost.await("the unstar", () -> QCApplication.get().getORM().getAllContactMethodFavorites("lookup-1").isEmpty());
        ContactsHost.openTab(main, 2);
        filter(main, 2);
        ContactsHost.await("no favourites", () -> ContactsListTest.shown(main).isEmpty());
    }

    @Test
    public void anInNetworkContactOffersFreeCallsKeepsItsCallFromNumberAndOpensTheEditor() throws Exception {
        // A second account holding Hal's number is what makes Hal an in-network contact.
        ContactsHost.account("detail-friend@example.com", "447911200901");
        ContactsHost.addContact("Hal Net", "+44 7911 200901");
        Accounts.Account account = ContactsHost.account("detail-net@example.com", "447911200900");
        // The added SMS number gives the "call from" list a second entry.
        ContactsHost.addSmsNumber(account, "447911200999");
        Activity main = ContactsHost.mainScreen(account.email);
        ContactsHost.openTab(main, 2);
        ContactsHost.await("the contacts", () -> ContactsListTest.shown(main).size() == 2);
        filter(main, 1);
        ContactsHost.await("the in-network contact", () -> ContactsListTest.shown(main).size() == 2);
        openRow(main, 1, "Hal Net");

        assertEquals(Collections.singletonList("+447911200901|Mobile"), phones(main));
        assertEquals(View.VISIBLE, main.findViewById(R.id.cd_in_network_call_chat).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.invite_to_quickcall).getVisibility());
        QCSearchSpinner from = main.findViewById(R.id.use_vn_for_this_cantact);
        // Two entries are expected, and index 1 selects the SMS number, as the next wait confirms.
        ContactsHost.await("the call-from numbers", () -> from.getDataSize() == 2);
        from.setSelection(1);
        // The choice is kept on the contact record, which is read back through the contact
        // service.
        ContactsHost.await("the saved call-from number", () -> "447911200999".equals(
            QCApplication.get().component().contactService().contact("lookup-1", false).toBlocking().value().useVirtualNUmber()));

        ContactsHost.openTab(main, 2);
        openRow(main, 1, "Hal Net");
        // Opening the contact again shows the kept number in the spinner's text.
        ContactsHost.await("the kept choice", () -> from.getText().toString().startsWith("447911200999"));

        main.findViewById(R.id.c_det_fr_edit).performClick();
        ShadowActivity.IntentForResult editor = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_EDIT, editor.intent.getAction());
        // The editor intent points at the contact's URI with id 1.
        assertEquals(ContactsContract.Contacts.CONTENT_URI + "/1", editor.intent.getData().toString());
    }

    @Test
    public void inviteSendsTheServersReferralTextToAShareSheet() throws Exception {
        ContactsHost.addContact("Ivy Outside", "+44 7911 401001");
        Activity main = ContactsHost.mainScreen("detail-invite@example.com");
        ContactsHost.openTab(main, 2);
        ContactsHost.await("the contacts", () -> ContactsListTest.shown(main).size() == 2);
        openRow(main, 1, "Ivy Outside");
        assertEquals(View.GONE, main.findViewById(R.id.cd_in_network_call_chat).getVisibility());

        main.findViewById(R.id.invite_to_quickcall).performClick();
        ShadowActivity.IntentForResult[] share = new ShadowActivity.IntentForResult[1];
        // A one-element array lets the lambda keep the intent it read, and the wait moves past any
        // started intent that is not ACTION_SEND.
        ContactsHost.await("the share sheet", () -> (share[0] = shadowOf(main).getNextStartedActivityForResult()) != null
            && Intent.ACTION_SEND.equals(share[0].intent.getAction()));
        assertEquals(Intent.ACTION_SEND, share[0].intent.getAction());
        String text = share[0].intent.getStringExtra(Intent.EXTRA_TEXT);
        // The text is also passed as the assertion message, so a failure shows what was sent.
        assertTrue(text, text.startsWith("Hi +447911401001, let's call each other for free."));
    }

    /** The "call from" list opened and closed with Back: a later setSelection still picks the number. */
    @Test
    public void aSelectionAfterTheListWasClosedWithBackIsKept() {
        // A plain Activity hosts the spinner alone, with no app screen around it.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        QCSearchSpinner from = new QCSearchSpinner(host);
        from.setData(Arrays.asList("447911200900", "447911200999"));
        // A selection of -1 leaves nothing selected.
        from.setSelection(-1);
        assertEquals(-1, from.getSelectedItemPosition());

        from.performClick();
        // Cancelling the picker stands for Back, and idling the looper runs whatever the cancel
        // posted.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // After the picker was closed this way, a later selection still sets both the position and
        // the text.
        from.setSelection(1);
        assertEquals(1, from.getSelectedItemPosition());
        assertEquals("447911200999", from.getText().toString());
    }
}
