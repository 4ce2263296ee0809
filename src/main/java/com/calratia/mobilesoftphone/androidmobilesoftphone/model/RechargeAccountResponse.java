/*
 * ResponseMessageBase whose payload is the nested recharge outcome.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class RechargeAccountResponse extends ResponseMessageBase<RechargeAccountResponse.DataResult> {
    public class DataResult {
        public Double amountField;
        public Boolean approvedField;
        public String displayNumberField;
        public String messageField;
        public String trackingNoField;
    }

    /**
     * Starts with an empty DataResult, so the payload is non-null before any field is set; the
     * inner instance is bound to this response.
     */
    public RechargeAccountResponse() {
        DataResult = new DataResult();
    }
}
