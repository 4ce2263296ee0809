/*
 * Implements ApiService as a thin layer over two back ends: ApiDao, whose Single results are
 * returned unchanged, and ApiAdapter, whose raw responses go through a fixed three-step pipeline.
 * In that pipeline ApiErrorMapper runs first inside flatMap, so it can swap the response for
 * another Single before anything is read from it. ApiResultMapper then maps the response to the
 * value the caller sees, and AuthenticationExceptionTransformer is composed onto the resulting
 * Single last. Adapter-based methods build their request body on the spot, with a builder or a
 * fresh HashMap, and pass an integer alongside it. Both collaborators are set once in the
 * constructor and no other state is kept between calls.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.service;

import android.support.annotation.NonNull;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiDao;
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
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepaidServiceAccessNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayAuth;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayTransaction;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RechargeAccountResponseRX;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RequestCPNContact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResetPasswordResponse;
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
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.TransactionHistory;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.http.Body;

import rx.Single;

public class ApiServiceImpl implements ApiService {
    /**
     * Handles the calls whose results are returned without further mapping; each such method
     * forwards its arguments in the same order it received them.
     */
    private final ApiDao apiDao;
    /**
     * Still used by every method that wraps a response with the error mapper, result mapper and
     * authentication transformer, so removing it would break getReferralText,
     * getTransactionHistory, getBalance and the other adapter-based calls.
     */
    @Deprecated
    private final ApiAdapter apiAdapter;

    /**
     * Stores both collaborators as given with no null check, so a null argument only shows up as a
     * NullPointerException when a method that uses it is first called.
     */
    public ApiServiceImpl(ApiDao apiDao, ApiAdapter apiAdapter) {

        this.apiDao = apiDao;
        this.apiAdapter = apiAdapter;
    }

    @Override
    public Single<PrepayAuth> auth(final String Email, final String Password, final String PushNotificationID, final String CompanyMarket) {
        // Forwards the credentials, push notification id and market to the DAO in that order; the
        // DAO's Single is returned as is, with no error or result mapping applied here.
        return apiDao.authenticateUserPrepaid(Email, Password, PushNotificationID, CompanyMarket);
    }

    @Override
    public Single<PrepayAuth> facebookAuth(final String fbId, final String fbToken, final String fbAppId, final String CompanyMarket) {
        return apiDao.authFacebookPrepaid(fbId, fbToken, fbAppId, CompanyMarket);
    }

    @Override
    public Single<CustomObject> registerPhoneToExistingAccount(final int custId, final String videotelName, final String password,
                                                               final String phoneNbr, final String confirmationMode, final String fullPhoneNbr) {

        return apiDao.registerPhoneToExistingAccount(custId, videotelName, password, phoneNbr, confirmationMode, fullPhoneNbr );
    }

    @Override
    public Single<ListCustomObject> submitConfirmationCodeNew(@NonNull String activationCode, @NonNull int customerId,
                                                                    @NonNull String phoneNumber, @NonNull String authToken,
                                                                    @NonNull String deviceId, @NonNull String instanceId,
                                                                    @NonNull String confirmationMode, @NonNull String videotelName,
                                                                    @NonNull String password, @NonNull String mobilePhoneNbr) {
        // All ten values are passed straight through in declaration order; the NonNull annotations
        // are lint hints and do not stop null at run time, and on the primitive customerId the
        // annotation has no effect at all.
        return apiDao.submitConfirmationCodeNew(activationCode, customerId, phoneNumber, authToken, deviceId,
                instanceId, confirmationMode, videotelName, password, mobilePhoneNbr);
    }

    @Override
    public Single<CustomObject> getReferralText(@NonNull String referralBtn) {
        // Error mapping runs in flatMap before the result is extracted, so any Single it
        // substitutes replaces the response before ApiResultMapper sees it; the request holds only
        // the referral button text.
        return apiAdapter.getReferralText(GetReferralSMSText.builder()
                .refBtn(referralBtn)
                .build(), 15)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new ApiService.AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<ResultGetReferralLink> GetReferralLink() {
        return apiDao.GetReferralLink();
    }

    @Override
    public Single<List<ResultMarketingCS>> getMarketingCountryServices(@NonNull String countryCode) {
        return apiDao.GetMarketingCountryServices(countryCode);
    }


    @Override
    public Single<List<PhoneNumber>> checkNetworkContacts(@Body @NonNull List<String> contacts) {
        return apiDao.getNetworkContacts(contacts);
    }

    @Override
    public Single<CustomObject> confirmReferalSend(@NonNull SendReferral sendReferralRequestCredentials) {
        // Sends the caller's SendReferral object itself as the request body, with no builder step,
        // then applies the same three-stage mapping as the other adapter calls.
        return apiAdapter.confirmReferalSend(sendReferralRequestCredentials, 495)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<List<PrepayTransaction>> getTransactionHistory(@NonNull Integer days) {
        // Wraps the day count in a TransactionHistory request; a null Integer is handed to the
        // builder as is rather than rejected here.
        return apiAdapter.getTransactionHistory(TransactionHistory.builder()
                .days(days)
                .build(), 63)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<List<CountryItem>> getCountryCodeRemote() {
        // Each adapter call builds a new HashMap, so no body is shared between two calls of these
        // methods.
        Map<String, Object> body = new HashMap<>();
        // The market id and device type are fixed here and do not come from the caller.
        body.put("CompanyMarketID", "BTWW");
        body.put("DeviceType", "ANDROID");

        return apiAdapter.getCountryCodeRemote(body, 6)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<Double> getBalance() {
        Map<String, Object> body = new HashMap<>();
        // Here the market id is sent as the number 16, not as a string like the "BTWW" used in
        // other bodies.
        body.put("CompanyMarketID", 16);

        return apiAdapter.getBalance(body, 15)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<GlobalResult> getProductionVersion() {
        Map<String, Object> body = new HashMap<>();
        // getProductionVersion, getProductionVersionKey and getIsPaymentInfoOnFile all send this
        // same single-entry body with key "Test"; only the adapter method and the integer argument
        // differ.
        body.put("Test", 16);

        return apiAdapter.getProductionVersion(body, 63)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<GlobalResult> getProductionVersionKey() {
        Map<String, Object> body = new HashMap<>();
        body.put("Test", 16);

        return apiAdapter.getProductionVersionKey(body, 63)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>()).compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<GlobalResult> getIsPaymentInfoOnFile() {
        Map<String, Object> body = new HashMap<>();
        body.put("Test", 16);

        return apiAdapter.getIsPaymentInfoOnFile(body, 15)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>()).compose(new AuthenticationExceptionTransformer<>());
    }


    @Override
    public Single<List<PrepaidServiceAccessNumber>> getAccessNumberList(final String countryCode) {
        Map<String, Object> body = new HashMap<>();
        // The country code is stored under the key "PhoneNumber"; getDirectDialNumberList builds
        // the same body and differs only in the adapter method and integer argument.
        body.put("PhoneNumber", countryCode);

        return apiAdapter.getAccessNumbers(body, 63)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<List<String>> getDirectDialNumberList(final String countryCode) {
        Map<String, Object> body = new HashMap<>();
        body.put("PhoneNumber", countryCode);

        return apiAdapter.getDirectDialNumbers(body, 319)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<ResetPasswordResponse> resetPassword(final String TypeField, final String CountryCode,
                                                       final String Email, final String Btn, final String CompanyMarketID, final String SourceDevice) {
        // All six parameters go into the body under keys matching their names; a null parameter is
        // kept as a null value, since HashMap accepts null values, so the key is still present in
        // the map.
        Map<String, Object> body = new HashMap<>();
        body.put("TypeField", TypeField);
        body.put("CountryCode", CountryCode);
        body.put("Btn", Btn);
        body.put("Email", Email);
        body.put("CompanyMarketID", CompanyMarketID);
        body.put("SourceDevice", SourceDevice);
        return apiAdapter.resetPassword(body, 7)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<DialingRule> getDialingRules() {
        Map<String, Object> body = new HashMap<>();
        // The key here is "CompanyMarket", not "CompanyMarketID" as in getCountryCodeRemote and
        // getBalance.
        body.put("CompanyMarket", "BTWW");

        return apiAdapter.getDialingRules(body, 15)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<List<GetRechargeAmountsResponse.DataResult>> getRechargeAmounts() {
        Map<String, Object> body = new HashMap<>();
        // getRechargeAmounts, getPreapaidRatesCountryList and getHelpLink each send only the
        // device type; the last two also pass the same integer to the adapter.
        body.put("DeviceType", "ANDROID");

        return apiAdapter.getRechargeAmounts(body, 271)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<List<Country>> getPreapaidRatesCountryList() {
        Map<String, Object> body = new HashMap<>();
        body.put("DeviceType", "ANDROID");

        return apiAdapter.getPreapaidRatesCountryList(body, 263)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    @Override
    public Single<String> getHelpLink() {
        Map<String, Object> body = new HashMap<>();
        body.put("DeviceType", "ANDROID");

        return apiAdapter.getHelpLink(body, 263)
                .flatMap(new ApiErrorMapper<>())
                .map(new ApiResultMapper<>())
                .compose(new AuthenticationExceptionTransformer<>());
    }

    /**
     * From here on every method forwards to the DAO directly, so results and failures reach the
     * caller exactly as the DAO emits them.
     */
    @Override
    public Single<GlobalResult> syncronizeContact(List<RequestCPNContact> contacts) {
        return apiDao.syncronizeContact(contacts);
    }

    @Override
    public Single<List<ResultVNCountry>> getVNCountriesList() {
        return apiDao.getVNCountries();
    }


    @Override
    public Single<List<ResultVNState>> getVNStates(final String countryCode) {
        return apiDao.getVNStates(countryCode);
    }

    @Override
    public Single<List<ResultVNCode>> getVNAreaCodes(final String countryCode, final String subcountryName) {
        return apiDao.getVNAreaCodes(countryCode, subcountryName);
    }

    @Override
    public Single<List<ResultVNSubOption>> getVNSubsOptions(final String countryCode) {
        return apiDao.getVNSubsOptions(countryCode);

    }

    @Override
    public Single<ResultVNAdd> addVNService(final String ServicePeriod, final String BundleAmount,
                                                 final String ProdId, final String plName, final String title, final boolean isSubscription,
                                                 final String VNCountry, final String subcountryName, final String VNAreaCode) {
        // The nine purchase fields are forwarded in declaration order; since most of them are
        // Strings, swapping two at a call site would not be caught by the compiler.
        return apiDao.addVNService(ServicePeriod,  BundleAmount,
                 ProdId,  plName,  title, isSubscription,
                 VNCountry,  subcountryName, VNAreaCode);
    }

    @Override
    public Single<List<ResultVNAdd>> getVNService(final String countryCode) {
        return apiDao.getVNService(countryCode);
    }


    @Override
    public Single<String> getLegalDocsLinkUnified() {
        return apiDao.getLegalDocsLinkUnified();
    }

    @Override
    public Single<GlobalResult> deletePrepaidVNService(final String VNumber, final String vNumberDescription) {
        return apiDao.deletePrepaidVNService(VNumber, vNumberDescription);
    }

    @Override
    public Single<GlobalResult> updateCustomerPrepaidVNServiceNickname(final String vNumber, final String newNickName) {
        // The service method name differs from the DAO method it calls, but the two arguments map
        // one to one in the same order.
        return apiDao.updateCustomerVNServiceNickname(vNumber, newNickName);
    }

    @Override
    public Single<GlobalResult> sendSMS(String RecipientType, String Recipients, String Message) {
        // No parsing of the Recipients string happens here; all three values reach the DAO
        // unchanged.
        return apiDao.sendSMS(RecipientType, Recipients, Message);
    }


    @Override
    public Single<ResultAccountSettings> PrepaidCheckAccountSettings() {
      return  apiDao.PrepaidCheckAccountSettings();
    }

    @Override
    public Single<List<ResultReadSms>> readSMS(String CustomerVNBTN) {

        return apiDao.readSMS(CustomerVNBTN);
    }

    @Override
    public Single<GlobalResult> updatePushNotificationId(String PushNotificationID) {
        return apiDao.updatePushNotificationId(PushNotificationID);
    }

    /**
     * The three billing methods share one result type; createMobileAppOrders and
     * validateMobileAppOrders each forward a single code string, while getMobileAppProducts takes
     * none.
     */
    @Override
    public Single<List<GoogleBillingGetProductAllResponse>> createMobileAppOrders(final String presentationModecode){

        return apiDao.createMobileAppOrders(presentationModecode);

    }



    @Override
    public Single<List<GoogleBillingGetProductAllResponse>> getMobileAppProducts(){

        return apiDao.getMobileAppProducts();

    }

    @Override
    public Single<List<GoogleBillingGetProductAllResponse>> validateMobileAppOrders(final String promptPayCode){


        return apiDao.validateMobileAppOrders(promptPayCode);

    }


    @Override
    public Single<RechargeAccountResponseRX> rechargeAccount(final double amount) {

        // The amount is a double passed as is, with no rounding or range check before it reaches
        // the DAO; makePaymentRequest below does the same.
        return apiDao.rechargeAccount(amount);
    }

    @Override
        public Single<String> makePaymentRequest(final double amount, final String returnUrl) {
        return apiDao.makePaymentRequest(amount, returnUrl);
    }

    @Override
    public  Single<GlobalResult> cancelAutoRecharge(){
        return apiDao.cancelAutoRecharge();
    }
    @Override
    public  Single<GlobalResult> saveAutoRechargeSettings(final double Threshold,final double Value) {
        // Threshold is passed before Value and both are doubles, so the argument order at the call
        // site alone decides which is which.
        return  apiDao.saveAutoRechargeSettings( Threshold, Value);
    }

    @Override
    public  Single<GetCurrentAutoRechargeSettingsResponse2>     getCurrentAutoRechargeSettings(){

        return apiDao.getCurrentAutoRechargeSettings();

    }

}
