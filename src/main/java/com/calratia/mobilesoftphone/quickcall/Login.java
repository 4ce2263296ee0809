/*
 * Signs a user in through the PrepayCredentials web method and stores the account details that
 * come back. doAutoLogin reuses the last email and password kept in the Installation row, then
 * hands off to doLogin. doLogin builds the credentials from those values plus the installation ids
 * and calls the web service asynchronously. On a valid answer it fills a new AppSettings row,
 * which it saves, and the live QCConfiguration, then reports through ILoginCallback. Rejected
 * logins arrive as LoginResult with false. Exceptions arrive through Error.
 */
package com.calratia.mobilesoftphone.quickcall;

import android.app.Activity;
import android.database.sqlite.SQLiteException;
import android.text.TextUtils;
import android.util.Log;

import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebServiceException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AuthenticateUserPrepaidResponseBase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Installation;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayAuth;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayCredentials;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.IntegerUtils;

public class Login {

    /**
     * LoginResult gives success, whether a registered number exists, and a message. Error passes
     * on an exception message, which can be null.
     */
    public interface ILoginCallback {
        /*
        Login complete
         */
        void LoginResult(boolean succes, boolean isRegistered, String message);

        /*
        Login exception
         */
        void Error(String message);

    }

    /**
     * With no stored email, the callback gets a failed result at once, on the calling thread, and
     * no network call is made.
     */
    public static void doAutoLogin(final Activity activity, final boolean showProgressDialog, final ILoginCallback LoginCallback) {
        Installation installation = QCApplication.get().getORM().getInstallation();
        if (TextUtils.isEmpty(installation.lastLoginEmail)) {
            LoginCallback.LoginResult(false, false, "Autologin - no last logged in user");
            return;
        } else
            doLogin(activity, showProgressDialog, installation.lastLoginEmail, installation.lastLoginpassword, LoginCallback);
    }

    public static void doLogin(final Activity activity, final boolean showProgressDialog, String pEmail, String pPassword, final ILoginCallback pLoginCallback) {
        final String LoginEmail = pEmail;
        final String LoginPassword = pPassword;
        final ILoginCallback LoginCallback = pLoginCallback;
        // Exceptions thrown while building or starting the request are caught below. Failures of
        // the web call itself come back through the onWebMethodException callbacks.
        try {
            Installation installation = QCApplication.get().getORM().getInstallation();

            // Company and market are joined with no separator; for example "A" and "B" become
            // "AB".
            final PrepayCredentials credentials = PrepayCredentials.builder()
                    .email(LoginEmail)
                    .password(LoginPassword)
                    .companyMarket(QCApplication.COMPANY.concat(QCApplication.MARKET))
                    .appUUID(installation.AppUUID)
                    .deviceUUID(installation.DeviceUID)
                    .deviceType(QCApplication.LOGCONFIG)
                    .build();

            final WebMethodJsonAsync<PrepayCredentials, AuthenticateUserPrepaidResponseBase>
                    webMethodJsonAsync = new WebMethodJsonAsync<>();
            // the request carries the password, so its JSON is not logged
            webMethodJsonAsync.setLogJson(false);

            webMethodJsonAsync.CallWebservice(
                    activity,
                    "PrepayCredentials",//method-name
                    PrepayCredentials.class,//params
                    credentials,//params
                    AuthenticateUserPrepaidResponseBase.class,//result
                    showProgressDialog,//blocking
                    "",//progress message
                    "",//progress message
                    new WebMethodJsonAsync.CallWebMethodJsonAsync<AuthenticateUserPrepaidResponseBase>() {
                        @Override
                        public void onWebMethodResultsUIThread(AuthenticateUserPrepaidResponseBase authResult) {
                            /*
                            Login response received.
                             */
                            if (authResult.IsException) {
                                LoginCallback.LoginResult(false, false, authResult.ExceptionMessage);
                                return;
                            }
                            if (!authResult.DataResult.Valid) {
                                //Auth credentials are not valid.
                                LoginCallback.LoginResult(false, false, authResult.DataResult.ErrorMessage);
                                return;
                            }
                            //Auth credentials are valid
                            //creates new application settings row in db for user
                            AppSettings appSettings = QCApplication.get().getORM().getNewAppSettings(credentials.email());
                            QCConfiguration configuration = QCApplication.get().getConfiguration();
                            configuration.Password = credentials.password();

                            appSettings.Email = configuration.Email = credentials.email();
                            appSettings.AccountType = configuration.AccountType = authResult.DataResult.AccountType;
                            appSettings.CompanyMarket = configuration.CompanyMarket = authResult.DataResult.CompanyMarket;
                            configuration.CustIdAsString = authResult.DataResult.CustId;
                            // CustId arrives as a string. The raw string is kept in
                            // CustIdAsString, and the parsed int goes to the numeric CustId
                            // fields.
                            appSettings.CustId = configuration.CustId = IntegerUtils.safeParse(authResult.DataResult.CustId);
                            appSettings.SipPassword = configuration.SipPassword = authResult.DataResult.SipPassword;
                            // The SIP user is stored in appSettings first, and the same value is
                            // then passed to setSipUser.
                            configuration.setSipUser(appSettings.SipUser = authResult.DataResult.SipUser);
                            appSettings.RegisteredNumber = configuration.RegisteredNumber = authResult.DataResult.RegisteredNumber;
                            appSettings.PushNotificationID = configuration.PushNotificationID = installation.PushNotificationID;
                            // save writes the AppSettings row. The configuration is only changed
                            // in memory here.
                            appSettings.save();
                            // isRegistered is true when the returned registered number is not
                            // empty.
                            LoginCallback.LoginResult(true, !authResult.DataResult.RegisteredNumber.isEmpty(), "");
                            return;
                        }

                        @Override
                        public void onWebMethodExceptionUIThread(Exception ex) {
                            LoginCallback.Error(ex.getMessage());
                        }

                        @Override
                        public void onWebMethodExceptionUIThread(WebServiceException ex) {
                            LoginCallback.Error(ex.getMessage());
                        }
                    });
        } catch (SQLiteException ex) {
            Log.d("SQLiteException", String.valueOf(ex.getMessage()));
            LoginCallback.Error(ex.getMessage());
        } catch (Exception oe) {
            Log.d("Exception", String.valueOf(oe.getMessage()));
            LoginCallback.Error(oe.getMessage());
        }
    }
}
