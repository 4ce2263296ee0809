package com.renmelia.etpushsdk.database;

/**
 * Store of the links between regions and the messages shown for them.
 */
public interface RegionMessageDao {
}
