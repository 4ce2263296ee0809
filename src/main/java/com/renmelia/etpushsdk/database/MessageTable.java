/*
 * Stores analytic items in the analytic_item table and reads them back by state. Writes go through
 * toContentValues, which joins the type and object id lists with commas and encrypts the payload
 * with the SDK settings. Reads go through select, which splits the lists again, can decrypt the
 * payload, and returns rows in ascending id order. Counts fetch only the id column, and deletes go
 * by id, either up to a bound or by an explicit list.
 */
package com.renmelia.etpushsdk.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renmelia.etpushsdk.data.AnalyticItem;
import com.renmelia.etpushsdk.util.DateFormats;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.SdkState;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * The analytic_item table. Types and object ids are stored comma-separated; the JSON payload is
 * stored encrypted. The states of an item:
 * <ul>
 * <li>pending: ready to send (ready_to_send = 1);</li>
 * <li>failed: still ready to send after an attempt (last_sent &gt; 0);</li>
 * <li>sent: handed over (ready_to_send = 0);</li>
 * <li>expired: its event date is more than seven days old.</li>
 * </ul>
 */
public class MessageTable extends BaseTable implements AnalyticsStore {

    private static final String TAG = Logger2.getTag(MessageTable.class);

    private static final String[] COLUMNS = new String[] {"id", "event_date", "analytic_types", "object_ids", "ready_to_send", "last_sent", "json_payload"};

    private static final long EXPIRY_MILLIS = 7L * 24 * 60 * 60 * 1000;

    public MessageTable(SQLiteDatabase database) {
        super(database);
    }

    @Override
    String getTableName() {
        return "analytic_item";
    }

    @Override
    public void add(AnalyticItem analyticItem) throws Exception {
        // The row id that insert returns is written back into the item, so a later update call can
        // find its row.
        analyticItem.setId((int) insert(toContentValues(analyticItem)));
    }

    @Override
    public int update(AnalyticItem analyticItem) throws Exception {
        // Rewrites every stored column of the row with this id and encrypts the payload again; the
        // result is the number of rows changed, which is 0 if no row has the id.
        return update(toContentValues(analyticItem), "id = ?", new String[] {String.valueOf(analyticItem.getId())});
    }

    @Override
    public int count() {
        return count(null, null);
    }

    @Override
    public int countPending() {
        return count("ready_to_send = 1", null);
    }

    @Override
    public boolean isEmpty() {
        return count() == 0;
    }

    @Override
    public List<AnalyticItem> getAll() {
        // Payloads come back decrypted, and rows that fail to decrypt are left out, so the list
        // can be shorter than count().
        return getItems(true);
    }

    @Override
    public List<AnalyticItem> getItems(boolean decrypt) {
        return select(null, null, decrypt);
    }

    @Override
    public List<AnalyticItem> getItemsByType(String type, boolean decrypt) {
        // Types are stored comma-joined, so both sides are wrapped in commas to match whole
        // entries: stored "open,page_view" is compared as ",open,page_view," against
        // "%,page_view,%" and matches, while the type "view" gives "%,view,%" and does not match.
        return select("',' || analytic_types || ',' LIKE ?", new String[] {"%," + type + ",%"}, decrypt);
    }

    @Override
    public List<AnalyticItem> getSent() {
        return select("ready_to_send = 0", null, true);
    }

    @Override
    public List<AnalyticItem> getExpired() {
        // The cutoff uses the same UTC format as the stored event dates, so the SQL string
        // comparison orders by time: an item dated eight days ago sorts before now minus
        // 604,800,000 ms and is returned.
        String cutoff = DateFormats.getDateFormat().format(new Date(System.currentTimeMillis() - EXPIRY_MILLIS));
        return select("event_date < ?", new String[] {cutoff}, true);
    }

    @Override
    public List<AnalyticItem> getFailed() {
        // A failed item is still ready to send and has a recorded attempt; an item never tried has
        // last_sent 0 and counts only as pending.
        return select("ready_to_send = 1 AND last_sent > 0", null, true);
    }

    @Override
    public List<AnalyticItem> getPending() {
        return select("ready_to_send = 1", null, true);
    }

    @Override
    public int deleteUpToId(int id) {
        return delete("id <= ?", new String[] {String.valueOf(id)});
    }

    @Override
    public int deleteByIds(List<Integer> ids) {
        // An empty list deletes nothing and runs no query.
        if (ids.isEmpty()) {
            return 0;
        }
        String[] args = new String[ids.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(ids.get(i));
        }
        // There is one ? per id, so the ids are passed as bound arguments: three ids give "id IN
        // (?,?,?)".
        String placeholders = TextUtils.join(",", Collections.nCopies(args.length, "?"));
        return delete("id IN (" + placeholders + ")", args);
    }

    private static ContentValues toContentValues(AnalyticItem item) throws Exception {
        ContentValues values = new ContentValues();
        values.put("event_date", item.getEventDate());
        values.put("analytic_types", TextUtils.join(",", item.getAnalyticTypes()));
        values.put("object_ids", TextUtils.join(",", item.getObjectIds()));
        values.put("ready_to_send", item.isReadyToSend());
        values.put("last_sent", item.getLastSent());
        // A null payload is stored as null without encrypting; if encrypting throws, add or update
        // fails before anything is written.
        values.put("json_payload", item.getJsonPayload() != null ? SdkState.getSettings().encrypt(item.getJsonPayload()) : null);
        return values;
    }

    private int count(String selection, String[] selectionArgs) {
        Cursor cursor = query(new String[] {"id"}, selection, selectionArgs);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    /**
     * With decrypt false the payload is returned as stored. A row whose payload cannot be
     * decrypted is logged and left out.
     */
    private List<AnalyticItem> select(String selection, String[] selectionArgs, boolean decrypt) {
        List<AnalyticItem> items = new ArrayList<>();
        Cursor cursor = queryWithLimit(COLUMNS, selection, selectionArgs, null, null, "id ASC", null);
        while (cursor.moveToNext()) {
            try {
                String payload = cursor.getString(cursor.getColumnIndex("json_payload"));
                if (decrypt && payload != null) {
                    // Decryption runs for each row inside the try, so one bad payload drops only
                    // that row and the rest are still read.
                    payload = SdkState.getSettings().decrypt(payload);
                }
                items.add(new AnalyticItem(cursor.getInt(cursor.getColumnIndex("id")),
                        cursor.getString(cursor.getColumnIndex("event_date")),
                        split(cursor.getString(cursor.getColumnIndex("analytic_types"))),
                        split(cursor.getString(cursor.getColumnIndex("object_ids"))),
                        cursor.getInt(cursor.getColumnIndex("ready_to_send")) == 1,
                        cursor.getLong(cursor.getColumnIndex("last_sent")),
                        payload));
            } catch (Exception e) {
                Logger2.logException(TAG, e.getMessage(), e);
            }
        }
        cursor.close();
        return items;
    }

    private static List<String> split(String joined) {
        // Null or empty text gives an empty list instead of a list holding one empty string; "a,b"
        // gives [a, b] in a new ArrayList that callers may change.
        return TextUtils.isEmpty(joined) ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(joined.split(",")));
    }
}
