/*
 * Fetches the provisioning profile and applies it. GetWebserviceURL points the shared
 * WebServiceSettings at the fixed provisioning URL and builds a request from the app configuration
 * and package info. It then starts an asynchronous "GetProvisioningProfile" call. When results
 * arrive, the shared web-service URL is switched to the returned WS_URL and SIP_URL is stored in
 * the application configuration. Until that callback runs, the shared URL stays on the
 * provisioning endpoint.
 */
package com.calratia.mobilesoftphone.quickcall.ui;

import android.content.pm.PackageInfo;

import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebServiceException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebServiceSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ProvisioningRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResponseMessageBase;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;

import java.util.List;

public class WebMethods {
    public static class GetWebserviceURL implements Runnable {
        @Override
        public void run() {
            try {
                // The shared URL is set to the provisioning endpoint before the request is built;
                // the results callback overwrites it later.
                WebServiceSettings.getInstance().setUrl(QCApplication.PROVSIONINGURL);

                ProvisioningRequest pr = new ProvisioningRequest();
                QCConfiguration config = QCApplication.get().getConfiguration();
                PackageInfo pi = QCApplication.get().QCPackageInfo;
                pr.AppUUID = config.AppUUID;
                pr.DeviceUUID = config.DeviceUID;
                pr.AppName = QCApplication.APPNAME;
                pr.AppVersion = pi.versionName;
                // The request carries the build number as a string, for example version code 42
                // becomes "42".
                pr.BuildNumber = Integer.toString(pi.versionCode);

                WebMethodJsonAsync<ProvisioningRequest, ProvisioningResponse> callWebservice = new WebMethodJsonAsync<>();
                callWebservice.setLogJson(true);
                callWebservice.CallWebservice("GetProvisioningProfile", ProvisioningRequest.class, pr,
                        ProvisioningResponse.class, new WebMethodJsonAsync.CallWebMethodJsonAsync<ProvisioningResponse>() {
                            @Override
                            public void onWebMethodEnd(boolean Success) {
                            }

                            @Override
                            public void onWebMethodResults(ProvisioningResponse result) {
                                // Reads both URLs from the DataResult payload; the backup URL
                                // lists are not used here.
                                WebServiceSettings.getInstance().setUrl(result.DataResult.WS_URL);
                                QCApplication.get().getConfiguration().SipUrl = result.DataResult.SIP_URL;
                            }

                            @Override
                            public void onWebMethodException(Exception ex) {
                                // Both exception overloads just keep the base-class handling.
                                super.onWebMethodException(ex);
                            }

                            @Override
                            public void onWebMethodException(WebServiceException ex) {
                                super.onWebMethodException(ex);
                            }

                        });
            } catch (Exception ex) {
            }
        }

        /**
         * Fixes the payload type of ResponseMessageBase to ProvisioningProfile, which is the type
         * of DataResult in the callback.
         */
        public class ProvisioningResponse extends ResponseMessageBase<ProvisioningProfile> {
        }

        /**
         * Only WS_URL and SIP_URL are read in this file; the two backup lists are carried but
         * unused.
         */
        public class ProvisioningProfile {
            public String WS_URL;
            public String SIP_URL;
            public List<String> WS_URL_BACKUPS;
            public List<String> SIP_URL_BACKUPS;
        }
    }
}
