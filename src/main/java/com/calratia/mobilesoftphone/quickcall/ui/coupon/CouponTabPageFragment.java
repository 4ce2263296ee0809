/*
 * Coupon tab page: it reads a code the user typed, turns away an empty one with a dialog, and
 * otherwise builds a PromoCodeRequest and sends it to the VerifyPromoCode web method through
 * CouponManager. The reply comes back to the promoResult callback, which posts to the UI thread to
 * show the server's message in a single-button dialog. Tab index 4 is highlighted when the view is
 * created and on resume, and cleared on stop. Every one of these casts getActivity() to
 * TabbedPageActivity, so the page must be hosted by one.
 */
package com.calratia.mobilesoftphone.quickcall.ui.coupon;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PromoCodeRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PromoCodeResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

public class CouponTabPageFragment extends TabPageFragment implements View.OnClickListener {
	
	private Button applyButton;
	private EditText couponField;

    public CouponTabPageFragment() {
        // TabID is inherited from TabPageFragment and marks this instance as the coupon page.
        this.TabID = TabPageEnum.COUPON;
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View v = inflater.inflate(R.layout.fragment_coupon, container,false);
		((TabbedPageActivity) getActivity()).setTabSelected(4);

		applyButton = (Button) v.findViewById(R.id.btnApplyCoupon);
		applyButton.setOnClickListener(this);

		// couponField is read at click time, so it has to be assigned here before any click can
		// arrive.
		couponField = (EditText) v.findViewById(R.id.textViewCoupon);

		return (v);
	}

	@Override
	public void onClick(View view) {
		
		// handle button clicks
		switch (view.getId()) {
        case R.id.btnApplyCoupon:
    		/*
    		 *    send number to be validated
    		 */
    		String coupon= couponField.getText().toString();

    		// Only an exactly empty string is rejected. A code made only of spaces is sent as
    		// typed.
    		if (coupon.equals("")) {
                DialogUtils.showSingleButtonDialog(getParentTabbedPageActivity(),
                        getString(R.string.error),
                        getString(R.string.coupon_enter),
                        getString(R.string.ok));
    			
    		} else {
    			// With no break, control then falls into default, which only breaks.
    			sendCouponNumber(coupon);
    		}
        default:
            break;
		}
	}

	/**
	 * PrepareWebRequest fills the shared request fields first, and then the coupon-specific fields
	 * are set. The call returns at once, and the answer arrives later through promoResult.
	 */
	private void sendCouponNumber(String coupon) {
		PromoCodeRequest promoCodeRequest = new PromoCodeRequest();
		QCApplication.get().PrepareWebRequest(promoCodeRequest);

		promoCodeRequest.PromoCode = coupon;
		promoCodeRequest.CompanyMarket = QCApplication.get().getConfiguration().CompanyMarket;
		promoCodeRequest.DeviceType = "ANDROID";

		@SuppressWarnings({ "unchecked", "rawtypes" })
		WebMethodJsonAsync<PromoCodeRequest, PromoCodeResponse> promoCode = new WebMethodJsonAsync();
		promoCode.setLogJson(true);
		CouponManager couponManager = new CouponManager();
		couponManager.VerifyCoupon(promoCodeRequest, promoResult);
	}

	public class CouponManager {

		/**
		 * Uses its own WebMethodJsonAsync with JSON logging on, and hands the decoded
		 * PromoCodeResponse to the given callback.
		 */
		public void VerifyCoupon(PromoCodeRequest promoCodeRequest, WebMethodJsonAsync.CallWebMethodJsonAsync<PromoCodeResponse> promoResult) {
			WebMethodJsonAsync<PromoCodeRequest, PromoCodeResponse> promoCode = new WebMethodJsonAsync<>();
			promoCode.setLogJson(true);
			promoCode.CallWebservice("VerifyPromoCode", PromoCodeRequest.class, promoCodeRequest, PromoCodeResponse.class, promoResult);
		}

	}

	/**
	 * This is created along with the fragment, so it already exists when sendCouponNumber passes
	 * it on.
	 */
	private WebMethodJsonAsync.CallWebMethodJsonAsync<PromoCodeResponse> promoResult = new WebMethodJsonAsync.CallWebMethodJsonAsync<PromoCodeResponse>() {
	    @Override
	    public void onWebMethodResults(PromoCodeResponse response) {
	        // The message is read here. The dialog is posted through runOnUiThread so that it is
	        // built on the UI thread, whatever thread delivers the result.
	        final String responseMsg = response.DataResult.Message;

	        getActivity().runOnUiThread(new Runnable() {
	            @Override
	            public void run() {
	                //  Show the error dialog
	                showDialog(responseMsg);
	            }
	        });
	    }
	};

	/**
	 * Every server message, whether the code was accepted or not, is shown under the error title.
	 */
	private void showDialog(String responseMsg) {

        DialogUtils.showSingleButtonDialog(getParentTabbedPageActivity(),
                getString(R.string.error),
                responseMsg,
                getString(R.string.ok));
	}

	@Override
	public void onResume() {
		super.onResume();
		// onStop clears the tab's highlight; it is set again when the page comes back.
		((TabbedPageActivity) getActivity()).setTabSelected(4);
		((TabbedPageActivity) getActivity()).updateTitleTabChange("");		
	}

	@Override
	public void onStop() {
		((TabbedPageActivity) getActivity()).disableTabSelected(4);
		super.onStop();
	}

}
