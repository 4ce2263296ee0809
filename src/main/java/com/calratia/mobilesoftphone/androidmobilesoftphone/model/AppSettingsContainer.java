package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

/**
 * The account values of a login answer, handed to AuthenticationHelper.SetAppSettings.
 */
public class AppSettingsContainer {
    public int AccountType;
    public String CompanyMarket;
    public String CustIdAsString;
    public int CustId;
    public String SipPassword;
    public String SipUser;
    public String RegisteredNumber;
    public int TenantId;
    public boolean SMSEnabled;
}
