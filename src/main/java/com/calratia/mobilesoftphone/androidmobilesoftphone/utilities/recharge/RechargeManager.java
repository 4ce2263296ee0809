/*
 * Wraps each recharge and payment web service call in its own method. Every method creates a new
 * WebMethodJsonAsync typed to its request and response, enables JSON logging, and passes
 * CallWebservice an operation name string, both classes, the request and the caller's callback. No
 * state is kept between calls, so the methods can be called in any order.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.recharge;

import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CancelAutoRechargeRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CancelAutoRechargeResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetCurrentAutoRechargeSettingsRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetCurrentAutoRechargeSettingsResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetRechargeAmountsRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetRechargeAmountsResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.IsPaymentInfoOnFile;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.MakePaymentRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RechargeAccountRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RechargeAccountResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResponseMessageBase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ReturnResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.SaveAutoRechargeSettingsRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.SaveAutoRechargeSettingsResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.StringWSResult;

public class RechargeManager {

    /**
     * The operation is named by the string passed to CallWebservice, not by this method's name,
     * whose casing differs.
     */
    public void HaspaymentInfoOnFile(IsPaymentInfoOnFile request, WebMethodJsonAsync.CallWebMethodJsonAsync<IsPaymentInfoOnFileResponse> requestInfo){
        // Creating an instance per call means concurrent requests share no state held by this
        // class.
        WebMethodJsonAsync<IsPaymentInfoOnFile, IsPaymentInfoOnFileResponse> web = new WebMethodJsonAsync<>();
        web.setLogJson(true);
        web.CallWebservice("IsPaymentInfoOnFile", IsPaymentInfoOnFile.class, request, IsPaymentInfoOnFileResponse.class, requestInfo);
    }
    /**
     * Adds no members; it fixes ResponseMessageBase's type parameter to ReturnResult so that a
     * concrete class can be given as the response type.
     */
    public class IsPaymentInfoOnFileResponse extends ResponseMessageBase<ReturnResult> {
    }

    /**
     * The callback is typed to GetRechargeAmountsResponse, matching the response class handed to
     * CallWebservice.
     */
    public void GetRechargeAmounts(GetRechargeAmountsRequest request, WebMethodJsonAsync.CallWebMethodJsonAsync<GetRechargeAmountsResponse> requestInfo){
        WebMethodJsonAsync<GetRechargeAmountsRequest, GetRechargeAmountsResponse> web = new WebMethodJsonAsync<>();
        web.setLogJson(true);
        web.CallWebservice("GetRechargeAmounts", GetRechargeAmountsRequest.class, request, GetRechargeAmountsResponse.class, requestInfo);
    }

    /**
     * The request and response classes are passed as Class objects because generic type arguments
     * are erased and cannot be read at run time.
     */
    public void RechargeAccount (RechargeAccountRequest request, WebMethodJsonAsync.CallWebMethodJsonAsync<RechargeAccountResponse> requestInfo){
        WebMethodJsonAsync<RechargeAccountRequest,RechargeAccountResponse> web = new WebMethodJsonAsync<>();
        web.setLogJson(true);
        web.CallWebservice("RechargeAccount", RechargeAccountRequest.class, request, RechargeAccountResponse.class, requestInfo);
    }

    /**
     * Differs from the neighbouring methods only in the operation name and in the request and
     * response classes.
     */
    public void GetCurrentAutoRechargeSettings (GetCurrentAutoRechargeSettingsRequest request, WebMethodJsonAsync.CallWebMethodJsonAsync<GetCurrentAutoRechargeSettingsResponse> requestInfo){
        WebMethodJsonAsync<GetCurrentAutoRechargeSettingsRequest, GetCurrentAutoRechargeSettingsResponse> web = new WebMethodJsonAsync<>();
        web.setLogJson(true);
        web.CallWebservice("GetCurrentAutoRechargeSettings", GetCurrentAutoRechargeSettingsRequest.class, request, GetCurrentAutoRechargeSettingsResponse.class, requestInfo);
    }

    /**
     * Same pattern; the settings are sent as a SaveAutoRechargeSettingsRequest and the reply is
     * typed as SaveAutoRechargeSettingsResponse.
     */
    public void SaveAutoRechargeSettings (SaveAutoRechargeSettingsRequest request, WebMethodJsonAsync.CallWebMethodJsonAsync<SaveAutoRechargeSettingsResponse> requestInfo){
        WebMethodJsonAsync<SaveAutoRechargeSettingsRequest, SaveAutoRechargeSettingsResponse> web = new WebMethodJsonAsync<>();
        web.setLogJson(true);
        web.CallWebservice("SaveAutoRechargeSettings", SaveAutoRechargeSettingsRequest.class, request, SaveAutoRechargeSettingsResponse.class, requestInfo);
    }

    /**
     * Same pattern, with the CancelAutoRecharge operation name and its own request and response
     * classes.
     */
    public void CancelAutoRecharge(CancelAutoRechargeRequest request, WebMethodJsonAsync.CallWebMethodJsonAsync<CancelAutoRechargeResponse> requestInfo){
        WebMethodJsonAsync<CancelAutoRechargeRequest, CancelAutoRechargeResponse> web = new WebMethodJsonAsync<>();
        web.setLogJson(true);
        web.CallWebservice("CancelAutoRecharge", CancelAutoRechargeRequest.class, request, CancelAutoRechargeResponse.class, requestInfo);
    }

    /**
     * The operation name here is MakePaymentRequest, not the method name, and the reply is typed
     * as the general StringWSResult rather than a dedicated response class.
     */
    public void MakePayment (MakePaymentRequest request, WebMethodJsonAsync.CallWebMethodJsonAsync<StringWSResult> requestInfo){
        WebMethodJsonAsync<MakePaymentRequest, StringWSResult> web = new WebMethodJsonAsync<>();
        web.setLogJson(true);
        web.CallWebservice("MakePaymentRequest", MakePaymentRequest.class, request, StringWSResult.class, requestInfo);
    }
}
