/*
 * Declares the HTTP contract the app uses with its server through Retrofit. Each method is a POST
 * to the path in its annotation, resolved against the base URL of the Retrofit instance that
 * creates it. The argument marked @Body is serialized by that instance's converter, and almost
 * every endpoint also sends an int as a "flags" request header. Return types wrap the server's
 * Result envelope in Retrofit's Response inside an RxJava 1 Single, so callers get the status code
 * and headers as well as the payload, and no request is sent until the Single is subscribed. The
 * nested ErrorCode type holds the numeric codes the app names.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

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

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

import rx.Single;

public interface ApiAdapterI {

    /**
     * The path has no leading slash, so Retrofit appends it to the base URL's path. The int header
     * is sent as its decimal text, so flags 3 becomes header value "3". Map keys become body field
     * names exactly as given, so a misspelled key reaches the server unchecked.
     */
    @POST("GetCountries")
    Single<Response<Result<List<CountryItem>>>> getCountryCodeRemote(@Body Map<String, Object> param, @Header("flags") int flags);

    /**
     * Unlike its neighbours, this endpoint sends no flags header and takes a typed
     * PostpayCredentials body, so its field names come from that class's serialization rather than
     * from map keys.
     */
    @POST("AuthenticateUser")
    Single<Response<Result<PrepayAuth>>> auth(@Body PostpayCredentials credentials);

    /**
     * Because the Response sits inside the Single, a non-2xx reply is emitted as a value whose
     * isSuccessful() is false. Only transport or conversion failures reach onError, so callers
     * must check both the HTTP status and the Result.
     */
    @POST("AuthenticateUserPrepaid")
    Single<Response<Result<PrepayAuth>>> authPrepaid(@Body Map<String, Object> map, @Header("flags") int flags);

    /**
     * Returns the same PrepayAuth payload as the two password logins, so one piece of handling
     * code can read all three results.
     */
    @POST("AuthenticateUserPrepaidWithFacebook")
    Single<Response<Result<PrepayAuth>>> authFacebookPrepaid(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("CancelAutoRecharge")
    Single<Response<Result<GlobalResult>>> cancelAutoRecharge(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("CreateMobileAppOrders")
    Single<Response<Result<List<GoogleBillingGetProductAllResponse>>>> createMobileAppOrders(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("DeletePrepaidVNService")
    Single<Response<Result<GlobalResult>>> deletePrepaidVNService(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetCustomerPrepaidVNServices")
    Single<Response<Result<List<ResultVNAdd>>>> getCustomerVNServices(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetCurrentPrepaidBalance")
    Single<Response<Result<Double>>> getBalance(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetCurrentAutoRechargeSettings")
    Single<Response<Result<GetCurrentAutoRechargeSettingsResponse2>>> getCurrentAutoRechargeSettings(@Body Map<String, Object> map,
                                                                                                   @Header("flags") int flags);

    @POST("GetDialingRule")
    Single<Response<Result<DialingRule>>> getDialingRules(@Body Map<String, Object> map, @Header("flags") int flags);

    /**
     * The payload is a list of plain strings with no model class, so any parsing of the numbers
     * falls to the caller.
     */
    @POST("GetDirectDialNumbersPrepaid")
    Single<Response<Result<List<String>>>> getDirectDialNumbers(@Body Map<String, Object> map, @Header("flags") int flags);

    /**
     * This endpoint and GetLegalDocsLinkUnified return a bare String as the Result payload rather
     * than a model object.
     */
    @POST("GetHelpLink")
    Single<Response<Result<String>>> getHelpLink(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("IsPaymentInfoOnFile")
    Single<Response<Result<GlobalResult>>> getIsPaymentInfoOnFile(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetLegalDocsLinkUnified")
    Single<Response<Result<String>>> getLegalDocsLinkUnified(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetMobileAppProducts")
    Single<Response<Result<List<GoogleBillingGetProductAllResponse>>>> getMobileAppProducts(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetPrepaidRatesCountries")
    Single<Response<Result<List<Country>>>> getPreapaidRatesCountryList(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetPrepaidVNAreaCodes")
    Single<Response<Result<List<ResultVNCode>>>> getPrepaidVNAreaCodes(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetPrepaidVNCountries")
    Single<Response<Result<List<ResultVNCountry>>>> getVNCountries(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetPrepaidVNStates")
    Single<Response<Result<List<ResultVNState>>>> getPrepaidVNStates(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetPrepaidVNSubscriptionOptions")
    Single<Response<Result<List<ResultVNSubOption>>>> getPrepaidVNSubscriptionOptions(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetProductionVersion")
    Single<Response<Result<GlobalResult>>> getProductionVersion(@Body Map<String, Object> map, @Header("flags") int flags);

    /**
     * Shares its GlobalResult payload type with GetProductionVersion, so the two replies are told
     * apart only by which path was called.
     */
    @POST("GetProductionVersionKey")
    Single<Response<Result<GlobalResult>>> getProductionVersionKey(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetPrepaidServiceAccessNumbers")
    Single<Response<Result<List<PrepaidServiceAccessNumber>>>> getAccessNumbers(@Body Map<String, Object> map, @Header("flags") int flags);

    /**
     * The element type is the nested DataResult class, not GetRechargeAmountsResponse itself, so
     * fields of the outer class play no part in parsing this reply.
     */
    @POST("GetRechargeAmounts")
    Single<Response<Result<List<GetRechargeAmountsResponse.DataResult>>>> getRechargeAmounts(@Body Map<String, Object> map, @Header("flags") int flags);

    /**
     * GetReferralSMSText here, and TransactionHistory on the next endpoint, are request bodies,
     * not responses, even though their names echo the endpoint path.
     */
    @POST("GetReferralSMSText")
    Single<Response<Result<CustomObject>>> getReferralText(@Body GetReferralSMSText referralSmsText, @Header("flags") int flags);

    @POST("GetTransactionHistory")
    Single<Response<Result<List<PrepayTransaction>>>> getTransactionHistory(@Body TransactionHistory transactionHistory, @Header("flags") int flags);

    @POST("MakePaymentRequest")
    Single<Response<Result<String>>> makePaymentRequest(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("ReadSMS")
    Single<Response<Result<List<ResultReadSms>>>> readSMS(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("RechargeAccount")
    Single<Response<Result<RechargeAccountResponseRX>>> rechargeAccount(@Body Map<String, Object> map, @Header("flags") int flags);

    /**
     * The Java method name differs from the path. Only the annotation string decides which
     * endpoint is hit, so renaming the method is harmless but editing the string is not.
     */
    @POST("RequestPhoneVerificationCodeWorldWide")
    Single<Response<Result<CustomObject>>> registerPhoneToExistingAccount(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("ResetForgotPasswordWW")
    Single<Response<Result<ResetPasswordResponse>>> resetPassword(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("SaveAutoRechargeSettings")
    Single<Response<Result<GlobalResult>>> saveAutoRechargeSettings(@Body Map<String, Object> map, @Header("flags") int flags);

    /**
     * Posts to the WorldWide path with a map body. confirmCode further down posts to the plain
     * SubmitConfirmationCode path with a typed body, and both return a ListCustomObject payload.
     */
    @POST("SubmitConfirmationCodeWorldWide")
    Single<Response<Result<ListCustomObject>>> submitConfirmationCodeNew(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("SyncContactsWW")
    Single<Response<Result<GlobalResult>>> syncronizeContacts(@Body Map<String, Object> map, @Header("flags") int flags);

    /**
     * Returns one ResultVNAdd, while GetCustomerPrepaidVNServices returns a list of the same type,
     * so one model class serves both replies.
     */
    @POST("AddPrepaidVNService")
    Single<Response<Result<ResultVNAdd>>> addPrepaidVNService(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("UpdateCustomerPrepaidVNServiceNickname")
    Single<Response<Result<GlobalResult>>> updateCustomerPrepaidVNServiceNickname(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("UpdatePushNotificationId")
    Single<Response<Result<GlobalResult>>> updatePushNotificationId(@Body Map<String, Object> map, @Header("flags") int flags);

    /**
     * Create, get and validate of app orders all answer with the same product list type, so one
     * list handler can serve all three.
     */
    @POST("ValidateMobileAppOrders")
    Single<Response<Result<List<GoogleBillingGetProductAllResponse>>>> validateMobileAppOrders(@Body Map<String, Object> map, @Header("flags") int flags);

    @POST("GetMarketingCountryServices")
    Single<Response<Result<List<ResultMarketingCS>>>> GetMarketingCountryServices(@Body Map<String, Object> map, @Header("flags") int flags);

    /**
     * The body is a typed ContactsPhone object rather than a map, and the reply holds only the
     * PhoneNumber entries the server sends back.
     */
    @POST("GetInNetworkContactsWW")
    Single<Response<Result<List<PhoneNumber>>>> checkNetworkContacts(@Body ContactsPhone contacts, @Header("flags") int flags);

    @POST("GetReferralLinkChannel")
    Single<Response<Result<ResultGetReferralLink>>> GetReferralLinkChannel(@Body Map<String, Object> param, @Header("flags") int flags);

    @POST("SendReferralRequest")
    Single<Response<Result<CustomObject>>> confirmReferalSend(@Body SendReferral referral, @Header("flags") int flags);

    /**
     * This is the only method that returns a Call instead of a Single, and it sends no flags
     * header. The caller must run it with execute() off the main thread or with enqueue(). A Call
     * runs once, so a retry needs clone(). It needs no Response wrapper because the Call yields a
     * Response itself.
     */
    @POST("SubmitConfirmationCode")
    Call<Result<ListCustomObject>> confirmCode(@Body SubmitConfirmationCode confirmCode);

    @POST("SendSms")
    Single<Response<Result<GlobalResult>>> sendSms(@Body Map<String, Object> param, @Header("flags") int flags);

    @POST("PrepaidCheckAccountSettings")
    Single<Response<Result<ResultAccountSettings>>> PrepaidCheckAccountSettings(@Body Map<String, Object> param, @Header("flags") int flags);

    /**
     * RetentionPolicy.SOURCE drops the annotation at compile time, so it is only a source marker.
     * Its fields are implicitly public static final compile-time constants, so the compiler
     * inlines them into users, and changing a value requires recompiling those users.
     */
    @Retention(RetentionPolicy.SOURCE)
    @interface ErrorCode {

        /**
         * Has the same number as HTTP status 500, while every other code here has four digits.
         */
        int SERVER_ERROR = 500;

        /**
         * Codes are grouped by thousands: 1000s for input validation, 2000s for account and
         * session conditions, 3000s for Facebook profile matching. The constants are plain ints
         * with no type checking, so a new code must not reuse an existing value or the two become
         * indistinguishable.
         */
        int UNAUTHORIZED = 2001;
        int INVALID_SESSION_ID = 2005;
        int EMAIL_UNAVAILABLE = 2020;
        int BTN_UNAVAILABLE = 2030;

        int FACEBOOK_PROFILE_MATCH_NOT_FOUND = 3030;
        int FACEBOOK_PROFILE_MATCH_ONLY_EMAIL = 3040;
        int FACEBOOK_PROFILE_NO_EMAIL = 3050;

        /**
         * Stands alone outside the other thousand groups.
         */
        int EMPTY_TRANSACTION_HISTORY = 6970;

        // Code for validation errors
        int INVALID_EMAIL_SANITY = 1001;
        int INVALID_PASSWORD_SANITY = 1002;
        int INVALID_PHONE_NUMBER_SANITY = 1003;
    }
}
