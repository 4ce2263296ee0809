package com.orm;

public class SugarHack {

    /**
     * Exposes the database held by the SugarContext.
     * @return The Sugar Database
     */
    public static SugarDb getDatabase() {
        // Each call looks the context up again, so no database reference is kept here.
        return SugarContext.getSugarContext().getSugarDb();
    }
}
