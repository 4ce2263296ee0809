/*
 * Keeps contacts in an in-memory SQLite database built by onCreate: two writable tables,
 * raw_contacts and data, and two views, contacts and data_view, that derive each contact's id,
 * display name, lookup key and phone flag from them. query maps each matched URI to a table or
 * view, adding a mimetype or _id condition for data/phones and contacts/#. insert, update and
 * delete write only to the two tables; update also handles aggregation exceptions by pointing one
 * raw contact's contact_id at another. After each write that does not throw, changed() notifies
 * observers of the contacts URI so they reload.
 */
package com.calratia.mobilesoftphone.quickcall;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Stands for the phone's contacts provider (authority com.android.contacts), which Robolectric
 * does not have: raw contacts and their data rows, written through RawContacts and Data as the
 * system's contacts app writes them, and read through Contacts, Data and Phone. One raw contact
 * makes one contact (its _id is the contact's _id); its display name comes from its
 * StructuredName row. An AggregationExceptions KEEP_TOGETHER update joins the second raw contact
 * to the first one's contact, as the phone merges two raw contacts into one contact with one
 * lookup. Every write notifies Contacts.CONTENT_URI.
 */
public class PhoneContactsProvider extends ContentProvider {

    /**
     * UriMatcher codes, one per path registered below; only the first two and the aggregation code
     * are accepted for writes.
     */
    private static final int RAW_CONTACTS = 1;
    private static final int DATA = 2;
    private static final int PHONES = 3;
    private static final int CONTACTS = 4;
    private static final int CONTACT = 5;
    private static final int AGGREGATION_EXCEPTIONS = 6;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(ContactsContract.AUTHORITY, "raw_contacts", RAW_CONTACTS);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data", DATA);
        MATCHER.addURI(ContactsContract.AUTHORITY, "data/phones", PHONES);
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts", CONTACTS);
        // "#" matches a numeric last segment, which query reads back with ContentUris.parseId.
        MATCHER.addURI(ContactsContract.AUTHORITY, "contacts/#", CONTACT);
        MATCHER.addURI(ContactsContract.AUTHORITY, "aggregation_exceptions", AGGREGATION_EXCEPTIONS);
    }

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database, so every contact is lost when the provider
        // instance goes.
        db = SQLiteDatabase.create(null);
        // contact_id stays NULL while a raw contact is its own contact; the aggregation update
        // sets it to the contact it was joined to.
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, account_type TEXT,"
            + " account_name TEXT, starred INTEGER DEFAULT 0, deleted INTEGER DEFAULT 0, contact_id INTEGER)");
        // data1 to data15 are all TEXT, so numbers and flags written into them come back as
        // strings.
        StringBuilder data = new StringBuilder("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            + " raw_contact_id INTEGER, mimetype TEXT, is_primary INTEGER DEFAULT 0");
        for (int i = 1; i <= 15; i++) {
            data.append(", data").append(i).append(" TEXT");
        }
        db.execSQL(data.append(")").toString());
        // Only raw contacts that are not deleted and not joined elsewhere become contacts. The
        // name is data1, or given and family name trimmed: data2 "Ann" with data3 NULL gives
        // "Ann". Raw contact 7 gets the lookup "lookup-7". has_phone_number is '1' when any raw
        // contact joined to this one, or the contact itself, has a Phone row.
        db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id,"
            + " (SELECT COALESCE(n.data1, TRIM(COALESCE(n.data2, '') || ' ' || COALESCE(n.data3, '')))"
            + "    FROM data n WHERE n.raw_contact_id = r._id AND n.mimetype = '"
            + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "' LIMIT 1) AS display_name,"
            + " 'lookup-' || r._id AS lookup, NULL AS photo_uri, NULL AS photo_thumb_uri, r.starred AS starred,"
            + " CASE WHEN EXISTS (SELECT 1 FROM data p JOIN raw_contacts pr ON pr._id = p.raw_contact_id"
            + "    WHERE COALESCE(pr.contact_id, pr._id) = r._id AND p.mimetype = '"
            + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') THEN '1' ELSE '0' END AS has_phone_number"
            + " FROM raw_contacts r WHERE r.deleted = 0 AND r.contact_id IS NULL");
        // Each data row is shown under the contact its raw contact belongs to (contact_id, else
        // its own _id), so a joined raw contact's rows carry the first contact's name and lookup;
        // rows of deleted raw contacts drop out of the join.
        db.execSQL("CREATE VIEW data_view AS SELECT d.*, c._id AS contact_id, c.display_name,"
            + " c.lookup, c.photo_uri, c.photo_thumb_uri, c.has_phone_number FROM data d"
            + " JOIN raw_contacts r ON r._id = d.raw_contact_id AND r.deleted = 0"
            + " JOIN contacts c ON c._id = COALESCE(r.contact_id, r._id)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String table;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                table = "raw_contacts";
                break;
            case DATA:
                // Data reads go to the view so rows carry contact_id, display_name and lookup, as
                // callers of Data expect.
                table = "data_view";
                break;
            case PHONES:
                table = "data_view";
                selection = both("mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'", selection);
                break;
            case CONTACTS:
                table = "contacts";
                break;
            case CONTACT:
                table = "contacts";
                selection = both("_id = " + ContentUris.parseId(uri), selection);
                break;
            default:
                // Unknown URIs return null rather than throwing, unlike the write methods.
                return null;
        }
        // An empty argument array is passed on as null, the same as giving no arguments.
        if (selectionArgs != null && selectionArgs.length == 0) {
            selectionArgs = null;
        }
        return db.query(table, projection, selection, selectionArgs, null, null, sortOrder);
    }

    /**
     * For example, both("_id = 3", "starred = 1") gives "_id = 3 AND (starred = 1)"; the
     * parentheses keep an OR in the caller's selection from escaping the added condition, and a
     * null or blank selection leaves the condition alone.
     */
    private static String both(String condition, String selection) {
        return selection == null || selection.trim().isEmpty() ? condition : condition + " AND (" + selection + ")";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                // SQLiteDatabase.insert returns -1 on failure, which then ends up as the last
                // segment of the returned URI.
                id = db.insert("raw_contacts", null, values);
                break;
            case DATA:
                id = db.insert("data", null, values);
                break;
            default:
                throw new IllegalArgumentException("not a writable uri: " + uri);
        }
        changed();
        // The new row id is appended to the URI it was inserted through, e.g. raw_contacts/3.
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int rows;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                rows = db.update("raw_contacts", values, selection, selectionArgs);
                break;
            case DATA:
                rows = db.update("data", values, selection, selectionArgs);
                break;
            // The inner SELECT takes the first raw contact's own contact: if 2 is already joined
            // to 1, joining 3 to 2 points 3 at 1, so no chain is more than one level deep. The
            // TYPE value is not read.
            case AGGREGATION_EXCEPTIONS:
                // Only KEEP_TOGETHER is modelled: the second raw contact joins the first one's contact.
                db.execSQL("UPDATE raw_contacts SET contact_id = (SELECT COALESCE(contact_id, _id) FROM raw_contacts"
                    + " WHERE _id = ?) WHERE _id = ?", new Object[] {
                        values.getAsLong(ContactsContract.AggregationExceptions.RAW_CONTACT_ID1),
                        values.getAsLong(ContactsContract.AggregationExceptions.RAW_CONTACT_ID2)});
                // One row is reported whatever the UPDATE changed.
                rows = 1;
                break;
            default:
                throw new IllegalArgumentException("not a writable uri: " + uri);
        }
        changed();
        return rows;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int rows;
        switch (MATCHER.match(uri)) {
            case RAW_CONTACTS:
                // Deleting a raw contact leaves its data rows in the table; data_view hides them
                // because the join no longer finds their raw contact.
                rows = db.delete("raw_contacts", selection, selectionArgs);
                break;
            case DATA:
                rows = db.delete("data", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("not a writable uri: " + uri);
        }
        changed();
        return rows;
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }
}
