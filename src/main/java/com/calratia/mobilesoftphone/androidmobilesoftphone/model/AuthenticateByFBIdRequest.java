/*
 * Eight public string fields, all null until a caller sets them, with no checks or behaviour of
 * their own.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

/**
 * Body of AuthenticateUserPrepaidWithFacebook.
 */
public class AuthenticateByFBIdRequest {
    public String FacebookID;
    public String FacebookToken;
    public String FacebookAppID;
    public String CompanyMarket;
    public String AppUUID;
    public String DeviceUUID;
    public String DeviceType;
    public String PushNotificationID;
}
