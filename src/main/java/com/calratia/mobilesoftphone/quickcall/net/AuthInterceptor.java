package com.calratia.mobilesoftphone.quickcall.net;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.Flags;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Installation;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORM;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Intercepts requests in order to inject authentication based upon
 * requests being tagged with the required flags.
 */
public class AuthInterceptor implements Interceptor {
    private static final String TAG = "AuthInterceptor";

    private final AccountManager accountManager;
    private final String accountType;
    private final String authTokenType;
    private final ORM orm;
    private final QCApplication application;


    /**
     * Constructor
     *
     * @param accountManager the account manager
     * @param accountType which account is required
     * @param authTokenType which auth token type is required
     * @param orm the orm
     * @param application the application
     */
    public AuthInterceptor(@NonNull AccountManager accountManager, @NonNull String accountType,
        @NonNull String authTokenType, @NonNull ORM orm, QCApplication application) {

        this.accountManager = accountManager;
        this.accountType    = accountType;
        this.authTokenType  = authTokenType;
        this.orm            = orm;
        this.application    = application;
        // Timber.tag applies only to the next log call on the current thread.
        Timber.tag(TAG);
    }


    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();

        /*
         * Check for flags on the request as that will tell us what
         * is required.
         */
        int flags = 0;
        // A missing header makes parseInt throw NumberFormatException, so flags stays 0.
        try {
            flags = Integer.parseInt(originalRequest.header("flags"));
        } catch (NumberFormatException nfe) {
            // Not set or not valid
        }

