/*
 * Request payload adding a company market string to the BaseWSRequest fields.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class CountriesListRequest
 extends BaseWSRequest {

    public String CompanyMarket;

}
