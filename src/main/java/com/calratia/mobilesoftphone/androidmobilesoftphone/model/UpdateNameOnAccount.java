/*
 * Request that carries a customer ID and a new first and last name.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class UpdateNameOnAccount extends BaseWSRequest {
    public int CustID;
    public String FirstName;
    public String LastName;
}
