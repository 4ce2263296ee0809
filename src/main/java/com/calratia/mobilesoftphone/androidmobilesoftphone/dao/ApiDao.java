/*
 * Declares the app-level API operations: typed arguments go in and a Single of the bare payload
 * comes out. No Retrofit Response or Result envelope appears in these signatures, so HTTP status
 * checks and envelope unwrapping belong to whatever implements this interface. Every payload type
 * here is also the Result payload of a similarly named ApiAdapterI endpoint. Several methods take
 * no arguments, so whatever the matching request body or flags header needs must come from the
 * implementation.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import android.support.annotation.NonNull;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CustomObject;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetCurrentAutoRechargeSettingsResponse2;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GoogleBillingGetProductAllResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ListCustomObject;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayAuth;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RechargeAccountResponseRX;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RequestCPNContact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultAccountSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultGetReferralLink;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultMarketingCS;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultReadSms;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNAdd;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNCode;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNCountry;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNState;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNSubOption;

import java.util.List;

import rx.Single;

public interface ApiDao {

    Single<List<ResultMarketingCS>> GetMarketingCountryServices(@NonNull String market);

    /**
     * Takes raw number strings, whereas the matching adapter call posts a ContactsPhone body, so
     * building that body is left to the implementation.
     */
    Single<List<PhoneNumber>> getNetworkContacts(@NonNull List<String> contacts);

    /**
     * Ten positional parameters, eight of them String, so swapping two of them, such as firstname
     * and lastName, compiles without warning. countryId is an int here but a String in
     * registerPhoneToExistingAccount, so callers may need to convert it.
     */
    Single<ListCustomObject> submitConfirmationCodeNew(String refererId, int countryId, String phoneNumber,
                                                       String activationCode, String email, String password,
                                                       String firstname, String lastName, String inviteCode,
                                                       String pushNotificationId);

    Single<CustomObject> registerPhoneToExistingAccount(int serviceNumber, String countryId, String phoneNumber,
                                                        String firstName, String lastName, String email);

    /**
     * The final modifiers on interface parameters are not part of the signature and bind neither
     * implementations nor callers.
     */
    Single<PrepayAuth> authenticateUserPrepaid(final String username, final String password, final String inviteCode,
                                               final String email);

    Single<PrepayAuth> authFacebookPrepaid(final String accessToken, final String inviteCode,
                                           final String email, final String phoneNumber);

    Single<GlobalResult> syncronizeContact(final List<RequestCPNContact> contacts);

    Single<RechargeAccountResponseRX> rechargeAccount(final double amount);

    Single<GetCurrentAutoRechargeSettingsResponse2> getCurrentAutoRechargeSettings();

    Single<List<ResultVNCountry>> getVNCountries();

    Single<List<ResultVNState>> getVNStates(final String country);

    Single<List<ResultVNCode>> getVNAreaCodes(final String country, final String state);

    Single<List<ResultVNSubOption>> getVNSubsOptions(final String country);

    /**
     * Threshold comes first, then amount. Both are doubles, so reversed arguments compile and
     * would store the wrong settings.
     */
    Single<GlobalResult> saveAutoRechargeSettings(double threshold, double amount);

    Single<ResultAccountSettings> PrepaidCheckAccountSettings();

    Single<GlobalResult> cancelAutoRecharge();

    Single<List<GoogleBillingGetProductAllResponse>> getMobileAppProducts();

    /**
     * Creating an order takes a transaction id, while validating takes a receipt, yet both yield
     * the same product list type.
     */
    Single<List<GoogleBillingGetProductAllResponse>> createMobileAppOrders(final String transactionId);

    Single<List<GoogleBillingGetProductAllResponse>> validateMobileAppOrders(final String receipt);

    /**
     * from, to and sms are all Strings, so argument order is the only thing keeping sender and
     * recipient apart.
     */
    Single<GlobalResult> sendSMS(final String from, final String to, final String sms);

    /**
     * Several numbers go in one String, and this signature leaves the format for joining them to
     * the caller and the implementation.
     */
    Single<List<ResultReadSms>> readSMS(final String numbers);

    Single<List<ResultVNAdd>> getVNService(final String serviceId);

    Single<ResultGetReferralLink> GetReferralLink();

    /**
     * Nine parameters, eight Strings with one boolean among them, so any reordering of the String
     * arguments compiles silently.
     */
    Single<ResultVNAdd> addVNService(final String payId,
                                     final String state,
                                     final String country,
                                     final String area,
                                     final String receiptId,
                                     final boolean preVerified,
                                     final String subId,
                                     final String receiverId,
                                     final String mobileNumber);

    /**
     * Needs both the service id and its access number to identify what to delete.
     */
    Single<GlobalResult> deletePrepaidVNService(final String serviceId, final String serviceAccessNumber);

    Single<GlobalResult> updatePushNotificationId(final String pushNotificationId);

    /**
     * The payment reply is exposed only as the bare String payload of MakePaymentRequest.
     */
    Single<String> makePaymentRequest(final double amount, final String npa);

    Single<String> getLegalDocsLinkUnified();

    Single<GlobalResult> updateCustomerVNServiceNickname(final String serviceId, final String serviceAccessNumber);
}
