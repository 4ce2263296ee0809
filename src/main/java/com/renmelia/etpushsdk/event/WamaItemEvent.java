package com.renmelia.etpushsdk.event;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted once beacon (proximity) analytic items have been handed over; carries their analytic_item row ids so the
 * rows can be removed.
 */
public class WamaItemEvent {

    private List<Integer> databaseIds = new ArrayList<>();

    public List<Integer> getDatabaseIds() {
        return databaseIds;
    }

    public void setDatabaseIds(List<Integer> databaseIds) {
        this.databaseIds = databaseIds;
    }
}
