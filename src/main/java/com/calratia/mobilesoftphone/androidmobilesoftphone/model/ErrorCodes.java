/*
 * Package-private static error numbers: 1001 to 1003 for input sanity checks, 2001 to 2030 for
 * authorization and availability, 5000 and 5001 for verification, and 500 for a server error.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

@SuppressWarnings("unused")
public class ErrorCodes {
    static int InvalidEmailSanity = 1001;
    static int InvalidPasswordSanity = 1002;
    static int InvalidPhoneNumberSanity = 1003;
    static int ServerError = 500;
    static int Unauthorized = 2001;
    static int VerificationCodeError = 5000;
    static int RequestVerificationError = 5001;

    static int EmailUnavailable = 2020;
    static int BTNUnavailable = 2030;

}
