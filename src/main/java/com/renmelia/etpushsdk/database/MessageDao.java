package com.renmelia.etpushsdk.database;

import com.renmelia.etpushsdk.data.Message;

/**
 * Store of the messages known to the SDK.
 */
public interface MessageDao {

    /**
     * @return the message with this id, or null if none is stored
     */
    Message getMessage(String id);

    /**
     * Records the id of the notification that showed the message.
     */
    void updateNotifyId(String id, int notifyId);

    /**
     * Stores the message, replacing a stored one with the same id.
     */
    void save(Message message);
}
