/*
 * Request that adds reset-password fields to BaseWSRequest: account identity, source device, the
 * confirmation code and the new password.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class ResetPasswordRequest extends BaseWSRequest {
    public String TypeField;
    public String Email;
    public String CountryCode;
    public String CompanyMarketID;
    public Integer CustID;
    public String SourceDevice;
    public String Btn;
    public String ConfirmationCode;
    public String NewPassword;
}
