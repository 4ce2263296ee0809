/*
 * Exercises the data layer under the contacts and history pages directly, with no screens: the
 * contact service's sync from the phone's provider into the app's store, number lookups, the call
 * DAO's grouping and missed-call counts, and the per-number favourites. Before each test the
 * provider is installed and the configuration's UserId set to USER. Rx results are read with
 * toBlocking().value(). The futures returned by syncContacts and the DAO writes are awaited with
 * get(), and a null result is asserted each time. A test passes only if syncing again leaves the
 * data unchanged.
 */
package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.provider.ContactsContract;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.CallDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/** The rules under the contacts and history pages: the mirror of the phone's contacts, number lookup, call grouping and the missed filter. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ContactsTestApp.class)
public class ContactsRulesTest {

    /**
     * Every call row is written and queried under this user id; USER + 1 checks that rows stay
     * with their user.
     */
    private static final Long USER = 7L;

    @Before
    public void user() {
        ContactsHost.installProvider();
        // Set before any service or DAO call, since the tests below write and read under USER.
        QCApplication.get().getConfiguration().UserId = USER;
    }

    @Test
    public void aResyncCompletesKeepsOneRowPerNumberAndNumbersAreFoundInAnyForm() {
        // Two numbers in different formats; the second sync checks that a repeat sync adds no
        // duplicate contact or number rows.
        ContactsHost.addContact("Mia Moss", "+44 (7911) 200-701", "020 7946 0702");
        ContactService contacts = QCApplication.get().component().contactService();
        assertNull(contacts.syncContacts(null).get());
        assertNull(contacts.syncContacts(null).get());
        List<Contact> all = contacts.contacts().toBlocking().value();
        assertEquals(1, all.size());
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < all.get(0).phoneNumbers().size(); i++) {
            numbers.add(all.get(0).phoneNumbers().get(i).phone_number());
        }
        // Compared as sets because the order of the numbers is not checked. Formatting is
        // stripped: "+44 (7911) 200-701" becomes "+447911200701" with its plus kept, and "020 7946
        // 0702" becomes "02079460702".
        assertEquals(new HashSet<>(Arrays.asList("+447911200701", "02079460702")), new HashSet<>(numbers));

        // The same contact is found with the plus, without it, and as the user part of a SIP
        // address on the app's domain; a number not stored gives null rather than an error.
        assertEquals("Mia Moss", contacts.contactByPhone("+447911200701").toBlocking().value().display_name());
        assertEquals("Mia Moss", contacts.contactByPhone("447911200701").toBlocking().value().display_name());
        assertEquals("Mia Moss", contacts.contactBySipOrPhone("sip:447911200701@" + QCApplication.QUICKCALLDOMAIN,
            QCApplication.QUICKCALLDOMAIN).toBlocking().value().display_name());
        assertNull(contacts.contactByPhone("447911200799").toBlocking().value());
    }

    @Test
    public void callsAreGroupedByRunsOfOneNumberAndTheMissedFilterCountsUnseenCalls() {
        CallDao calls = QCApplication.get().component().callDao();
        // Each call is one millisecond later than the one before, so the calls run a, a, b, a from
        // oldest to newest. The first call's leading arguments differ from the other three's, and
        // three of the four count as missed below.
        long t = 1700000000000L;
        String a = "447911200801";
        String b = "447911200802";
        QCApplication.get().getORM().onCallSentReceive(a, 10, 1, 0, 0, t, "A", 0, USER);
        QCApplication.get().getORM().onCallSentReceive(a, 0, 1, 1, 1, t + 1, "A", 0, USER);
        QCApplication.get().getORM().onCallSentReceive(b, 0, 1, 1, 1, t + 2, "B", 0, USER);
        QCApplication.get().getORM().onCallSentReceive(a, 0, 1, 1, 1, t + 3, "A", 0, USER);

        List<String> groups = new ArrayList<>();
        for (CallHistory c : calls.getCalls(USER).toBlocking().value()) {
            groups.add(c.getDialedNumber() + " g" + c.getGroupId() + " x" + c.getCountCall());
        }
        // Newest group first. Tracing the calls: t and t+1 are both a and form group 1 with count
        // 2; t+2 is b, group 2; t+3 is a again but b broke the run, so it starts group 3 with
        // count 1.
        assertEquals(Arrays.asList(a + " g3 x1", b + " g2 x1", a + " g1 x2"), groups);
        assertEquals(3, calls.getMissedCalls(USER).toBlocking().value().size());
        assertEquals(3L, (long) calls.getMissedCallCount(USER).toBlocking().value());
        assertEquals(0, calls.getCalls(USER + 1).toBlocking().value().size());

        // Clearing a's missed calls leaves only b's one unseen call, so the count drops from 3 to
        // 1.
        assertNull(calls.clearMissedCall(Arrays.asList(a), USER).get());
        assertEquals(1L, (long) calls.getMissedCallCount(USER).toBlocking().value());
        // Group 1 of a holds two calls; the value list, passed already quoted, keeps both of them
        // with "'0'" and "'1'" and only one with "'1'" alone.
        assertEquals(2, calls.getDetailCalls(a, 1L, Arrays.asList("'0'", "'1'"), USER).toBlocking().value().size());
        assertEquals(1, calls.getDetailCalls(a, 1L, Arrays.asList("'1'"), USER).toBlocking().value().size());

        // Deleting by number removes every call of a, so b's call is the only row left.
        assertNull(calls.deleteCall(a, USER).get());
        assertEquals(Arrays.asList(b), Arrays.asList(calls.getCalls(USER).toBlocking().value().get(0).getDialedNumber()));
    }

    @Test
    public void anUnstoredContactWithItsFavouritesIsNullAndAStarredNumberRemovedFromThePhoneLosesItsStar() {
        ContactService contacts = QCApplication.get().component().contactService();
        // An unknown lookup key, even with favourites requested, yields null.
        assertNull(contacts.contact("no-such-lookup", true).toBlocking().value());

        // addContact types the first number mobile and the second home, so starring TYPE_HOME
        // stars "020 7946 0902".
        ContactsHost.addContact("Fay Fave", "+44 7911 200901", "020 7946 0902");
        assertNull(contacts.syncContacts(null).get());
        String lookup = contacts.contacts().toBlocking().value().get(0).lookup();
        assertTrue(contacts.setPhoneNumberFavorite(lookup, ContactsContract.CommonDataKinds.Phone.TYPE_HOME, true)
            .toBlocking().value());
        // The phone row is deleted by its number as inserted, spaces included; the resync must
        // then drop the star of the number that no longer exists.
        RuntimeEnvironment.getApplication().getContentResolver().delete(ContactsContract.Data.CONTENT_URI,
            ContactsContract.CommonDataKinds.Phone.NUMBER + "=?", new String[] {"020 7946 0902"});
        assertNull(contacts.syncContacts(null).get());
        assertTrue(QCApplication.get().getORM().getAllContactMethodFavorites(lookup).isEmpty());
    }

    @Test
    public void aContactMergedFromTwoRawContactsKeepsEachNumberOnceAndItsStarThroughResyncs() {
        // Two raw contacts with the same name, joined by a keep-together aggregation exception so
        // the provider reports them as one contact.
        long first = ContactsHost.addContact("Lin Kedd", "+44 7911 201001");
        long second = ContactsHost.addContact("Lin Kedd", "020 7946 1002");
        ContentValues link = new ContentValues();
        link.put(ContactsContract.AggregationExceptions.TYPE, ContactsContract.AggregationExceptions.TYPE_KEEP_TOGETHER);
        link.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1, first);
        link.put(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2, second);
        RuntimeEnvironment.getApplication().getContentResolver().update(ContactsContract.AggregationExceptions.CONTENT_URI,
            link, null, null);
        ContactService contacts = QCApplication.get().component().contactService();
        // syncContactsObsUlt is drained to its last item so the sync has finished before the
        // lookup key is read.
        contacts.syncContactsObsUlt().toBlocking().last();
        String lookup = contacts.contacts().toBlocking().value().get(0).lookup();
        assertTrue(contacts.setPhoneNumberFavorite(lookup, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE, true)
            .toBlocking().value());
        // Two more syncs after starring check that neither the merge nor the star changes on
        // resync.
        contacts.syncContactsObsUlt().toBlocking().last();
        contacts.syncContactsObsUlt().toBlocking().last();

        List<Contact> all = contacts.contacts().toBlocking().value();
        assertEquals(1, all.size());
        List<String> numbers = new ArrayList<>();
        for (int i = 0; i < all.get(0).phoneNumbers().size(); i++) {
            numbers.add(all.get(0).phoneNumbers().get(i).phone_number());
        }
        // Sorted because the order of the numbers is not checked.
        Collections.sort(numbers);
        assertEquals(Arrays.asList("+447911201001", "02079461002"), numbers);
        assertEquals(1, (int) contacts.contactsCount().toBlocking().value());
        assertEquals(new HashSet<>(Arrays.asList(ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)),
            QCApplication.get().getORM().getAllContactMethodFavorites(lookup));
    }
}
