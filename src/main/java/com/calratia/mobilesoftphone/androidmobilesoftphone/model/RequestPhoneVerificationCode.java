/*
 * Request for a verification code; VerificationType starts as SMS unless the caller overwrites it.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class RequestPhoneVerificationCode extends BaseWSRequest {
    public String CountryCode;
    public String VerificationType = "SMS";
    public String CompanyMarket;
    public String PhoneNumber;
    public int CustID;
}
