/*
 * Persists SDK state in three places set up by the constructor: a private SharedPreferences file,
 * a CustomerPreferences secure store and a SQLite database behind StorageDbHelper. On construction
 * it tries to decrypt a stored creation timestamp with the given encryptor. When that fails it
 * wipes all three stores and writes a fresh timestamp. It then brings the stored schema version to
 * 1 through the upgrade or downgrade hook. Each table getter builds its data-access object over
 * the helper's database on first call and caches it in a field, so later calls return the same
 * object.
 */
package com.renmelia.etpushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.renmelia.etpushsdk.database.AnalyticsStore;
import com.renmelia.etpushsdk.database.BeaconRequestDao;
import com.renmelia.etpushsdk.database.BeaconRequestStore;
import com.renmelia.etpushsdk.database.DeviceTable;
import com.renmelia.etpushsdk.database.EventDao;
import com.renmelia.etpushsdk.database.GeofenceRequestDao;
import com.renmelia.etpushsdk.database.GeofenceRequestStore;
import com.renmelia.etpushsdk.database.MessageDao;
import com.renmelia.etpushsdk.database.MessageTable;
import com.renmelia.etpushsdk.database.NotificationTable;
import com.renmelia.etpushsdk.database.RegionDao;
import com.renmelia.etpushsdk.database.RegistrationTable;
import com.renmelia.etpushsdk.database.RegionMessageDao;
import com.renmelia.etpushsdk.database.RegistrationDao;
import com.renmelia.etpushsdk.util.Encryptor;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.SdkState;
import com.renmelia.etpushsdk.util.StorageDbHelper;

import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;

/**
 * ExactTarget storage to use for production SDK persistence.  This uses a SQLite database.
 *
 */
public class ETStorage extends StorageBase {

    private static final String TAG = Logger2.createTag(ETStorage.class);

    private final CustomerPreferences secureStore;

    private final SharedPreferences preferences;

    /**
     * Returned by getOpenHelper, so vacuumDatabase works on the same database the lazy getters
     * wrap.
     */
    private final StorageDbHelper databaseHelper;

    private MessageTable messageTable;
    private EventDao tagTable;
    private BeaconRequestDao regionTable;
    private GeofenceRequestDao eventTable;
    private NotificationTable notificationTable;
    private DeviceTable messageStore;
    private RegistrationTable deviceTable;

    /**
     * <p>Instantiates a new ET storage and initializes the database..</p>
     *
     * @param context   the context used to open preferences and the database
     * @param encryptor the encryptor used for the secure store and the stored create date
     */
    public ETStorage(@NonNull Context context, Encryptor encryptor) throws ETException {
        super(context, encryptor);

        // All three fields are assigned before the decryption check because resetStorage reaches
        // them through getPreferences, getSecureStore and databaseHelper.
        preferences = context.getSharedPreferences("ETSharedPrefs", Context.MODE_PRIVATE);
        secureStore = new CustomerPreferences(context, encryptor);
        databaseHelper = new StorageDbHelper(context);

        // Null means no timestamp has been written yet, as on a first start, so one is written
        // without any check.
        String createDate = preferences.getString("create_date", null);

        if (createDate != null) {
            try {
                // test read to verify that existing data can still be decrypted
                encryptor.decrypt(createDate);
            }
            catch (GeneralSecurityException | UnsupportedEncodingException e) {
                Logger2.debug(TAG, "Failed to get encryption test value.", e);

                // clear out the store because unable to read existing data
                resetStorage();

                // resetStorage also cleared create_date, so a new timestamp encrypted with the
                // current encryptor is written for the next start-up check.
                writeCreateDate(encryptor);
            }
        }
        else {
            writeCreateDate(encryptor);
        }

        SdkState.setSettings(encryptor);

        // resetStorage clears this key too, and apply updates the in-memory preferences at once,
        // so after a reset this read returns -1 and the upgrade path runs.
        int version = preferences.getInt("ETStorage.version", -1);

        // Stored versions 0 and 1 are left alone. For example, -1 (absent) leads to
        // onUpgrade(context, -1, 1), and 2 leads to onDowngrade, which does nothing. Either way 1
        // is then stored, so this branch is skipped on the next start.
        if (version != 0 && version != 1) {

            if (1 < version) {
                onDowngrade(context, version, 1);
            }
            else {
                onUpgrade(context, version, 1);
            }

            preferences.edit().putInt("ETStorage.version", 1).apply();
        }
    }

    /**
     * Optimizes the SQLite storage
     */
    public void vacuumDatabase() {
        getOpenHelper().getWritableDatabase().execSQL("VACUUM");
    }

    /**
     * Reset SQLite database and encrypted storage preferences
     *
     * @throws ETException
     */
    private void resetStorage() throws ETException {
        // remove all of the storage data
        getSecureStore().clearAll();
        getPreferences().edit().clear().apply();

        try {
            databaseHelper.resetDatabase();
        }
        catch (Exception e) {
            // Any failure while resetting the database is reported as ETException(2), the same
            // code writeCreateDate uses, and the cause is not attached.
            throw new ETException(2);
        }
    }

    private void writeCreateDate(Encryptor encryptor) throws ETException {
        try {
            // The stored value is the current epoch milliseconds as a decimal string, encrypted;
            // the constructor only checks that it decrypts, never what it contains.
            preferences.edit().putString("create_date", encryptor.encrypt(String.valueOf(System.currentTimeMillis()))).apply();
        }
        catch (GeneralSecurityException | UnsupportedEncodingException e) {
            throw new ETException(2);
        }
    }

    @Override
    protected void onUpgrade(Context context, int oldVersion, int newVersion) {
        super.onUpgrade(context, oldVersion, newVersion);
    }

    /**
     * Left empty, so a stored version above 1 is simply overwritten with 1 by the constructor.
     */
    @Override
    protected void onDowngrade(Context context, int oldVersion, int newVersion) {
    }

    @Override
    protected SQLiteOpenHelper getOpenHelper() {
        return databaseHelper;
    }

    /**
     * Each getter below builds its object on first call from databaseHelper.getDatabase() and
     * caches it in the field it checks. That field's name need not match the getter; for example,
     * getNotificationTable caches an EventDao in tagTable.
     */
    public AnalyticsStore getMessageTable() {
        if (messageTable == null) {
            messageTable = new MessageTable(databaseHelper.getDatabase());
        }

        return messageTable;
    }

    public BeaconRequestStore getRegionTable() {
        if (regionTable == null) {
            regionTable = new BeaconRequestDao(databaseHelper.getDatabase());
        }

        return regionTable;
    }

    public GeofenceRequestStore getEventTable() {
        if (eventTable == null) {
            eventTable = new GeofenceRequestDao(databaseHelper.getDatabase());
        }

        return eventTable;
    }

    public MessageDao getMessageStore() {
        if (notificationTable == null) {
            notificationTable = new NotificationTable(databaseHelper.getDatabase());
        }

        return notificationTable;
    }

    public RegionDao getTagTable() {
        if (messageStore == null) {
            messageStore = new DeviceTable(databaseHelper.getDatabase());
        }

        return messageStore;
    }

    public RegionMessageDao getNotificationTable() {
        if (tagTable == null) {
            tagTable = new EventDao(databaseHelper.getDatabase());
        }

        return tagTable;
    }

    public RegistrationDao getDeviceTable() {
        if (deviceTable == null) {
            deviceTable = new RegistrationTable(databaseHelper.getDatabase());
        }

        return deviceTable;
    }

    @Override
    public CustomerPreferences getSecureStore() {
        return secureStore;
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }
}
