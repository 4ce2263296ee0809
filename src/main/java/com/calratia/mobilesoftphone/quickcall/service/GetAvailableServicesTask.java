/*
 * A GCM task that, for an authenticated user, fetches the marketing services offered for the
 * device's country and copies each one's availability into the app-wide QCConfiguration. It then
 * saves those flags through SettingsDao and fetches number lists and dialing rules for the
 * services that are available. The API calls block this task's thread, while the settings save
 * runs asynchronously on the io scheduler and is cancelled in onDestroy. onRunTask returns 1 when
 * any throwable escapes and 0 otherwise, including when there is no token.
 */
package com.calratia.mobilesoftphone.quickcall.service;

import android.support.annotation.MainThread;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingRule;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultMarketingCS;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.di.DaggerGetAvailableServicesTaskComponent;
import com.calratia.mobilesoftphone.quickcall.di.GetAvailableServicesTaskComponent;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class GetAvailableServicesTask extends GcmTaskService {
    private final static String TAG = "GetAvailableServicesTask";
    /**
     * Holds the subscription from the most recent settings save; each run overwrites it, and
     * onDestroy cancels only the one it currently holds.
     */
    Subscription saveSettingsSub;
    @Inject
    ApiService apiService;
    @Inject
    ContactService contactService;
    @Inject
    SettingsDao daoMisc;

    private GetAvailableServicesTaskComponent component;

    /**
     * Builds the Dagger component once per service instance; onCreate must call it before any
     * injected field is used.
     */
    @MainThread
    private GetAvailableServicesTaskComponent component() {
        if (component == null) {
            QCApplication app = (QCApplication) getApplication();
            component = DaggerGetAvailableServicesTaskComponent
                    .builder()
                    .applicationComponent(app.component())
                    .build();
        }

        return component;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        component().inject(this);
        Timber.tag(TAG);
    }

    @Override
    public int onRunTask(TaskParams taskParams) {
        try {
            // The configuration flags are changed in place, so other readers of the configuration
            // see the new values once this run finishes.
            QCConfiguration MyConf = QCApplication.get().getConfiguration();
            String sip_parameter = MyConf.getSipUser();
            // The country code is derived from the SIP user and scopes the services query below.
            String device_number = PhoneNumberFormattingUtil.getCountryCodeFromSip(sip_parameter);

            if( !AuthenticationHelper.getInstance().getAuthToken().isEmpty() ) {
                // The 20-second timeout covers only this request; a timeout or an error is thrown
                // from value() and turns into a return value of 1.
                List<ResultMarketingCS> list_of_servcs = apiService.getMarketingCountryServices(device_number)
                        .timeout(20, TimeUnit.SECONDS)
                        .toBlocking()
                        .value();

                // IDs are compared case-insensitively, and unknown IDs are ignored; a service
                // missing from the list keeps its previous flag, and if an ID repeats, the last
                // entry wins.
                for (ResultMarketingCS rmcs : list_of_servcs) {
                    if (rmcs.id().equalsIgnoreCase("PD"))
                        MyConf.msPD_Available=rmcs.isAvailable();
                    else if (rmcs.id().equalsIgnoreCase("FRIEND"))
                        MyConf.msFRIEND_Available=rmcs.isAvailable();
                    else if (rmcs.id().equalsIgnoreCase("PC"))
                        MyConf.msPC_Available=rmcs.isAvailable();
                    else if (rmcs.id().equalsIgnoreCase("PS"))
                        MyConf.msPS_Available=rmcs.isAvailable();
                    else if (rmcs.id().equalsIgnoreCase("PY"))
                        MyConf.msPY_Available=rmcs.isAvailable();
                }
                // Saving comes before the number requests, so the flags are queued for storage
                // even if a later request throws.
                saveServiceSettings(MyConf);
                doNumbersRequest(MyConf);
            }


        } catch (Throwable error) {
            Timber.i(error, "Failed to get marketing country service list");
            return 1;
        }

        return 0;
    }

    /**
     * The array passes the flags by position in the order PD, PC, PS, PY, FRIEND, which differs
     * from the parsing order above; that order must match what setSettingsMarketServices expects.
     */
    void saveServiceSettings(QCConfiguration conf){
        AppSettings mysettings = QCApplication.get().getORM().getNewAppSettings(conf.Email);
        boolean[] avalServ_arr = {conf.msPD_Available,conf.msPC_Available,conf.msPS_Available,conf.msPY_Available,conf.msFRIEND_Available};
        // Every callback is empty, so a failed save is silently dropped and the outcome is never
        // reported to onRunTask.
        saveSettingsSub = daoMisc.setSettingsMarketServices(mysettings, avalServ_arr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {

                    }
                    @Override
                    public void onError(Throwable e) {
                    }
                    @Override
                    public void onNext(Integer settings) {



                    }
                });
    }

    /**
     * Example: with PC true and PD false, the access number list and the dialing rules are fetched
     * and the direct-dial list keeps its old value. These calls have no timeout and block until
     * they finish.
     */
    void doNumbersRequest(QCConfiguration MyConf){
        if (MyConf.msPC_Available || MyConf.msPS_Available) {
            QCApplication.get().getConfiguration().prepaidServiceAccessNumberList = apiService.getAccessNumberList(MyConf.RegisteredNumber).toBlocking().value();
            QCApplication.get().getConfiguration().dialingRule = apiService.getDialingRules().toBlocking().value();
        }
        if(MyConf.msPD_Available){
            QCApplication.get().getConfiguration().prepaidServiceDirectDialNumberList = apiService.getDirectDialNumberList(QCApplication.get().getConfiguration().RegisteredNumber).toBlocking().value();
        }
    }

    /**
     * Cancels a pending settings save so that its callbacks do not outlive the service.
     */
    @Override
    public void onDestroy(){
        super.onDestroy();
        if (saveSettingsSub!=null)
            saveSettingsSub.unsubscribe();

    }
}
