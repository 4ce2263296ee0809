/*
 * Wraps each remote API call behind the ApiDao interface. Each method packs its arguments, plus
 * fixed values for some keys, into a fresh map (getNetworkContacts sends a ContactsPhone instead).
 * It passes that with an integer to the shared ApiAdapter and returns the resulting Single after a
 * fixed chain: flatMap with an error mapper, map with ApiResultMapper, then compose with
 * AuthenticationExceptionTransformer. Methods from registerPhoneToExistingAccount onward use
 * ApiErrorMapperNew in the first step, and those before it use ApiErrorMapper. The adapter is the
 * only shared state, so the methods can be called in any order.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import android.support.annotation.NonNull;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ContactsPhone;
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
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Single;

/**
 * Keeps no per-call state: every method builds its own map, so two requests never share parameter
 * data.
 */
public class ApiDaoImpl implements ApiDao {
	/**
	 * The only dependency. It is assigned once in the constructor and never reassigned here, so
	 * every request goes through the same adapter.
	 */
	private ApiAdapter apiAdapter;

	/**
	 * No null check is made, so a null adapter only shows up as a NullPointerException when the
	 * first API method runs.
	 */
	public ApiDaoImpl(ApiAdapter apiAdapter) {
		this.apiAdapter = apiAdapter;
	}

	@Override
	public Single<List<PhoneNumber>> getNetworkContacts(@NonNull List<String> numbers) {
		// Here the request body is a ContactsPhone built from the number list rather than a
		// parameter map, and the integer 7 is the adapter's second argument.
		int count = 7;
		return apiAdapter.checkNetworkContacts(ContactsPhone.builder().numbers(numbers).build(), count).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}

	@Override
	public Single<ResultGetReferralLink> GetReferralLink() {
		Map<String, Object> params = new HashMap<>();

		// Takes no caller input. The fixed market value goes under the key CompanyMarketID,
		// whereas getLegalDocsLinkUnified and the recharge and payment calls use the key
		// CompanyMarket.
		params.put("CompanyMarketID",  "BTWW");

		return apiAdapter.GetReferralLinkChannel(params, 0x0000f).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}


	@Override
	public Single<List<ResultMarketingCS>>GetMarketingCountryServices(@NonNull String country_code)
	{
		Map<String, Object> params = new HashMap<>();


		// The code is sent unchanged. HashMap accepts null values, so a null country reaches the
		// adapter instead of failing here.
		params.put("CountryCode",  country_code);

		return apiAdapter.GetMarketingCountryServices(params, 0x00017).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}


	@Override
	public Single<GlobalResult>syncronizeContact(List<RequestCPNContact> cpn)
	{
		Map<String, Object> params = new HashMap<>();


		// The whole list is stored as one map value under a single key, not as one entry per
		// contact, so an empty list still sends the key.
		params.put("ContactsPhoneNumbers",  cpn);

		return apiAdapter.syncronizeContacts(params, 0x00024).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}

