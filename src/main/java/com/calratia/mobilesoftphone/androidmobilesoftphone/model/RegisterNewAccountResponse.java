/*
 * Mutable sign-up result with session, SIP credentials and error details. Its int and boolean
 * fields default to 0 and false when unset.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class RegisterNewAccountResponse {
    public String SessionID;
    public String CompanyMarket;
    public int AccountType;
    public String SipUser;
    public String SipPassword;
    public String CustId;
    public int ErrorCode;
    public String ErrorMessage;
    public String RegisteredNumber;
    public String FirstName;
    public String LastName;
    public boolean Valid;
}