        Response response;
        // A request without a usable flags header is passed on untouched.
        if (flags != 0) {

            /*
             * We want to check for other fields that might be required.
             */
            Buffer        buffer     = new Buffer();
            RequestBody   body       = originalRequest.body();
            JSONObject    jsonBody;

            // The whole body is read into memory so it can be merged into a JSON object.
            body.writeTo(buffer);
            try {
                // A body that is not a JSON object is replaced by an empty one, so its original
                // content is not sent.
                jsonBody = new JSONObject(buffer.readUtf8());
            } catch (JSONException jse) {
                jsonBody = new JSONObject();
            }

            Request.Builder requestBuilder = originalRequest.newBuilder();

            Installation   installation     = null;
            AppSettings    newAppSettings   = null;


            /*
             * First we'll get the installation details for some of the fields, but only if
             * we have values for those.
             */
            try {
                // If the installation cannot be loaded, flags 2 and 4 are skipped without error.
                installation      = orm.getInstallation();
            } catch (Throwable t) {
                // Do nothing
            }

            // JSONObject.put with a null value removes the key, so a null field leaves it out of
            // the body.
            if (installation != null) {
                if ((flags & Flags.APP_UUID) == Flags.APP_UUID) {
                    // Add App UUID
                    try {
                        jsonBody.put("AppUUID", installation.AppUUID);
                    } catch (JSONException je) {
                        Timber.e(je, "Failed to add AppUUID");
                    }
                }

                if ((flags & Flags.DEVICE_UUID) == Flags.DEVICE_UUID) {
                    // Hookup the device UID
                    try {
                        jsonBody.put("DeviceUUID", installation.DeviceUID);
                    } catch (JSONException je) {
                        Timber.e(je, "Failed to add DeviceUID");
                    }
                }
            }
            /*
             * Get the QC Configuration. We'll use this for fields that we need more than
             * one point.
             */
            QCConfiguration configuration = application.getConfiguration();


            /*
             * Get the app settings for the user.
             */
            try {
                // If the settings cannot be loaded, every flag below except 32 is skipped.
                newAppSettings = orm.getNewAppSettings(configuration.Email);
            } catch (Throwable th) {
                // Do nothing, we'll just skip over using some things.
            }
            if (newAppSettings != null) {
                if ((flags & Flags.AUTH_TOKEN) == Flags.AUTH_TOKEN) {
                    /*
                     * Add session ID for the user.
                     */
                    try {
                        // Authentication failures become IOException, which fails the call; a JSON
                        // failure only drops SessionID.
                        addAuth(newAppSettings.Email, accountType, authTokenType, jsonBody);
                    } catch (AuthenticatorException | OperationCanceledException e) {
                        throw new IOException(e);
                    } catch (JSONException je) {
                        // Ignored, the request goes on without a session ID.
                    }
                }

                if ((flags & Flags.CUSTOMER_ID) == Flags.CUSTOMER_ID) {
                    // Hookup the CustID
                    try {
                        jsonBody.put("CustID", newAppSettings.CustId);
                    } catch (JSONException je) {
                        Timber.e(je, "Failed to add CustID");
                    }
                }

                if ((flags & Flags.MARKET_ID) == Flags.MARKET_ID) {
                    // Hookup the company market ID
                    try {
                        jsonBody.put("CompanyMarketID", newAppSettings.CompanyMarket);
                    } catch (JSONException je) {
                        Timber.e(je, "Failed to add CompanyMarketID");
                    }
                }

                if ((flags & Flags.CUSTOMER_EMAIL) == Flags.CUSTOMER_EMAIL) {
                    // Attach customer email
                    try {
                        jsonBody.put("CustEmail", newAppSettings.Email);
                    } catch (JSONException je) {
                        Timber.e(je, "Failed to add CustEmail");
                    }
                }

                if ((flags & Flags.CUSTOMER_BTN) == Flags.CUSTOMER_BTN) {
                    // Add the customer BTN
                    try {
                        jsonBody.put("CustBTN", newAppSettings.RegisteredNumber);
                    } catch (JSONException je) {
                        Timber.e(je, "Failed to add CustBTN");
                    }
                }

                // Requires both bit 256 and bit 32, since 288 = 256 + 32.
                if ((flags & Flags.BTN) == Flags.BTN) {
                    // Add the BTN
                    try {
                        jsonBody.put("BTN", newAppSettings.RegisteredNumber);
                    } catch (JSONException je) {
                        Timber.e(je, "Failed to add BTN");
                    }
                }

                if ((flags & Flags.MARKET) == Flags.MARKET) {
                    // Hookup the company market
                    try {
                        jsonBody.put("CompanyMarket", newAppSettings.CompanyMarket);
                    } catch (JSONException je) {
                        Timber.e(je, "Failed to add CompanyMarket");
                    }
                }
            }


            // Device type depends on no stored data, so it is added even when installation and
            // settings are missing.
            if ((flags & Flags.DEVICE_TYPE) == Flags.DEVICE_TYPE) {
                // Add the device type
                try {
                    jsonBody.put("DeviceType", "ANDROID");
                } catch (JSONException je) {
                    Timber.e(je, "Failed to add DeviceType");
                }
            }

            /*
             * Copy the json body back to the request
             */
            RequestBody newBody = RequestBody.create(originalRequest.body()
                    .contentType(), jsonBody.toString());

            /*
             * We're only changing the body, so the method stays the same.
             */
            Request newRequest  = requestBuilder.method(originalRequest.method(), newBody)
                    .build();
            // The new body keeps the original content type and method, and all original headers,
            // including flags, are copied by newBuilder.
            response = chain.proceed(newRequest);
        } else {
            response = chain.proceed(originalRequest);
        }

        return response;
    }


    /**
     * Adds the account in for the user.
     *
     * @param accountName    the account name
     * @param accountType    the account type
     * @param authTokenType  the auth token type
     * @param bodyBuilder    the json object builder
     *
     * @throws AuthenticatorException when there is an authentication issue
     * @throws OperationCanceledException if the operation has been canceled
     * @throws IOException when there is an issue with the IO
     * @throws JSONException when there is an exception with the JSON
     */
    private void addAuth(String accountName, String accountType, String authTokenType,
        JSONObject bodyBuilder)
        throws AuthenticatorException, OperationCanceledException, IOException, JSONException {
        // Any empty name, type or token type fails before the account manager is called.
        if (TextUtils.isEmpty(accountName)  || TextUtils.isEmpty(accountType) ||
            TextUtils.isEmpty(authTokenType)) {
            throw new AuthenticatorException("Authentication failed");
        }

        Account account = new Account(accountName, accountType);
        // This blocks until the token is ready, so it runs on the calling network thread; false
        // means no notification is posted on failure.
        String  token   = accountManager.blockingGetAuthToken(account, authTokenType, false);

        // A null token makes put remove SessionID instead of adding it.
        bodyBuilder.put("SessionID", token);
    }
}
