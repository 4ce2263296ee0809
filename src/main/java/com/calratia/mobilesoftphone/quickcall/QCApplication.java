package com.calratia.mobilesoftphone.quickcall;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.orm.SugarApp;
import com.renmelia.etpushsdk.ETPush;
import com.squareup.leakcanary.RefWatcher;
import com.calratia.mobilesoftphone.androidmobilesoftphone.Account.IBalanceObserver;
import com.calratia.mobilesoftphone.androidmobilesoftphone.ClientLibrary;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebServiceSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.BaseWSRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultReadSms;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.TelephonyManagerUtil;
import com.calratia.mobilesoftphone.quickcall.event.BaseEvent;
import com.calratia.mobilesoftphone.quickcall.event.CallEvent;
import com.calratia.mobilesoftphone.quickcall.event.ChatMessageReceivedEvent;
import com.calratia.mobilesoftphone.quickcall.event.MessageReceivedEventChatsList;
import com.calratia.mobilesoftphone.quickcall.observers.ContactsObserver;
import com.calratia.mobilesoftphone.quickcall.service.ContactsSyncTask;
import com.calratia.mobilesoftphone.quickcall.service.GetAvailableServicesTask;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingMethod;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingRule;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Installation;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORM;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORMException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.QCLoggerLogStash;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.CallConfiguration;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.di.ApplicationComponent;
import com.calratia.mobilesoftphone.quickcall.di.ContextComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerApplicationComponent;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.mobilesoftphone.quickcall.ui.statements.StatementItem;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.linphone.core.CoreException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * The application: builds the app's object graph, holds the running configuration, the balance
 * and the data that screens hand to each other.
 */
public class QCApplication extends SugarApp {

    public static final String APPNAME = "QuickCall";
    public static final String PROVSIONINGURL = WebServiceSettings.getInstance().getProvisioningUrl();
    public static final String COMPANY = "BT";
    public static final String MARKET = "WW";
    public static final String LOGCONFIG = "ANDROID";
    public static final String DEVICETYPE = "ANDROID";
    public static final String QUICKCALLDOMAIN = "sip.quickcall.example";
    public static final int INTENT_EDIT_CONTACT = 1001;

    /**
     * Data one screen leaves for the next.
     */
    public enum SHARED_DATA {
        CALL, CALL_NUMBER, CONTACT, CONTACT_LOOKUP, CONTACT_NAME, CONTACT_RAW_ID, CONTACT_SIPURL,
        CONTACT_THUMBNAIL, COUNTRY_CODE, GROUP_ID, HISTORY_CATEGORY, NEW_CHAT, NEW_SMS_CHAT, NEW_SMS_VN,
        PICK_CONTACT, SHARING_ISDC, SHARING_ISDC_TEMP
    }

    private static QCApplication instance;

    @Inject ORM orm;
    @Inject ContactService contactService;
    @Inject @Bus RxBus bus;
    @Inject GcmNetworkManager networkManager;
    @Inject ApiService apiService;
    @Inject SettingsService settingsService;
    @Inject SettingsDao dbMisc;
    @Inject ETPush etPush;
    @Inject Tracker tracker;
    @Inject RefWatcher refWatcher;

    public PackageInfo QCPackageInfo;
    public List<StatementItem> StatementItemList = new ArrayList<>();

    private ApplicationComponent component;
    private QCConfiguration configuration;
    private final Map<SHARED_DATA, Object> sharedData = new EnumMap<>(SHARED_DATA.class);
    private final List<IBalanceObserver> balanceObservers = new ArrayList<>();
    private double balance;
    private String balanceString = "";
    private boolean visible;

