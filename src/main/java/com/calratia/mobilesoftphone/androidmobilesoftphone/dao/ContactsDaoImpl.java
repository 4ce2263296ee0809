/*
 * Keeps the app's contact, phone_number and favorite_contacts tables in step with the Android
 * contacts provider, and answers queries on them as RxJava Singles, Observables and Completables
 * through SqlBrite's BriteDatabase. Reads join contact with phone_number and map each joined row
 * to a Contact with one number through ContactMapper. They then fold rows that share a lookup key
 * with DistinctContactsMapper or DistinctContactMapper. Most sync methods read the provider
 * through the ContentResolver, insert or update contact rows, and hand numbers to savePhoneNumbers
 * or savePhoneNumbersArray. They then delete stored numbers, favorites and contacts the provider
 * no longer lists. Favorites are keyed by lookup key and phone type, and the shared instance must
 * be created by the two-argument getInstance before the no-argument one can return it.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ContactEntity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RequestCPNContact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RequestCPNContactDetail;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.TimeTracer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Completable;
import rx.Observable;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.functions.Func1;

import timber.log.Timber;

/**
 * Implements ContactsDao over two sources: db holds the app's own tables, and contentResolver
 * reads the device contacts provider. Public data methods hand back Rx types and do their reading
 * or writing when subscribed, and again for each new subscription.
 */
public class ContactsDaoImpl implements ContactsDao {

    /**
     * Shared instance; null until the two-argument getInstance first runs, and only that method
     * assigns it.
     */
    static ContactsDaoImpl instance;

    /**
     * Hands out the shared instance without creating it, so callers get null if the two-argument
     * overload has not run yet.
     */
    public static ContactsDaoImpl getInstance() {
        return instance;
    }

    /**
     * Builds the shared instance on the first call only. Later calls return that same object and
     * ignore the db and contentResolver passed in, so the first caller decides which database and
     * resolver every user shares.
     */
    public static ContactsDaoImpl getInstance(BriteDatabase db, ContentResolver contentResolver) {
        if (instance == null) {
            instance = new ContactsDaoImpl(db, contentResolver);
        }
        return instance;
    }

    /**
     * Writes through this BriteDatabase notify the live queries registered on the written table,
     * which is why several reads below take only their first emission.
     */
    private final BriteDatabase db;
    private final ContentResolver contentResolver;
    private static final String TAG = "ContactsDao";
    Context mApplicationContext = null;

    /**
     * Package-private, so code outside this package reaches the object only through getInstance.
     */
    ContactsDaoImpl(BriteDatabase db, ContentResolver contentResolver) {
        this.db = db;
        this.contentResolver = contentResolver;

    }

    /**
     * Folds contacts that share a lookup key into one, keeping the first row's fields and
     * appending every later row's numbers in row order. The LinkedHashMap keeps first-seen order,
     * so a list sorted by name stays sorted. Example: rows A(111), B(222), A(333) give [A(111,
     * 333), B(222)]. Each merge copies into a fresh ArrayList, so the input lists are left
     * unchanged.
     */
    private static final Func1<List<Contact>, List<Contact>> DistinctContactsMapper =
            new Func1<List<Contact>, List<Contact>>() {
        @Override
        public List<Contact> call(List<Contact> contacts) {
            Map<String, Contact> distinctContacts = new LinkedHashMap<>();
            for (Contact contact : contacts) {
                if (distinctContacts.containsKey(contact.lookup())) {
                    Contact distinctContact = distinctContacts.get(contact.lookup());
                    List<PhoneNumber> distinctPhoneNumbers = new ArrayList<>(distinctContact.phoneNumbers());
                    distinctPhoneNumbers.addAll(contact.phoneNumbers());
                    distinctContacts.put(contact.lookup(), Contact.builder(distinctContact)
                            .phoneNumbers(distinctPhoneNumbers).build());
                } else {
                    distinctContacts.put(contact.lookup(), contact);
                }
            }
            return new ArrayList<>(distinctContacts.values());
        }
    };

    /**
     * Turns one row of a contact JOIN phone_number query into a Contact holding only that row's
     * number, so callers must merge rows per lookup afterwards. Wrapping Arrays.asList in an
     * ArrayList gives a list that can shrink and grow, which the number diff in
     * syncContactsArrayUltimate relies on when it removes matched numbers.
     */
    private static final Func1<Cursor, Contact> ContactMapper = new Func1<Cursor, Contact>() {
        @Override
        public Contact call(Cursor cursor) {
            Contact contact = Contact.MAPPER.map(cursor);
            PhoneNumber phoneNumber = PhoneNumber.MAPPER.map(cursor);
            return Contact.builder(contact).phoneNumbers(new ArrayList<>(Arrays.asList(phoneNumber))).build();
        }
    };

    /**
     * Used for queries that do not join phone_number: maps only the contact columns and rebuilds
     * the Contact through its builder without setting any numbers.
     */
    private static final Func1<Cursor, Contact> ContactMapperNoPhone = new Func1<Cursor, Contact>() {
        @Override
        public Contact call(Cursor cursor) {
            Contact contact = Contact.MAPPER.map(cursor);
            return Contact.builder(contact).build();
        }
    };

    /**
     * Sets or clears the favorite mark for one lookup key and phone type. It emits true only when
     * a row was inserted or exactly one row was deleted. Asking for the state that already holds
     * emits false, so false alone does not show that the stored state differs from the request.
     */
    @Override
    public Single<Boolean> setPhoneNumberFavorite(final String lookupKey, final int phoneType,
                                                  final boolean favorite) {
        String query = "SELECT * FROM favorite_contacts WHERE LOOKUPKEY=? AND PHONE_TYPE=?";
        // The existence check emits true when a favorite row matches and false when none does.
        // first() further down keeps only this initial emission of the live query, so the insert
        // or delete made in the map step does not cause a second pass.
        return db.createQuery("favorite_contacts",
                query, lookupKey, String.valueOf(phoneType))
                .mapToOneOrDefault(new Func1<Cursor, Boolean>() {
                    @Override
                    public Boolean call(Cursor cursor) {
                        return true;
                    }
                }, false)
                .map(new Func1<Boolean, Boolean>() {
                    @Override
                    public Boolean call(Boolean exits) {
                        boolean success = false;
                        // Of the four cases, absent-and-wanted inserts and present-and-unwanted
                        // deletes. The two cases where the stored state already matches leave the
                        // table alone and report false. A delete counts as success only when
                        // exactly one row went, so two stored rows for the same pair would both be
                        // removed yet report false.
                        if (!exits && favorite) {
                            ContentValues values = new ContentValues();
                            values.put("LOOKUPKEY", lookupKey);
                            values.put("PHONE_TYPE", phoneType);
                            success = db.insert("favorite_contacts", values) > -1;
                        } else if (exits && !favorite) {
                            int affected = db.delete("favorite_contacts",
                                    "LOOKUPKEY=? AND PHONE_TYPE=?", lookupKey, String.valueOf(phoneType));
                            success = (affected == 1);
                        }
                        return success;
                    }
                })
                .first()
                .toSingle();
    }

    /**
     * One-shot snapshot of every stored contact that has at least one number, because the inner
     * join drops contact rows without phone rows. Rows arrive sorted by name ignoring case and are
     * folded per lookup. Only the first emission of the live query is used, and firstOrDefault
     * supplies an empty list if the stream completes without emitting.
     */
    @Override
    public Single<List<Contact>> contacts() {

        String query = "SELECT * FROM contact JOIN phone_number ON (contact.lookup=phone_number.lookup) "
                + "ORDER BY contact.display_name COLLATE NOCASE ASC";

        return db.createQuery(Arrays.asList("contact", "phone_number"),
                query, null)
                .mapToList(ContactMapper)
                .map(DistinctContactsMapper)
                .firstOrDefault(new ArrayList<Contact>())
                .toSingle();
    }

    /**
     * Counts contact rows, including those without numbers, and emits once. The query watches both
     * contact and phone_number, but only its first emission is used.
     */
    @Override
    public Single<Integer> contactsCount() {
        String query = "SELECT count(*) FROM contact";
        return db.createQuery(Arrays.asList("contact", "phone_number"),
                query, null)
                .map(new Func1<SqlBrite.Query, Integer>() {
                    @Override
                    public Integer call(SqlBrite.Query query) {
                        int count = 0;
                        Cursor c = query.run();
                        // count(*) yields a single row, so the loop reads it once. The cursor from
                        // query.run() belongs to the caller, hence the explicit close.
                        while (c.moveToNext()) {
                            count = c.getInt(0);
                        }
                        c.close();
                        return count;
                    }
                })
                .firstOrDefault(new Integer(0))
                .toSingle();
    }

    /**
     * Same snapshot as contacts(), restricted to contact rows whose inNetworkContact column is 1.
     */
    @Override
    public Single<List<Contact>> contactsInNetwork() {
        String query = "SELECT * FROM contact JOIN phone_number ON (contact.lookup=phone_number.lookup)"
                + "where contact.inNetworkContact =1  "
                + "ORDER BY contact.display_name COLLATE NOCASE ASC";
        return db.createQuery(Arrays.asList("contact", "phone_number"),
                query, null)
                .mapToList(ContactMapper)
                .map(DistinctContactsMapper)
                .firstOrDefault(new ArrayList<Contact>())
                .toSingle();
    }

    /**
     * Lists contacts whose useVirtualNUmber column differs from the empty string that the sync
     * paths write for new rows. It reads contact columns only, so the returned contacts carry no
     * numbers. A NULL column fails the <> test in SQL and is left out too.
     */
    @Override
    public Single<List<Contact>> contactWithVNField() {
        String query = "SELECT * FROM contact WHERE useVirtualNUmber <> \"\"";
        return db.createQuery(Arrays.asList("contact", "phone_number"),
                query, null)
                .mapToList(ContactMapperNoPhone)
                .map(DistinctContactsMapper)
                .firstOrDefault(new ArrayList<Contact>())
                .toSingle();
    }

