package com.renmelia.etpushsdk.database;

import com.renmelia.etpushsdk.event.RegistrationEvent;

/**
 * Store of the device's registration.
 */
public interface RegistrationDao {

    /**
     * Keeps the registration as the device's current one.
     *
     * @return the id of its row, or -1 if it could not be stored
     */
    int save(RegistrationEvent registration) throws Exception;
}