	@Override
	public Single<List<ResultVNCountry>> getVNCountries(){
		Map<String, Object> params = new HashMap<>();
		// The VN service id is fixed here and also in getVNSubsOptions and addVNService. The
		// states and area-code calls instead send the fixed Category QC.
		params.put("ServiceID",  "VN");
		return apiAdapter.getVNCountries(params,0x00017).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<List<ResultVNState>> getVNStates(String countryCode) {
		Map<String, Object> params = new HashMap<>();
		params.put("CountryCode",  countryCode);
		params.put("Category",  "QC");
		return apiAdapter.getPrepaidVNStates(params,0x00017).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}

	@Override
	public Single<List<ResultVNSubOption>> getVNSubsOptions(String countryCode){
		Map<String, Object> params = new HashMap<>();
		params.put("CountryCode",  countryCode);
		params.put("ServiceID",  "VN");
		return apiAdapter.getPrepaidVNSubscriptionOptions(params,0x00017).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<List<ResultVNCode>> getVNAreaCodes(String countryCode,String state){
		Map<String, Object> params = new HashMap<>();
		params.put("CountryCode",  countryCode);
		// The state is sent as given, with no check here that it belongs to countryCode.
		params.put("State",  state);
		params.put("Category",  "QC");
		return apiAdapter.getPrepaidVNAreaCodes(params,0x00017).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<ResultVNAdd> addVNService(String number,String subPeriod,String SubscrPeriodID,String SubscrCategoryID,String TnCategory,boolean Autorenew,String VnCountryCode,String VnState,String VnAreaCode){
		Map<String, Object> params = new HashMap<>();
		// Map keys do not all match the parameter names: number goes under BtnE164, and the
		// location arguments go under VnCountryCode, VnState and VnAreaCode.
		params.put("BtnE164", number);
		params.put("SubscrPeriodID", SubscrPeriodID);
		params.put("SubscrCategoryID", SubscrCategoryID);
		params.put("TnCategory", TnCategory);
		// The primitive boolean is autoboxed to Boolean to fit the Object-valued map.
		params.put("Autorenew", Autorenew);
		params.put("VnCountryCode", VnCountryCode);
		params.put("VnState", VnState);
		params.put("VnAreaCode", VnAreaCode);
		params.put("ServiceID",  "VN");

		return apiAdapter.addPrepaidVNService(params,0x0001f).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<List<ResultVNAdd>> getVNService(String btnE164){
		Map<String, Object> params = new HashMap<>();
		// Keyed only by the account number, and returns a list even though addVNService returns a
		// single ResultVNAdd.
		params.put("BtnE164", btnE164);

		return apiAdapter.getCustomerVNServices(params,0x0001f).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}
	@Override
	public Single<String> getLegalDocsLinkUnified() {

		Map<String, Object> params = new HashMap<>();
		// Same fixed market value as GetReferralLink, but under the key CompanyMarket.
		params.put("CompanyMarket",  "BTWW");

		return apiAdapter.getLegalDocsLinkUnified(params,0x00017).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}


	@Override
	public Single<GlobalResult> deletePrepaidVNService(String btnE164, String vNumberE164)
	{
		Map<String, Object> params = new HashMap<>();

		// Both the account number and the virtual number are sent, under separate keys.
		params.put("BtnE164",  btnE164);
		params.put("VNumberE164",  vNumberE164);
		return apiAdapter.deletePrepaidVNService(params,0x0001f).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<GlobalResult> updateCustomerVNServiceNickname(String number, String nickname)
	{
		Map<String, Object> params = new HashMap<>();

		params.put("Nickname",  nickname);
		// Here the first argument is the virtual number, sent as VNumberE164, not as BtnE164 as in
		// sendSMS.
		params.put("VNumberE164",  number);
		return apiAdapter.updateCustomerPrepaidVNServiceNickname(params,0x0001f).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}

	@Override
	public Single<GlobalResult> sendSMS(String number, String ReceiverBtnE164, String text)
	{
		Map<String, Object> params = new HashMap<>();

		// The sender goes under BtnE164 and the recipient under its own key, so swapping the first
		// two String arguments sends the message the other way without any error.
		params.put("BtnE164",  number);
		params.put("Message", text);
		params.put("RecieverBtnE164", ReceiverBtnE164);
		return apiAdapter.sendSms(params,0x0001f).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}

	@Override
	public Single<ResultAccountSettings> PrepaidCheckAccountSettings() {
		// Sends an empty map, so no caller input reaches this request.
		Map<String, Object> params = new HashMap<>();

		return apiAdapter.PrepaidCheckAccountSettings(params,0x0001f).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}

	@Override
	public Single<List<ResultReadSms>> readSMS(String ToNumberE164) {
		Map<String, Object> params = new HashMap<>();
		params.put("ToNumberE164",  ToNumberE164);
		return apiAdapter.readSMS(params,0x0001f).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<GlobalResult> updatePushNotificationId(String pushId) {
		Map<String, Object> params = new HashMap<>();
		// authenticateUserPrepaid and submitConfirmationCodeNew fill the same PushNotificationID
		// key, taking the id as deviceToken and pushNotificationID.
		params.put("PushNotificationID", pushId);
		return apiAdapter.updatePushNotificationId(params, 0x0001f).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<PrepayAuth> authenticateUserPrepaid(String email, String password, String deviceToken, String appName) {
		Map<String, Object> params = new HashMap<>();
		// deviceToken travels under PushNotificationID and appName under CompanyMarket, and the
		// integer passed to the adapter differs from most other calls.
		params.put("Email", email);
		params.put("Password", password);
		params.put("PushNotificationID", deviceToken);
		params.put("CompanyMarket", appName);
		return apiAdapter.authPrepaid(params, 0x00037).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<PrepayAuth> authFacebookPrepaid(String fbId, String fbToken, String fbAppId, String appName) {
		Map<String, Object> params = new HashMap<>();
		params.put("FacebookID", fbId);
		params.put("FacebookToken", fbToken);
		params.put("FacebookAppID", fbAppId);
		// The return statement shares this line with the last put, but the map is complete before
		// the call either way.
		params.put("CompanyMarket", appName);	return apiAdapter.authFacebookPrepaid(params, 0x00037).flatMap(new ApiService.ApiErrorMapper<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}

	@Override
	public Single<CustomObject> registerPhoneToExistingAccount(int custId, String companyMarket, String authToken, String phoneNumber, String verificationType, String countryCode) {

		Map<String, Object> params = new HashMap<>();

		// authToken is sent as SessionID, and the int custId is autoboxed to Integer under CustID.
		params.put("PhoneNumber", phoneNumber);
		params.put("VerificationType", verificationType);
		params.put("CountryCode", countryCode);
		params.put("SessionID", authToken);
		params.put("CustID", custId);

		params.put("CompanyMarket", companyMarket);
		return apiAdapter.registerPhoneToExistingAccount(params, 0x0001f).flatMap(new ApiService.ApiErrorMapperNew<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<ListCustomObject> submitConfirmationCodeNew(String phoneNumber, int custId, String companyMarket, String logConfig, String sessionID, String pushNotificationID, String email, String verificationCode, String countryCode, String token) {

		Map<String, Object> params = new HashMap<>();


		// verificationCode is sent as ConfirmationCode. The market goes under CompanyMarketID
		// here, not CompanyMarket as in registerPhoneToExistingAccount, and logConfig is the only
		// key in this class that starts in lower case.
		params.put("PhoneNumber", phoneNumber);
		params.put("PushNotificationID", pushNotificationID);
		params.put("logConfig", logConfig);
		params.put("Token", token);
		params.put("CountryCode", countryCode);
		params.put("ConfirmationCode", verificationCode);
		params.put("SessionID", sessionID);
		params.put("CustID", custId);

		params.put("CompanyMarketID", companyMarket);
		params.put("Email", email);
		return apiAdapter.submitConfirmationCodeNew(params, 0x0001f).flatMap(new ApiService.ApiErrorMapperNew<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<List<GoogleBillingGetProductAllResponse>> createMobileAppOrders(String productId) {

		Map<String, Object> params = new HashMap<>();

		// createMobileAppOrders and validateMobileAppOrders pass the same integer and return the
		// same list type as getMobileAppProducts.
		params.put("ProductID", productId);

		return apiAdapter.createMobileAppOrders(params, 0x001bf).flatMap(new ApiService.ApiErrorMapperNew<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<List<GoogleBillingGetProductAllResponse>> getMobileAppProducts() {

		// Empty map: the product list request carries no caller input.
		Map<String, Object> params = new HashMap<>();



		return apiAdapter.getMobileAppProducts(params, 0x0003f).flatMap(new ApiService.ApiErrorMapperNew<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<List<GoogleBillingGetProductAllResponse>> validateMobileAppOrders(String googleResponse) {
		Map<String, Object> params = new HashMap<>();

		// The purchase response string is forwarded unparsed under GoogleResponse.
		params.put("GoogleResponse", googleResponse);

		return apiAdapter.validateMobileAppOrders(params, 0x001bf).flatMap(new ApiService.ApiErrorMapperNew<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());

	}

	@Override
	public Single<RechargeAccountResponseRX> rechargeAccount(double amount) {
		Map<String, Object> params = new HashMap<>();

		// The double is autoboxed to Double. No range check is made, so zero or negative amounts
		// are sent as given, along with the fixed market value.
		params.put("Amount", amount);
		params.put("CompanyMarket", "BTWW");

		return apiAdapter.rechargeAccount(params, 0x0001f).flatMap(new ApiService.ApiErrorMapperNew<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}


	@Override
	public Single<String> makePaymentRequest(double rechargeAmount, String method) {
		Map<String, Object> params = new HashMap<>();

		// Same amount and market handling as rechargeAccount, plus the payment method under
		// Method.
		params.put("Method", method);
		params.put("Amount", rechargeAmount);
		params.put("CompanyMarket", "BTWW");

		return apiAdapter.makePaymentRequest(params, 0x0001f).flatMap(new ApiService.ApiErrorMapperNew<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}


	@Override
	public Single<GlobalResult> cancelAutoRecharge() {
		// Empty map: no caller input reaches this request.
		Map<String, Object> params = new HashMap<>();

		return apiAdapter.cancelAutoRecharge(params, 0x0001f).flatMap(new ApiService.ApiErrorMapperNew<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}


	@Override
	public Single<GlobalResult> saveAutoRechargeSettings(double currentAmount, double currentWhen) {
		Map<String, Object> params = new HashMap<>();

		// currentAmount becomes RechargeAmount and currentWhen becomes BalanceLimit. Both are
		// doubles, so swapped arguments compile and land under each other's keys.
		params.put("RechargeAmount", currentAmount);
		params.put("BalanceLimit", currentWhen);

		return apiAdapter.saveAutoRechargeSettings(params, 0x0000f).flatMap(new ApiService.ApiErrorMapperNew<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}

	@Override
	public Single<GetCurrentAutoRechargeSettingsResponse2> getCurrentAutoRechargeSettings() {
		// Empty map, with the same integer as saveAutoRechargeSettings.
		Map<String, Object> params = new HashMap<>();
		return apiAdapter.getCurrentAutoRechargeSettings(params, 0x0000f).flatMap(new ApiService.ApiErrorMapperNew<>()).map(new ApiService.ApiResultMapper<>()).compose(new ApiService.AuthenticationExceptionTransformer<>());
	}
}
