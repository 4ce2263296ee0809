package com.renmelia.etpushsdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.NonNull;

import com.renmelia.etpushsdk.util.Encryptor;
import com.renmelia.etpushsdk.util.Logger2;

import java.util.Locale;

/**
 * Base of the SDK's persistent storage: a SQLite helper, plain preferences and an encrypted
 * preferences store. The subclass opens all three with the context and encryptor it is given and
 * decides what happens when the stored storage version differs from its own.
 */
public abstract class StorageBase {

    private static final String TAG = Logger2.createTag(StorageBase.class);

    protected StorageBase(@NonNull Context context, Encryptor encryptor) {
        // Nothing is opened here; see the subclass.
    }

    /**
     * Called when the stored version is older than the current one; -1 means nothing was stored
     * yet (first run, or storage was reset). The tables are created by the database helper, so
     * there is nothing to migrate.
     */
    protected void onUpgrade(Context context, int oldVersion, int newVersion) {
        Logger2.debug(TAG, String.format(Locale.ENGLISH, "Storage version %d -> %d", oldVersion, newVersion));
    }

    protected abstract void onDowngrade(Context context, int oldVersion, int newVersion);

    protected abstract SQLiteOpenHelper getOpenHelper();

    public abstract CustomerPreferences getSecureStore();

    public abstract SharedPreferences getPreferences();
}
