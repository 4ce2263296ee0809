/*
 * Lets a user ask for a password reset by email address or by phone number. A radio group switches
 * one input field between the two modes by changing its input type, hint and phone formatting.
 * Phone mode needs a country, which is picked through QCSelectCountryActivity and comes back via
 * onActivityResult and SetCountryData. attemptReset checks the input for the current mode; a valid
 * mobile number is confirmed in a dialog and then sent by resetPassword, whose server reply is
 * shown as a field error or as a dialog that can open the SMS composer. The field's input type is
 * the shared state that later steps read to tell which mode is active.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.view.ContextThemeWrapper;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PromoCodeResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResetPasswordRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class QCForgotPasswordActivity extends FullScreenActivity {

    /**
     * Request code passed to startActivityForResult and checked in onActivityResult to recognise
     * the country picker's result.
     */
    public static final int GET_COUNTRY = 1;
    TextView forgotPasswordText, countryNameSpinner;
    EditText editTextResetByEmailOrPhone;
    Button sendInButton, closeActivity;
    LinearLayout resetPasswordFormLinearLayout, resetStatusLinearLayout;
    /**
     * The country fields stay null until a country is picked. position starts as "1" in onCreate
     * and is then replaced by the position the picker returns.
     */
    String mEmailOrPhone, countryName, countryCode, countryIsoCode, position;
    Handler myHandler = new Handler();
    // Single watcher instance so it can be removed again when switching back to email
    final PhoneNumberFormattingTextWatcher phoneNumberWatcher = new PhoneNumberFormattingTextWatcher();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcenter_forgot_password);

        countryNameSpinner = (TextView) findViewById(R.id.spinnerCountry);
        // position is always null on a fresh instance, so the picker first opens with "1" and
        // later with whatever position it last returned.
        if (position == null) {
            position = "1";
        }
        // The country label acts as a button and passes the current position so the picker can
        // show the last choice.
        countryNameSpinner.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), QCSelectCountryActivity.class);
                i.putExtra("COUNTRY_POSITION", position);
                startActivityForResult(i, GET_COUNTRY);
            }
        });


        closeActivity = (Button) findViewById(R.id.btnResetBack);
        closeActivity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        forgotPasswordText = (TextView) findViewById(R.id.textViewForgotPasswordText);
        editTextResetByEmailOrPhone = (EditText) findViewById(R.id.editTextResetByEmailOrPhone);
        // Email mode is the starting mode. This exact input type value is what attemptReset and
        // resetPassword compare against to tell the modes apart.
        editTextResetByEmailOrPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);

        RadioGroup radioGroup = (RadioGroup) findViewById(R.id.forgotPasswordMethod);
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Switching to email clears the field, removes the phone watcher, hides the
                // country picker and re-enables anything that phone mode disabled.
                if (checkedId == R.id.resetPasswordByEmail) {
                    forgotPasswordText.setText(R.string.email_reset_text);
                    editTextResetByEmailOrPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    editTextResetByEmailOrPhone.setHint("Email Address");
                    editTextResetByEmailOrPhone.removeTextChangedListener(phoneNumberWatcher);
                    countryNameSpinner.setVisibility(View.GONE);
                    sendInButton.setEnabled(true);
                    editTextResetByEmailOrPhone.setEnabled(true);
                    editTextResetByEmailOrPhone.setText("");
                }
                if (checkedId == R.id.resetPasswordByPhone) {
                    forgotPasswordText.setText(R.string.phone_reset_text);
                    editTextResetByEmailOrPhone.setInputType(InputType.TYPE_CLASS_PHONE);
                    editTextResetByEmailOrPhone.setHint("Phone Number");
                    // Keeps only the digits of whatever was typed before the switch, e.g. "ab12-3"
                    // becomes "123", before the formatting watcher is attached.
                    editTextResetByEmailOrPhone.setText(editTextResetByEmailOrPhone.getText().toString().replaceAll("\\D+", ""));
                    editTextResetByEmailOrPhone.addTextChangedListener(phoneNumberWatcher);
                    countryNameSpinner.setVisibility(View.VISIBLE);
                    // With no country label yet, input and sending stay disabled; SetCountryData
                    // turns them back on once the picker returns.
                    if (countryNameSpinner.getText().equals("")) {
                        sendInButton.setEnabled(false);
                        editTextResetByEmailOrPhone.setEnabled(false);
                    }
                }
            }
        });

        // sendInButton is assigned after the radio listener is registered. The listener only uses
        // it when the selection changes.
        sendInButton = (Button) findViewById(R.id.btnResetPassword);
        sendInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                attemptReset();
            }
        });

        resetStatusLinearLayout = (LinearLayout) findViewById(R.id.resetStatusLinearLayout);
        resetPasswordFormLinearLayout = (LinearLayout) findViewById(R.id.resetPasswordFormLinearLayout);

    }

    /**
     * Each failed check sets an error on the field, and later checks overwrite earlier text. An
     * empty email field therefore ends up showing the invalid-email message instead of the
     * required-field one, because the email pattern never matches an empty string.
     */
    public void attemptReset() {

        boolean cancel = false;
        View focusView = null;

        editTextResetByEmailOrPhone.setError(null);

        mEmailOrPhone = editTextResetByEmailOrPhone.getText().toString();

        if (TextUtils.isEmpty(mEmailOrPhone)) {
            fieldSetError(getString(R.string.error_field_required));
            focusView = editTextResetByEmailOrPhone;
            cancel = true;
        }
        // An exact comparison works because the radio listener sets input type to only one of
        // these two values.
        if ((editTextResetByEmailOrPhone.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS)) && (!Patterns.EMAIL_ADDRESS.matcher(mEmailOrPhone).matches())) {
            fieldSetError(getString(R.string.error_email_address_looks_invalid));
            focusView = editTextResetByEmailOrPhone;
            cancel = true;
        }
        // In the phone path, the number without formatting must be valid for the chosen country.
        // It is then parsed to E.164 for display and must be a mobile type before the confirmation
        // dialog appears.
        if (editTextResetByEmailOrPhone.getInputType() == InputType.TYPE_CLASS_PHONE) {

            String phoneNumber = PhoneNumberFormattingUtil.removeFormatting(editTextResetByEmailOrPhone.getText().toString());
            if (PhoneNumberFormattingUtil.getInstance().isValidNumber(phoneNumber, countryIsoCode.toUpperCase())) {
                // When countryCode is null, no error is set and no dialog is shown, so the tap has
                // no visible effect.
                if (countryCode != null) {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

                    try {
                        Phonenumber.PhoneNumber allNumberProto = phoneUtil.parse(phoneNumber, countryIsoCode);
                        // E.164 gives a leading plus, the country calling code and the national
                        // digits with no separators.
                        String finalPhoneNumber = PhoneNumberUtil.getInstance().format(allNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
                        Log.d("QCEnterPhone:  ", " " + phoneUtil.getNumberType(allNumberProto));
                        String phone_type = phoneUtil.getNumberType(allNumberProto).toString();
                        // Only numbers the library classifies as MOBILE or FIXED_LINE_OR_MOBILE
                        // pass; fixed lines and every other type get the invalid-mobile error.
                        if (phone_type.equals("MOBILE") || phone_type.equals("FIXED_LINE_OR_MOBILE")) {
                            DialogUtils.showTwoButtonDialogWithEvent(new ContextThemeWrapper(this, android.R.style.Theme_Holo_Light_Dialog), "",
                                    "<b>" + getString(R.string.confirm_number) + "</b>"
                                            + "<br>" + finalPhoneNumber, getString(R.string.yes),
                                    getString(R.string.edit), new DialogUtils.DialogTwoButtonClick() {
                                        @Override
                                        public void onDialogButtonClickPositive(int buttonSelection) {
                                            // Only a confirmed number reaches resetPassword. The
                                            // other button leaves the form showing so the number
                                            // can be edited.
                                            resetPassword();
                                        }

                                        @Override
                                        public void onDialogButtonClickNegative(int buttonSelection) {
                                            closeOptionsMenu();
                                        }
                                    });
                        } else {
                            fieldSetError(getString(R.string.error_invalid_mobile_phone_number));
                            focusView = editTextResetByEmailOrPhone;
                            cancel = true;
                        }
                    } catch (NumberParseException e) {
                        System.err.println("NumberParseException was thrown: " + e.toString());
                    }
                }
            } else {
                fieldSetError(getString(R.string.error_invalid_phone_number));
                focusView = editTextResetByEmailOrPhone;
                cancel = true;
            }
        }

        // focusView is set wherever cancel is set, so it is non-null here.
        if (cancel) {
            focusView.requestFocus();
        }
    }

    /**
     * Hides the form behind the progress view and fills a ResetPasswordRequest for the current
     * mode. The digits go in Btn or the text goes in Email, the other field is left blank, and
     * TypeField names the one used. The request is then sent through ResetPasswordManager.
     */
    private void resetPassword() {
        showProgress(true);

        final ResetPasswordRequest request = new ResetPasswordRequest();
        QCApplication.get().PrepareWebRequest(request);
        request.CompanyMarketID = QCApplication.COMPANY + QCApplication.MARKET;
        request.SourceDevice = QCApplication.DEVICETYPE;

        if (editTextResetByEmailOrPhone.getInputType() == InputType.TYPE_CLASS_PHONE) {
            request.Btn = PhoneNumberFormattingUtil.removeFormatting(editTextResetByEmailOrPhone.getText().toString());
            request.Email = "";
            request.TypeField = "BTN";
        } else {
            request.Email = editTextResetByEmailOrPhone.getText().toString();
            request.Btn = "";
            request.TypeField = "EMAIL";
        }

        Log.d("request: ", request.toString());

        WebMethodJsonAsync<ResetPasswordRequest, PromoCodeResponse> webMethodJsonAsync = new WebMethodJsonAsync<>();
        webMethodJsonAsync.setLogJson(true);
        ResetPasswordManager callRate = new ResetPasswordManager();
        callRate.ResetPassword(request, new WebMethodJsonAsync.CallWebMethodJsonAsync<PromoCodeResponse>() {
            @Override
            public void onWebMethodResults(final PromoCodeResponse response) {
                // Code "0" shows the server message as an error on the field; code "1" shows it in
                // a dialog that can lead on to the SMS composer.
                final PromoCodeResponse.DataResult responseMessage = response.DataResult;
                if (responseMessage.Code.equals("0")) {
                    // View updates are posted with runOnUiThread so they run on the main thread,
                    // whichever thread delivers the callback.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showProgress(false);
                            fieldSetError(responseMessage.Message);
                        }
                    });
                }
                if (responseMessage.Code.equals("1")) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            showProgress(false);
                            showDialog(responseMessage.Message);
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps one call to the "ResetForgotPassword" web method with JSON logging on, passing the
     * caller's callback through unchanged.
     */
    public class ResetPasswordManager {

        public void ResetPassword(ResetPasswordRequest req,
                                  WebMethodJsonAsync.CallWebMethodJsonAsync<PromoCodeResponse> callback) {
            WebMethodJsonAsync<ResetPasswordRequest, PromoCodeResponse> webMethodJsonAsync = new WebMethodJsonAsync<>();
            webMethodJsonAsync.setLogJson(true);
            webMethodJsonAsync.CallWebservice("ResetForgotPassword", ResetPasswordRequest.class, req,
                    PromoCodeResponse.class, callback);
        }
    }


    /**
     * Both branches end in setError with the given value, so passing null clears any error shown
     * on the field.
     */
    public void fieldSetError(String errorMessage) {
        if (errorMessage != null) {
            editTextResetByEmailOrPhone.setError(errorMessage);
        } else {
            editTextResetByEmailOrPhone.setError(null);
        }
    }

    private void showDialog(String msg) {
        // Removing carriage returns, newlines and tabs keeps the quoted text and the "to ... in"
        // phrase on one line, since "." in the patterns below does not match line breaks.
        String finalMsg = msg.replaceAll("\r|\n|\t", "");

        DialogUtils.showSingleButtonDialogWithEventHtml(this, getString(R.string.notification), finalMsg, getString(R.string.ok),new DialogUtils.DialogOneButtonClick() {
            public void onDialogButtonClickPositive(int buttonSelection) {
                // finish() only schedules the activity to close, so the SMS intent below can still
                // be started from this handler.
                finish();

                // The message may carry a quoted SMS text and a "to <number> in" destination
                String sms_to = "";
                String sms_body = "";
                Boolean run_sms_activity = false;
                // For example, with a message containing "RESET 42" to +1 555 0100 in, the first
                // match is the quoted text, which becomes RESET 42 once the quotes are removed.
                // The second match is the whole first "to ... in" span, and keeping only digits
                // and plus signs from it gives smsto:+15550100.
                Pattern pattern = Pattern.compile("\"(.*?)\"");
                Matcher matcher = pattern.matcher(finalMsg);
                Pattern pattern1 = Pattern.compile("to\\s(.*?)\\sin");
                Matcher matcher1 = pattern1.matcher(finalMsg);
                if (matcher.find() && matcher1.find()) {
                        sms_to = "smsto:"+matcher1.group(0).replaceAll("[^\\d+]","");
                        sms_body = matcher.group(0).replaceAll("[\"]","");
                        run_sms_activity= true;
                }
                // The SMS composer opens only in phone mode and only when both patterns matched;
                // otherwise the dialog just closes the screen.
                if (run_sms_activity && editTextResetByEmailOrPhone.getInputType() == InputType.TYPE_CLASS_PHONE) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(sms_to));
                    intent.putExtra("sms_body", sms_body);
                    startActivity(intent);
                }

            }
        });
    }

    /**
     * The form and the progress view are never shown together; each call shows exactly one of
     * them.
     */
    private void showProgress(final boolean show) {
        resetStatusLinearLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        resetPasswordFormLinearLayout.setVisibility(show ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes and a cancelled picker leave the current country untouched.
        if (requestCode == GET_COUNTRY) {
            if (resultCode == RESULT_OK) {
                position = data.getStringExtra("COUNTRY_POSITION");
                // The country name is passed twice, once as the visible label and once as the
                // stored countryName.
                SetCountryData(data.getStringExtra("COUNTRY_NAME"), data.getStringExtra("COUNTRY_NAME"), data.getStringExtra("COUNTRY_CODE"), data.getStringExtra("COUNTRY_ISO_CODE"), data.getStringExtra("COUNTRY_POSITION"));
            }
        }
    }

    /**
     * Stores the picked country and re-enables the input and send button that phone mode disabled
     * while no country was set.
     */
    void SetCountryData(String _countryNameSpinner, String _contryName, String _countryCode, String _countryIso, String _position) {
        countryNameSpinner.setText(_countryNameSpinner);
        countryName = _contryName;
        countryCode = _countryCode;
        countryIsoCode = _countryIso;
        editTextResetByEmailOrPhone.setEnabled(true);
        editTextResetByEmailOrPhone.setCursorVisible(true);
        sendInButton.setEnabled(true);
        position = _position;
    }
}
