/*
 * The flow starts in onCreate, which reads the account extras and wires the views. A GET_COUNTRY
 * result fills countryCode, countryIsoCode and position. attemptSubmit needs those values, checks
 * the number and requests the code on a worker thread. On success startVerification opens the code
 * screen for GET_VERIFICATION_CODE, and that result goes to submitCode. A refused code reopens the
 * code screen through startVerification, and an accepted code ends the activity with its result.
 * The fields filled by each step are read by the later steps, so the country must be picked before
 * submitting.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ListCustomObject;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.DaggerEnterPhoneNumberActivityComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerEnterPhoneNumberActivityComponent_EnterPhoneNumberActivityRetainedComponent;
import com.calratia.mobilesoftphone.quickcall.di.EnterPhoneNumberActivityComponent;

import javax.inject.Inject;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

/**
 * Registers a phone number to an account that has none: the user picks the country and types the
 * number, a code is requested by SMS, QCEnterVerificationCodeActivity collects it and the code is
 * submitted here. On success the verified number (E.164 digits without '+') goes back as PHONE.
 * The account's session, market and customer id (a String) come in the same extras
 * QCEnterVerificationCodeActivity reads, plus EMAIL.
 */
public class QCEnterPhoneNumberActivity extends FullScreenActivity {

    /**
     * Key of the account email, which submitCode sends along with the code.
     */
    public static final String EXTRA_EMAIL = "EMAIL";

    /**
     * Request codes that tell the two results apart in onActivityResult.
     */
    public static final int GET_COUNTRY = 1;
    public static final int GET_VERIFICATION_CODE = 2;

    /**
     * Filled by getComponent().inject in onCreate. It is used for the code request and for the
     * code submission.
     */
    @Inject
    protected ApiService apiService;

    @Inject
    @Bus
    protected RxBus bus;

    /**
     * activityComponent is rebuilt for each activity instance. retainedComponent survives
     * configuration changes through onRetainNonConfigurationInstance.
     */
    private EnterPhoneNumberActivityComponent activityComponent;
    private EnterPhoneNumberActivityComponent.EnterPhoneNumberActivityRetainedComponent retainedComponent;

    TextView countryNameSpinner;
    TextView textViewBack;
    EditText editTextPhoneNumber;
    Button btnSubmitPhoneNumber;

    /**
     * Read from the intent extras in onCreate; a missing extra leaves the field null. customerId
     * is parsed with Integer.parseInt at each request.
     */
    String authToken;
    String companyMarket;
    String customerId;
    String email;
    /**
     * These stay null until the country picker returns, and attemptSubmit refuses to continue
     * while countryCode is null.
     */
    String countryCode;
    String countryIsoCode;
    /**
     * Sent to the country picker so it can open on the current choice, then replaced by the
     * position the picker returns.
     */
    String position = "1";
    /**
     * Set only after validation in attemptSubmit, then read by startVerification and submitCode.
     */
    String phoneNumber;

    /**
     * set() unsubscribes the previous submission, so a newer code cancels a pending older one;
     * onDestroy unsubscribes the last one.
     */
    private SerialSubscription submitCodeSub = new SerialSubscription();

    @Override
    public Object onRetainNonConfigurationInstance() {
        // Handing the retained component to the system lets the instance recreated after rotation
        // reuse it.
        return retainedComponent;
    }

