/*
 * Holds the same three boxed auto-recharge fields as the nested DataResult, but as a standalone
 * class.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class GetCurrentAutoRechargeSettingsResponse2 {
    public Boolean HasAutoRecharge;
    public Double BalanceLimit;
    public Double RechargeAmount;
}