    /**
     * Marks the contact owning a sip address online or offline, in its contact row (matched by
     * lookup) and in the phone_number rows carrying that sip. A missing contact or a failed lookup
     * becomes null and leads to no writes. The Completable completes either way, because
     * toCompletable drops the true or false produced below.
     */
    @Override
    public Completable setOnline(final String sip, final boolean online) {
        // contactBySip is a live query, so firstOrDefault is what lets this chain finish after one
        // look.
        return contactBySip(sip)
                .firstOrDefault(null)
                .onErrorReturn(new Func1<Throwable, Contact>() {
                    @Override
                    public Contact call(Throwable throwable) {
                        return null;
                    }
                })
                .flatMap(new Func1<Contact, Observable<Boolean>>() {
                    @Override
                    public Observable<Boolean> call(Contact contact) {
                        Observable observable;
                        // The two updates run outside a transaction, so each one notifies its own
                        // table's live queries as soon as it is written.
                        if (contact != null) {
                            db.update("contact",
                                    new Contact.Marshal()
                                            .isOnlineContact(online)
                                            .asContentValues(),
                                    "lookup=?",
                                    new String[]{contact.lookup()});
                            db.update("phone_number",
                                    new PhoneNumber.Marshal()
                                            .isOnline(online)
                                            .asContentValues(),
                                    "sip=?",
                                    new String[]{sip});
                            observable = Observable.just(true);
                        } else {
                            observable = Observable.just(false);
                        }
                        return observable;
                    }
                })
                .toCompletable();
    }

    /**
     * Loads one contact by lookup key with all its numbers, or emits null when no joined row
     * exists. check_favorites is unboxed, so it must not be null. When it is true, each number is
     * also tagged with its favorite state. firstOrDefault keeps only one emission, so later table
     * changes are not delivered.
     */
    @Override
    public Observable<Contact> contact(String lookupKey, Boolean check_favorites) {
        String query = "SELECT * FROM contact JOIN phone_number ON (contact.lookup=phone_number.lookup)"
                + " WHERE contact.lookup=?";
        if (check_favorites) {
            // Errors while mapping rows become an empty list, which DistinctContactMapper turns
            // into null, so this branch emits null instead of failing. The other branch passes
            // errors through.
            return db
                    .createQuery(Arrays.asList("contact", "phone_number", "favorite_contacts"), query, lookupKey)
                    .mapToList(ContactMapper)
                    .onErrorReturn(new Func1<Throwable, List<Contact>>() {
                        @Override
                        public List<Contact> call(Throwable throwable) {
                            Timber.e(throwable, "cmon!");
                            return new ArrayList<Contact>();
                        }
                    })
                    .map(DistinctContactMapper)
                    .flatMap(new ContactFavoriteMapper(db))
                    .firstOrDefault(null);
        } else {
            return db
                    .createQuery(Arrays.asList("contact", "phone_number", "favorite_contacts"), query, lookupKey)
                    .mapToList(ContactMapper)
                    .map(DistinctContactMapper)
                    .firstOrDefault(null);
        }
    }

    /**
     * Same as the lookup version, but matched on the stored rawContactId. rawId must be non-null,
     * because its toString() builds the query argument.
     */
    @Override
    public Observable<Contact> contact(Long rawId, Boolean check_favorites) {
        String query = "SELECT * FROM contact JOIN phone_number ON (contact.lookup=phone_number.lookup)"
                + " WHERE contact.rawContactId=?";
        if (check_favorites) {
            return db
                    .createQuery(Arrays.asList("contact", "phone_number", "favorite_contacts"), query, rawId.toString())
                    .mapToList(ContactMapper)
                    .onErrorReturn(new Func1<Throwable, List<Contact>>() {
                        @Override
                        public List<Contact> call(Throwable throwable) {
                            Timber.e(throwable, "cmon!");
                            return new ArrayList<Contact>();
                        }
                    })
                    .map(DistinctContactMapper)
                    .flatMap(new ContactFavoriteMapper(db))
                    .firstOrDefault(null);
        } else {
            return db
                    .createQuery(Arrays.asList("contact", "phone_number", "favorite_contacts"), query, rawId.toString())
                    .mapToList(ContactMapper)
                    .map(DistinctContactMapper)
                    .firstOrDefault(null);
        }
    }

    /**
     * Unlike the other list queries this one stays live and emits again on changes to contact,
     * phone_number or favorite_contacts, so changing a favorite alone triggers a new emission. The
     * favorite join is on lookup only, so every number of a starred contact comes through.
     */
    @Override
    public Observable<List<Contact>> starredContacts() {
        // Each phone row is repeated once per favorite row of its lookup, and
        // DistinctContactsMapper keeps every copy. Example: a contact with three numbers and
        // favorites for two phone types yields six joined rows, so the merged contact lists each
        // number twice. Contacts with no favorite row are left out by the inner join.
        String query = "SELECT * FROM contact"
                + " JOIN phone_number ON (contact.lookup=phone_number.lookup)"
                + " JOIN favorite_contacts ON (favorite_contacts.LOOKUPKEY=phone_number.lookup)"
                + " ORDER BY contact.display_name COLLATE NOCASE ASC";
        return db.createQuery(Arrays.asList("contact", "phone_number", "favorite_contacts"), query)
                .mapToList(ContactMapper)
                .map(DistinctContactsMapper);
    }

    /**
     * Marks the given contacts and their numbers as in-network inside one transaction. It only
     * ever sets flags to true, so contacts left out of the list keep whatever flags they already
     * had.
     */
    @Override
    public Completable setInNetwork(final List<Contact> networkContacts) {
        return Completable.create(new Completable.CompletableOnSubscribe() {
            @Override
            public void call(Completable.CompletableSubscriber completableSubscriber) {
                BriteDatabase.Transaction transaction = db.newTransaction();
                try {
                    List<String> inNetworkLookupKeys = new ArrayList<>();
                    for (Contact contact : networkContacts) {
                        // Only contacts flagged in the passed objects are written; the rest of the
                        // list is skipped.
                        if (contact.inNetworkContact()) {
                            inNetworkLookupKeys.add(contact.lookup());
                            for (PhoneNumber phoneNumber : contact.phoneNumbers()) {
                                // A number's row is matched on number and lookup, and receives the
                                // sip from the passed PhoneNumber along with the flag.
                                if (phoneNumber.inNetwork()) {
                                    db.update("phone_number",
                                            new PhoneNumber.Marshal().inNetwork(true).sip(phoneNumber.sip()).asContentValues(),
                                            "phone_number=? AND lookup=?",
                                            new String[]{phoneNumber.phone_number(), phoneNumber.lookup()});
                                }

                                // This update sits inside the number loop, so it repeats once per
                                // number. It never runs for a contact with an empty number list,
                                // which then keeps its stored flag.
                                db.update("contact",
                                        new Contact.Marshal()
                                                .inNetworkContact(true)
                                                .asContentValues(),
                                        "lookup=?",
                                        new String[]{contact.lookup()});
                            }

                            // When another thread is waiting on the database, this commits the
                            // work done so far and reopens the transaction. A later failure then
                            // rolls back only the updates made after the last such yield.
                            transaction.yieldIfContendedSafely(5, TimeUnit.MILLISECONDS);
                        }
                    }

                    // Reached only when the loop finishes without throwing; end() in finally then
                    // commits, or rolls back after an exception, and the error goes to the
                    // subscriber.
                    transaction.markSuccessful();
                    completableSubscriber.onCompleted();
                } catch (Throwable e) {
                    completableSubscriber.onError(e);
                } finally {
                    transaction.end();
                }

            }
        });
    }

    /**
     * Resolves a raw contact id to its aggregate contact id through the provider's Data table,
     * taking the first matching row. It emits null when no row matches, when the cursor is null,
     * or when the column holds NULL.
     */
    @Override
    public Single<String> getIDByContactID(final String rawContactId) {
        return Single.create(new Single.OnSubscribe<String>() {
            @Override
            public void call(SingleSubscriber<? super String> singleSubscriber) {
                String _id = null;

                Cursor c;
                c = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                        new String[]{ContactsContract.Data.CONTACT_ID}, ContactsContract.Data.RAW_CONTACT_ID + "=?",
                        new String[]{rawContactId}, null);
                // The close is done separately so that a cursor with no rows is closed as well.
                if (c != null && c.moveToNext()) {
                    ArrayList<String> s_colums = new ArrayList<>(Arrays.asList(c.getColumnNames()));

                    _id = c.isNull(c.getColumnIndex(ContactsContract.Data.CONTACT_ID)) ?
                            null : c.getString(c.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                }
                if (c != null) {
                    c.close();
                }

                singleSubscriber.onSuccess(_id);

            }
        });
    }


    /**
     * Delegates to the batched sync, so subscribers receive lists of up to 100 stored contacts as
     * each batch commits.
     */
    @Override
    public Observable<List<Contact>> syncContactsObs() {
        return syncContactsArray();
    }

