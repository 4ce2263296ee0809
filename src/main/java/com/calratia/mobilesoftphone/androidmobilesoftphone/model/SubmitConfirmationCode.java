/*
 * Request that carries a confirmation code together with the phone, customer and push-notification
 * details.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class SubmitConfirmationCode extends BaseWSRequest {
    public String PhoneNumber;
    public String CountryCode;
    public String ConfirmationCode;
    public String PushNotificationID;
    /**
     * A primitive int, so it reads as 0 when never set.
     */
    public int CustID;
    public String Token;
    public String Email;
    public String CompanyMarketID;
    public String logConfig;

}
