/*
 * Mutable sign-up request that holds account, phone, country, device and promo values, all as
 * strings.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class RegisterNewAccount {
    public String Email, Password, PhoneNumber;
    public String CountryCode,CountryCodeIso2,CountryCodeIso3;
    public String CompanyMarket,DeviceUUID,AppUUID,PromoCode;
    public String FirstName, LastName, DeviceType;
}
