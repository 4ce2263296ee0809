/*
 * Request fields for the product and order web calls: the customer, BTN, device type, company
 * market ID, product ID and the purchase JSON returned by Google.
 */
package com.calratia.mobilesoftphone.quickcall.ui.billing;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.BaseWSRequest;

public class GoogleBillingGetProductIdsRequest extends BaseWSRequest
{
    public Integer CustID;
    public String BTN;
    public String DeviceType;
    public String CompanyMarketID;
    public String ProductID;
    public String GoogleResponse;
}
