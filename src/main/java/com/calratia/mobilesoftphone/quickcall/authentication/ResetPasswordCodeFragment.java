/*
 * Runs the second step of a password reset: the user types a new password twice and a confirmation
 * code, the input is checked locally and then sent to the "ConfirmResetForgotPasswordWW" web
 * method, and on success the new password and the returned e-mail go back to the hosting activity
 * through its callback. The country code, customer ID and Btn values come from the fragment
 * arguments and are reused by every request. The user can also ask for the code again by SMS or by
 * voice call through the injected ApiService, which locks both resend buttons behind a shared
 * countdown. onDestroy cancels the resend subscription and both timers.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v7.view.ContextThemeWrapper;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PromoCodeResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResetPasswordRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResetPasswordResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.ResetPasswordCodeFragmentComponent;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

public class ResetPasswordCodeFragment extends Fragment {

    /**
     * Length of the resend lockout: 12 seconds, with the button label refreshed once per second by
     * activateCounter.
     */
    public static final int RESEND_TIMEOUT_MILLIS = 12000;
    private static final String TAG = "ResetPasswordCode";
    @Inject protected ApiService apiService;
    /**
     * Assigned in onAttach and used only after a successful reset to return the password and
     * e-mail.
     */
    ResetModeFragment.CallbackListener mCallback;
    Button backButton;
    Button resetButton;
    EditText newPassword;
    EditText newConfirmPassword;
    EditText confirmationCode;
    LinearLayout resetStatusLinearLayout;
    LinearLayout resetPasswordFormLinearLayout;
    Button btnShowPassword;
    Button btnShowConfirmPassword;
    Button buttonResendAudio;
    Button buttonResendSms;
    /**
     * countryCode, custID and btn are filled from the arguments in onCreateView and then shared by
     * resendCode and confirmPassword.
     */
    String countryCode;
    Integer custID;
    String btn;
    String password;
    /**
     * Set again on every attemptReset run; true means at least one field failed validation.
     */
    Boolean cancel;
    /**
     * Track whether each password field shows plain text; the eye buttons flip them and the
     * error-clearing clicks reset them to false.
     */
    boolean revealNewPassword;
    boolean revealConfirmPassword;
    /**
     * Built the same way confirmPassword builds CompanyMarketID, so resend and confirm requests
     * name the same company and market.
     */
    String companyRequest = QCApplication.COMPANY + QCApplication.MARKET;
    String deviceRequest = QCApplication.DEVICETYPE;
    @Bus @Inject protected RxBus bus;
    /**
     * Setting a new subscription unsubscribes the previous one, so only the latest resend request
     * can update the UI; onDestroy unsubscribes it.
     */
    private SerialSubscription resetPasswordRequestSub = new SerialSubscription();
    /**
     * Kept so activateCounter can cancel a running countdown before starting a new one, and so
     * onDestroy can stop both.
     */
    private CountDownTimer countDownTimerIVR;
    private CountDownTimer countDownTimerSMS;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Injection runs first because apiService is needed by the resend buttons set up below;
        // getComponent expects the activity to be a ComponentProvider.
        getComponent().inject(this);
        // getArguments() must not be null here; if "CustID" is missing, getInt returns 0.
        countryCode = getArguments().getString("CountryCode");
        custID = getArguments().getInt("CustID");
        btn = getArguments().getString("Btn");

        View view = inflater.inflate(R.layout.fragment_password_and_code,
                container, false);

        // Both fields start masked whenever the view is created, so the reveal flags are reset to
        // match.
        revealNewPassword = false;
        revealConfirmPassword = false;
        newPassword = (EditText) view.findViewById(R.id.editTextNewPassword);
        btnShowPassword = (Button) view.findViewById(R.id.btnShowNewPassword);
        // Each edit can add or remove an error icon on the field, so the eye button is moved again
        // after every change.
        newPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                animateBtnShowPassword(ResetPasswordCodeFragment.this.newPassword, ResetPasswordCodeFragment.this.btnShowPassword);
            }
        });
        // Tapping a field that shows an error clears the error and masks the password again, which
        // returns the eye button to its normal place and opacity.
        newPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ResetPasswordCodeFragment.this.newPassword.getError() != null) {
                    passwordSetError(null, ResetPasswordCodeFragment.this.newPassword, ResetPasswordCodeFragment.this.btnShowPassword);
                    //to clear error text
                    ResetPasswordCodeFragment.this.revealNewPassword = false;
                    // Changing the input type moves the cursor, so setSelection puts it back at
                    // the end of the text.
                    ResetPasswordCodeFragment.this.newPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ResetPasswordCodeFragment.this.newPassword.setSelection(ResetPasswordCodeFragment.this.newPassword.getText().length());
                    ResetPasswordCodeFragment.this.btnShowPassword.setBackgroundResource(R.drawable.ic_eye);
                    ResetPasswordCodeFragment.this.btnShowPassword.setAlpha(1f);
                }
            }
        });
        btnShowPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // TYPE_CLASS_TEXT alone shows the password in plain text, and alpha 0.5 marks the
                // revealed state; adding TYPE_TEXT_VARIATION_PASSWORD masks it again at full
                // opacity.
                ResetPasswordCodeFragment.this.revealNewPassword = !ResetPasswordCodeFragment.this.revealNewPassword;

                if (ResetPasswordCodeFragment.this.revealNewPassword) {
                    ResetPasswordCodeFragment.this.newPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    ResetPasswordCodeFragment.this.newPassword.setSelection(ResetPasswordCodeFragment.this.newPassword.getText().length());
                    ResetPasswordCodeFragment.this.btnShowPassword.setBackgroundResource(R.drawable.ic_eye);
                    ResetPasswordCodeFragment.this.btnShowPassword.setAlpha(0.5f);
                } else {
                    ResetPasswordCodeFragment.this.newPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ResetPasswordCodeFragment.this.newPassword.setSelection(ResetPasswordCodeFragment.this.newPassword.getText().length());
                    ResetPasswordCodeFragment.this.btnShowPassword.setBackgroundResource(R.drawable.ic_eye);
                    ResetPasswordCodeFragment.this.btnShowPassword.setAlpha(1f);
                }
            }
        });

        // The confirmation field gets the same watcher, error-clearing click and reveal toggle as
        // the new-password field, using its own flag and button.
        newConfirmPassword = (EditText) view.findViewById(R.id.editTextNewPasswordConfirmation);
        btnShowConfirmPassword = (Button) view.findViewById(R.id.btnShowNewPasswordConfirmation);
        newConfirmPassword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                animateBtnShowPassword(ResetPasswordCodeFragment.this.newConfirmPassword, ResetPasswordCodeFragment.this.btnShowConfirmPassword);
            }
        });
        newConfirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ResetPasswordCodeFragment.this.newConfirmPassword.getError() != null) {
                    passwordSetError(null, ResetPasswordCodeFragment.this.newConfirmPassword, ResetPasswordCodeFragment.this.btnShowConfirmPassword);
                    //to clear error text
                    ResetPasswordCodeFragment.this.revealConfirmPassword = false;
                    ResetPasswordCodeFragment.this.newConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ResetPasswordCodeFragment.this.newConfirmPassword.setSelection(ResetPasswordCodeFragment.this.newConfirmPassword.getText().length());
                    ResetPasswordCodeFragment.this.btnShowConfirmPassword.setBackgroundResource(R.drawable.ic_eye);
                    ResetPasswordCodeFragment.this.btnShowConfirmPassword.setAlpha(1f);
                }
            }
        });
        btnShowConfirmPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                ResetPasswordCodeFragment.this.revealConfirmPassword = !ResetPasswordCodeFragment.this.revealConfirmPassword;

                if (ResetPasswordCodeFragment.this.revealConfirmPassword) {
                    ResetPasswordCodeFragment.this.newConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    ResetPasswordCodeFragment.this.newConfirmPassword.setSelection(ResetPasswordCodeFragment.this.newConfirmPassword.getText().length());
                    ResetPasswordCodeFragment.this.btnShowConfirmPassword.setBackgroundResource(R.drawable.ic_eye);
                    ResetPasswordCodeFragment.this.btnShowConfirmPassword.setAlpha(0.5f);
                } else {
                    ResetPasswordCodeFragment.this.newConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT |
                            InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    ResetPasswordCodeFragment.this.newConfirmPassword.setSelection(ResetPasswordCodeFragment.this.newConfirmPassword.getText().length());
                    ResetPasswordCodeFragment.this.btnShowConfirmPassword.setBackgroundResource(R.drawable.ic_eye);
                    ResetPasswordCodeFragment.this.btnShowConfirmPassword.setAlpha(1f);
                }
            }
        });
        confirmationCode = (EditText) view.findViewById(R.id.editTextConfirmationCode);
        resetButton = (Button) view.findViewById(R.id.btnNewResetPassword);
        // All validation and the network call start from attemptReset.
        resetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptReset();
            }
        });
        backButton = (Button) view.findViewById(R.id.btnNewResetBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back is left to the activity's back handling.
                getActivity().onBackPressed();
            }
        });
        resetStatusLinearLayout = (LinearLayout) view.findViewById(R.id.resetCodeStatusLinearLayout);
        resetPasswordFormLinearLayout = (LinearLayout) view.findViewById(R.id.resetCodePasswordFormLinearLayout);

        buttonResendSms = (Button) view.findViewById(R.id.textViewResendCodeSmsReset);
        buttonResendAudio = (Button) view.findViewById(R.id.textViewResendCodeAudioReset);

        // Asks for a new code by SMS with an empty e-mail, dims and disables both resend buttons,
        // and restarts both countdowns so neither channel can be used again for 12 seconds; each
        // timer's onFinish re-enables only its own button.
        buttonResendSms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode("SMS", countryCode, "", btn, companyRequest, deviceRequest);
                v.setEnabled(false);
                v.setAlpha(0.3f);
                buttonResendAudio.setEnabled(false);
                buttonResendAudio.setAlpha(0.3f);
                countDownTimerSMS = activateCounter(buttonResendSms, getString(R.string.resend_code_sms_in), getString(R.string.resend_code_sms), countDownTimerSMS);
                countDownTimerIVR = activateCounter(buttonResendAudio, getString(R.string.resend_code_audio_in), getString(R.string.resend_code_audio), countDownTimerIVR);
            }
        });

        // Same as the SMS button, but sends "IVR" as the type.
        buttonResendAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resendCode("IVR", countryCode, "", btn, companyRequest, deviceRequest);
                v.setEnabled(false);
                v.setAlpha(0.3f);
                buttonResendSms.setEnabled(false);
                buttonResendSms.setAlpha(0.3f);
                countDownTimerIVR = activateCounter(buttonResendAudio, getString(R.string.resend_code_audio_in), getString(R.string.resend_code_audio), countDownTimerIVR);
                countDownTimerSMS = activateCounter(buttonResendSms, getString(R.string.resend_code_sms_in), getString(R.string.resend_code_sms), countDownTimerSMS);
            }
        });

        // Both countdowns start as soon as the view is built, so the resend labels show a
        // countdown on entry; the buttons themselves are not disabled by this.
        countDownTimerIVR = activateCounter(buttonResendAudio, getString(R.string.resend_code_audio_in), getString(R.string.resend_code_audio), countDownTimerIVR);
        countDownTimerSMS = activateCounter(buttonResendSms, getString(R.string.resend_code_sms_in), getString(R.string.resend_code_sms), countDownTimerSMS);
        return view;
    }

    /**
     * Runs the ApiService call on the io scheduler and handles the result on the main thread. Code
     * "0" puts the server message, with HTML removed, on the confirmation-code field; code "1"
     * shows the message in a dialog. Other codes and errors change nothing on screen.
     */
    private void resendCode(String typeFieldRequest, String countryCodeRequest, String emailRequest,
                            String btnRequest, String companyRequest, String deviceRequest) {
        resetPasswordRequestSub.set(
                apiService.resetPassword(typeFieldRequest, countryCodeRequest, emailRequest,
                        btnRequest, companyRequest, deviceRequest)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<ResetPasswordResponse>() {
                                    @Override
                                    public void call(ResetPasswordResponse resetResponse) {
                                        if (resetResponse.code().equals("0")) {
                                            showProgress(false);
                                            fieldSetError(Html.fromHtml(resetResponse.message()).toString());
                                        }
                                        if (resetResponse.code().equals("1")) {
                                            showProgress(false);
                                            showDialog(resetResponse.message());
                                        }
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(final Throwable throwable) {

                                    }
                                }));
    }

    /**
     * Clears the old errors and runs every check without stopping early, so all failing fields
     * show an error at once. Focus goes to the first failing field in the order new password,
     * confirmation, code. Example: "abc" and "abd" give the new-password field the short-password
     * error, the confirmation field the mismatch error, and focus the new-password field.
     */
    public void attemptReset() {
        newPassword.setError(null);
        newConfirmPassword.setError(null);
        confirmationCode.setError(null);

        EditText focusView = null;
        cancel = false;

        // An empty password also fails the length check below, whose short-password message
        // replaces this one; lengths under 5 fail, so "1234" is rejected and "12345" passes.
        if (newPassword.getText().toString().equals("")) {
            newPassword.setError(getString(R.string.error_field_required));
            focusView = newPassword;
            cancel = true;
            animateBtnShowPassword(newPassword, btnShowPassword);
        }

        //check new password length
        if (newPassword.getText().toString().length() < 5) { //check symbol length
            newPassword.setError(getString(R.string.short_password));
            focusView = newPassword;
            cancel = true;
            animateBtnShowPassword(newPassword, btnShowPassword);
        }
        // focusView is only set when it is still null, so an earlier failing field keeps the
        // focus.
        if (newConfirmPassword.getText().toString().equals("")) {
            newConfirmPassword.setError(getString(R.string.error_field_required));
            if (focusView == null) focusView = newConfirmPassword;
            cancel = true;
            animateBtnShowPassword(newConfirmPassword, btnShowConfirmPassword);
        }
        // When the new password has text and the confirmation is empty, this mismatch message
        // replaces the required-field message set just above.
        if (!newPassword.getText().toString().equals(newConfirmPassword.getText()
                .toString())) {
            newConfirmPassword.setError(getString(R.string.matching_password));
            if (focusView == null) focusView = newConfirmPassword;
            cancel = true;
            animateBtnShowPassword(newConfirmPassword, btnShowConfirmPassword);
        }
        if (confirmationCode.getText().toString().equals("")) {
            confirmationCode.setError(getString(R.string.error_field_required));
            if (focusView == null) focusView = confirmationCode;
            cancel = true;
        }
        // The request is sent only when every check has passed.
        if (cancel) {
            if (focusView != null) focusView.requestFocus();
        } else {
            //confirm password
            confirmPassword();
        }
    }

    /**
     * Shows the progress layout, saves the password in a field so the async callback can return it
     * later, and sends the request with TypeField fixed to "SMS". PrepareWebRequest runs before
     * the assignments, so the values set after it take precedence for those fields.
     */
    private void confirmPassword() {

        showProgress(true);

        password = newPassword.getText().toString();

        ResetPasswordRequest request = new ResetPasswordRequest();
        QCApplication.get().PrepareWebRequest(request);
        request.CompanyMarketID = QCApplication.COMPANY + QCApplication.MARKET;
        request.SourceDevice = QCApplication.DEVICETYPE;

        request.Btn = btn;
        request.CountryCode = countryCode;
        request.TypeField = "SMS";
        request.Email = "";

        request.CustID = custID;
        request.ConfirmationCode = confirmationCode.getText().toString();
        request.NewPassword = password;

        WebMethodJsonAsync<ResetPasswordRequest, PromoCodeResponse> ctrWebServiceCaller = new WebMethodJsonAsync<ResetPasswordRequest, PromoCodeResponse>();

        ResetPasswordManager callRate = new ResetPasswordManager();
        callRate.ResetPassword(request,
                new WebMethodJsonAsync.CallWebMethodJsonAsync<PromoCodeResponse>() {
                    @Override
                    public void onWebMethodResults(final PromoCodeResponse response) {

                        // The result is dropped if the fragment is no longer attached to an
                        // activity. All UI updates go through runOnUiThread.
                        final PromoCodeResponse.DataResult responseMessage = response.DataResult;
                        final Activity activity = getActivity();
                        if (activity == null) {
                            return;
                        }

                        // Any exception reported by the call shows the generic error string on the
                        // confirmation-code field.
                        if (response.IsException) {
                            activity.runOnUiThread(new Runnable() {
                                public void run() {
                                    showProgress(false);
                                    fieldSetError(activity.getString(R.string.error));
                                }
                            });
                        } else {

                            // Code "0" means the server rejected the reset, and its HTML message
                            // is shown on the code field as plain text.
                            if (responseMessage.Code.equals("0")) {
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        showProgress(false);
                                        fieldSetError(Html.fromHtml(responseMessage.Message).toString());
                                    }
                                });
                            }
                            //success: hand the new password and e-mail back to the hosting activity
                            if (responseMessage.Code.equals("1")) {
                                // The keyboard is hidden before the activity is handed the
                                // password and the e-mail from the response.
                                activity.runOnUiThread(new Runnable() {
                                    public void run() {
                                        showProgress(false);
                                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(confirmationCode.getWindowToken(), 0);

                                        mCallback.finishWithParams(password, responseMessage.Email);
                                    }
                                });
                            }
                        }
                    }
                });
    }

    /**
     * Sends the reset request to the "ConfirmResetForgotPasswordWW" web method and parses the
     * reply as a PromoCodeResponse, passing it to the given callback.
     */
    public class ResetPasswordManager {

        public void ResetPassword(
                ResetPasswordRequest request,
                WebMethodJsonAsync.CallWebMethodJsonAsync<PromoCodeResponse> callback) {
            WebMethodJsonAsync<ResetPasswordRequest, PromoCodeResponse> webMethodJsonAsync = new WebMethodJsonAsync<ResetPasswordRequest, PromoCodeResponse>();
            webMethodJsonAsync.CallWebservice("ConfirmResetForgotPasswordWW", ResetPasswordRequest.class, request, PromoCodeResponse.class, callback);
        }
    }

    /**
     * Moves the eye button over the right end of the field with a 1 ms animation, leaving room for
     * the error icon when there is one. Example: for a 600 px field and a 48 px button, the target
     * x is 504 with an error and 546 without. It does nothing while the field has zero width,
     * before layout.
     */
    private void animateBtnShowPassword(EditText local, Button btn) {

        ObjectAnimator anim;
        if (local.getWidth() > 0) {
            if (local.getError() != null) {
                anim = ObjectAnimator.ofFloat(btn, "x", local.getWidth(), local.getWidth() - btn.getWidth() * 2);
            } else {
                anim = ObjectAnimator.ofFloat(btn, "x", local.getWidth(), local.getWidth() - btn.getWidth() - 6);
            }
            anim.setDuration(1);
            anim.start();
        }
    }

    /**
     * Sets or clears the field's error and then moves the eye button to match.
     */
    void passwordSetError(String errorMessage, EditText local, Button btn) {
        if (errorMessage != null) {
            local.setError(errorMessage);
        } else {
            local.setError(null);
        }
        animateBtnShowPassword(local, btn);

    }

    /**
     * Always targets the confirmation-code field, and focuses it only when a message is set;
     * server-side errors are reported here.
     */
    public void fieldSetError(String errorMessage) {
        if (errorMessage != null) {
            confirmationCode.setError(errorMessage);
            confirmationCode.requestFocus();
        } else {
            confirmationCode.setError(null);
        }
    }

    /**
     * Shows either the progress layout or the form, never both at once.
     */
    private void showProgress(boolean show) {
        resetStatusLinearLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        resetPasswordFormLinearLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    /**
     * Hosting activity must implement ResetModeFragment.CallbackListener
     */
    @Override
    public void onAttach(Activity activity) {
        // onAttach runs before onCreateView, so mCallback is set before any reset response can use
        // it; a failed cast is thrown again with a clearer message.
        super.onAttach(activity);
        try {
            mCallback = (ResetModeFragment.CallbackListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnHeadlineSelectedListener");
        }
    }

    private void showDialog(String msg) {
        // Carriage returns, newlines and tabs are removed before the text is passed to the HTML
        // dialog; the OK button only closes it.
        String messageText = msg.replaceAll("\r|\n|\t","");
        DialogUtils.showSingleButtonDialogWithEventHtml(new ContextThemeWrapper(getActivity(), android.R.style.Theme_Holo_Light_Dialog),
                getString(R.string.notification), messageText , getString(R.string.ok), new DialogUtils.DialogOneButtonClick() {
                    @Override
                    public void onDialogButtonClickPositive(int which) {

                    }
                }
        );
    }

    protected ResetPasswordCodeFragmentComponent getComponent() {
        // Fails with ClassCastException if the activity is not a ComponentProvider or its
        // component is of a different type.
        return (ResetPasswordCodeFragmentComponent) ((ComponentProvider) getActivity())
                .getComponent();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops a pending resend response from reaching a destroyed view, and cancels the timers
        // so their callbacks stop touching the buttons.
        resetPasswordRequestSub.unsubscribe();
        if (countDownTimerIVR != null) {
            countDownTimerIVR.cancel();
        }
        if (countDownTimerSMS != null) {
            countDownTimerSMS.cancel();
        }
    }

    /**
     * Cancels the timer passed in and returns a new started one, so callers must store the result
     * back in the same field. Each tick formats the remaining time as whole seconds, cut down
     * rather than rounded: 7400 ms shows 7. When it finishes, the button is enabled again, gets
     * its finish text back and returns to full opacity.
     */
    public CountDownTimer activateCounter(final Button resendButton, final String callInText, final String onFinishText, CountDownTimer timer) {
        if (timer != null) {
            timer.cancel();
        }
        return new CountDownTimer(RESEND_TIMEOUT_MILLIS, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timerText = String.format(getString(R.string.resend_code_timer_label), callInText,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished));
                resendButton.setText(timerText);
            }

            @Override
            public void onFinish() {
                resendButton.setEnabled(true);
                resendButton.setText(onFinishText);
                resendButton.setAlpha(1f);
            }
        }.start();
    }
}
