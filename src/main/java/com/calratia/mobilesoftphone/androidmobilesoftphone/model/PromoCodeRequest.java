/*
 * Request that adds market, device type and promo code to the BaseWSRequest fields.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class PromoCodeRequest extends BaseWSRequest {
    public String CompanyMarket;
    public String DeviceType;
    public String PromoCode;
}
