/*
 * Plain holder for one order's fields. Every field is boxed, so it stays null when unset; Code is
 * a Boolean, TotalCost a Float and OrderNumber a BigInteger.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import java.math.BigInteger;

public class GoogleBillingGetProductAllResponse {
    public Boolean Code;
    public String OrderDetails;
    public String ProductName;
    public String ProductID;
    public Float TotalCost;
    public String CreditValue;
    public String OrderDeveloperToken;
    public BigInteger OrderNumber;
}
