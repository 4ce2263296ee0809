/*
 * Session, device, customer and app ids plus nullable balance-limit and recharge amounts.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class SaveAutoRechargeSettingsRequest {
    public String SessionID;
    public String DeviceUUID;
    public int CustID;
    public String AppUUID;
    public Double BalanceLimit;
    public Double RechargeAmount;
}
