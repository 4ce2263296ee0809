/*
 * Declares the app's backend calls, each returning an RxJava Single, together with nested helpers
 * that turn a Retrofit Response<Result<T>> into either a failed Single or its payload. The two
 * error mappers return Single<Response<Result<T>>>, so they fit a flatMap step after a call.
 * ApiResultMapper then unwraps the data field, and AuthenticationExceptionTransformer rewrites
 * selected ApiException codes into AuthenticationException. All state lives in each response; the
 * helpers keep no fields beyond an unused log tag, so one instance can be reused across calls.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.service;

import android.support.annotation.NonNull;

import com.calratia.mobilesoftphone.androidmobilesoftphone.exception.ApiException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.exception.ApiExceptionNullDataResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.exception.AuthenticationException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Country;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CountryItem;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CustomObject;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingRule;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetCurrentAutoRechargeSettingsResponse2;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetRechargeAmountsResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GoogleBillingGetProductAllResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ListCustomObject;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepaidServiceAccessNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayAuth;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayTransaction;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RechargeAccountResponseRX;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RequestCPNContact;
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

import java.util.List;

import retrofit2.Response;

import rx.Observable;
import rx.Single;
import rx.functions.Func1;

public interface ApiService {
    /**
     * Fails the Single on an HTTP error status or on a body flagged as an exception, and otherwise
     * passes the response through unchanged, even when the body or its data is null.
     */
    class ApiErrorMapper<T> implements Func1<Response<Result<T>>, Single<Response<Result<T>>>> {
       private static final String TAG = "ApiErrorMapper";

        @Override
        public Single<Response<Result<T>>> call(Response<Result<T>> response) {
            Single<Response<Result<T>>> respSingle;
            Result<T> body = response.body();

            if (!response.isSuccessful()) {
                String message;
                try {
                    // The raw response's message is the HTTP reason phrase; any throwable while
                    // reading it falls back to a fixed text so that building the error itself
                    // cannot fail.
                    message = response.raw().message();
                } catch (Throwable e){
                    message = "Unknown error occurred";
                }
                // The code here is the HTTP status, not an API error code, so a 500 reply becomes
                // ApiException(reasonPhrase, 500, ...).
                respSingle = Single.error(new ApiException(message, response.code(), new PrepayAuth()));
            } else {
                // isException is a Boolean that may be null; checking for null before unboxing
                // avoids a NullPointerException, and null counts as no exception.
                if (body != null && (body.isException() != null && body.isException() )) {
                    respSingle = Single.error(new ApiException(body.errorMessage(), body.errorCode(), new PrepayAuth()));
                } else {
                    // A null body or null data still reaches this branch; ApiErrorMapperNew is the
                    // variant that rejects both.
                    respSingle = Single.just(response);
                }
            }
            return respSingle;
        }
   }

    /**
     * Same checks as ApiErrorMapper, plus a successful status with a missing body or missing data
     * also fails, so that only a response with usable data continues downstream.
     */
    class ApiErrorMapperNew<T> implements Func1<Response<Result<T>>, Single<Response<Result<T>>>> {
        private static final String TAG = "ApiErrorMapper";

        @Override
        public Single<Response<Result<T>>> call(Response<Result<T>> response) {
            Single<Response<Result<T>>> respSingle;
            Result<T> body = response.body();

            if (!response.isSuccessful()) {
                String message;
                try {
                    message = response.raw().message();
                } catch (Throwable e){
                    message = "Unknown error occurred";
                }
                respSingle = Single.error(new ApiException(message, response.code(), new PrepayAuth()));
            } else {
                if (body != null && (body.isException() != null && body.isException() )) {
                    respSingle = Single.error(new ApiException(body.errorMessage(), body.errorCode(), new PrepayAuth()));
                } else {
                    // A 2xx reply with no parseable body, such as a 204, fails with the generic
                    // message and that status code.
                    if (body == null) {
                        respSingle = Single.error(new ApiException("Unknown error occurred", response.code(), new PrepayAuth()));
                    } else if ((body.data() == null)){
                        // Carries the body's own message, code and exception flag, so callers can
                        // tell an empty result apart from a status failure.
                        respSingle = Single.error(new ApiExceptionNullDataResult(body.errorMessage(), body.errorCode(), body.isException()));
                    } else {
                        // Reached only when the status is successful, the exception flag is not
                        // true, and both body and data are non-null.
                        respSingle = Single.just(response);
                    }
                }
            }
            return respSingle;
        }
    }

    /**
     * Unwraps the data field of the response body. It dereferences the body without a check, so it
     * needs a non-null body, which ApiErrorMapperNew guarantees when it runs first. Null data is
     * returned as is.
     */
    class ApiResultMapper <T> implements Func1<Response<Result<T>>, T> {
        @Override
        public T call(Response<Result<T>> responseMessageBaseResponse) {
            Result<T> result = responseMessageBaseResponse.body();
            return result.data();
        }
    }

    /**
     * Converts the Single to an Observable so that onErrorResumeNext can inspect the error, then
     * converts back with toSingle, which keeps the one-value contract. Success values pass through
     * untouched.
     */
    class AuthenticationExceptionTransformer<T> implements Single.Transformer<T, T>{
        @Override
        public Single<T> call(Single<T> prepayAuthSingle) {
            return prepayAuthSingle.toObservable().onErrorResumeNext(new Func1<Throwable, Observable<T>>() {
                @Override
                public Observable<T> call(Throwable throwable) {
                    if (throwable instanceof ApiException) {
                        ApiException apiException = (ApiException) throwable;
                        // The error code is a boxed Integer and may be null, so it is null-checked
                        // before the numeric comparison unboxes it.
                        Integer errorCode = apiException.getErrorCode();
                        // 2005 and 2001 are the API's authentication error codes
                        if (errorCode != null &&
                                (errorCode == 2005 || errorCode == 2001)) {
                            // For example, an ApiException with code 2001 and message m becomes
                            // AuthenticationException(2001, m, ...). The HTTP-failure path of the
                            // mappers stores the HTTP status as the code, so a 401 status is not
                            // converted here.
                            AuthenticationException authenticationException = new AuthenticationException
                                    (errorCode, apiException.getMessage(), new PrepayAuth());
                            return Observable.error(authenticationException);
                        }
                    }

                    // Errors of any other type, and ApiExceptions with other or null codes, are
                    // re-emitted unchanged, so the transformer only ever narrows specific
                    // failures.
                    return Observable.error(throwable);
                }
            }).toSingle();
        }
    }

    /**
     * Each declaration from here on returns a Single, which signals exactly one value or one
     * error, the same shape the helpers above consume.
     */
    Single<PrepayAuth> auth(String login, String password, String deviceId, String platform);

    Single<PrepayAuth> facebookAuth(String facebookId, String accessToken, String email, String name);

    Single<CustomObject> registerPhoneToExistingAccount(int customerAccountId,
                                                        String phoneNumber,
                                                        String firstName,
                                                        String lastName,
                                                        String email,
                                                        String countryCode);

    Single<ListCustomObject> submitConfirmationCodeNew(String phoneNumber,
                                                        int accountId,
                                                        String confirmationCode,
                                                        String firstName,
                                                        String lastName,
                                                        String email,
                                                        String password,
                                                        String address,
                                                        String city,
                                                        String postCode);

    Single<ResetPasswordResponse> resetPassword(@NonNull String login,
                                                @NonNull String email,
                                                @NonNull String phoneNumber,
                                                @NonNull String confirmationCode,
                                                @NonNull String newPassword,
                                                @NonNull String deviceId);

    Single<List<PrepayTransaction>> getTransactionHistory(@NonNull Integer maxTransactionReturnCount);

    Single<Double> getBalance();

    Single <DialingRule> getDialingRules();

    Single<List<ResultReadSms>> readSMS(String vnNumber);

    Single<GlobalResult> sendSMS(String vnNumber,
                             String Destination,
                             String Message);

    Single<List<PrepaidServiceAccessNumber>> getAccessNumberList(@NonNull String countryCode);

    Single<List<String>> getDirectDialNumberList(@NonNull String countryNameCode);

    Single<ResultAccountSettings> PrepaidCheckAccountSettings();

    /**
     * Unlike rechargeAccount, this call takes the currency type alongside the amount and returns a
     * plain String.
     */
    Single<String> makePaymentRequest(double topUpAmount, String currencyType);

    Single <RechargeAccountResponseRX> rechargeAccount(double topUpAmount);

    /**
     * Both values are doubles. Monetary amounts in binary floating point may not be exact, for
     * example 0.1 + 0.2 is not exactly 0.3.
     */
    Single <GlobalResult> saveAutoRechargeSettings(double withThreshold, double amountToAutoAdd);


    // delete auto recharge
    Single <GlobalResult> cancelAutoRecharge();

    /**
     * Emits a list of the nested DataResult type from GetRechargeAmountsResponse rather than the
     * outer response object.
     */
    Single <List<GetRechargeAmountsResponse.DataResult>> getRechargeAmounts();

    Single <GetCurrentAutoRechargeSettingsResponse2> getCurrentAutoRechargeSettings();

    Single<GlobalResult> getProductionVersion();

    Single<GlobalResult> getIsPaymentInfoOnFile();

    Single<GlobalResult> getProductionVersionKey();

    Single<List<CountryItem>> getCountryCodeRemote();

    Single<List<ResultVNCountry>> getVNCountriesList();

    Single<List<ResultVNState>> getVNStates(String country);

    Single<List<ResultVNCode>> getVNAreaCodes(String country,
                                              String state);

    /**
     * Every parameter except changePinOnDid is a String, so argument order is not checked by the
     * compiler; swapping state and areaCode, for instance, still compiles.
     */
    Single<ResultVNAdd> addVNService (String country,
                                      String state,
                                      String areaCode,
                                      String houseNumber,
                                      String nickname,
                                      boolean changePinOnDid,
                                      String callerIdLabel,
                                      String customLabel,
                                      String defaultSipDeviceUsername);

    Single<GlobalResult> deletePrepaidVNService (String vmAccount,
                                                 String deleteVn);

    Single <GlobalResult> updateCustomerPrepaidVNServiceNickname(String account,
                                                                 String newPrepaidVnNickname);

    Single<List<ResultVNAdd>> getVNService (String vnNumber);

    Single<GlobalResult> updatePushNotificationId (String pushNotificationId);

    Single<String> getLegalDocsLinkUnified ();

    Single<String> getHelpLink ();

    Single<CustomObject> getReferralText (@NonNull String origin);

    Single<GlobalResult> syncronizeContact (List<RequestCPNContact> requestCPNContact);

    /**
     * Takes a list of raw strings and emits PhoneNumber objects; the output list need not match
     * the input one to one.
     */
    Single<List<PhoneNumber>> checkNetworkContacts (@NonNull List<String> body);

    Single<CustomObject> confirmReferalSend (@NonNull SendReferral sendReferral);

    Single<ResultGetReferralLink> GetReferralLink ();

    /**
     * validateMobileAppOrders and createMobileAppOrders share the same signature, a receipt string
     * in and a product list out, so calling one in place of the other still compiles.
     */
    Single<List<GoogleBillingGetProductAllResponse>> validateMobileAppOrders (String receiptData);

    Single<List<GoogleBillingGetProductAllResponse>> createMobileAppOrders (String receiptData);

    /**
     * The same product-list type as the two order calls, but fetched without a receipt argument.
     */
    Single<List<GoogleBillingGetProductAllResponse>> getMobileAppProducts ();

    Single<List<ResultVNSubOption>> getVNSubsOptions (String vnNumber);

    Single<List<Country>> getPreapaidRatesCountryList ();

    Single<List<ResultMarketingCS>> getMarketingCountryServices(@NonNull String countryCode);


}