    public static QCApplication get() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ClientLibrary.setApplication(this);
        try {
            QCPackageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            QCPackageInfo = new PackageInfo();
        }
        component = DaggerApplicationComponent.builder()
            .contextModule(new ContextComponent.ContextModule(this))
            .build();
        component.inject(this);
        resetConfig();
        getContentResolver().registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true,
            new ContactsObserver(this, new Handler()));
        String apiUrl = orm.getInstallation().apiUrlFromProvisioning;
        if (apiUrl != null && apiUrl.length() != 0) {
            WebServiceSettings.getInstance().setWsUrl(apiUrl);
        }
    }

    public ApplicationComponent component() {
        return component;
    }

    public QCConfiguration getConfiguration() {
        return configuration;
    }

    public ORM getORM() {
        return orm;
    }

    /**
     * A new configuration that starts from this installation's identifiers.
     */
    public void resetConfig() {
        if (configuration != null && configuration.initialized) {
            return;
        }
        Installation installation = orm.getInstallation();
        configuration = new QCConfiguration();
        configuration.AppUUID = installation.AppUUID;
        configuration.DeviceUID = installation.DeviceUID;
        configuration.PushNotificationID = installation.PushNotificationID;
        configuration.SipUrl = installation.sipUrlFromProvisioning;
    }

    /**
     * The account's configuration is loaded: the balance is read, the phone's contacts are synced
     * (which then asks the server which of them are in the network) and GetAvailableServicesTask is
     * scheduled to fetch the calling services of the user's country (marketing services, access
     * numbers, dialing rule).
     */
    public void Start() {
        ReadBalance();
        DoSyncContactSchelduled();
        networkManager.schedule(new OneoffTask.Builder()
            .setService(GetAvailableServicesTask.class)
            .setRequiredNetwork(0)
            .setUpdateCurrent(true)
            .setExecutionWindow(0, 5)
            .setTag("get-available-services")
            .build());
    }

    public void setSharedData(SHARED_DATA key, Object value) {
        sharedData.put(key, value);
    }

    public Object getSharedData(SHARED_DATA key) {
        return sharedData.get(key);
    }

    public void PrepareWebRequest(BaseWSRequest request) {
        request.SessionID = AuthenticationHelper.getInstance().getAuthToken();
        request.AppUUID = configuration.AppUUID;
        request.DeviceUUID = configuration.DeviceUID;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    //region balance
    public void ReadBalance() {
        apiService.getBalance()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(new Action1<Double>() {
                @Override
                public void call(Double value) {
                    setBalanceString(value);
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.w(throwable, "ReadBalance");
                }
            });
    }

    public double getBalance() {
        return balance;
    }

    public String getBalanceString() {
        return balanceString;
    }

    public void setBalanceString(Double value) {
        balance = value == null ? 0 : value;
        balanceString = "$" + new DecimalFormat("0.00").format(balance);
        configuration.PrepaidBalance = (float) balance;
        configuration.PrepaidBalanceAsString = balanceString;
        for (IBalanceObserver observer : new ArrayList<>(balanceObservers)) {
            observer.notifyBalanceChange();
        }
    }

    public void RegisterToBalanceChange(IBalanceObserver observer) {
        if (!balanceObservers.contains(observer)) {
            balanceObservers.add(observer);
        }
    }

    public void UnregisterToBalanceChange(IBalanceObserver observer) {
        balanceObservers.remove(observer);
    }
    //endregion

    //region settings kept in the account's AppSettings row
    public AppSettings getSettings() {
        return orm.getNewAppSettings(configuration.Email);
    }

    public void SetDialingMethod(DialingMethod dialingMethod) throws ORMException {
        configuration.dialingMethod = dialingMethod;
        AppSettings settings = getSettings();
        settings.DialMethod = dialingMethod.ordinal();
        orm.saveAppSettings();
    }

    public void SetAutoLogin(boolean autoLogin) throws ORMException {
        configuration.AutoLogin = autoLogin;
        getSettings().AutoLogin = autoLogin;
        orm.saveAppSettings();
    }

    public void SetCallPlanSetting(int callPlanSettings) throws ORMException {
        configuration.CallPlanSettings = callPlanSettings;
    }

    public void SetRateApp(int rateApp) throws ORMException {
        configuration.RateApp = rateApp;
        getSettings().RateApp = rateApp;
        orm.saveAppSettings();
    }

    public void SetRateDay(int rateDay) throws ORMException {
        configuration.RateDay = rateDay;
        getSettings().RateDay = rateDay;
        orm.saveAppSettings();
    }

    public void SetUpdateVersionDay(int updateVersionDay) throws ORMException {
        configuration.UpdateVersionDay = updateVersionDay;
        getSettings().UpdateVersionDay = updateVersionDay;
        orm.saveAppSettings();
    }

    public void SetTutorialStep(int step, int shown) {
        configuration.TutorialStep = step;
        configuration.TutorialShow = shown;
    }

    public int GetShowTutorial() {
        return configuration.TutorialShow;
    }
    //endregion

    //region calls
    /**
     * Starts VoipService, which creates VoipManager and registers with the SIP server. Starting it
     * while it already runs does nothing more.
     */
    public static void startVOIPService() {
        QCApplication app = get();
        app.startService(new Intent(app, VoipService.class));
    }

    /**
     * The outgoing-call entry point of every call button. An empty target, or a number off the
     * network with fewer than 3 digits, is refused with a toast.
     * With the LOCALMINUTES dialing method a number off the network goes to the phone's dialer:
     * directly when it is one of the direct-dial numbers (PD), otherwise through the preferred access
     * number laid out by the dialing rule (PC or PS); with neither, the call goes over VoIP.
     * In-network and free calls, and every call with the VOIP method, go to VoipManager; VoipService
     * opens InCallActivity when the call starts (OutgoingInit).
     */
    public void DialNumber(Activity activity, CallConfiguration callConfiguration) {
        String to = null;
        if (callConfiguration.contactTo != null
                || (callConfiguration.toSipNumber != null && callConfiguration.toSipNumber.length() > 0)) {
            to = callConfiguration.getToSip();
        }
        if (to == null || to.length() == 0) {
            DialogUtils.Toast(activity, getString(R.string.check_dialed_number));
            return;
        }

        // The user part: a phone number, or the SIP user of an in-network contact.
        String number = to.startsWith("sip:") ? to.substring(4) : to;
        boolean hasDomain = number.indexOf('@') >= 0;
        if (hasDomain) {
            number = number.substring(0, number.indexOf('@'));
        }
        if (number.matches("[+0-9 ()\\-.]+")) {
            number = PhoneNumberFormattingUtil.removeFormatting(number);
        }

        boolean inNetwork = callConfiguration.isInNetwork || callConfiguration.freeCall;
        if (!inNetwork && PhoneNumberFormattingUtil.keepDigitsOnly(number).length() < 3) {
            DialogUtils.Toast(activity, getString(R.string.check_dialed_number));
            return;
        }

        if (!inNetwork && configuration.dialingMethod == DialingMethod.LOCALMINUTES) {
            String international = "+" + PhoneNumberFormattingUtil.removePlus(number);
            if (configuration.msPD_Available
                    && (configuration.searchPrepaidServiceDirectDialNumber(number)
                    || configuration.searchPrepaidServiceDirectDialNumber(international))) {
                DialUsingAndroidDialer(activity, number);
                return;
            }
            String accessNumber = configuration.getPreferredPrepaidServiceAccessNumber();
            DialingRule rule = configuration.dialingRule;
            if ((configuration.msPC_Available || configuration.msPS_Available) && accessNumber.length() > 0
                    && rule != null && rule.rule_string != null && rule.rule_string.length() > 0) {
                String destination = PhoneNumberFormattingUtil.removePlus(number);
                if (rule.add_prefix != 0 && rule.prefix != null) {
                    destination = rule.prefix + destination;
                }
                DialUsingAndroidDialer(activity, rule.BuildDialingPattern(accessNumber, destination));
                return;
            }
            Timber.w("DialNumber: no direct-dial or access number for %s, calling over VoIP", number);
        }

        if (!VoipService.isReady() || !VoipManager.isInstanciated() || VoipManager.getmLC() == null) {
            startVOIPService();
            DialogUtils.Toast(activity, getString(R.string.network_unavailable));
            return;
        }
        if (!VoipManager.getmLC().isNetworkReachable()) {
            DialogUtils.Toast(activity, getString(R.string.network_unavailable));
            return;
        }

        // A bare number or user gets the service domain: VoipManager only prefixes "sip:", and
        // "sip:<number>" would read the number as a host.
        if (!hasDomain) {
            callConfiguration.toSipNumber = number + "@" + QUICKCALLDOMAIN;
        }
        try {
            VoipManager.getInstance().newOutgoingCall(callConfiguration);
        } catch (CoreException e) {
            Timber.e(e, "DialNumber");
            DialogUtils.Toast(activity, getString(R.string.network_unavailable));
        }
    }

    /**
     * Hands number to the phone's own dialer: the call is placed at once when the app may make phone
     * calls, otherwise the dialer opens with the number for the user to place. Pauses (",") and "#"
     * in number are kept.
     */
    public void DialUsingAndroidDialer(Activity activity, String number) {
        if (number == null || number.length() == 0) {
            DialogUtils.Toast(activity, getString(R.string.check_dialed_number));
            return;
        }
        boolean canCall = ContextCompat.checkSelfPermission(activity, android.Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Timber.e(e, "DialUsingAndroidDialer: no dialer");
        }
    }
    //endregion

    //region account
    /**
     * Signs out: the account and its token are removed, the SIP service stops and the splash
     * screen opens on its own, so the next start shows the splash panel.
     */
    public void Logout(Context context) {
        AuthenticationHelper.getInstance().Logout(context);
        getSharedPreferences("Notifications", MODE_PRIVATE).edit().putBoolean("VoipReloadService", false).apply();
        stopService(new Intent(this, VoipService.class));
        configuration.clearAccountData();
        configuration.initialized = false;
        resetConfig();
        Intent intent = new Intent(this, SplashscreenActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    /**
     * Signs out without the user asking, when the token or the account is gone.
     */
    public void ForceLogout(Context context) {
        Logout(context);
    }

    /**
     * Turns the upload of logs to the log collector on (1) or off (0) and keeps the choice.
     */
    public void enagleLogstash(int enable) {
        configuration.logstashEmabled = enable;
        getSettings().logstashEmabled = enable;
        QCLoggerLogStash.enableLogstash(enable);
        settingsService.enableLogstash(enable).subscribeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean saved) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.w(throwable, "enagleLogstash");
            }
        });
    }

    /**
     * Whether one of the account's virtual numbers can send SMS.
     */
    public boolean hasNumberWithSmsEnabled() {
        for (VirtualNumber number : configuration.virtualNumbers) {
            if (number.smsenabled() != null && number.smsenabled() == 1) {
                return true;
            }
        }
        return false;
    }
    //endregion

    //region contacts
    /**
     * Syncs the phone's contacts into the app's database; the sync then checks on the server which
     * of them are in the network.
     */
    public void DoSyncContactSchelduled() {
        startService(new Intent(this, ContactsSyncTask.class));
    }

    /**
     * The phone's contacts changed: contacts not yet in the app's database are brought in.
     */
    public void checkMissingContacts() {
        DoSyncContactSchelduled();
    }

    /**
     * Asks the server which contact numbers are accounts of the network, stores the answer and
     * returns the numbers that are; null when the server can't be asked.
     */
    public List<PhoneNumber> GetRegistredContacts() {
        int userCountryCode = Integer.parseInt(PhoneNumberFormattingUtil.getCountryCodeFromSip(configuration.getSipUser()));
        int simCountryCode = Integer.parseInt(PhoneNumberFormattingUtil.getCountryCodeForRegion(TelephonyManagerUtil.GetCountryISO()));
        List<Contact> contacts = contactService.syncNetworkContacts(userCountryCode, simCountryCode).toBlocking().value();
        if (contacts == null) {
            return null;
        }
        List<PhoneNumber> registered = new ArrayList<>();
        for (Contact contact : contacts) {
            for (PhoneNumber number : contact.phoneNumbers()) {
                if (number.inNetwork()) {
                    registered.add(number);
                }
            }
        }
        return registered;
    }
    //endregion

    //region sms
    /**
     * Fetches the SMS that reached the account's SMS-enabled virtual numbers and stores them as
     * incoming SMS chats; each stored message is announced on the bus.
     */
    public void readNewSms(String from) {
        for (VirtualNumber number : configuration.virtualNumbers) {
            if (number.smsenabled() == null || number.smsenabled() != 1) {
                continue;
            }
            apiService.readSMS(number.number())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ResultReadSms>>() {
                    @Override
                    public void call(List<ResultReadSms> messages) {
                        for (ResultReadSms sms : messages) {
                            ChatLog log = orm.onMessageSentReceive(sms.fromNumber(), sms.message(), 0, 0, 1, 1,
                                sms.toNumber(), sms.messageDate(), configuration.UserId, "");
                            bus.post(new MessageReceivedEventChatsList(sms.message()));
                            bus.post(new ChatMessageReceivedEvent(log, null, sms.fromNumber()));
                            bus.post(new CallEvent(null, VoipService.worksInBackground ? BaseEvent.EventType.CHAT_EVENT_BG : BaseEvent.EventType.CHAT_EVENT));
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.w(throwable, "readNewSms");
                    }
                });
        }
    }
    //endregion
}
