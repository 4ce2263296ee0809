/*
 * Request payload adding only a company market string to BaseWSRequest.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class GetLegalDocsLinkUnifiedRequest extends BaseWSRequest {
    public String CompanyMarket;
}
