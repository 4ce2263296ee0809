/*
 * Wraps a Retrofit-generated implementation of ApiAdapterI and forwards every interface method to
 * it unchanged, so callers hold one stable object while the proxy behind it can be swapped.
 * CreateAdapter must run first: it stores the OkHttp client and Gson, builds a Retrofit instance
 * against the base URL read from WebServiceSettings, with Gson body conversion and the RxJava call
 * adapter, and keeps the generated proxy in the adapter field. RecreateAdapter later rebuilds that
 * proxy from the stored client and Gson, re-reading the base URL. Until CreateAdapter has run,
 * adapter is null and any forwarding method throws a NullPointerException. ErrorCode groups the
 * numeric error codes the server reports.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import com.google.gson.Gson;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebServiceSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ContactsPhone;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Country;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CountryItem;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CustomObject;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingRule;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetCurrentAutoRechargeSettingsResponse2;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetRechargeAmountsResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetReferralSMSText;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GoogleBillingGetProductAllResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ListCustomObject;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PostpayCredentials;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepaidServiceAccessNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayAuth;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayTransaction;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RechargeAccountResponseRX;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResetPasswordResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Result;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultAccountSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultGetReferralLink;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultMarketingCS;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultReadSms;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNAdd;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNCode;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNCountry;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNState;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNSubOption;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.SendReferral;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.SubmitConfirmationCode;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.TransactionHistory;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;

import rx.Single;

public class ApiAdapter implements ApiAdapterI {

    /**
     * Generated proxy that performs the real HTTP work. It is replaced wholesale by CreateAdapter
     * and RecreateAdapter. A Call or Single obtained before a replacement was built by the old
     * proxy, so it still targets the old base URL.
     */
    ApiAdapterI adapter;
    /**
     * Kept only so RecreateAdapter can rebuild with the same connection settings. It has no value
     * until CreateAdapter sets it.
     */
    private OkHttpClient okHttpClient;
    /**
     * Kept for the same reason as the client, so rebuilt proxies parse bodies with the same Gson
     * configuration.
     */
    private Gson gson;

    public void CreateAdapter( OkHttpClient okHttpClient, Gson gson ) {
        this.okHttpClient = okHttpClient;
        this.gson = gson;
        // The base URL is read at build time, not per request, so a later change in
        // WebServiceSettings has no effect until RecreateAdapter runs. Retrofit rejects a base URL
        // whose path does not end in '/', so the value from getUrlSlash must keep that form.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl( WebServiceSettings.getInstance().getUrlSlash() )
                .addConverterFactory(GsonConverterFactory.create( gson ))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client( okHttpClient )
                .build();
        // The proxy builds requests from the annotations declared on ApiAdapterI. The @Body and
        // @Header annotations repeated on this class's overrides are not what drive the request.
        adapter = retrofit.create( ApiAdapterI.class );
    }
    /**
     * Relies on okHttpClient and gson having been stored by an earlier CreateAdapter call. Only
     * the base URL can differ from the previous build.
     */
    public void RecreateAdapter(){
        // Same builder chain as CreateAdapter. Changing one chain without the other would make a
        // recreated adapter behave differently from the first one.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl( WebServiceSettings.getInstance().getUrlSlash() )
                .addConverterFactory(GsonConverterFactory.create( gson ))
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client( okHttpClient )
                .build();
        // Plain field assignment with no synchronization. A thread reading adapter during the swap
        // may still get the previous proxy.
        adapter = retrofit.create( ApiAdapterI.class );
    }
    /**
     * The only method here returning a raw Retrofit Call. Nothing is sent until the caller
     * executes or enqueues it, and a Call can be executed only once.
     */
    @Override
    public Call<Result<ListCustomObject>> confirmCode(@Body SubmitConfirmationCode confirmationCode) {
        return adapter.confirmCode( confirmationCode );
    }

    /**
     * Like the other Single-returning methods, the request is not sent until the Single is
     * subscribed. Because the type is wrapped in Response, a non-2xx HTTP status arrives as a
     * normal Response to inspect, while transport failures arrive through onError. The int flags
     * value is sent as the text of the "flags" header.
     */
    @Override
    public Single<Response<Result<PrepayAuth>>> authPrepaid(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.authPrepaid( params , flags);
    }

    @Override
    public Single<Response<Result<PrepayAuth>>> authFacebookPrepaid(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.authFacebookPrepaid( params , flags);
    }

    /**
     * Unlike its neighbours, this method takes no flags argument, so its request carries no
     * "flags" header from this parameter. The credentials object is serialized by Gson as the
     * whole request body.
     */
    @Override
    public Single<Response<Result<PrepayAuth>>> auth(@Body PostpayCredentials postpayCredentials) {
        return adapter.auth( postpayCredentials );
    }

    @Override
    public Single<Response<Result<CustomObject>>> registerPhoneToExistingAccount(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.registerPhoneToExistingAccount( params , flags);
    }

    /**
     * The body map is serialized by Gson into a JSON object. An entry whose value is null follows
     * the Gson instance's null-serialization setting passed to CreateAdapter.
     */
    @Override
    public Single<Response<Result<ListCustomObject>>> submitConfirmationCodeNew(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.submitConfirmationCodeNew( params , flags);
    }

    @Override
    public Single<Response<Result<CustomObject>>> getReferralText(@Body GetReferralSMSText postpayCredentials, @Header("flags") int flags) {
        return adapter.getReferralText( postpayCredentials , flags);
    }

    @Override
    public Single<Response<Result<ResultGetReferralLink>>> GetReferralLinkChannel(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.GetReferralLinkChannel( params , flags);
    }

    @Override
    public Single<Response<Result<CustomObject>>> confirmReferalSend(@Body SendReferral postpayCredentials, @Header("flags") int flags) {
        return adapter.confirmReferalSend( postpayCredentials , flags);
    }

    /**
     * The decoded payload is a list inside Result. An empty JSON array gives an empty list, while
     * a missing field is left to how Result and Gson handle absent values.
     */
    @Override
    public Single<Response<Result<List<PhoneNumber>>>> checkNetworkContacts(@Body ContactsPhone postpayCredentials, @Header("flags") int flags) {
        return adapter.checkNetworkContacts( postpayCredentials , flags);
    }

    @Override
    public Single<Response<Result<List<PrepayTransaction>>>> getTransactionHistory(@Body TransactionHistory postpayCredentials, @Header("flags") int flags) {
        return adapter.getTransactionHistory( postpayCredentials , flags);
    }

    @Override
    public Single<Response<Result<List<CountryItem>>>> getCountryCodeRemote(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getCountryCodeRemote( params , flags);
    }

    /**
     * The balance decodes as a boxed Double inside Result, so a null or absent value reaches the
     * caller as null rather than zero.
     */
    @Override
    public Single<Response<Result<Double>>> getBalance(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getBalance( params , flags);
    }

    @Override
    public Single<Response<Result<GlobalResult>>> getProductionVersion(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getProductionVersion( params , flags);
    }

    @Override
    public Single<Response<Result<GlobalResult>>> getProductionVersionKey(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getProductionVersionKey( params , flags);
    }

    @Override
    public Single<Response<Result<GlobalResult>>> getIsPaymentInfoOnFile(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getIsPaymentInfoOnFile( params , flags);
    }

    @Override
    public Single<Response<Result<List<PrepaidServiceAccessNumber>>>> getAccessNumbers(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getAccessNumbers( params , flags);
    }

    @Override
    public Single<Response<Result<List<String>>>> getDirectDialNumbers(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getDirectDialNumbers( params , flags);
    }

    @Override
    public Single<Response<Result<List<ResultMarketingCS>>>> GetMarketingCountryServices(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.GetMarketingCountryServices( params , flags);
    }

    @Override
    public Single<Response<Result<ResetPasswordResponse>>> resetPassword(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.resetPassword( params , flags);
    }

    @Override
    public Single<Response<Result<DialingRule>>> getDialingRules(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getDialingRules( params , flags);
    }

    /**
     * The element type is the nested DataResult class of GetRechargeAmountsResponse. Gson needs
     * that full generic type from the interface declaration to build the list elements.
     */
    @Override
    public Single<Response<Result<List<GetRechargeAmountsResponse.DataResult>>>> getRechargeAmounts(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getRechargeAmounts( params , flags);
    }

    @Override
    public Single<Response<Result<List<Country>>>> getPreapaidRatesCountryList(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getPreapaidRatesCountryList( params , flags);
    }

    @Override
    public Single<Response<Result<String>>> getHelpLink(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getHelpLink( params , flags);
    }

    @Override
    public Single<Response<Result<GlobalResult>>> syncronizeContacts(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.syncronizeContacts( params , flags);
    }

    /**
     * This and the following VN methods share one shape: a map body, a flags header and a
     * Result-wrapped payload. Any new endpoint added to ApiAdapterI also needs a forwarding method
     * here, or this class will not compile.
     */
    @Override
    public Single<Response<Result<List<ResultVNCountry>>>> getVNCountries(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getVNCountries( params , flags);
    }

    @Override
    public Single<Response<Result<List<ResultVNCode>>>> getPrepaidVNAreaCodes(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getPrepaidVNAreaCodes( params , flags);
    }

    @Override
    public Single<Response<Result<List<ResultVNState>>>> getPrepaidVNStates(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getPrepaidVNStates( params , flags);
    }

    @Override
    public Single<Response<Result<List<ResultVNSubOption>>>> getPrepaidVNSubscriptionOptions(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getPrepaidVNSubscriptionOptions( params , flags);
    }

    @Override
    public Single<Response<Result<ResultVNAdd>>> addPrepaidVNService(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.addPrepaidVNService( params , flags);
    }

    @Override
    public Single<Response<Result<List<ResultVNAdd>>>> getCustomerVNServices(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getCustomerVNServices( params , flags);
    }

    @Override
    public Single<Response<Result<String>>> getLegalDocsLinkUnified(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getLegalDocsLinkUnified( params , flags);
    }

    @Override
    public Single<Response<Result<GlobalResult>>> deletePrepaidVNService(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.deletePrepaidVNService( params , flags);
    }

    @Override
    public Single<Response<Result<GlobalResult>>> updateCustomerPrepaidVNServiceNickname(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.updateCustomerPrepaidVNServiceNickname( params , flags);
    }

    @Override
    public Single<Response<Result<GlobalResult>>> sendSms(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.sendSms( params , flags);
    }

    @Override
    public Single<Response<Result<ResultAccountSettings>>> PrepaidCheckAccountSettings(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.PrepaidCheckAccountSettings( params , flags);
    }

    @Override
    public Single<Response<Result<List<ResultReadSms>>>> readSMS(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.readSMS( params , flags);
    }

    @Override
    public Single<Response<Result<GlobalResult>>> updatePushNotificationId(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.updatePushNotificationId( params , flags);
    }

    /**
     * createMobileAppOrders, getMobileAppProducts and validateMobileAppOrders all decode into the
     * same list-of-GoogleBillingGetProductAllResponse type, so their payloads must match that
     * model's field names.
     */
    @Override
    public Single<Response<Result<List<GoogleBillingGetProductAllResponse>>>> createMobileAppOrders(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.createMobileAppOrders( params , flags);
    }

    @Override
    public Single<Response<Result<List<GoogleBillingGetProductAllResponse>>>> getMobileAppProducts(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getMobileAppProducts( params , flags);
    }

    @Override
    public Single<Response<Result<List<GoogleBillingGetProductAllResponse>>>> validateMobileAppOrders(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.validateMobileAppOrders( params , flags);
    }

    /**
     * Each subscription to the returned Single sends a new request. Subscribing twice would issue
     * the recharge twice.
     */
    @Override
    public Single<Response<Result<RechargeAccountResponseRX>>> rechargeAccount(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.rechargeAccount( params , flags);
    }

    @Override
    public Single<Response<Result<String>>> makePaymentRequest(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.makePaymentRequest( params , flags);
    }

    @Override
    public Single<Response<Result<GlobalResult>>> cancelAutoRecharge(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.cancelAutoRecharge( params , flags);
    }

    @Override
    public Single<Response<Result<GlobalResult>>> saveAutoRechargeSettings(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.saveAutoRechargeSettings( params , flags);
    }

    /**
     * Last forwarding method. The pattern above holds for all of them: the adapter field is read
     * at call time, so each call uses whichever proxy was most recently created.
     */
    @Override
    public Single<Response<Result<GetCurrentAutoRechargeSettingsResponse2>>> getCurrentAutoRechargeSettings(@Body Map<String, Object> params, @Header("flags") int flags) {
        return adapter.getCurrentAutoRechargeSettings( params , flags);
    }
    /**
     * Annotation type used as a namespace for int constants. Fields in an annotation type are
     * implicitly public static final, so these are compile-time constants that get inlined at
     * their use sites. SOURCE retention keeps the annotation itself out of the class files.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ErrorCode {
        /**
         * Codes fall into bands by leading digit: 1xxx for the input-check codes below, 2xxx for
         * session, authorization and availability codes, 3xxx for the Facebook profile cases, plus
         * 500 and 6970.
         */
        int INVALID_SESSION_ID= 2005;
        int INVALID_EMAIL_SANITY = 1001;
        int INVALID_PASSWORD_SANITY = 1002;
        int INVALID_PHONE_NUMBER_SANITY = 1003; //failed to validate phone number
        int UNAUTHORIZED = 2001;
        int EMAIL_UNAVAILABLE = 2020;
        int BTN_UNAVAILABLE = 2030;
        int FACEBOOK_PROFILE_MATCH_NOT_FOUND = 3030;
        int FACEBOOK_PROFILE_MATCH_ONLY_EMAIL = 3040;
        int FACEBOOK_PROFILE_NO_EMAIL = 3050;
        /**
         * Compared against the numeric code the server returns. Keep each value unique, since a
         * switch over these constants will not compile with duplicate case labels.
         */
        int SERVER_ERROR = 500;
        /**
         * Unlike the other entries, this code names an empty result for a transaction-history
         * request rather than a rejected request.
         */
        int EMPTY_TRANSACTION_HISTORY = 6970;
    }
}
