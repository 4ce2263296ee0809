/*
 * Mutable record of a prepay login result: session and account details, an error code and message,
 * and the SIP credentials with the registered number.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class PrepayAuth {
    public String SessionID;
    public int TenantId;
    public String CompanyMarket;
    public boolean SMSEnabled;
    public String UserName;
    public String FirstName;
    public String LastName;
    public Boolean Valid;
    public Integer AccountType;
    public Integer ErrorCode;
    public String ErrorMessage;
    public String RegisteredNumber;
    public String CustId;
    public String SipUser;
    public String SipPassword;

    /**
     * True only when SipUser, SipPassword and RegisteredNumber are all non-empty. Each of the
     * three must be non-null, because isEmpty is called on it.
     */
    public boolean hasSIPandRegisteredPhone() {
        if (!SipUser.isEmpty() && !SipPassword.isEmpty() && !RegisteredNumber.isEmpty()) {
            return true;
        }
        return false;
    }
}
