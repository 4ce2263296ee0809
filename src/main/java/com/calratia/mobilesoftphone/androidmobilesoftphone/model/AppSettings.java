package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.orm.SugarRecord;

/**
 * The signed-in account's settings, one row per email (table APP_SETTINGS). The camel-case field
 * names are the column names that the raw SQL of SettingsDaoImpl uses.
 */
public class AppSettings extends SugarRecord {
    public String Email = "";
    public String CompanyMarket = "";
    public String SipUser = "";
    public String SipPassword = "";
    public String RegisteredNumber = "";
    public String PushNotificationID = "";
    public String FirstName = "";
    public String LastName = "";
    public String VirtualNumber = "";
    public String appUUID = "";
    public String DeviceUID = "";
    /** The store version the user was last told of; null until the home page first compares. */
    public String UpdateVersionPlayStoreNotified;
    public int AccountType;
    public int CustId;
    public int TenantId;
    public int smsServiceEnabled;
    public int showSmsNotFreeWarning = 1;
    public int DialMethod;
    public int marketServicePDAvl;
    public int marketServicePCAvl;
    public int marketServicePSAvl;
    public int marketServicePYAvl;
    public int marketServiceReferfriendsAvl;
    public int logstashEmabled;
    public int logstashNetworkingMode;
    public int RateDay;
    public int RateApp;
    public int UpdateVersionDay;
    public boolean AutoLogin;
    public boolean AlwaysUseVirtualNumber;
    public Boolean ShowGettingStartedOnStartup;
}
