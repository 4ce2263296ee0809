/*
 * Mutable holder for the same three access number values; the constructor fills all three public
 * fields at once.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class PrepaidServiceAccessNumberOld {

    public boolean IsPreferred;
    public String desc;
    public String phone_number;

    public PrepaidServiceAccessNumberOld(boolean IsPreferred, String desc, String phone_number) {
        this.IsPreferred = IsPreferred;
        this.desc = desc;
        this.phone_number = phone_number;
    }
}
