/*
 * Sugar ORM record of per-installation settings: app and device ids, the Android version, the last
 * login email and password, the auto-login flag, the push id and two URLs from provisioning. Every
 * string starts empty and AutoLogin starts false.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.orm.SugarRecord;

public class Installation extends SugarRecord {
    public String AppUUID="";
    public String AndroidVersion="";
    public String DeviceUID="";
    public String lastLoginEmail= "";
    public String lastLoginpassword = "";
    public boolean AutoLogin = false;
    public String  PushNotificationID = "";
    public String  apiUrlFromProvisioning = "";
    public String  sipUrlFromProvisioning = "";
}
