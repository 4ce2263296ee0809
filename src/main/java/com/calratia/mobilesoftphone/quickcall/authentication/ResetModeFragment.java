/*
 * Validates the chosen reset target and sends a single reset-password request through ApiService
 * with RxJava. The call runs on the io scheduler and its callbacks on the main thread. The radio
 * group switches the one input field between email and phone entry. Phone mode also needs a
 * country, picked in QCSelectCountryActivity, whose result fills countryCode, countryIsoCode and
 * position. The request in flight is held in a SerialSubscription and dropped in onDestroy.
 * Injection uses a component the host supplies through ComponentProvider.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.InputType;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResetPasswordResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.ResetModeFragmentComponent;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

/**
 * First reset step: the user chooses email or phone and asks for a reset code
 * (ResetForgotPasswordWW). Code "1" shows the server's message and moves the host to ResetPasswordCodeFragment with the country
 * code, the customer id from the answer and the phone number; any other code shows the server's
 * message on the field. The host must be a ResetPasswordActivity.
 */
public class ResetModeFragment extends Fragment {

    /**
     * Request code for the country picker. It is started from the fragment, so the result returns
     * to this fragment's onActivityResult.
     */
    public static final int GET_COUNTRY = 1;

    @Inject
    protected ApiService apiService;

    @Inject
    @Bus
    protected RxBus bus;

    RadioGroup resetModeGroup;
    TextView countryNameSpinner;
    EditText editTextResetValue;
    Button btnResetSend;
    Button btnResetBack;

    /**
     * Null until the picker returns a country. Phone mode refuses to send without one.
     */
    String countryCode;
    String countryIsoCode;
    /**
     * Sent to the picker as COUNTRY_POSITION and replaced by the position it returns. "1" is used
     * until then.
     */
    String position = "1";

    /**
     * set() unsubscribes the previous request, so at most one reset request delivers callbacks.
     */
    private SerialSubscription resetPasswordRequestSub = new SerialSubscription();

    /**
     * Implemented by the host: it receives the new password and the account's email once the reset
     * is confirmed.
     */
    public interface CallbackListener {
        void finishWithParams(String password, String email);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injects before the views are built. getComponent casts the host, so the host must
        // provide a ResetModeFragmentComponent.
        getComponent().inject(this);

        View view = inflater.inflate(R.layout.fragment_reset_mode, container, false);

        resetModeGroup = (RadioGroup) view.findViewById(R.id.resetModeGroup);
        countryNameSpinner = (TextView) view.findViewById(R.id.spinnerCountry);
        editTextResetValue = (EditText) view.findViewById(R.id.editTextResetValue);
        btnResetSend = (Button) view.findViewById(R.id.btnResetSend);
        btnResetBack = (Button) view.findViewById(R.id.btnResetBack);

