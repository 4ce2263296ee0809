/*
 * Sugar record in table favorite_contacts pairing a lookup key with a phone type; ORM queries it
 * through these column constants.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;

@Table(name = PhoneNumberFavoriteEntity.TABLE_NAME)
public class PhoneNumberFavoriteEntity extends SugarRecord {
    public static final String TABLE_NAME = "favorite_contacts";

    /**
     * Shared with ORM's Select conditions, so queries and the column name stay in step.
     */
    public static final String LOOKUP_KEY = "LOOKUPKEY";
    @Column(name = LOOKUP_KEY)
    String lookupkey;  // Android lookup key

    public static final String PHONE_TYPE = "PHONE_TYPE";
    @Column(name = PHONE_TYPE)
    int phoneType; // Android phone type (i.e. MOBILE, WORK...)

    /**
     * Sugar needs a no-argument constructor to build records when loading rows.
     */
    public PhoneNumberFavoriteEntity() {}

    public PhoneNumberFavoriteEntity(String lookupkey, int phoneType) {
        this.lookupkey = lookupkey;
        this.phoneType = phoneType;
    }
}
