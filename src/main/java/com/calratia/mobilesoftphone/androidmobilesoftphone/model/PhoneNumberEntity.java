/*
 * Sugar record stored in table phone_number, one row per contact number with its type, online
 * state, SIP domain and network flag. Fields map to columns through their @Column names. The
 * setter for number passes the value through PhoneNumberFormattingUtil.removeFormatting, while the
 * other setters store values unchanged.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.orm.SugarRecord;
import com.orm.dsl.Column;
import com.orm.dsl.Table;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;

import java.util.List;

@Table(name = "phone_number")
public class PhoneNumberEntity extends SugarRecord {
    @Column(name = "lookup")
    String lookup;

    //  numeric type (e.g. home)
    @Column(name = "type")
    Integer type;

    //  phone number
    @Column(name = "phone_number")
    String number;

    //  device is online
    @Column(name = "isOnline")
    Boolean isOnline;

    //  SIP number is hosted at the specified sip-domain
    @Column(name = "sip")
    String sip;

    //  SIP is making or receiving calls
    @Column(name = "inNetwork")
    Boolean inNetwork;

    public String getLookup() {
        return lookup;
    }

    public void setLookup(String lookup) {
        this.lookup = lookup;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        // Only this setter normalizes; assigning the field directly bypasses it, and getNumber
        // returns whatever form was stored.
        this.number = PhoneNumberFormattingUtil.removeFormatting(number);
    }

    public static List<PhoneNumberEntity> getAll() {
        // Loads every row in the table, with no filter or ordering.
        return listAll(PhoneNumberEntity.class);
    }

    /**
     * The Boolean wrapper fields can hold null, so callers must not assume false when no value was
     * stored.
     */
    public Boolean getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(Boolean isOnline) {
        this.isOnline = isOnline;
    }

    public String getSip() {
        return sip;
    }

    public void setSip(String sip) {
        this.sip = sip;
    }

    public Boolean getInNetwork() {
        return inNetwork;
    }

    public void setInNetwork(Boolean inNetwork) {
        this.inNetwork = inNetwork;
    }

}