        // Any mode change clears the typed value and its error, so an email is never checked as a
        // phone number or the reverse.
        resetModeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                editTextResetValue.setError(null);
                editTextResetValue.setText("");
                if (checkedId == R.id.resetModePhone) {
                    editTextResetValue.setInputType(InputType.TYPE_CLASS_PHONE);
                    editTextResetValue.setHint("Phone Number");
                    countryNameSpinner.setVisibility(View.VISIBLE);
                } else {
                    editTextResetValue.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    editTextResetValue.setHint("Email Address");
                    countryNameSpinner.setVisibility(View.GONE);
                }
            }
        });

        countryNameSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the current position so the picker can start at the last chosen country.
                Intent i = new Intent(getActivity(), QCSelectCountryActivity.class);
                i.putExtra("COUNTRY_POSITION", position);
                startActivityForResult(i, GET_COUNTRY);
            }
        });
        btnResetSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptReset();
            }
        });
        btnResetBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        return view;
    }

    void attemptReset() {
        editTextResetValue.setError(null);
        countryNameSpinner.setError(null);

        // Only the phone button counts as phone mode. Any other checked id, or none, is treated as
        // email.
        final boolean byPhone = resetModeGroup.getCheckedRadioButtonId() == R.id.resetModePhone;
        String value = editTextResetValue.getText().toString().trim();

        // The checks run in this order: country, empty value, email pattern, then phone validity.
        // The first one that fails stops the send.
        if (byPhone && countryCode == null) {
            countryNameSpinner.setError(getString(R.string.error_field_required));
            return;
        }
        if (value.isEmpty()) {
            fieldSetError(getString(R.string.error_field_required));
            return;
        }
        if (!byPhone && !Patterns.EMAIL_ADDRESS.matcher(value).matches()) {
            fieldSetError(getString(R.string.error_email_address_looks_invalid));
            return;
        }
        // The number is validated without its formatting, against the ISO code that the country
        // picker returned along with countryCode.
        if (byPhone && !PhoneNumberFormattingUtil.getInstance().isValidNumber(PhoneNumberFormattingUtil.removeFormatting(value),
                countryIsoCode.toUpperCase())) {
            fieldSetError(getString(R.string.error_invalid_phone_number));
            return;
        }

        // Fields not used in the chosen mode are sent as empty strings. Email mode sends "EMAIL",
        // "", the address and "". Phone mode sends "SMS", the country code, "" and the bare
        // number.
        final String btn = byPhone ? PhoneNumberFormattingUtil.removeFormatting(value) : "";
        final String resetCountryCode = byPhone ? countryCode : "";
        String email = byPhone ? "" : value;

        // Stays disabled until a callback runs, so a second tap cannot send another request.
        btnResetSend.setEnabled(false);
        resetPasswordRequestSub.set(
                apiService.resetPassword(byPhone ? "SMS" : "EMAIL", resetCountryCode, email, btn,
                        QCApplication.COMPANY + QCApplication.MARKET, QCApplication.DEVICETYPE)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResetPasswordResponse>() {
                            @Override
                            public void call(ResetPasswordResponse resetResponse) {
                                btnResetSend.setEnabled(true);
                                // Only the code "1" counts as success. Any other code, or a null
                                // one, shows the server message, or the generic error when there
                                // is none.
                                if ("1".equals(resetResponse.code())) {
                                    if (resetResponse.message() != null) {
                                        // Html.fromHtml turns the server's HTML message into plain
                                        // text before it is shown.
                                        DialogUtils.Toast(getActivity(), Html.fromHtml(resetResponse.message()).toString());
                                    }
                                    // A missing customer id is passed on as 0.
                                    int custId = resetResponse.custID() != null ? resetResponse.custID() : 0;
                                    ((ResetPasswordActivity) getActivity()).showResetPasswordCode(resetCountryCode, custId, btn);
                                } else if (resetResponse.message() != null) {
                                    fieldSetError(Html.fromHtml(resetResponse.message()).toString());
                                } else {
                                    fieldSetError(getString(R.string.error));
                                }
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                btnResetSend.setEnabled(true);
                                // Network and parsing failures land here. A null message falls
                                // back to the generic error text.
                                fieldSetError(throwable.getMessage() != null ? throwable.getMessage() : getString(R.string.error));
                            }
                        }));
    }

    void fieldSetError(String errorMessage) {
        editTextResetValue.setError(errorMessage);
        editTextResetValue.requestFocus();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or empty pick leaves the previous country and codes in place.
        if (requestCode == GET_COUNTRY && resultCode == Activity.RESULT_OK && data != null) {
            countryNameSpinner.setText(data.getStringExtra("COUNTRY_NAME"));
            countryNameSpinner.setError(null);
            countryCode = data.getStringExtra("COUNTRY_CODE");
            countryIsoCode = data.getStringExtra("COUNTRY_ISO_CODE");
            position = data.getStringExtra("COUNTRY_POSITION");
        }
    }

    protected ResetModeFragmentComponent getComponent() {
        // The host must implement ComponentProvider, and its component must be a
        // ResetModeFragmentComponent, or these casts throw ClassCastException.
        return (ResetModeFragmentComponent) ((ComponentProvider) getActivity()).getComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unsubscribing keeps a late response from touching the views of a destroyed fragment.
        resetPasswordRequestSub.unsubscribe();
    }
}
