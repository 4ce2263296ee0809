/*
 * Mutable record of one account transaction, with the date and amount kept as strings.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class PrepayTransaction {
    public String DateTime;
    public String Amount;
    public String Description;
}
