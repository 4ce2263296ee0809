/*
 * Request that adds market and country code to the BaseWSRequest fields.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class RatesListRequest extends BaseWSRequest {
    public String CompanyMarket;
    public String CountryCode;
}
