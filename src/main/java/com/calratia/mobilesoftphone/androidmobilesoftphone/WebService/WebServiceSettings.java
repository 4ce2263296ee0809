/*
 * Process-wide holder for the web service base URL, the provisioning URL and a request timeout,
 * reached through getInstance. getUrl falls back to the built-in default when no URL has been set.
 * getUrlSlash adds the trailing slash that method names are appended to.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.WebService;

import android.util.Log;

public class WebServiceSettings
{

    private static WebServiceSettings instance = null;

    private final String wsUrlDefault =  "https://api-dev.example/api/V200/qcprepaid/";
    String wsUrl = "";
    // The Java system property quickcall.server (a base URL) points the app at another host.
    private final String PROVSIONINGURL =  System.getProperty("quickcall.server", "https://provisioning.example") + "/Prov/Service.asmx";

    private int requestTimeOut = 2000;

    private WebServiceSettings() {}

    /**
     * Lazily creates the single instance on first use; every later call returns that same object.
     */
    public static WebServiceSettings getInstance() {
        if (instance == null)
        {
            instance = new WebServiceSettings();
        }
        return instance;
    }

    public void setWsUrl(String url)
    {
        this.wsUrl = url;
    }

    public void setUrl(String url)
    {
    }
    public String getUrl()
    {
        // Null or empty counts as unset, so setWsUrl("") brings back the default URL.
        if (wsUrl == null || wsUrl.length() == 0)
        {
            Log.e("WEB SERVICE SETTINGS", "GET URL : DEFAUL : " + this.wsUrl);
            return wsUrlDefault;
        }
        Log.e("WEB SERVICE SETTINGS", "GET URL : " + this.wsUrl);
        return this.wsUrl;
    }

    public String getUrlSlash()
    {
        // Example: a stored base without a trailing slash gains exactly one, while one already
        // ending in "/" is returned unchanged.
        String s = getUrl();
        if (!s.endsWith("/")) s = s +"/";
        return s;
    }



    public String getProvisioningUrl()
    {
        // The result ends in /Prov/Service.asmx/, so operation names can be appended directly.
        return PROVSIONINGURL+"/";
    }


    public int getRequestTimeOut() {
        return requestTimeOut;
    }

    public void setRequestTimeOut(int requestTimeOut) {
        this.requestTimeOut = requestTimeOut;
    }
}