    public EnterPhoneNumberActivityComponent getComponent() {
        // Built lazily on the first call. It reuses the component retained by a previous instance
        // or builds one from the application component, then wraps it in a component bound to this
        // activity.
        if (activityComponent == null) {
            retainedComponent = (EnterPhoneNumberActivityComponent.EnterPhoneNumberActivityRetainedComponent) getLastNonConfigurationInstance();
            if (retainedComponent == null) {
                retainedComponent = DaggerEnterPhoneNumberActivityComponent_EnterPhoneNumberActivityRetainedComponent.builder()
                        .applicationComponent(((QCApplication) getApplication()).component())
                        .build();
            }

            activityComponent = DaggerEnterPhoneNumberActivityComponent.builder()
                    .enterPhoneNumberActivityModule(new EnterPhoneNumberActivityComponent.EnterPhoneNumberActivityModule(this))
                    .enterPhoneNumberActivityRetainedComponent(retainedComponent)
                    .build();
        }
        return activityComponent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must happen before apiService is used by any click handler.
        getComponent().inject(this);

        authToken = getIntent().getStringExtra(QCEnterVerificationCodeActivity.EXTRA_AUTH_TOKEN);
        companyMarket = getIntent().getStringExtra(QCEnterVerificationCodeActivity.EXTRA_COMPANY_MARKET);
        customerId = getIntent().getStringExtra(QCEnterVerificationCodeActivity.EXTRA_COSTUMER_ID);
        email = getIntent().getStringExtra(EXTRA_EMAIL);

        setContentView(R.layout.activity_qcenter_phone_number);

        countryNameSpinner = (TextView) findViewById(R.id.spinnerCountry);
        editTextPhoneNumber = (EditText) findViewById(R.id.editTextPhoneNumber);
        btnSubmitPhoneNumber = (Button) findViewById(R.id.btnSubmitPhoneNumber);
        textViewBack = (TextView) findViewById(R.id.textViewBack);

        countryNameSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(QCEnterPhoneNumberActivity.this, QCSelectCountryActivity.class);
                i.putExtra("COUNTRY_POSITION", position);
                startActivityForResult(i, GET_COUNTRY);
            }
        });
        btnSubmitPhoneNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptSubmit();
            }
        });
        textViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Checks country and number, then requests the verification code. The request blocks, so it
     * runs on its own thread.
     */
    void attemptSubmit() {
        // Old errors are cleared so that only the current problems show.
        countryNameSpinner.setError(null);
        editTextPhoneNumber.setError(null);

        if (countryCode == null) {
            countryNameSpinner.setError(getString(R.string.error_field_required));
            return;
        }
        // Formatting is stripped before the empty check, so input made only of separators also
        // counts as missing.
        final String number = PhoneNumberFormattingUtil.removeFormatting(editTextPhoneNumber.getText().toString());
        if (number.isEmpty()) {
            editTextPhoneNumber.setError(getString(R.string.error_field_required));
            editTextPhoneNumber.requestFocus();
            return;
        }
        // The number is validated for the picked region, with the ISO code uppercased.
        if (!PhoneNumberFormattingUtil.getInstance().isValidNumber(number, countryIsoCode.toUpperCase())) {
            editTextPhoneNumber.setError(getString(R.string.error_invalid_phone_number));
            editTextPhoneNumber.requestFocus();
            return;
        }

        phoneNumber = number;
        // The button is disabled so the code can't be requested twice while the request is
        // running; both outcomes enable it again.
        btnSubmitPhoneNumber.setEnabled(false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                SimpleResult result;
                // Any exception becomes a SimpleResult with IsException set, so failures take the
                // same UI path as a refusal from the server.
                try {
                    result = AuthenticationHelper.getInstance().RegisterPhoneNumberToExistingAccountNew(Integer.parseInt(customerId),
                            companyMarket, authToken, number, "SMS", countryCode, apiService);
                } catch (Exception e) {
                    result = new SimpleResult();
                    result.IsException = true;
                    result.ExceptionMessage = e.getMessage();
                }
                // A final copy is needed so the inner Runnable can read the result.
                final SimpleResult codeRequest = result;
                // The dialog and the button change must run on the main thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        btnSubmitPhoneNumber.setEnabled(true);
                        // On failure the form stays open with the message; on success the code
                        // screen opens with no error.
                        if (codeRequest.IsException) {
                            DialogUtils.showSingleButtonDialog(QCEnterPhoneNumberActivity.this, getString(R.string.error),
                                    codeRequest.ExceptionMessage, getString(R.string.OK));
                        } else {
                            startVerification(null);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Opens the code screen. An error from the previous attempt is shown there on open.
     */
    void startVerification(String error) {
        Intent i = new Intent(this, QCEnterVerificationCodeActivity.class);
        i.putExtra(QCEnterVerificationCodeActivity.EXTRA_AUTH_TOKEN, authToken);
        i.putExtra(QCEnterVerificationCodeActivity.EXTRA_COMPANY_MARKET, companyMarket);
        i.putExtra(QCEnterVerificationCodeActivity.EXTRA_COSTUMER_ID, customerId);
        i.putExtra(QCEnterVerificationCodeActivity.EXTRA_PHONE_NUMBER, phoneNumber);
        i.putExtra(QCEnterVerificationCodeActivity.EXTRA_COUNTRY_CODE, countryCode);
        i.putExtra(QCEnterVerificationCodeActivity.EXTRA_COUNTRY_ISO_CODE, countryIsoCode);
        // The error extra is added only for a retry, so the first opening of the code screen shows
        // no error.
        if (error != null) {
            i.putExtra(QCEnterVerificationCodeActivity.EXTRA_START_WITH_EXCEPTION, error);
        }
        startActivityForResult(i, GET_VERIFICATION_CODE);
    }

    /**
     * Submits the code with the token from the code request. A refused code reopens the code
     * screen with the server's message.
     */
    void submitCode(String verificationCode) {
        // The button stays disabled during submission. It is enabled again on failure; on success
        // the activity finishes.
        btnSubmitPhoneNumber.setEnabled(false);
        String pushNotificationID = QCApplication.get().getORM().getInstallation().PushNotificationID;
        // Push id from the installation record and request token from the running configuration,
        // sent with the code.
        String token = QCApplication.get().getConfiguration().RequestToken;

        submitCodeSub.set(apiService.submitConfirmationCodeNew(phoneNumber, Integer.parseInt(customerId), companyMarket,
                QCApplication.LOGCONFIG, authToken, pushNotificationID, email, verificationCode, countryCode, token)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ListCustomObject>() {
                    @Override
                    public void call(ListCustomObject result) {
                        // The number is formatted in E.164 for the picked country and sent back
                        // without the '+': for example, a number with country code 1 comes back as
                        // "1" followed by the national digits.
                        String e164 = PhoneNumberFormattingUtil.getInstance().formatPhoneNumber(phoneNumber, countryIsoCode,
                                PhoneNumberUtil.PhoneNumberFormat.E164);
                        Intent data = new Intent();
                        data.putExtra(QCEnterVerificationCodeActivity.EXTRA_PHONE_NUMBER, PhoneNumberFormattingUtil.removePlus(e164));
                        // The result must be set before finish so the caller receives the number.
                        setResult(RESULT_OK, data);
                        finish();
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        btnSubmitPhoneNumber.setEnabled(true);
                        // The code screen reopens with the server's message, or with the generic
                        // error text when the exception has no message.
                        String message = throwable.getMessage();
                        startVerification(message != null ? message : getString(R.string.error));
                    }
                }));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or data-less results are ignored: backing out of the picker keeps the earlier
        // country, and backing out of the code screen leaves the form open for another try.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == GET_COUNTRY) {
            // All three country values are replaced together, and the position is kept for the
            // next time the picker opens.
            countryNameSpinner.setText(data.getStringExtra("COUNTRY_NAME"));
            countryNameSpinner.setError(null);
            countryCode = data.getStringExtra("COUNTRY_CODE");
            countryIsoCode = data.getStringExtra("COUNTRY_ISO_CODE");
            position = data.getStringExtra("COUNTRY_POSITION");
        } else if (requestCode == GET_VERIFICATION_CODE) {
            // The code typed on the code screen comes back under VERIFICATION_CODE.
            submitCode(data.getStringExtra("VERIFICATION_CODE"));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a pending submission from finishing or reopening screens after this
        // activity is gone.
        submitCodeSub.unsubscribe();
    }
}
