package com.renmelia.etpushsdk.util;

/**
 * Column lists of the SDK's tables, as created by {@link StorageDbHelper}.
 */
public class DatabaseTables {

    private DatabaseTables() {
    }

    public static class Beacon {
        public static final String[] COLUMNS = new String[] {"id", "latitude", "longitude"};
    }

    public static class Geofence {
        public static final String[] COLUMNS = new String[] {"id", "latitude", "longitude"};
    }
}
