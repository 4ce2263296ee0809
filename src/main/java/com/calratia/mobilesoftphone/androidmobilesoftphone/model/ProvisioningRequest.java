/*
 * Request that adds app name, version and build number to the BaseWSRequest fields.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class ProvisioningRequest extends BaseWSRequest {
    public String AppName;
    public String AppVersion;
    public String BuildNumber;
}