    /**
     * Syncs device contacts that have numbers into the store one contact at a time. Each contact
     * is inserted or updated and its numbers are saved; if either step fails, it is rolled back.
     * With specialId set, only that provider contact is read and orphan cleanup is skipped.
     */
    @Override
    public Completable syncContacts(final String specialLookUp, final Long specialId) {
        return Completable.create(new Completable.CompletableOnSubscribe() {
            @Override
            public void call(Completable.CompletableSubscriber completableSubscriber) {
                Cursor contactsCursor = null;
                BriteDatabase.Transaction contactsTransaction = db.newTransaction();
                try {
                    String[] contactProjection = new String[]{
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.LOOKUP_KEY,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                            ContactsContract.Contacts.PHOTO_URI,
                            ContactsContract.Contacts._ID
                    };
                    String querryString = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?";
                    // The id is appended to the selection as a number, so the query then matches
                    // at most that one provider contact.
                    if (specialId != null) {
                        querryString = querryString + " AND " + ContactsContract.Contacts._ID + " = " + String.valueOf(specialId);
                    }
                    contactsCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                            contactProjection,
                            querryString,
                            new String[]{"1"},
                            null
                    );
                    List<String> syncedContactIds = new ArrayList<>();
                    // Each contact is handled in its own try, so a failure, such as a
                    // NumberFormatException from an empty raw id below, skips that contact and the
                    // loop goes on.
                    while (contactsCursor != null && contactsCursor.moveToNext()) {
                        TimeTracer.startTimer(0, "");
                        try {
                            String android_display_name = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) ?
                                    null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            String lookup = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)) ?
                                    null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                            // PHOTO_URI, not the thumbnail column, is what gets stored as
                            // photo_thumb_uri further down.
                            String photo_uri = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)) ?
                                    null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                            String contact_id = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID)) ?
                                    null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));

                            String raw_id = "";

                            Cursor c;
                            // An aggregate contact can span several raw contacts; only the raw id
                            // of the first Data row returned is kept.
                            c = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                    new String[]{ContactsContract.Data.RAW_CONTACT_ID}, ContactsContract.Data.CONTACT_ID + "=?",
                                    new String[]{String.valueOf(contact_id)}, null);
                            ArrayList<String> s_colums = null;
                            if (c != null && c.moveToNext()) {
                                s_colums = new ArrayList<>(Arrays.asList(c.getColumnNames()));

                                raw_id = c.isNull(c.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID)) ?
                                        null : c.getString(c.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));

                                c.close();
                            }

                            // Logs the provider's column names when a Data row exists but holds no
                            // raw id, to show what the cursor carried.
                            if ((raw_id == null || raw_id.length() == 0) && s_colums != null) {
                                String columnsText = "";
                                for (String column : s_colums) {
                                    columnsText = columnsText + column + ";";
                                }
                                Timber.e(" ERROR! ----------------- Raw ID is NULL!!! ----------------- Columns = " + columnsText);
                            }

                            // Both ids go through Long.parseLong, so an empty raw id or contact id
                            // throws here and the catch below skips the contact.
                            Contact contact = Contact.builder()
                                    .display_name(android_display_name)
                                    .lookup(lookup)
                                    .photo_thumb_uri(photo_uri)
                                    .useVirtualNUmber("")
                                    .rawContactId(Long.parseLong(raw_id))
                                    .contactNonRawId(Long.parseLong(contact_id))
                                    .build();

                            boolean contactSavedSuccessfully = false;
                            lookup = contact.lookup();
                            // Existence is checked through ContactEntity's count on rawContactId,
                            // a path separate from db, and this decides between update and insert.
                            boolean contactExists = ContactEntity.count(ContactEntity.class, "rawContactId=?", new String[]{contact.rawContactId().toString()}) > 0;
                            if (contactExists) {
                                // The update passes only name, lookup, thumbnail and contact id,
                                // and targets the row by raw id. An update that matches no row
                                // counts as a failure and leads to rollback below.
                                ContentValues contactValues =
                                        new Contact.Marshal()
                                                .display_name(contact.display_name())
                                                .lookup(lookup)
                                                .photo_thumb_uri(contact.photo_thumb_uri())
                                                .contactNonRawId(contact.contactNonRawId())
                                                .asContentValues();

                                long rowsAffected = db.update("contact",
                                        contactValues, "rawContactId=?", new String[]{raw_id});
                                if (rowsAffected > 0) {
                                    contactSavedSuccessfully = true;
                                } else {
                                    contactSavedSuccessfully = false;
                                }
                                if (!contactSavedSuccessfully) {
                                    Timber.e("Failed to save contact " + contact);
                                }


                            } else {
                                // New rows start offline, out of network and with an empty
                                // useVirtualNUmber. insert returns the new row id, so any positive
                                // value counts as saved.
                                ContentValues contactValues =
                                        new Contact.Marshal()
                                                .display_name(contact.display_name())
                                                .lookup(lookup)
                                                .photo_thumb_uri(contact.photo_thumb_uri())
                                                .isOnlineContact(false)
                                                .inNetworkContact(false)
                                                .useVirtualNUmber("")
                                                .rawContactId(contact.rawContactId())
                                                .contactNonRawId(contact.contactNonRawId())
                                                .asContentValues();


                                long succes = db.insert("contact",
                                        contactValues);
                                if (succes > 0) {
                                    contactSavedSuccessfully = true;
                                } else {
                                    contactSavedSuccessfully = false;
                                }

                                if (contactSavedSuccessfully) {
                                    Timber.d("Saved contact %s successfully", contact);
                                } else {
                                    Timber.e("Failed to update contact  " + contact);
                                }
                            }


                            TimeTracer.startTimer(1, "");

                            boolean phoneNumbersSavedSuccessfully = false;
                            // Numbers are saved only for a contact row that was written.
                            // savePhoneNumbers reports failure when it saved no number at all, and
                            // that too sends the contact to rollback.
                            if (contactSavedSuccessfully) {
                                phoneNumbersSavedSuccessfully = savePhoneNumbers(contact);
                                if (!phoneNumbersSavedSuccessfully) {
                                    Timber.e("Failed to save phone numbers of contact " + contact);
                                }
                            }
                            // A contact counts as synced only when both steps succeeded. Otherwise
                            // rollbackContact removes its rows, and its raw id stays out of
                            // syncedContactIds.
                            if (contactSavedSuccessfully && phoneNumbersSavedSuccessfully) {
                                syncedContactIds.add(contact.rawContactId().toString());
                            } else {
                                rollbackContact(contact);
                            }
                        } catch (Throwable e) {
                            Timber.e(e, "Unable to save contact. Continue to next");
                        }

                        // Gives waiting threads a turn after every contact. When the database is
                        // contended, this commits what has been done so far.
                        contactsTransaction.yieldIfContendedSafely(5, TimeUnit.MILLISECONDS);
                    }

                    // Orphan cleanup deletes every stored contact whose raw id is missing from
                    // syncedContactIds, so it runs only for a full sync and only when at least one
                    // contact synced. With an empty list it would remove every stored contact.
                    if (specialId==null && !syncedContactIds.isEmpty()) {
                        deleteOrphanContactsByRawId(syncedContactIds,contactsTransaction);
                    }

                    // Reached only if nothing escaped the per-contact catches. end() in finally
                    // commits or rolls back, and the cursor is closed either way.
                    contactsTransaction.markSuccessful();
                    completableSubscriber.onCompleted();
                } catch (Throwable e) {
                    Timber.e(e, "Unable to save contacts");
                    completableSubscriber.onError(e);
                } finally {
                    if (contactsCursor != null) {
                        contactsCursor.close();
                    }
                    contactsTransaction.end();
                }
            }
        });
    }

    /**
     * Removes the contact and number rows stored under the contact's lookup, but leaves its
     * favorite rows. Failures are logged and swallowed, so the sync loop can continue.
     */
    private void rollbackContact(Contact contact) {
        try {
            Timber.e("Rolling back for contact " + contact);
            db.delete("contact",
                    "lookup=?", contact.lookup());
            db.delete("phone_number",
                    "lookup=?", contact.lookup());
        } catch (Throwable e) {
            Timber.e(e, "Failed to rollback contact " + contact);
        }
    }


    /**
     * Batched variant of syncContacts. Contacts are upserted one by one, but numbers are saved per
     * batch of up to 100 through savePhoneNumbersArray, and each batch is committed before its
     * list is emitted. Example: 250 device contacts give lists of 100, 100 and 50, then
     * completion. Contacts are emitted and counted as synced whether or not their own row write
     * succeeded.
     */
    public Observable<List<Contact>> syncContactsArray() {

        return Observable.create(new Observable.OnSubscribe<List<Contact>>() {
            @Override
            public void call(Subscriber<? super List<Contact>> sub) {
                Cursor contactsCursor = null;

                HashMap<Long, Contact> contactsMap;

                List<Contact> listOut = new ArrayList<Contact>();
                try {
                    String[] contactProjection = new String[]{
                            ContactsContract.Contacts.DISPLAY_NAME,
                            ContactsContract.Contacts.LOOKUP_KEY,
                            ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                            ContactsContract.Contacts.PHOTO_URI,
                            ContactsContract.Contacts._ID
                    };
                    String querryString = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?";
                    TimeTracer.startTimer(0, "");
                    contactsCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                            contactProjection,
                            querryString,
                            new String[]{"1"},
                            null
                    );
                    List<String> syncedContactIds = new ArrayList<>();
                    contactsMap = new HashMap<>();
                    int i_contacts = 0;
                    // The transaction opens only after the provider query has run, and is replaced
                    // by a fresh one after each batch.
                    BriteDatabase.Transaction contactsTransaction = db.newTransaction();
                    while (contactsCursor != null && contactsCursor.moveToNext()) {
                        try {
                            String android_display_name = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) ?
                                    null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                            String lookup = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)) ?
                                    null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                            String photo_uri = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)) ?
                                    null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                            String contact_id = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID)) ?
                                    null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));

                            String raw_id = "";

                            Cursor c;
                            c = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                    new String[]{ContactsContract.Data.RAW_CONTACT_ID}, ContactsContract.Data.CONTACT_ID + "=?",
                                    new String[]{String.valueOf(contact_id)}, null);
                            ArrayList<String> s_colums = null;
                            if (c != null && c.moveToNext()) {
                                s_colums = new ArrayList<>(Arrays.asList(c.getColumnNames()));

                                raw_id = c.isNull(c.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID)) ?
                                        null : c.getString(c.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));

                                c.close();
                            }

                            if ((raw_id == null || raw_id.length() == 0) && s_colums != null) {
                                String columnsText = "";
                                for (String column : s_colums) {
                                    columnsText = columnsText + column + ";";
                                }
                                Timber.e(" ERROR! ----------------- Raw ID is NULL!!! ----------------- Columns = " + columnsText);
                            }

                            // Unlike syncContacts, the built Contact sets the online and network
                            // flags to false; the update path below still leaves those columns
                            // out.
                            Contact contact = Contact.builder()
                                    .display_name(android_display_name)
                                    .lookup(lookup)
                                    .photo_thumb_uri(photo_uri)
                                    .isOnlineContact(false)
                                    .inNetworkContact(false)
                                    .useVirtualNUmber("")
                                    .rawContactId(Long.parseLong(raw_id))
                                    .contactNonRawId(Long.parseLong(contact_id))
                                    .build();

                            boolean contactSavedSuccessfully = false;
                            lookup = contact.lookup();
                            boolean contactExists = ContactEntity.count(ContactEntity.class, "rawContactId=?", new String[]{contact.rawContactId().toString()}) > 0;
                            if (contactExists) {
                                ContentValues contactValues =
                                        new Contact.Marshal()
                                                .display_name(contact.display_name())
                                                .lookup(lookup)
                                                .photo_thumb_uri(contact.photo_thumb_uri())
                                                .contactNonRawId(contact.contactNonRawId())
                                                .asContentValues();

                                long rowsAffected = db.update("contact",
                                        contactValues, "rawContactId=?", new String[]{raw_id});
                                if (rowsAffected > 0) {
                                    contactSavedSuccessfully = true;
                                } else {
                                    contactSavedSuccessfully = false;
                                }
                                if (!contactSavedSuccessfully) {
                                    Timber.e("Failed to update contact " + contact);
                                }


                            } else {
                                ContentValues contactValues =
                                        new Contact.Marshal()
                                                .display_name(contact.display_name())
                                                .lookup(lookup)
                                                .photo_thumb_uri(contact.photo_thumb_uri())
                                                .isOnlineContact(false)
                                                .inNetworkContact(false)
                                                .useVirtualNUmber("")
                                                .rawContactId(contact.rawContactId())
                                                .contactNonRawId(contact.contactNonRawId())
                                                .asContentValues();

                                long succes = db.insert("contact",
                                        contactValues);
                                if (succes > 0) {
                                    contactSavedSuccessfully = true;
                                } else {
                                    contactSavedSuccessfully = false;
                                }

                                if (contactSavedSuccessfully) {
                                    Timber.d("Saved contact %s successfully", contact);
                                } else {
                                    Timber.e("Failed to save contact  " + contact);
                                }
                            }


                            // contactsMap holds only the current batch for savePhoneNumbersArray,
                            // while syncedContactIds keeps every raw id across all batches for the
                            // final orphan pass.
                            contactsMap.put(contact.rawContactId(), contact);
                            syncedContactIds.add(contact.rawContactId().toString());
                            listOut.add(contact);
                            contactsTransaction.yieldIfContendedSafely(50, TimeUnit.MILLISECONDS);
                            i_contacts++;
                            // Phone numbers are stored and emitted in batches of 100 contacts
                            if (i_contacts >= 100) {

                                // The batch's numbers are written before the commit and the
                                // emission, so subscribers that read the store when a batch
                                // arrives find those numbers stored. Clearing the map limits the
                                // next number pass to the next batch's contacts.
                                savePhoneNumbersArray(contactsMap, contactsTransaction);
                                contactsMap.clear();

                                contactsTransaction.markSuccessful();
                                contactsTransaction.end();

                                sub.onNext(listOut);
                                listOut = new ArrayList<>();

                                contactsTransaction = db.newTransaction();
                                i_contacts = 0;
                            }


                        } catch (Throwable e) {
                            Timber.e(e, "Unable to save contact. Continue to next");
                        }
                    }
                    TimeTracer.startTimer(1, "");
                    // Saves numbers for the last partial batch. When the contact count is an exact
                    // multiple of 100 the map is empty, and every device phone row is skipped.
                    savePhoneNumbersArray(contactsMap, contactsTransaction);

                    // Runs once, in the final transaction, over the raw ids from every batch.
                    if (!syncedContactIds.isEmpty()) {
                        deleteOrphanContactsByRawId(syncedContactIds,contactsTransaction);
                    }

                    contactsTransaction.markSuccessful();
                    contactsTransaction.end();
                    if (contactsCursor != null) {
                        contactsCursor.close();
                    }
                    // The last list is emitted even when empty, for example after exactly 200
                    // contacts, so a successful run always ends with an onNext before completion.
                    sub.onNext(listOut);
                    sub.onCompleted();
                } catch (Throwable e) {
                    Timber.e(e, "Unable to save contacts");
                    sub.onError(e);
                } finally {
                    if (contactsCursor != null) {
                        contactsCursor.close();
                    }
                }
            }
        });
    }

    @Override
    public void setApplicationContext(Context c){
        mApplicationContext = c;
    }

    /**
     * Full diff sync in three steps. First, one pass over all device phone rows builds raw contact
     * id to Contact, with numbers, ordered by raw id, one entry per lookup. Second, the map is
     * paired with a snapshot of the stored contacts. Third, rows are updated, inserted or deleted,
     * and changed contacts are emitted in batches of up to 100.
     */
    @Override
    public Observable<List<Contact>> syncContactsArrayUltimate() {

        // Step one reads every phone row of the provider in a single query and emits the resulting
        // map once. On any exception the stream errors and nothing is written.
        return Observable.create(new Observable.OnSubscribe<HashMap<Long, Contact>>() {
            @Override
            public void call(Subscriber<? super HashMap<Long, Contact>> sub) {
                HashMap<Long, Contact> contactsMap = null;
                Cursor pmc = null;
                try {
                    // The empty selection and argument array read all phone rows. Ordering by raw
                    // contact id fixes which raw id is seen first for each lookup, so the same
                    // rows always produce the same map keys.
                    pmc = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                            new String[]{
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.TYPE,
                                    ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                                    ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                                    ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY,
                                    ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI,
                                    ContactsContract.CommonDataKinds.Phone.PHOTO_URI,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID,
                            },
                            "",
                            new String[]{},
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID + " asc"

                    );

                    contactsMap = new HashMap<>();
                    HashMap<String, Long> firstRawIds = new HashMap<>();

                    while (pmc != null && pmc.moveToNext()) {

                        String number = pmc.isNull(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) ?
                                null : pmc.getString(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                        // A NULL type is read as -1. Such numbers are still kept here, unlike in
                        // savePhoneNumbersArray, which skips negative types.
                        int type = pmc.isNull(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)) ?
                                -1 : pmc.getInt(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                        long phoneContactRawId = pmc.isNull(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID)) ?
                                -1 : pmc.getLong(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));

                        String android_display_name = pmc.isNull(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) ?
                                null : pmc.getString(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

                        String lookup = pmc.isNull(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY)) ?
                                null : pmc.getString(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY));

                        String photo_uri = pmc.isNull(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI)) ?
                                null : pmc.getString(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

                        long contact_id = pmc.isNull(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID)) ?
                                -1 : pmc.getLong(pmc.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));

                        Contact newtc;

                        // Phone rows of the same lookup fold into one Contact, kept under the first
                        // raw contact id read for that lookup, because stored numbers and
                        // contacts() go by lookup. So a contact merged from several raw contacts is
                        // one entry. Rows without a raw contact id read it as -1.
                        if (!firstRawIds.containsKey(lookup)) {
                            firstRawIds.put(lookup, phoneContactRawId);
                        }
                        // Example: rows for lookup L with raw ids 7 and 9 both land in the Contact
                        // keyed 7. That Contact's name, photo and contact id come from the row
                        // with raw id 7.
                        phoneContactRawId = firstRawIds.get(lookup);
                        if (contactsMap.containsKey(phoneContactRawId)) {
                            newtc = contactsMap.get(phoneContactRawId);
                        } else {
                            newtc = Contact.builder()
                                    .contactNonRawId(contact_id)
                                    .display_name(android_display_name)
                                    .lookup(lookup)
                                    .photo_thumb_uri(photo_uri)
                                    .rawContactId(phoneContactRawId)
                                    .build();
                            contactsMap.put(phoneContactRawId, newtc);
                        }

                        // Numbers are kept without formatting, the same form savePhoneNumbers and
                        // savePhoneNumbersArray store, so the diff below compares like with like.
                        String unformatedNumber = PhoneNumberFormattingUtil.removeFormatting
                                (number);
                        PhoneNumber npn = PhoneNumber.builder()
                                .phone_number(unformatedNumber)
                                .lookup(lookup)
                                .type(type)
                                .build();

                        // Appends to the list held inside the Contact, so the builder must supply
                        // a list that accepts additions. Repeats of the same number under one
                        // lookup are all kept.
                        newtc.phoneNumbers().add(npn);

                    }
                } catch (Exception e) {
                    Timber.e(e, "Unable to save contacts");
                    sub.onError(e);
                    return;
                } finally {
                    if (pmc != null) {
                        pmc.close();
                    }
                }
                // Emitted after the finally block, so the cursor is already closed. It is reached
                // only when the read succeeded, because the catch returns.
                sub.onNext(contactsMap);
                sub.onCompleted();
            }
        }).flatMap(new Func1<HashMap<Long, Contact>, Observable<SUContaineer>>() {
            // Step two pairs the device map with a one-shot snapshot of stored contacts from
            // contacts(), which holds only contacts that have at least one stored number.
            @Override
            public Observable<SUContaineer> call(final HashMap<Long, Contact> hcontacts) {
                return contacts().toObservable().flatMap(
                        new Func1<List<Contact>, Observable<SUContaineer>>() {
                            @Override
                            public Observable<SUContaineer> call(List<Contact> contacts) {
                                return Observable.just(new SUContaineer(hcontacts, contacts, null));
                            }
                        }
                );

            }
        }).flatMap(new Func1<SUContaineer, Observable<List<Contact>>>() {
            @Override
            public Observable<List<Contact>> call(final SUContaineer contacts) {
                return Observable.create(new Observable.OnSubscribe<List<Contact>>() {
                    // Treats two nulls as equal and a null against a non-null as different, so the
                    // comparisons below never call equals on null.
                    boolean compareStringsNullable(String s1, String s2) {
                        boolean rv = false;
                        if (s1 == null && s2 == null) {
                            rv = true;
                        } else if (s1 == null && s2 != null) {
                            return false;
                        } else if (s1 != null && s2 == null) {
                            return false;
                        } else {
                            rv = s1.equals(s2);
                        }
                        return rv;

                    }

                    @Override
                    public void call(Subscriber<? super List<Contact>> sub) {
                        // Step three. Each pass of the loop removes the head of oldContacts and,
                        // when present, the device entry with the same raw id. The loop stops as
                        // soon as either collection is empty. Unmatched device entries are left
                        // for the insert loop, and unvisited stored contacts are left for
                        // deletion.
                        SUContaineer theContacts = contacts;
                        List<Contact> listOut = new ArrayList<>();
                        int operationsCount = 0;

                        BriteDatabase.Transaction contactsTransaction = db.newTransaction();
                        while (!theContacts.oldContacts.isEmpty() && !theContacts.contactsMap.isEmpty()) {

                            Contact contactOld = theContacts.oldContacts.get(0);

                            theContacts.oldContacts.remove(0);
                            Contact contactNew = null;
                            // Stored and device contacts are paired by raw id alone. A stored
                            // contact whose raw id is absent from the map gets no writes in this
                            // pass.
                            if (theContacts.contactsMap.containsKey(contactOld.rawContactId())) {
                                contactNew = theContacts.contactsMap.get(contactOld.rawContactId());
                                theContacts.contactsMap.remove(contactOld.rawContactId());
                            }

                            if (contactNew != null) {
                                operationsCount++;
                                boolean match = true;
                                try {
                                    // The three fields are combined with &, so every comparison
                                    // runs. Any difference rewrites the contact row with the
                                    // device's name, lookup, thumbnail and contact id, targeted by
                                    // the raw id both sides share.
                                    match = compareStringsNullable(contactOld.display_name(), contactNew.display_name());
                                    match = match & compareStringsNullable(contactOld.photo_thumb_uri(), contactNew.photo_thumb_uri());
                                    boolean lookupmatch = compareStringsNullable(contactOld.lookup(), contactNew.lookup());
                                    match = match & lookupmatch;
                                } catch (Exception e) {
                                    Timber.e(e, "Error mathcing old and new contacts");
                                }

                                if (!match) {

                                    ContentValues contactValues = new Contact.Marshal()
                                            .display_name(contactNew.display_name())
                                            .lookup(contactNew.lookup())
                                            .photo_thumb_uri(contactNew.photo_thumb_uri())
                                            .contactNonRawId(contactNew.contactNonRawId())
                                            .asContentValues();

                                    long rowsAffected = db.update("contact",
                                            contactValues, "rawContactId=?", new String[]{"" + contactNew.rawContactId()});
                                    if (rowsAffected <= 0) {
                                        Timber.e("Failed to update contact " + contactNew);
                                    }

                                }

                                // Numbers present in both lists stay untouched; what remains is added or removed
                                for (int i = 0; i < contactOld.phoneNumbers().size(); i++) {
                                    for (int j = 0; j < contactNew.phoneNumbers().size(); j++) {
                                        if (contactOld.phoneNumbers().get(i).phone_number().equals(contactNew.phoneNumbers().get(j).phone_number())) {
                                            if (contactOld.phoneNumbers().get(i).lookup().equals(contactNew.phoneNumbers().get(j).lookup())) {
                                                // After a matched pair is removed, i steps back so
                                                // the element that slid into position i is tested
                                                // next, and break moves on to it. Example: old [A,
                                                // B] and new [B, C] leave old [A] and new [C], so C
                                                // is inserted and A deleted.
                                                contactOld.phoneNumbers().remove(i);
                                                contactNew.phoneNumbers().remove(j);
                                                i--;
                                                break;
                                            }
                                        }
                                    }
                                }

                                boolean phoneEdited = false;
                                // Device numbers left unmatched are new for this lookup and are
                                // inserted with the network and online flags cleared.
                                for (int i = 0; i < contactNew.phoneNumbers().size(); i++) {
                                    ContentValues phoneNumberValues = new PhoneNumber.Marshal()
                                            .lookup(contactNew.phoneNumbers().get(i).lookup())
                                            .phone_number(contactNew.phoneNumbers().get(i).phone_number())
                                            .type(contactNew.phoneNumbers().get(i).type())
                                            .inNetwork(false)
                                            .isOnline(false)
                                            .asContentValues();
                                    db.insert("phone_number", phoneNumberValues);
                                    phoneEdited = true;

                                }

                                // Stored numbers left unmatched are removed together with the
                                // favorite for their lookup and phone type. The favorite key is
                                // per type, so another number of the same type loses its mark too.
                                // Each delete pair has its own try, so one failure does not stop
                                // the rest.
                                for (int i = 0; i < contactOld.phoneNumbers().size(); i++) {
                                    phoneEdited = true;
                                    try {
                                        db.delete("favorite_contacts",
                                                "LOOKUPKEY = ? AND PHONE_TYPE=?",
                                                String.valueOf(contactOld.phoneNumbers().get(i).lookup()),
                                                (contactOld.phoneNumbers().get(i).type()) + "");

                                        db.delete("phone_number",
                                                "lookup = ? AND phone_number=?",
                                                String.valueOf(contactOld.phoneNumbers().get(i).lookup()),
                                                contactOld.phoneNumbers().get(i).phone_number());
                                    } catch (Exception e) {
                                        Timber.e(e, "Error deleting phone.");
                                    }
                                }

                                // Only contacts with added or removed numbers are emitted. A name
                                // or photo change alone is written but not reported.
                                if (phoneEdited) {
                                    listOut.add(contactNew);
                                }
                                contactsTransaction.yieldIfContendedSafely(50, TimeUnit.MILLISECONDS);
                            }

                            // Batches count reported contacts, not contacts processed: each full
                            // batch of 100 is committed and emitted, and then a new transaction
                            // begins.
                            if (listOut.size() >= 100) {
                                operationsCount = 0;
                                contactsTransaction.markSuccessful();
                                contactsTransaction.end();
                                sub.onNext(listOut);
                                listOut = new ArrayList<>();
                                contactsTransaction = db.newTransaction();
                            }
                        }

                        // Device contacts that found no stored counterpart are inserted with all
                        // their numbers. Every one of them is reported, since all are new to the
                        // store.
                        for (Contact newContact : theContacts.contactsMap.values()) {
                            operationsCount++;
                            listOut.add(newContact);

                            ContentValues contactValues = new Contact.Marshal()
                                    .display_name(newContact.display_name())
                                    .lookup(newContact.lookup())
                                    .photo_thumb_uri(newContact.photo_thumb_uri())
                                    .isOnlineContact(false)
                                    .inNetworkContact(false)
                                    .useVirtualNUmber("")
                                    .rawContactId(newContact.rawContactId())
                                    .contactNonRawId(newContact.contactNonRawId())
                                    .asContentValues();

                            long succes = db.insert("contact",
                                    contactValues);
                            if (succes <= 0) {
                                Timber.e("Failed to save contact  " + newContact);
                            }

                            for (int j = 0; j < newContact.phoneNumbers().size(); j++) {
                                ContentValues usetaps = new PhoneNumber.Marshal()
                                        .lookup(newContact.phoneNumbers().get(j).lookup())
                                        .phone_number(newContact.phoneNumbers().get(j).phone_number())
                                        .type(newContact.phoneNumbers().get(j).type())
                                        .inNetwork(false)
                                        .isOnline(false)
                                        .asContentValues();
                                db.insert("phone_number", usetaps);

                            }

                            contactsTransaction.yieldIfContendedSafely(50, TimeUnit.MILLISECONDS);

                            if (listOut.size() >= 100) {
                                operationsCount = 0;
                                contactsTransaction.markSuccessful();
                                contactsTransaction.end();
                                sub.onNext(listOut);
                                listOut = new ArrayList<>();
                                contactsTransaction = db.newTransaction();
                            }
                        }


                        // Stored contacts that no longer exist on the device
                        for (int i = 0; i < theContacts.oldContacts.size(); i++) {
                            deleteContact(theContacts.oldContacts.get(i));
                        }

                        contactsTransaction.yieldIfContendedSafely(50, TimeUnit.MILLISECONDS);


                        // The last list, possibly empty, is emitted after the final commit,
                        // followed by completion.
                        contactsTransaction.markSuccessful();
                        contactsTransaction.end();
                        sub.onNext(listOut);

                        Log.e(TAG, "----------------- ULTIMATE SYNC REACHED END-----------------");

                        sub.onCompleted();


                    }
                });
            }

        });
    }


    public Single<Boolean> deleteDuplicates() {
        return Single.create(new Single.OnSubscribe<Boolean>() {
            @Override
            public void call(SingleSubscriber<? super Boolean> sub) {
                try {
                    Cursor c = db.query("select *,count(phone_number) from phone_number group by phone_number", null);
                    while (c.moveToNext()) {
                        c.getColumnCount();

                        int contIndex = c.getColumnIndex("count");

                        if (c.getInt(contIndex) > 1) {
                        }
                    }
                    c.close();

                } catch (Exception e) {
                    Timber.e(e, "deleteDuplicates");
                }
            }
        });
    }

    /**
     * Contact-level sync without number diffing. Device contacts with numbers are collected by raw
     * id and compared with the stored snapshot, and changed contacts are rewritten and reported.
     * New contacts are inserted with their numbers, and stored rows whose raw ids were not
     * collected are deleted. These writes run without a transaction of their own.
     */
    @Override
    public Observable<List<Contact>> syncUnmatchingContacts() {
        return Single.create(new Single.OnSubscribe<SUContaineer>() {
            @Override
            public void call(SingleSubscriber<? super SUContaineer> singleSubscriber) {
                HashMap<Long, Contact> contactsMap = new HashMap<>();
                List<String> syncedContactIds = new ArrayList<>();
                String[] contactProjection = new String[]{
                        ContactsContract.Contacts.DISPLAY_NAME,
                        ContactsContract.Contacts.LOOKUP_KEY,
                        ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                        ContactsContract.Contacts.PHOTO_URI,
                        ContactsContract.Contacts._ID
                };
                String querryString = ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?";
                Cursor contactsCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                        contactProjection,
                        querryString,
                        new String[]{"1"},
                        null
                );
                // Each device contact is read in its own try, so one with an unparsable id is
                // skipped. It is then missing from both the map and the id list, and the orphan
                // pass deletes its stored row.
                while (contactsCursor != null && contactsCursor.moveToNext()) {
                    try {
                        String android_display_name = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) ?
                                null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                        String lookup = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)) ?
                                null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                        String photo_uri = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI)) ?
                                null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI));

                        String contact_id = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID)) ?
                                null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));

                        String raw_id = "";

                        Cursor c;
                        c = contentResolver.query(ContactsContract.Data.CONTENT_URI,
                                new String[]{ContactsContract.Data.RAW_CONTACT_ID}, ContactsContract.Data.CONTACT_ID + "=?",
                                new String[]{String.valueOf(contact_id)}, null);
                        ArrayList<String> s_colums = null;
                        if (c != null && c.moveToNext()) {
                            s_colums = new ArrayList<>(Arrays.asList(c.getColumnNames()));

                            raw_id = c.isNull(c.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID)) ?
                                    null : c.getString(c.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));

                            c.close();
                        }

                        if ((raw_id == null || raw_id.length() == 0) && s_colums != null) {
                            String columnsText = "";
                            for (String column : s_colums) {
                                columnsText = columnsText + column + ";";
                            }
                            Timber.e(" ERROR! ----------------- Raw ID is NULL!!! ----------------- Columns = " + columnsText);
                        }

                        Contact contact = Contact.builder()
                                .display_name(android_display_name)
                                .lookup(lookup)
                                .photo_thumb_uri(photo_uri)
                                .isOnlineContact(false)
                                .inNetworkContact(false)
                                .useVirtualNUmber("")
                                .rawContactId(Long.parseLong(raw_id))
                                .contactNonRawId(Long.parseLong(contact_id))
                                .build();

                        // The map drives the compare and insert steps, while syncedContactIds
                        // holds the same raw ids as text for the orphan pass.
                        contactsMap.put(contact.rawContactId(), contact);
                        syncedContactIds.add(raw_id);
                    } catch (Throwable e) {
                        Timber.e(e, "Unable to save contact. Continue to next");
                    }
                }
                if (contactsCursor != null) {
                    contactsCursor.close();
                }
                SUContaineer out = new SUContaineer();
                out.contactsMap = contactsMap;
                out.syncedContactIds = syncedContactIds;
                singleSubscriber.onSuccess(out);
            }
        }).flatMap(new Func1<SUContaineer, Single<SUContaineer>>() {
            @Override
            public Single<SUContaineer> call(SUContaineer suContaineer) {
                // toBlocking().value() waits on this thread for the stored snapshot before the
                // compare step runs.
                suContaineer.oldContacts = contacts().toBlocking().value();
                return Single.just(suContaineer);
            }
        }).flatMap(new Func1<SUContaineer, Single<List<Contact>>>() {
            @Override
            public Single<List<Contact>> call(SUContaineer suContaineer) {
                BriteDatabase.Transaction contactsTransaction = null;
                List<Contact> listOut = new ArrayList<>();
                for (int i = 0; i < suContaineer.oldContacts.size(); i++) {
                    Contact oldContact = suContaineer.oldContacts.get(i);
                    if (suContaineer.contactsMap.containsKey(oldContact.rawContactId())) {
                        Contact newContact = suContaineer.contactsMap.get(oldContact.rawContactId());
                        // Only lookup and display name decide whether a stored contact is
                        // rewritten, so a photo change alone is not written.
                        if (!newContact.lookup().equals(oldContact.lookup())
                                || !newContact.display_name().equals(oldContact.display_name())) {
                            ContentValues contactValues = new Contact.Marshal()
                                    .display_name(newContact.display_name())
                                    .lookup(newContact.lookup())
                                    .photo_thumb_uri(newContact.photo_thumb_uri())
                                    .contactNonRawId(newContact.contactNonRawId())
                                    .asContentValues();
                            db.update("contact", contactValues, "rawContactId=?",
                                    new String[]{"" + oldContact.rawContactId()});
                            listOut.add(newContact);
                        }
                        // Matched entries leave the map whether or not they changed, so only
                        // device contacts absent from the store remain for the insert loop.
                        suContaineer.contactsMap.remove(oldContact.rawContactId());
                    }
                }
                for (Contact newContact : suContaineer.contactsMap.values()) {
                    ContentValues contactValues = new Contact.Marshal()
                            .display_name(newContact.display_name())
                            .lookup(newContact.lookup())
                            .photo_thumb_uri(newContact.photo_thumb_uri())
                            .isOnlineContact(false)
                            .inNetworkContact(false)
                            .useVirtualNUmber("")
                            .rawContactId(newContact.rawContactId())
                            .contactNonRawId(newContact.contactNonRawId())
                            .asContentValues();
                    db.insert("contact", contactValues);
                    listOut.add(newContact);
                }
                // Numbers are fetched only for the newly inserted contacts left in the map.
                // Neither savePhoneNumbersArray nor deleteOrphanContactsByRawId reads its
                // transaction argument, so the null passed here has no effect.
                if (suContaineer.contactsMap.size() > 0) {
                    savePhoneNumbersArray(suContaineer.contactsMap, contactsTransaction);
                }
                // Deletes stored contact rows whose raw id was not among the device contacts read
                // above. It is skipped when none were read, which would otherwise clear the table.
                if (!suContaineer.syncedContactIds.isEmpty()) {
                    deleteOrphanContactsByRawId(suContaineer.syncedContactIds, contactsTransaction);
                }
                return Single.just(listOut);
            }
        }).toObservable();
    }


    /**
     * Saves numbers for the contacts in the map, which is keyed by raw id. Each call reads every
     * phone row of the provider and keeps those whose raw id is a key. It appends each kept number
     * to that Contact's list and upserts it by lookup and number. deleteOrphanNumbersArray then
     * uses those lists to remove stored numbers and favorites that are gone. Returns true when at
     * least one row was saved.
     */
    private boolean savePhoneNumbersArray(HashMap<Long, Contact> contacts,
                                          BriteDatabase.Transaction contactsTransaction) {
        Cursor phoneNumbersCursor = null;
        boolean phoneNumbersSavedSuccessfully = false;
        try {
            phoneNumbersSavedSuccessfully = false;
            phoneNumbersCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                            ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                    },
                    "",
                    new String[]{},
                    null
            );

            List<PhoneNumber> syncedPhoneNumbers = new ArrayList<>();
            int phoneNumberSavedCount = 0;
            while (phoneNumbersCursor != null && phoneNumbersCursor.moveToNext()) {
                Contact c = null;

                String number = phoneNumbersCursor.isNull(phoneNumbersCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)) ?
                        null : phoneNumbersCursor.getString(phoneNumbersCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                int type = phoneNumbersCursor.isNull(phoneNumbersCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE)) ?
                        -1 : phoneNumbersCursor.getInt(phoneNumbersCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));

                long phoneContactRawId = phoneNumbersCursor.isNull(phoneNumbersCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID)) ?
                        -1 : phoneNumbersCursor.getLong(phoneNumbersCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID));

                // Rows whose raw id is outside the map, rows without a number, and rows whose type
                // is NULL (read as -1) are skipped.
                if (contacts.containsKey(phoneContactRawId)) {
                    c = contacts.get(phoneContactRawId);
                }
                String unformatedNumber = PhoneNumberFormattingUtil.removeFormatting(number);

                if (c == null || number == null || type < 0) {
                    continue;
                }
                PhoneNumber phoneNumber = PhoneNumber.builder()
                        .lookup(c.lookup())
                        .phone_number(unformatedNumber)
                        .type(type)
                        .build();
                // This list is what deleteOrphanNumbersArray later treats as the full current set
                // for the lookup, so that call must come after this loop.
                c.phoneNumbers().add(phoneNumber);

                boolean phoneNumberExists = false;
                Cursor count = null;
                try {
                    // Existence by lookup and number decides between update and insert. If the
                    // check itself fails, the number is treated as absent and an insert is tried.
                    count = db.query("SELECT * FROM phone_number WHERE lookup=? AND phone_number=?",
                            c.lookup(), phoneNumber.phone_number());
                    if (count != null) {
                        phoneNumberExists = count.getCount() > 0;
                    }
                } catch (Throwable e) {
                    Timber.e(e, "Failed to get number count for " + phoneNumber);
                } finally {
                    if (count != null) {
                        count.close();
                    }
                }

                try {
                    boolean savedRow;
                    // The update passes only lookup, number and type, while the insert also sets
                    // both flags to false. insert returns -1 on failure, so any other id counts as
                    // saved.
                    if (phoneNumberExists) {
                        ContentValues phoneNumberValues =
                                new PhoneNumber.Marshal()
                                        .lookup(phoneNumber.lookup())
                                        .phone_number(phoneNumber.phone_number())
                                        .type(phoneNumber.type())
                                        .asContentValues();

                        long affectedRows = db.update("phone_number", phoneNumberValues,
                                "lookup=? AND phone_number=?",
                                new String[]{phoneNumber.lookup(), phoneNumber.phone_number()});
                        savedRow = affectedRows > 0;
                    } else {
                        ContentValues phoneNumberValues =
                                new PhoneNumber.Marshal()
                                        .lookup(phoneNumber.lookup())
                                        .phone_number(phoneNumber.phone_number())
                                        .type(phoneNumber.type())
                                        .inNetwork(false)
                                        .isOnline(false)
                                        .asContentValues();
                        long succes = db.insert("phone_number", phoneNumberValues);
                        savedRow = succes > -1;
                    }
                    if (savedRow) {
                        phoneNumberSavedCount++;
                        syncedPhoneNumbers.add(phoneNumber);
                    }
                    if (!syncedPhoneNumbers.isEmpty()) {
                        syncedPhoneNumbers.clear();
                    }
                } catch (Throwable e) {
                    Timber.e(e, "Unable to save phone number " + phoneNumber + " .Continue to next");
                }

            }


            // Runs even if no number was saved, using the lists filled in the loop above.
            deleteOrphanNumbersArray(contacts);
            phoneNumbersSavedSuccessfully = phoneNumberSavedCount > 0;

        } catch (Throwable e) {
            Timber.e(e, "Error Saving Contact");
        } finally {
            if (phoneNumbersCursor != null) {
                phoneNumbersCursor.close();
            }
        }
        return phoneNumbersSavedSuccessfully;
    }


    /**
     * Saves the numbers of one contact. It reads the provider's phone rows for the contact's raw
     * id and upserts each by lookup and number. It then removes stored numbers and favorites of
     * that lookup that were not saved this time. Returns true only when at least one number was
     * saved, which syncContacts uses to decide on rollback.
     */
    private boolean savePhoneNumbers(Contact contact) {
        Cursor phoneNumbersCursor = null;
        boolean phoneNumbersSavedSuccessfully = false;
        try {
            phoneNumbersSavedSuccessfully = false;
            // The MIMETYPE filter limits the Data rows to phone entries of this raw contact.
            phoneNumbersCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    new String[]{
                            ContactsContract.CommonDataKinds.Phone.NUMBER,
                            ContactsContract.CommonDataKinds.Phone.TYPE,
                    },
                    ContactsContract.Data.RAW_CONTACT_ID + " =?  AND "
                            + ContactsContract.Data.MIMETYPE + " =?",
                    new String[]{contact.rawContactId() + "", ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                    null
            );

            List<PhoneNumber> phoneNumbers = new ArrayList<>();

            while (phoneNumbersCursor != null && phoneNumbersCursor.moveToNext()) {

                int numberColumnIndex = phoneNumbersCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                int typeColumnIndex = phoneNumbersCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

                String number = phoneNumbersCursor.getString(numberColumnIndex);

                String unformatedNumber = PhoneNumberFormattingUtil.removeFormatting(number);

                // A row is kept only when both columns exist and hold values. The number is stored
                // with formatting removed, under the contact's lookup.
                if (numberColumnIndex > -1 && typeColumnIndex > -1 && !phoneNumbersCursor.isNull(numberColumnIndex) && !phoneNumbersCursor.isNull(typeColumnIndex)) {
                    PhoneNumber phoneNumber = PhoneNumber.builder()
                            .lookup(contact.lookup())
                            .phone_number(unformatedNumber)
                            .type(phoneNumbersCursor.getInt(typeColumnIndex))
                            .build();
                    phoneNumbers.add(phoneNumber);
                }

            }

            int phoneNumberSavedCount = 0;
            List<PhoneNumber> syncedPhoneNumbers = new ArrayList<>();
            // Same upsert as in savePhoneNumbersArray: the update passes lookup, number and type,
            // and the insert also clears both flags. A failing row is logged and skipped.
            for (PhoneNumber phoneNumber : phoneNumbers) {
                boolean phoneNumberExists = false;
                Cursor count = null;
                try {
                    count = db.query("SELECT * FROM phone_number WHERE lookup=? AND phone_number=?",
                            contact.lookup(), phoneNumber.phone_number());
                    if (count != null) {
                        phoneNumberExists = count.getCount() > 0;
                    }
                } catch (Throwable e) {
                    Timber.e(e, "Failed to get number count for " + phoneNumber);
                } finally {
                    if (count != null) {
                        count.close();

                    }
                }

                try {


                    boolean savedRow;
                    if (phoneNumberExists) {
                        ContentValues contactValues =
                                new PhoneNumber.Marshal()
                                        .lookup(phoneNumber.lookup())
                                        .phone_number(phoneNumber.phone_number())
                                        .type(phoneNumber.type())
                                        .asContentValues();

                        long affectedRows = db.update("phone_number", contactValues,
                                "lookup=? AND phone_number=?",
                                new String[]{phoneNumber.lookup(), phoneNumber.phone_number()});
                        savedRow = affectedRows > 0;
                    } else {
                        ContentValues contactValues =
                                new PhoneNumber.Marshal()
                                        .lookup(phoneNumber.lookup())
                                        .phone_number(phoneNumber.phone_number())
                                        .type(phoneNumber.type())
                                        .inNetwork(false)
                                        .isOnline(false)
                                        .asContentValues();
                        long succes = db.insert("phone_number",
                                contactValues);

                        savedRow = succes > -1;
                    }
                    if (savedRow) {
                        phoneNumberSavedCount++;
                        syncedPhoneNumbers.add(phoneNumber);
                    }

                } catch (Throwable e) {
                    Timber.e(e, "Unable to save phone number " + phoneNumber + " .Continue to next");
                }

            }
            // With nothing saved, the NOT IN lists would be empty. Skipping the call keeps a
            // failed pass from deleting every stored number and favorite of the lookup.
            if (!syncedPhoneNumbers.isEmpty()) {
                deleteOrphanNumbers(contact, syncedPhoneNumbers);
            }
            phoneNumbersSavedSuccessfully = phoneNumberSavedCount > 0;

        } catch (Throwable e) {
            Timber.e(e, "Error Saving Contact");
        } finally {
            if (phoneNumbersCursor != null) {
                phoneNumbersCursor.close();
            }
        }
        return phoneNumbersSavedSuccessfully;
    }

    /**
     * For each contact, deletes its favorite rows whose phone type is not among its current
     * numbers' types, and its phone rows whose number is not among its current numbers. Example:
     * lookup L with 555 (type 2) and 777 (type 1) keeps favorites of types 2 and 1 and the numbers
     * 555 and 777, and deletes everything else under L.
     */
    private void deleteOrphanNumbersArray(HashMap<Long, Contact> contacts) {

        for (Contact contact : contacts.values()) {
            List<String> placeholders = new ArrayList<>();
            List<String> parameters = new ArrayList<>();
            List<String> typeParameters = new ArrayList<>();
            for (PhoneNumber phoneNumber : contact.phoneNumbers()) {
                placeholders.add("?");
                parameters.add(phoneNumber.phone_number());
                typeParameters.add(String.valueOf(phoneNumber.type()));
            }
            // The lookup goes last in both argument arrays, filling the trailing LOOKUPKEY=? and
            // lookup=? after the IN list. Each number adds one placeholder, so each IN list holds
            // one entry per number, repeats included.
            parameters.add(contact.lookup());
            typeParameters.add(contact.lookup());
            String[] whereArgs = parameters.toArray(new String[parameters.size()]);
            db.delete("favorite_contacts",
                    "PHONE_TYPE NOT IN (" +
                            TextUtils.join(",", placeholders) + ") AND LOOKUPKEY=?",
                    typeParameters.toArray(new String[typeParameters.size()]));
            db.delete("phone_number",
                    "phone_number NOT IN (" +
                            TextUtils.join(",", placeholders) + ") "
                            + " AND lookup=?",
                    whereArgs);
        }

    }

    /**
     * Single-contact form of the same cleanup. It keeps only the numbers and types in
     * syncedPhoneNumbers and deletes the lookup's favorites and numbers outside that set.
     */
    private void deleteOrphanNumbers(Contact contact, List<PhoneNumber> syncedPhoneNumbers) {
        List<String> placeholders = new ArrayList<>();
        List<String> parameters = new ArrayList<>();
        List<String> typeParameters = new ArrayList<>();
        for (PhoneNumber phoneNumber : syncedPhoneNumbers) {
            placeholders.add("?");
            parameters.add(phoneNumber.phone_number());
            typeParameters.add(String.valueOf(phoneNumber.type()));
        }
        parameters.add(contact.lookup());
        typeParameters.add(contact.lookup());
        String[] whereArgs = parameters.toArray(new String[parameters.size()]);
        db.delete("favorite_contacts",
                "PHONE_TYPE NOT IN (" + TextUtils.join(",", placeholders) + ") AND LOOKUPKEY=?",
                typeParameters.toArray(new String[typeParameters.size()]));
        db.delete("phone_number",
                "phone_number NOT IN (" + TextUtils.join(",", placeholders) + ") "
                        + " AND lookup=?",
                whereArgs);
    }

    /**
     * Deletes stored contact rows whose raw id, compared as text, is not in syncedContactIds, then
     * rows stored without a raw id by their lookup. Only contact rows are deleted; numbers and
     * favorites stay. The scan is a nested loop, so its cost grows with stored contacts times
     * synced ids.
     */
    private void deleteOrphanContactsByRawId(List<String> syncedContactIds,
                                             BriteDatabase.Transaction contactsTransaction) {
        List<Contact> allContacts = new ArrayList<>();
        List<String> allContactsWithMissingId = new ArrayList<>();
        Cursor allContactsCursor = null;
        try {
            allContactsCursor = db.query("SELECT * FROM contact");
            // Builds a Contact holding only raw id and lookup for each stored row. It separately
            // collects the lookups of rows whose raw id reads as null or empty text.
            while (allContactsCursor != null && allContactsCursor.moveToNext()) {
                Contact cc = Contact.builder()
                        .rawContactId(allContactsCursor.getColumnIndex("rawContactId") > 0
                                ? Long.valueOf(allContactsCursor.getLong(allContactsCursor.getColumnIndex("rawContactId"))) : null)
                        .lookup(allContactsCursor.getColumnIndex("lookup") > 0
                                ? allContactsCursor.getString(allContactsCursor.getColumnIndex("lookup")) : null)
                        .build();
                allContacts.add(cc);

                if (allContactsCursor.getColumnIndex("lookup") > 0) {
                    String id = "";
                    if (allContactsCursor.getColumnIndex("rawContactId") > 0) {
                        id = allContactsCursor.getString(allContactsCursor.getColumnIndex("rawContactId"));
                    }
                    if (id == null || id.length() == 0) {
                        allContactsWithMissingId.add(allContactsCursor.getString(allContactsCursor.getColumnIndex("lookup")));
                    }
                }
            }

        } catch (Throwable e) {
            Timber.e(e, "deleteOrphanContactsByRawId");
        } finally {
            if (allContactsCursor != null) {
                allContactsCursor.close();
            }
        }
        List<Contact> orphanContacts = new ArrayList<>();
        for (Contact contact : allContacts) {
            boolean orphan = true;
            for (String syncedContact : syncedContactIds) {
                if (contact.rawContactId() != null && syncedContact.equals(contact.rawContactId().toString())) {
                    orphan = false;
                    break;
                }
            }
            if (orphan) {
                orphanContacts.add(contact);
            }
        }
        // One delete per orphan, matched on raw id.
        for (Contact c : orphanContacts) {
            db.delete("contact",
                    "rawContactId =?",
                    c.rawContactId().toString());
        }

        // Clears rows stored without a raw id, matched by lookup plus IS NULL.
        for (String id : allContactsWithMissingId) {
            db.delete("contact",
                    "lookup = ? and rawContactId is null",
                    id);
        }
    }

    /**
     * Lookup-keyed cleanup: each stored contact whose lookup is absent from the given list loses
     * its favorites, its numbers and its contact row, in that order.
     */
    private void deleteOrphanContacts(List<String> syncedContactIds) {
        List<String> allContacts = new ArrayList<>();
        Cursor allContactsCursor = null;
        try {
            allContactsCursor = db.query("SELECT * FROM contact");

            while (allContactsCursor != null && allContactsCursor.moveToNext()) {


                if (allContactsCursor.getColumnIndex("lookup") > 0) {
                    allContacts.add(allContactsCursor.getString(allContactsCursor.getColumnIndex("lookup")));
                }
            }
        } catch (Throwable e) {
            Timber.e(e, "deleteOrphanContacts(List<String> syncedContactIds)");
        } finally {
            if (allContactsCursor != null) {
                allContactsCursor.close();
            }
        }
        List<String> orphanContacts = new ArrayList<>();
        for (String contact : allContacts) {
            boolean orphan = true;
            for (String syncedContact : syncedContactIds) {
                if (syncedContact.equals(contact)) {
                    orphan = false;
                    break;
                }
            }
            if (orphan) {
                orphanContacts.add(contact);
            }

        }
        for (String c : orphanContacts) {
            db.delete("favorite_contacts",
                    "LOOKUPKEY=?", c);
            db.delete("phone_number",
                    "lookup=?", c);
            db.delete("contact",
                    "lookup =?", c);
        }
    }

    // Carries device contacts, stored contacts and synced raw ids between sync steps
    class SUContaineer {
        /**
         * Stored snapshot; the full diff removes entries from it as it pairs them.
         */
        List<Contact> oldContacts;
        /**
         * Device contacts keyed by raw id; both sync paths remove an entry once it is matched to a
         * stored contact.
         */
        public HashMap<Long, Contact> contactsMap;
        /**
         * Raw ids as text for deleteOrphanContactsByRawId; the full diff passes null here and does
         * not read it.
         */
        List<String> syncedContactIds;

        public SUContaineer() {
        }

        public SUContaineer(HashMap<Long, Contact> contactsMap, List<Contact> oldContacts,
                            List<String> syncedContactIds) {
            this.contactsMap = contactsMap;
            this.oldContacts = oldContacts;
            this.syncedContactIds = syncedContactIds;
        }
    }


    /**
     * Collapses rows that all belong to one contact: the first row supplies every field, and the
     * numbers of all rows are concatenated in order. Unlike DistinctContactsMapper, it does not
     * group by lookup, so callers pass rows for a single contact. An empty list gives null.
     */
    public static final Func1<List<Contact>, Contact> DistinctContactMapper = new
            Func1<List<Contact>, Contact>() {
        @Override
        public Contact call(List<Contact> contacts) {

            List<PhoneNumber> phoneNumbers = new ArrayList<PhoneNumber>();
            for (Contact contact : contacts) {
                phoneNumbers.addAll(contact.phoneNumbers());
            }
            return contacts.isEmpty() ? null : Contact.builder(contacts.get(0))
                    .phoneNumbers(phoneNumbers)
                    .build();

        }
    };

    /**
     * Adds each number's favorite state to a contact. There is one favorite row per lookup and
     * phone type, and it marks every number of that type, so two mobile numbers of one contact
     * share a single mark. A null contact passes through as null.
     */
    public static class ContactFavoriteMapper implements Func1<Contact, Observable<Contact>> {
        private final BriteDatabase db;

        ContactFavoriteMapper(BriteDatabase db) {
            // Timber.tag sets a one-time tag that applies only to the next Timber logging call.
            Timber.tag(TAG);
            this.db = db;
        }

        @Override
        public Observable<Contact> call(final Contact contact) {
            if (contact == null) {
                return Observable.<Contact>just(null);
            }
            return Observable.from(contact.phoneNumbers())
                    .flatMap(new Func1<PhoneNumber, Observable<PhoneNumber>>() {
                        @Override
                        public Observable<PhoneNumber> call(final PhoneNumber phoneNumber) {
                            // Each number gets its own live favorite query. first() ends that
                            // query after one result, which lets toList below complete once every
                            // number has answered.
                            return db.createQuery("favorite_contacts",
                                    "SELECT * FROM favorite_contacts WHERE LOOKUPKEY=?  AND PHONE_TYPE=?",
                                    phoneNumber.lookup(), String.valueOf(phoneNumber.type()))
                                    .mapToOneOrDefault(new Func1<Cursor, PhoneNumber>() {
                                        @Override
                                        public PhoneNumber call(Cursor cursor) {
                                            return PhoneNumber.builder(phoneNumber)
                                                    .favorite(true)
                                                    .build();
                                        }
                                    }, PhoneNumber.builder(phoneNumber)
                                            .favorite(false)
                                            .build())
                                    .first();
                        }
                    })
                    .toList()
                    .map(new Func1<List<PhoneNumber>, Contact>() {
                        @Override
                        public Contact call(List<PhoneNumber> phoneNumbers) {
                            return Contact.builder(contact)
                                    .phoneNumbers(phoneNumbers)
                                    .build();
                        }
                    });
        }
    }


   /**
    * Removes a stored contact fully: favorites and numbers by lookup first, then the contact row
    * by raw id.
    */
   void deleteContact(final Contact aContact) {
       db.delete("favorite_contacts",
              "LOOKUPKEY=?", aContact.lookup());
        db.delete("phone_number",
                "lookup=?", aContact.lookup());
        db.delete("contact",
                "rawContactId =?", "" + aContact.rawContactId());
    }

    /**
     * Finds the first stored number carrying this sip, then reloads the whole contact by lookup
     * without favorite flags, so callers get all its numbers. Emits null when no number has the
     * sip. The outer query is live and emits again when the watched tables change.
     */
    @Override
    public Observable<Contact> contactBySip(String sip) {
        String query = "SELECT * FROM contact JOIN phone_number ON (contact.lookup=phone_number.lookup) "
                + "WHERE phone_number.sip=? "
                + "LIMIT 1";
        return db.createQuery(Arrays.asList("contact", "phone_number", "favorite_contacts"), query, sip)
                .mapToOneOrDefault(ContactMapper, null)
                .flatMap(new Func1<Contact, Observable<Contact>>() {
                    @Override
                    public Observable<Contact> call(Contact contact) {
                        return contact != null ? contact(contact.lookup(), false) : Observable.just(null);
                    }
                });
    }

    @Override
    public Observable<Contact> contactByPhone(String phone) {

        String query = "SELECT * FROM contact JOIN phone_number ON (contact.lookup=phone_number.lookup) "
                + "WHERE phone_number.phone_number=? OR "
                + "phone_number.phone_number=? OR "
                + "phone_number.phone_number like ?"
                + " LIMIT 1";

        String p2;
        // Builds an alternate form of the input: a number starting with + is passed through
        // keepDigitsOnly, and any other number gets a + in front. Example: 5551234 becomes
        // +5551234.
        if (phone.startsWith("+")) {
            p2 = PhoneNumberFormattingUtil.keepDigitsOnly(phone);
        } else {
            p2 = "+" + phone;
        }
        // The third match is a suffix LIKE on the national number, or on the input itself when
        // none is returned, so any stored number ending in those characters matches. Example: the
        // pattern %5551234 also matches +15551234.
        String p3 = PhoneNumberFormattingUtil.getNationalNumber(phone);
        if (p3 == null) {
            p3 = phone;
        }
        // LIMIT 1 takes whichever matching row comes first. That row's lookup then loads the full
        // contact with favorite flags.
        return db.createQuery(Arrays.asList("contact", "phone_number", "favorite_contacts"),
                query, phone, p2, "%" + p3)
                .mapToOneOrDefault(ContactMapper, null)
                .flatMap(new Func1<Contact, Observable<Contact>>() {
                    @Override
                    public Observable<Contact> call(Contact contact) {
                        return contact != null ? contact(contact.lookup(), true) : Observable.just(null);
                    }
                });
    }


    /**
     * Reads device contacts that have numbers straight from the provider, without touching the
     * store, into request objects. Each object gets the display name as first name, an empty last
     * name, and one detail per number with its type as text.
     */
    @Override
    public Single<List<RequestCPNContact>> getPhoneContacts() {

      return Single.create(new Single.OnSubscribe<List<RequestCPNContact>>() {
          @Override
          public void call(SingleSubscriber<? super List<RequestCPNContact>> sub) {
              PhoneNumberFormattingUtil.getCountryCodeForRegion(PhoneNumberFormattingUtil.getInstance().getDefaultRegion());

              Cursor contactsCursor = null;
              try {
                  String[] contactProjection = new String[]{
                          ContactsContract.Contacts.DISPLAY_NAME,
                          ContactsContract.Contacts.LOOKUP_KEY,
                          ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,
                          ContactsContract.Contacts._ID
                  };

                  contactsCursor = contentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                          contactProjection,
                          ContactsContract.Contacts.HAS_PHONE_NUMBER + "=?",
                          new String[]{"1"},
                          null
                  );
                  List<RequestCPNContact> contactsList = new ArrayList<>();
                  while (contactsCursor != null && contactsCursor.moveToNext()) {
                      try {
                          String android_display_name = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)) ?
                                  null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

                          String lookup = contactsCursor.isNull(contactsCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY)) ?
                                  null : contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));

                          List<RequestCPNContactDetail> lRCD = new ArrayList<>();
                          contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID));
                          // Numbers are fetched per contact by lookup key and phone MIMETYPE,
                          // which costs one extra provider query per contact.
                          Cursor phoneNumbersCursor = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                  new String[]{
                                          ContactsContract.CommonDataKinds.Phone.NUMBER,
                                          ContactsContract.CommonDataKinds.Phone.TYPE,
                                  },
                                  ContactsContract.Data.LOOKUP_KEY + " =?  AND "
                                          + ContactsContract.Data.MIMETYPE + " =?",
                                  new String[]{lookup, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE},
                                  null
                          );

                          if (phoneNumbersCursor != null) {
                              while (phoneNumbersCursor.moveToNext()) {

                                  int numberColumnIndex = phoneNumbersCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                                  int typeColumnIndex = phoneNumbersCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);

                                  String number = phoneNumbersCursor.getString(numberColumnIndex);

                                  String unformatedNumber = PhoneNumberFormattingUtil.removeFormatting(number);
                                  // Formatting is removed first and the result is passed through
                                  // formatPhoneNumberE164; that output is the value sent in the
                                  // detail.
                                  unformatedNumber = PhoneNumberFormattingUtil.getInstance().formatPhoneNumberE164(unformatedNumber);

                                  if (numberColumnIndex > -1 && typeColumnIndex > -1 && !phoneNumbersCursor.isNull(numberColumnIndex) && !phoneNumbersCursor.isNull(typeColumnIndex)) {
                                      int type = phoneNumbersCursor.getInt(typeColumnIndex);

                                      // Phone type codes 1, 2, 3 and 12 become home, mobile, work
                                      // and main; any other code becomes other.
                                      String sType = "other";
                                      if (type == 1) sType = "home";
                                      if (type == 2) sType = "mobile";
                                      if (type == 3) sType = "work";
                                      if (type == 12) sType = "main";

                                      RequestCPNContactDetail cd = RequestCPNContactDetail.builder()
                                              .contactFieldType(sType)
                                              .contactFieldValue(unformatedNumber)
                                              .build();
                                      lRCD.add(cd);
                                  }

                              }

                              phoneNumbersCursor.close();
                          }

                          // A contact whose phone query returned nothing is still added, with an
                          // empty detail list.
                          RequestCPNContact contact = RequestCPNContact.builder()
                                  .firstName(android_display_name)
                                  .lastName("")
                                  .contactDetail(lRCD)
                                  .build();

                          contactsList.add(contact);
                      } catch (Throwable e) {
                          Timber.e(e, "Unable to save read. Continue to next");
                      }
                  }

                  // Per-contact errors were swallowed above, so this succeeds with whatever
                  // contacts were read. Only a failure of the outer query or loop errors the
                  // Single.
                  sub.onSuccess(contactsList);
              } catch (Throwable e) {
                  Timber.e(e, "Unable to read contacts");
                  sub.onError(e);
              } finally {
                  if (contactsCursor != null) {
                      contactsCursor.close();
                  }
              }
          }
      });
    }

    /**
     * Writes only the contact's useVirtualNUmber, to every row with its lookup. The Completable
     * errors if the update throws.
     */
    @Override
    public Completable updateContactVN(final Contact contact) {

        return Completable.create(new Completable.CompletableOnSubscribe() {
            @Override
            public void call(Completable.CompletableSubscriber completableSubscriber) {
                try {

                    db.update("contact",
                            new Contact.Marshal().useVirtualNUmber(contact.useVirtualNUmber()).asContentValues(),
                            "lookup=?",
                            new String[]{contact.lookup()});
                    completableSubscriber.onCompleted();
                } catch (Exception e) {
                    completableSubscriber.onError(e);
                }
            }
        });
    }

}
