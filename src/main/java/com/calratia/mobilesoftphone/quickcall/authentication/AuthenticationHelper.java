/*
 * Wraps login, registration and account-state handling around Android's AccountManager and around
 * blocking or callback web-service calls. A lazily created singleton holds the session token in
 * memory. The authenticate methods post installation IDs and credentials and turn server failures
 * into exceptions; on success they pass the account data to SetAppSettings, which stores the
 * token, saves a new AppSettings row and mirrors the values into the shared QCConfiguration.
 * LoadConfigurationFromAppSettings goes the other way, reading back the row for the first account
 * of the app's type. Logout and InvalidateToken clear the cached token both in AccountManager and
 * in this object.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.exception.AuthenticationException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettingsContainer;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AuthenticateByFBIdRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AuthenticateUserPrepaidResponseBase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ConnectFacebookProfileRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CustomObject;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CustomObjectBase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingMethod;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetLegalDocsLinksRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetLegalDocsLinksResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Installation;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORMException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayAuth;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayCredentials;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RegisterNewAccount;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RegisterNewAccountResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RegisterNewAccountResponseBase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RequestPhoneVerificationCode;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResponseMessageBase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.SanityCheckRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.SanityCheckResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.LoggerServiceRx;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.QCLoggerLogStash;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.StringUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;

import java.io.IOException;
import java.util.List;

import rx.functions.Func1;

import timber.log.Timber;

public class AuthenticationHelper {
    private final String TAG = "QCAuthenticationHelper";
    /**
     * Single shared instance, created on the first getInstance call with no locking.
     */
    private static AuthenticationHelper instance;
    /**
     * In-memory session token. It starts empty, so isLoggedIn is false until SetAppSettings or
     * setAuthToken stores a value, and InvalidateToken does nothing while it is empty.
     */
    private String AuthToken = "";


    protected AuthenticationHelper() {
        Timber.tag(TAG);
    }

    /**
     * Returns the shared helper, creating it on first use; every caller sees the same token and
     * state.
     */
    public static AuthenticationHelper getInstance() {
        if (null == instance) {
            instance = new AuthenticationHelper();
        }
        return instance;
    }

    /**
     * Login state is judged only by a non-empty token in memory, not by AccountManager; after
     * InvalidateToken it reads false.
     */
    public boolean isLoggedIn() {
        return !getInstance().getAuthToken().isEmpty();
    }

    /**
     * Uses the Activity's MODE intent extra to choose between reusing the stored account and
     * adding a new one. Returns the AccountManager future, and results also go to callback.
     */
    public AccountManagerFuture<Bundle> GetToken(Activity applicationContext, AccountManagerCallback<Bundle> callback) {
        AccountManagerFuture<Bundle> opts = null;
        try {
            AccountManager am = AccountManager.get(applicationContext);
            Account[] acc = am.getAccountsByType("com.calratia.mobilesoftphone.quickcall");
            String strMode = applicationContext.getIntent().getStringExtra("MODE");

            // Example: with one stored account and MODE "CONTINUE", the method asks for that
            // account's token. MODE "CONTINUE" with no account, or a missing MODE, matches neither
            // branch and the method returns null.
            if (acc.length > 0 && "CONTINUE".equals(strMode)) {
                opts = am.getAuthToken(acc[0], "com.calratia.mobilesoftphone.quickcall", null, applicationContext, callback, null);
            } else if (strMode != null && !strMode.equals("CONTINUE")) {
                // Any other MODE value is passed as the single requiredFeatures entry to
                // addAccount, so the account authenticator receives it when creating the account.
                opts = am.addAccount("com.calratia.mobilesoftphone.quickcall", "com.calratia.mobilesoftphone.quickcall", new String[]{strMode},
                                     null, applicationContext, callback, null);
            }
        } catch (Exception x) {
            // Failures are only logged; the caller then gets null, the same as when no branch
            // applied.
            Timber.e(x, "GetToken() error.");
        }

        return opts;
    }

    public void InvalidateToken(Context applicationContext) {
        if (!getAuthToken().equals("")) {
            try {
                AccountManager am = AccountManager.get(applicationContext);
                Account[] acc = am.getAccountsByType("com.calratia.mobilesoftphone.quickcall");
                if (acc.length > 0) {
                    // Removes the token from AccountManager's cache only when an account exists;
                    // the local copy is cleared either way.
                    am.invalidateAuthToken("com.calratia.mobilesoftphone.quickcall", getAuthToken());
                }
                // Cleared after the AccountManager call, so if that call throws, the in-memory
                // token stays set.
                setAuthToken("");
            } catch (Exception x) {
                Log.e(TAG, "InvalidateToken", x);
            }
        }
    }

    /**
     * Blocking password login. It ends in AuthenticationException or
     * NoPhoneNumberRegisteredException, or on success returns the server's PrepayAuth after its
     * SessionID has become the current token.
     */
    public PrepayAuth Authenticate(String username, String password) throws InterruptedException, AuthenticationException, NoPhoneNumberRegisteredException


    {
        Log.d(TAG, "authenticating");
        // The Installation supplies the app ID, device ID and push ID sent with the request; the
        // push ID is stored again in SetAppSettings.
        Installation installation = QCApplication.get().getORM().getInstallation();

        // construct JSON object for authentication request


        PrepayCredentials au = PrepayCredentials.builder()
            .email(username)
            .password(password)
            .companyMarket(QCApplication.COMPANY + QCApplication.MARKET)
            .appUUID(installation.AppUUID)
            .deviceUUID(installation.DeviceUID)
            .deviceType(QCApplication.LOGCONFIG)
            .pushNotificationID(installation.PushNotificationID)
            .build();


        // request access to web service to authenticate user
        WebMethodJsonAsync<PrepayCredentials, AuthenticateUserPrepaidResponseBase> webMethodJsonAsync = new WebMethodJsonAsync<>();
        webMethodJsonAsync.setLogJson(true);
        // Synchronous call; the wrapper carries either an exception flag with a message, or a
        // DataResult.
        AuthenticateUserPrepaidResponseBase authResult = webMethodJsonAsync.CallWebserviceSync("AuthenticateUserPrepaid", PrepayCredentials.class,
                                                             au, AuthenticateUserPrepaidResponseBase.class);

        // Service-level failure: code 0 with the server's exception message, and the DataResult
        // passed along as is.
        if (authResult.IsException) {
            throw new AuthenticationException(0, authResult.ExceptionMessage, authResult.DataResult);
        }
        // analyse JSON response
        if (!authResult.DataResult.Valid) {
            // Only code 2020 keeps the server's message and data. Every other invalid result
            // becomes code 0 with an empty message and a blank PrepayAuth, so callers cannot tell
            // those cases apart.
            if (authResult.DataResult.ErrorCode == 2020) {
                throw new AuthenticationException(2020, authResult.DataResult.ErrorMessage, authResult.DataResult);
            }
            throw new AuthenticationException(0, "", new PrepayAuth());
        }

        // A valid login with no registered number is still rejected unless TenantId is 1. The
        // exception carries the full DataResult, including its SessionID.
        if (authResult.DataResult.RegisteredNumber.isEmpty() && authResult.DataResult.TenantId != 1) {
            throw new NoPhoneNumberRegisteredException(authResult.DataResult);
        }

        AppSettingsContainer container = new AppSettingsContainer();
        container.AccountType = authResult.DataResult.AccountType;
        container.CompanyMarket = authResult.DataResult.CompanyMarket;
        container.CustIdAsString = authResult.DataResult.CustId;
        // CustId arrives as a string and is kept as given and also parsed. A non-numeric value
        // throws NumberFormatException here, before anything is saved.
        container.CustId = Integer.parseInt(authResult.DataResult.CustId);
        container.SipPassword = authResult.DataResult.SipPassword;
        container.SipUser = authResult.DataResult.SipUser;
        container.RegisteredNumber = authResult.DataResult.RegisteredNumber;
        container.TenantId = authResult.DataResult.TenantId;
        container.SMSEnabled = authResult.DataResult.SMSEnabled;

        // The stored username is the one passed in, not one from the server, and the SessionID
        // becomes the auth token.
        SetAppSettings(container, username, authResult.DataResult.RegisteredNumber, installation.PushNotificationID, authResult.DataResult.SessionID);
        return authResult.DataResult;



    }

    /**
     * Same flow as Authenticate, but the server identifies the user by the FacebookID, token and
     * app ID.
     */
    public PrepayAuth AuthenticateByFBId(String fbId, String fbToken, String fbAppId) throws InterruptedException, AuthenticationException, NoPhoneNumberRegisteredException {
        Log.d(TAG, "authenticating");
        Installation installation = QCApplication.get().getORM().getInstallation();

        // construct JSON object for authentication request
        AuthenticateByFBIdRequest au = new AuthenticateByFBIdRequest();
        au.FacebookID = fbId;
        au.FacebookToken = fbToken;
        au.FacebookAppID = fbAppId;
        au.CompanyMarket = QCApplication.COMPANY + QCApplication.MARKET;
        au.AppUUID = installation.AppUUID;
        au.DeviceUUID = installation.DeviceUID;
        au.DeviceType = QCApplication.LOGCONFIG;
        au.PushNotificationID = installation.PushNotificationID;

        // request access to web service to authenticate user
        WebMethodJsonAsync<AuthenticateByFBIdRequest, AuthenticateUserPrepaidResponseBase> webMethodJsonAsync = new WebMethodJsonAsync<>();
        webMethodJsonAsync.setLogJson(true);
        AuthenticateUserPrepaidResponseBase authResult= webMethodJsonAsync.CallWebserviceSync("AuthenticateUserPrepaidWithFacebook", AuthenticateByFBIdRequest.class ,
                                                                                               au, AuthenticateUserPrepaidResponseBase.class);


        if (authResult.IsException){
            throw new AuthenticationException(0, authResult.ExceptionMessage, authResult.DataResult);
        }

        // analyse JSON response
        if (!authResult.DataResult.Valid) {
            if (authResult.DataResult.ErrorCode == 2020) {
                throw new AuthenticationException(2020, authResult.DataResult.ErrorMessage, authResult.DataResult);
            }

            // Besides 2020, codes 3030, 3040 and 3050 are passed through with their own code and
            // message; any other failure code collapses to code 0.
            if (authResult.DataResult.ErrorCode == 3030 || authResult.DataResult.ErrorCode == 3040
                || authResult.DataResult.ErrorCode == 3050) {
                AuthenticationException x = new AuthenticationException(authResult.DataResult.ErrorCode, authResult.DataResult.ErrorMessage,
                                                                        authResult.DataResult);
                throw x;
            }

            throw new AuthenticationException(0, "", new PrepayAuth());
        }

        if (authResult.DataResult.RegisteredNumber.isEmpty() && authResult.DataResult.TenantId != 1) {
            throw new NoPhoneNumberRegisteredException(authResult.DataResult);
        }

        AppSettingsContainer container = new AppSettingsContainer();
        container.AccountType = authResult.DataResult.AccountType;
        container.CompanyMarket = authResult.DataResult.CompanyMarket;
        container.CustIdAsString = authResult.DataResult.CustId;
        container.CustId = Integer.parseInt(authResult.DataResult.CustId);
        container.SipPassword = authResult.DataResult.SipPassword;
        container.SipUser = authResult.DataResult.SipUser;
        container.RegisteredNumber = authResult.DataResult.RegisteredNumber;
        container.TenantId = authResult.DataResult.TenantId;
        container.SMSEnabled = authResult.DataResult.SMSEnabled;

        // Unlike Authenticate, the stored username comes from the server's UserName, since this
        // method takes no username.
        SetAppSettings(container, authResult.DataResult.UserName, authResult.DataResult.RegisteredNumber, installation.PushNotificationID,
                       authResult.DataResult.SessionID);

        return authResult.DataResult;


    }

    /**
     * Asynchronous: returns at once and reports only through callback. CustID is read from the
     * shared configuration, so that must already hold the logged-in account, via SetAppSettings or
     * LoadConfigurationFromAppSettings.
     */
    public void ConnectFacebookProfile(String fbId, String fbToken, String fbAppId, String authToken, String actionType,
                                       WebMethodJsonAsync.CallWebMethodJsonAsync<ResponseMessageBase> callback)


    {
        Installation installation = QCApplication.get().getORM().getInstallation();

        ConnectFacebookProfileRequest au = new ConnectFacebookProfileRequest();
        au.FacebookID = fbId;
        au.FacebookToken = fbToken;
        au.FacebookAppID = fbAppId;
        au.CompanyMarket = QCApplication.COMPANY + QCApplication.MARKET;
        au.AppUUID = installation.AppUUID;
        au.DeviceUUID = installation.DeviceUID;
        au.DeviceType = QCApplication.LOGCONFIG;
        // The caller's authToken is sent as SessionID rather than the token held by this helper.
        au.SessionID = authToken;
        au.ActionType = actionType;
        au.CustID = QCApplication.get().getConfiguration().CustId;

        WebMethodJsonAsync<ConnectFacebookProfileRequest, ResponseMessageBase> webMethodJsonAsync = new WebMethodJsonAsync<>();
        webMethodJsonAsync.setLogJson(true);
        webMethodJsonAsync.CallWebservice("ConnectFacebookProfile", ConnectFacebookProfileRequest.class, au, ResponseMessageBase.class,
                                         callback);





    }

    /**
     * Commits a successful login. It sets the token first, then builds a new AppSettings row keyed
     * by username and mirrors the same values into QCConfiguration.
     */
    public void SetAppSettings(AppSettingsContainer response, String username, String phoneNumber, String pushNotificationID, String authToken) {

        // Goes through setAuthToken so the logger's session ID changes together with the token.
        setAuthToken(authToken);

        AppSettings appSettings = QCApplication.get().getORM().getNewAppSettings(username);

        QCConfiguration configuration = QCApplication.get().getConfiguration();
        configuration.Email = username;
        // The e-mail is lowercased in the stored row but kept as given in configuration; a null
        // username stays null in both.
        appSettings.Email = (username != null) ? username.toLowerCase() : null;
        appSettings.AccountType = configuration.AccountType = response.AccountType;
        appSettings.CompanyMarket = configuration.CompanyMarket = response.CompanyMarket;
        configuration.CustIdAsString = response.CustIdAsString;
        appSettings.CustId = configuration.CustId = response.CustId;
        appSettings.SipPassword = configuration.SipPassword = response.SipPassword;
        appSettings.SipUser = response.SipUser;
        // SipUser reaches configuration through its setter rather than a field assignment, as in
        // LoadConfigurationFromAppSettings.
        configuration.setSipUser(appSettings.SipUser);
        configuration.RegisteredNumber = phoneNumber;
        appSettings.RegisteredNumber = phoneNumber;
        configuration.PushNotificationID = pushNotificationID;
        appSettings.PushNotificationID = pushNotificationID;
        appSettings.TenantId = configuration.TenantId = response.TenantId;
        // The boolean SMS flag is stored as 1 or 0, the form LoadConfigurationFromAppSettings
        // copies back.
        appSettings.smsServiceEnabled = configuration.smsServiceEnabled = response.SMSEnabled ? 1 : 0;

        appSettings.save();

        // Read after save, so configuration.UserId takes the id of the row just written.
        configuration.UserId = appSettings.getId();

        // Empty SIP credentials are only logged and do not stop the login; the settings are
        // already saved by this point.
        if(response.SipUser == null || response.SipUser.length() == 0 ||
            response.SipPassword == null || response.SipPassword.length() == 0){
            Timber.e("Atention! This should not be happening. Empty " +
                     (response.SipUser == null || response.SipUser.length() == 0 ? "user " : "") +
                     (response.SipPassword == null || response.SipPassword.length() == 0 ? "password " : "") +
                     " Thank you, for your attention! AuthenticationHelper > SetAppSettings()");
        }


    }

    /**
     * Rebuilds QCConfiguration from the AppSettings row of the first account of the app's type;
     * ORMException is declared for the settings lookup.
     */
    public void LoadConfigurationFromAppSettings(Context applicationContext) throws ORMException {
        // With no account, username is null and is passed on as such to getAppSettings.
        String username = GetUsername(applicationContext);

        AppSettings appSettings = QCApplication.get().getORM().getAppSettings(username);

        QCConfiguration configuration = QCApplication.get().getConfiguration();
        configuration.Email = appSettings.Email;
        configuration.AccountType = appSettings.AccountType;
        configuration.CompanyMarket = appSettings.CompanyMarket;
        // CustIdAsString is rebuilt from the stored int, since SetAppSettings saved only the
        // number; for example, 1234 gives "1234".
        configuration.CustIdAsString = Integer.toString(appSettings.CustId);
        configuration.CustId = appSettings.CustId;
        configuration.SipPassword = appSettings.SipPassword;
        configuration.setSipUser(appSettings.SipUser);
        configuration.RegisteredNumber = appSettings.RegisteredNumber;
        configuration.PushNotificationID = appSettings.PushNotificationID;
        configuration.ShowGettingStartedOnStartup = appSettings.ShowGettingStartedOnStartup;
        configuration.AutoLogin = appSettings.AutoLogin;
        // DialMethod is an ordinal into DialingMethod: 0 gives the first constant, and a stored
        // value outside the enum's range throws ArrayIndexOutOfBoundsException.
        configuration.dialingMethod = DialingMethod.values()[appSettings.DialMethod];
        // Names are overwritten only when the stored value is non-empty, so an earlier value in
        // configuration survives an empty column.
        if (!StringUtils.isEmpty(appSettings.LastName)) {
            configuration.LastName = appSettings.LastName;
        }

        if (!StringUtils.isEmpty(appSettings.FirstName)) {
            configuration.FirstName = appSettings.FirstName;
        }

        // Each market-service flag counts as available only when stored as exactly 1; any other
        // number reads false.
        configuration.msFRIEND_Available = appSettings.marketServiceReferfriendsAvl == 1;
        configuration.msPS_Available = appSettings.marketServicePSAvl == 1;
        configuration.msPD_Available = appSettings.marketServicePDAvl == 1;
        configuration.msPC_Available = appSettings.marketServicePCAvl == 1;
        configuration.msPY_Available = appSettings.marketServicePYAvl == 1;

        configuration.virtualNumber = appSettings.VirtualNumber;
        configuration.AlwaysUseVirtualNumber = appSettings.AlwaysUseVirtualNumber;
        configuration.showSmsNotFreeWarning = appSettings.showSmsNotFreeWarning;
        configuration.smsServiceEnabled = appSettings.smsServiceEnabled;
        configuration.UserId = appSettings.getId();

        // Set once the account fields above are copied; the logging settings follow.
        configuration.initialized = true;

        configuration.logstashEmabled = appSettings.logstashEmabled;
        configuration.logstashNetworkingMode = appSettings.logstashNetworkingMode;

        // The logging settings are also pushed into QCLoggerLogStash's static state, not only into
        // configuration.
        QCLoggerLogStash.enableLogstash(appSettings.logstashEmabled);
        QCLoggerLogStash.logstashMode = appSettings.logstashNetworkingMode;

    }

    /**
     * Blocking request for a phone verification code on an existing account. Failures come back in
     * the SimpleResult, not as exceptions; Result starts true and turns false only on a service
     * exception.
     */
    public SimpleResult RegisterPhoneNumberToExistingAccount(int custId, String companyMarket, String authToken, String phoneNumber,
                                                             String VerificationType, String CountryCode) throws IOException


    {
        SimpleResult result = new SimpleResult();
        result.RequestName = "RegisterPhoneNumberToExistingAccount";
        result.IsException = false;
        result.Result = true;

        Installation installation = QCApplication.get().getORM().getInstallation();
        RequestPhoneVerificationCode rpvc = new RequestPhoneVerificationCode();
        rpvc.AppUUID = installation.AppUUID;
        rpvc.SessionID = authToken;
        rpvc.DeviceUUID = installation.DeviceUID;
        // Formatting is stripped before sending, and the stripped form is what ends up in
        // configuration.RegisteredNumber.
        rpvc.PhoneNumber = PhoneNumberFormattingUtil.removeFormatting(phoneNumber);
        rpvc.CustID = custId;
        rpvc.CompanyMarket = companyMarket;
        rpvc.VerificationType = VerificationType;
        rpvc.CountryCode = CountryCode;

        WebMethodJsonAsync<RequestPhoneVerificationCode, CustomObjectBase> webMethodJsonAsync = new WebMethodJsonAsync<>();
        webMethodJsonAsync.setLogJson(true);
        CustomObjectBase response = webMethodJsonAsync.CallWebserviceSync("RequestPhoneVerificationCodeWorldWide", RequestPhoneVerificationCode.class,
                                                                          rpvc,  CustomObjectBase.class);


        if (response.IsException) {
            result.IsException = true;
            result.ExceptionMessage = response.ExceptionMessage;
            result.Result = false;
        } else {
            // The returned Value is kept as RequestToken only when it is a String; the registered
            // number is updated on any non-exception response.
            if (response.DataResult.Value instanceof String) {
                QCApplication.get().getConfiguration().RequestToken = response.DataResult.Value;
            }
            QCApplication.get().getConfiguration().RegisteredNumber = rpvc.PhoneNumber;
        }
        return result;
    }

    /**
     * Same request sent through ApiService's Rx single and blocked on with toBlocking(). Its
     * RequestName differs from the other method's.
     */
    public SimpleResult RegisterPhoneNumberToExistingAccountNew(int custId, String companyMarket, String authToken, String phoneNumber,
                                                                String verificationType, String countryCode, ApiService apiService)
        throws IOException {
        SimpleResult result = new SimpleResult();
        result.RequestName = "RequestPhoneVerificationCodeWorldWide";
        result.IsException = false;
        result.Result = true;


        CustomObject res =
            apiService.registerPhoneToExistingAccount(custId, companyMarket, authToken, PhoneNumberFormattingUtil.removeFormatting(phoneNumber),
                                                      verificationType, countryCode).map(new Func1<CustomObject, CustomObject>() {
                @Override
                public CustomObject call(CustomObject responseCustom) {
                    return responseCustom;
                }
            }).onErrorReturn(new Func1<Throwable, CustomObject>() {
                @Override
                public CustomObject call(Throwable throwable) {
                    // Errors are written into result inside the error handler and null is emitted,
                    // so the blocking call returns normally instead of throwing.
                    result.IsException = true;
                    result.ExceptionMessage = throwable.getMessage();
                    result.Result = false;
                    return null;
                }
            }).toBlocking().value();

        // A null res means the error path ran; configuration then stays unchanged.
        if (res != null) {
            if (res.Value != null) {
                QCApplication.get().getConfiguration().RequestToken = res.Value;
            }
            // Unlike the other method, the number is stored as passed, with its formatting.
            QCApplication.get().getConfiguration().RegisteredNumber = phoneNumber;
        }

        return result;
    }


    /**
     * Blocking registration that signals success by throwing NoPhoneNumberRegisteredException
     * carrying the new account's data. Both non-throwing paths set Result to false, so any
     * SimpleResult that is returned reports a failure.
     */
    public SimpleResult RegisterNewAccount(String email, String password, String phoneNumber, String lastName, String firstName,
                                           String countryCode, String countryIsoCode)
        throws NoPhoneNumberRegisteredException {
        QCApplication.get().getORM().getInstallation();
        SimpleResult simpleResult = new SimpleResult();
        simpleResult.RequestName = "RegisterNewAccount";
        simpleResult.IsException = false;
        simpleResult.Result = true;
        RegisterNewAccount rna = new RegisterNewAccount();
        QCConfiguration configuration = QCApplication.get().getConfiguration();
        // The app and device IDs come from configuration here, not from the Installation as in the
        // other requests.
        rna.AppUUID = configuration.AppUUID;
        rna.DeviceUUID = configuration.DeviceUID;
        rna.Email = email;
        rna.Password = password;
        rna.PhoneNumber = phoneNumber;
        rna.CompanyMarket = QCApplication.COMPANY + QCApplication.MARKET;
        rna.DeviceType = QCApplication.DEVICETYPE;


        rna.PromoCode = "";

        rna.FirstName = firstName;
        rna.LastName = lastName;
        rna.CountryCode = countryCode;
        rna.CountryCodeIso2 = countryIsoCode;
        rna.CountryCodeIso3 = "NAA";

        // A null e-mail or password is sent as an empty string; the phone number and names are
        // sent as given.
        if (email == null) {
            rna.Email = "";
        }
        if (password == null) {
            rna.Password = "";
        }

        WebMethodJsonAsync<RegisterNewAccount, RegisterNewAccountResponseBase> webMethodJsonAsync = new WebMethodJsonAsync<>();
        webMethodJsonAsync.setLogJson(true);
        RegisterNewAccountResponseBase result = webMethodJsonAsync.CallWebserviceSync("RegisterNewAccountWorldWide", RegisterNewAccount.class,
                                                                              rna,  RegisterNewAccountResponseBase.class);

        if (result.IsException) {
            simpleResult.IsException = true;
            simpleResult.ExceptionMessage = result.ExceptionMessage;
            simpleResult.Result = false;
        } else {
            // An invalid response is reported the same way as a service exception, using the
            // server's ErrorMessage.
            if (!result.DataResult.Valid) {
                simpleResult.IsException = true;
                simpleResult.ExceptionMessage = result.DataResult.ErrorMessage;
                simpleResult.Result = false;
            } else {
                // First and last name come from the arguments rather than the response; TenantId
                // and SMSEnabled are not copied into the result.
                PrepayAuth resp = new PrepayAuth();
                resp.AccountType = result.DataResult.AccountType;
                resp.CompanyMarket = result.DataResult.CompanyMarket;
                resp.CustId = result.DataResult.CustId;
                resp.SipPassword = result.DataResult.SipPassword;
                resp.SipUser = result.DataResult.SipUser;
                resp.RegisteredNumber = result.DataResult.RegisteredNumber;
                resp.SessionID = result.DataResult.SessionID;
                resp.FirstName = firstName;
                resp.LastName = lastName;
                throw new NoPhoneNumberRegisteredException(resp);
            }
        }
        return simpleResult;


    }

    /**
     * Acts only when an account exists: it invalidates the token, clears the stored password and
     * removes the account. removeAccount is asynchronous and given no callback, so the account may
     * still be listed right after this returns. With no account, the in-memory token is left as it
     * was.
     */
    public void Logout(Context applicationContext) {
        AccountManager am = AccountManager.get(applicationContext);

        Account[] acc = am.getAccountsByType("com.calratia.mobilesoftphone.quickcall");
        if (acc.length > 0) {
            InvalidateToken(applicationContext);
            am.clearPassword(acc[0]);
            am.removeAccount(acc[0], null, null);
        }

    }

    /**
     * Returns the name of the first account of the app's type, or null when there is none or the
     * lookup throws.
     */
    public String GetUsername(Context applicationContext) {
        String result = null;
        try {
            AccountManager am = AccountManager.get(applicationContext);
            Account[] acc = am.getAccountsByType("com.calratia.mobilesoftphone.quickcall");
            if (acc.length > 0) {
                result = acc[0].name;
            }
        } catch (Exception x) {
            Log.e(TAG, "GetToken", x);
        }
        return result;
    }

    /**
     * Blocking fetch; the response is returned without checking IsException, so callers must
     * inspect it.
     */
    public GetLegalDocsLinksResponse GetLegalDocsLinks(String companyMarket) {
        GetLegalDocsLinksRequest req = new GetLegalDocsLinksRequest();
        QCApplication.get().PrepareWebRequest(req);
        // Assigned after PrepareWebRequest, so the market sent is the argument's.
        req.CompanyMarket = companyMarket;

        WebMethodJsonAsync<GetLegalDocsLinksRequest, GetLegalDocsLinksResponse> webMethodJsonAsync = new WebMethodJsonAsync<>();
        webMethodJsonAsync.setLogJson(true);
        GetLegalDocsLinksResponse result = webMethodJsonAsync.CallWebserviceSync("GetLegalDocsLinks", GetLegalDocsLinksRequest.class, req,
                                                                                 GetLegalDocsLinksResponse.class);

        return result;
    }

    /**
     * Sends the given properties asynchronously; the outcome arrives only through callback.
     */
    public void SanityCheck(List<CustomObject> propertiesValue,
                            WebMethodJsonAsync.CallWebMethodJsonAsync<SanityCheckResponse> callback)


    {
        SanityCheckRequest req = new SanityCheckRequest();
        QCApplication.get().PrepareWebRequest(req);
        req.properties = propertiesValue;

        WebMethodJsonAsync<SanityCheckRequest, SanityCheckResponse> webMethodJsonAsync = new WebMethodJsonAsync<>();
        webMethodJsonAsync.setLogJson(true);
        webMethodJsonAsync.CallWebservice("SanityCheck", SanityCheckRequest.class, req, SanityCheckResponse.class,
                                          callback);

    }

    public String getAuthToken() {
        return AuthToken;
    }

    /**
     * Also sets LoggerServiceRx.Sessionid, keeping that static in step with the token; passing ""
     * on invalidation clears both.
     */
    public void setAuthToken(String authToken) {
        AuthToken = authToken;

        LoggerServiceRx.Sessionid = authToken;
    }
}
