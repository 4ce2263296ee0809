/*
 * ResponseMessageBase whose payload is the nested DataResult, which carries a customer ID, email,
 * code and message.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class PromoCodeResponse extends ResponseMessageBase<PromoCodeResponse.DataResult> {


    public class DataResult {
        public Integer CustID;
        public String Email;
        public String Code;
        public String Message;
    }
}
