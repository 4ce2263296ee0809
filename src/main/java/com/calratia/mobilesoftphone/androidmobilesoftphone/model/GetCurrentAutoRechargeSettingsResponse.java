/*
 * ResponseMessageBase whose payload is the nested DataResult type.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class GetCurrentAutoRechargeSettingsResponse extends ResponseMessageBase<GetCurrentAutoRechargeSettingsResponse.DataResult> {
    /**
     * All three fields are boxed, so each stays null when it is not set.
     */
    public class DataResult {
        public Boolean HasAutoRecharge;
        public Double BalanceLimit;
        public Double RechargeAmount;
    }
}
