/*
 * Shows a screen where the user types a verification code, returns it to the caller as an activity
 * result, and lets them ask for a new code by SMS or by voice call. onCreate reads the customer,
 * market, token and phone details from the launching intent, wires the touch handlers and starts
 * one countdown per resend button. Each resend posts a ResendConfirmationCodeTask in the
 * background and restarts that button's countdown. countDownTimerMap holds the live timer per
 * button and is shared by activateCounter, each timer's onFinish and onDestroy. getComponent must
 * run before the task can use apiService.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ListCustomObject;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResponseMessageBase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.IntegerUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.StringUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.BaseActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.SetAlphaUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.ValidateNonEmptyEditTexts;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.DaggerEnterVerificationCodeActivityComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerEnterVerificationCodeActivityComponent_EnterVerificationCodeActivityRetainedComponent;
import com.calratia.mobilesoftphone.quickcall.di.EnterVerificationCodeActivityComponent;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

public class QCEnterVerificationCodeActivity extends FullScreenActivity {

    public final static String EXTRA_AUTH_TOKEN = "STOKEN";
    public final static String EXTRA_COMPANY_MARKET = "MTOKEN";
    public final static String EXTRA_COSTUMER_ID = "CTOKEN";
    public final static String EXTRA_PHONE_NUMBER = "PHONE";
    public final static String EXTRA_COUNTRY_CODE = "COUNTRY_CODE";
    public static final String EXTRA_COUNTRY_ISO_CODE = "COUNTRY_ISO_CODE";

    /**
     * With the 1000 ms tick, toSeconds truncates the remaining time, so a tick at 11,998 ms shows
     * 11; the label counts down to 1 before onFinish runs.
     */
    public static final int RESEND_TIMEOUT_MILLIS = 12000;

    private static final String TAG = "VerificationCodActivity";
    /**
     * Static, so the injector sets it on the class and the static nested task can read it without
     * holding a reference to the activity.
     */
    @Inject
    static ApiService apiService;
    /**
     * Keyed by button, so each button has at most one running timer; an entry is removed when its
     * timer finishes.
     */
    HashMap<Button, CountDownTimer> countDownTimerMap = new HashMap<>();
    ValidateNonEmptyEditTexts validateNonEmptyEditTexts;
    Button buttonResendSms, buttonResendAudio;
    TextView textViewSubmit, textViewBack;
    EditText editTextVerificationCode;

    private EnterVerificationCodeActivityComponent activityComponent;
    private EnterVerificationCodeActivityComponent.EnterVerificationCodeActivityRetainedComponent
            retainedComponent;
    @Nullable
    private Integer costumerId;
    @Nullable
    private String companyMarket;
    @Nullable
    private String authToken;
    @Nullable
    private String phoneNumber;
    @Nullable
    private String countryCode;
    @Nullable
    private String countryIsoCode;

    public static final String EXTRA_START_WITH_EXCEPTION = "startwithexception";

    /**
     * Returning the retained component across a configuration change lets the recreated activity
     * reuse it in getComponent instead of building a new one.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return retainedComponent;
    }

    /**
     * Built lazily on the first call and cached after that. The retained component comes from the
     * previous instance when one exists, otherwise from the application component. The
     * per-activity component then wraps it with a module bound to this instance.
     */
    public EnterVerificationCodeActivityComponent getComponent() {
        if (activityComponent == null) {
            retainedComponent = (EnterVerificationCodeActivityComponent.EnterVerificationCodeActivityRetainedComponent) getLastNonConfigurationInstance();
            if (retainedComponent == null) {
                retainedComponent = DaggerEnterVerificationCodeActivityComponent_EnterVerificationCodeActivityRetainedComponent.builder()
                        .applicationComponent(((QCApplication) getApplication()).component())
                        .build();
            }

            activityComponent = DaggerEnterVerificationCodeActivityComponent.builder()
                    .enterVerificationCodeActivityModule
                            (new EnterVerificationCodeActivityComponent
                                    .EnterVerificationCodeActivityModule(this))
                    .enterVerificationCodeActivityRetainedComponent(retainedComponent).build();
        }

        return activityComponent;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection comes first so apiService is set before any resend task can read it.
        getComponent().inject(this);

        costumerId = IntegerUtils.safeParse(getIntent().getStringExtra(EXTRA_COSTUMER_ID));
        // getStringExtra returns null for an absent extra; the resend handlers check four of these
        // fields and do nothing while any of them is null.
        companyMarket = getIntent().getStringExtra(EXTRA_COMPANY_MARKET);
        authToken = getIntent().getStringExtra(EXTRA_AUTH_TOKEN);
        phoneNumber = getIntent().getStringExtra(EXTRA_PHONE_NUMBER);
        countryCode = getIntent().getStringExtra(EXTRA_COUNTRY_CODE);
        countryIsoCode = getIntent().getStringExtra(EXTRA_COUNTRY_ISO_CODE);


        setContentView(R.layout.activity_qcenter_verification_code);

        textViewSubmit = (TextView) findViewById(R.id.textViewSubmit);
        buttonResendSms = (Button) findViewById(R.id.textViewResendCodeSms);
        buttonResendAudio = (Button) findViewById(R.id.textViewResendCodeAudio);
        textViewBack = (TextView) findViewById(R.id.textViewBack);
        editTextVerificationCode = (EditText) findViewById(R.id.editTextVerificationCode);

        // Submitting only on ACTION_UP means a single tap submits once, not once per touch event.
        textViewSubmit.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                SetAlphaUtils.reduceAlphaOnTouch(v, event);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    OnClickSubmit(v);
                }

                // The label is not clickable, so it must consume the touch: otherwise only the
                // touch-down reaches it and the lift that submits never comes.
                return true;
            }
        });

        // Returning false leaves the event to the button's own click and pressed-state handling.
        buttonResendSms.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                SetAlphaUtils.reduceAlphaOnTouch(v, event);
                OnClickResendSms(v);

                return false;
            }
        });

        buttonResendAudio.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                SetAlphaUtils.reduceAlphaOnTouch(v, event);
                OnClickResendAudio(v);

                return false;
            }
        });

        textViewBack.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                SetAlphaUtils.reduceAlphaOnTouch(v, event);
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    OnClickBack(v);
                }

                return true;
            }
        });

        // The code box is the only field checked; an empty box shows the error_field_required
        // text.
        validateNonEmptyEditTexts = new ValidateNonEmptyEditTexts(
                getResources().getString(R.string.error_field_required));
        validateNonEmptyEditTexts.addEditText(editTextVerificationCode);

        // The hardware back key goes through OnClickBack and is reported as handled, so the screen
        // closes without setting a result.
        SetBaseActivityHandlers(new BaseActivity.BaseActivityHandlers() {
            @Override
            public boolean OnKeycodeBack() {
                OnClickBack(null);
                return true;
            }
        });

        // A caller can pass an error text in this extra to have it shown in a dialog as soon as
        // the screen opens.
        String extraerror = getIntent().getStringExtra(EXTRA_START_WITH_EXCEPTION);
        if (extraerror != null) {
            DialogUtils.showSingleButtonDialog(this, getString(R.string.error), extraerror, getString(R.string.OK));
        }

        // Both resend buttons start counting down when the screen opens, just as they do after a
        // resend.
        activateCounter(buttonResendSms, getString(R.string.resend_code_sms_in), getString(R.string.resend_code_sms));
        activateCounter(buttonResendAudio, getString(R.string.resend_code_audio_in), getString(R.string.resend_code_audio));

        // The number is shown in E.164 form; for example "020 7946 0000" with ISO code "GB"
        // becomes "+442079460000". If parsing fails, the label keeps its layout text and the error
        // goes to stderr.
        if (!StringUtils.isEmpty(phoneNumber) && !StringUtils.isEmpty(countryIsoCode)) {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                Phonenumber.PhoneNumber allNumberProto = phoneUtil.parse(phoneNumber, countryIsoCode);
                String finalPhoneNumber = PhoneNumberUtil.getInstance().format(allNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
                TextView textView2 = (TextView) findViewById(R.id.textView2);
                textView2.setText(getString(R.string.code_sent_to).concat(" ").concat(finalPhoneNumber));
            } catch (NumberParseException e) {
                System.err.println("NumberParseException was thrown: " + e.toString());
            }
        }
    }

    /**
     * The code is returned under the "VERIFICATION_CODE" extra with RESULT_OK only when
     * checkInvalid(true) returns true; otherwise the screen stays open.
     */
    public void OnClickSubmit(View view) {
        if (validateNonEmptyEditTexts.checkInvalid(true)) {
            Intent resultIntent = new Intent();
            resultIntent.
                    putExtra("VERIFICATION_CODE", editTextVerificationCode.getText().toString());
            setResult(RESULT_OK, resultIntent);

            finish();
        }
    }

    /**
     * No setResult call is made here, so the caller gets Android's default RESULT_CANCELED.
     */
    public void OnClickBack(View view) {
        this.finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qcenter_verification_code, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The settings item is consumed with no action taken.
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests a new code with verification type "SMS". countryCode is not among the null checks.
     * The button is disabled and dimmed until its restarted countdown's onFinish re-enables it and
     * restores full alpha.
     */
    public void OnClickResendSms(View view) {
        if (costumerId == null || companyMarket == null || authToken == null || phoneNumber == null) {
            return;
        }

        // Only a failure is visible, through the task's log; nothing reads the task's result.
        new ResendConfirmationCodeTask(costumerId, companyMarket, authToken, phoneNumber, "SMS", countryCode).execute();
        view.setEnabled(false);
        view.setAlpha(0.3f);

        activateCounter(buttonResendSms, getString(R.string.resend_code_sms_in), getString(R.string.resend_code_sms));
    }

    /**
     * Same as OnClickResendSms, but requests the code with verification type "IVR".
     */
    public void OnClickResendAudio(View view) {
        if (costumerId == null || companyMarket == null || authToken == null || phoneNumber == null) {
            return;
        }

        new ResendConfirmationCodeTask(costumerId, companyMarket, authToken, phoneNumber, "IVR", countryCode).execute();
        view.setEnabled(false);
        view.setAlpha(0.3f);

        activateCounter(buttonResendAudio, getString(R.string.resend_code_audio_in), getString(R.string.resend_code_audio));
    }

    /**
     * Cancels any timer already running for this button, so two timers never compete to rewrite
     * its label, then starts a fresh RESEND_TIMEOUT_MILLIS countdown and stores it in the map.
     * Each tick formats resend_code_timer_label from callInText and the remaining seconds.
     * onFinish restores onFinishText.
     */
    public void activateCounter(final Button resendButton, final String callInText, final String onFinishText) {
        CountDownTimer countDownTimer = null;
        if (countDownTimerMap.containsKey(resendButton)) {
            countDownTimer = countDownTimerMap.get(resendButton);
        }

        if (countDownTimer != null) {
            countDownTimer.cancel();
        }

        countDownTimer = new CountDownTimer(RESEND_TIMEOUT_MILLIS, 1000) {
            public void onTick(long millisUntilFinished) {
                resendButton.setText(String.format(
                        getString(R.string.resend_code_timer_label),
                        callInText,
                        TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)));
            }

            public void onFinish() {
                resendButton.setEnabled(true);
                resendButton.setText(onFinishText);
                resendButton.setAlpha(1);

                // Dropping the finished timer keeps the map down to live timers, which is what
                // onDestroy cancels.
                countDownTimerMap.remove(resendButton);
            }
        }.start();

        countDownTimerMap.put(resendButton, countDownTimer);
    }

    @Override
    protected void onDestroy() {
        // Cancelling the remaining timers stops their ticks from writing to the views of a
        // destroyed activity.
        super.onDestroy();
        // remove callbacks and messages
        for (CountDownTimer countDownTimer : countDownTimerMap.values()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
        }
    }

    /**
     * A static class, so it holds no reference to the activity. It reads the static apiService,
     * which must already have been injected.
     */
    public static class ResendConfirmationCodeTask extends AsyncTask<Void, Void, SimpleResult> {
        private static final String TAG = "ResendConfirmationTask";

        private final Integer customerId;
        private final String companyMarket;
        private final String authToken;
        private final String phoneNumber;
        private final String verificationType;
        private final String countryCode;

        /**
         * The int customerId is boxed into the Integer field.
         */
        @SuppressWarnings("SameParameterValue")
        public ResendConfirmationCodeTask(int customerId,
                                          @NonNull String companyMarket,
                                          @NonNull String authToken,
                                          @NonNull String phoneNumber,
                                          @NonNull String verificationType,
                                          @NonNull String countryCode) {

            this.verificationType = verificationType;
            this.companyMarket = companyMarket;
            this.authToken = authToken;
            this.phoneNumber = phoneNumber;
            this.customerId = customerId;
            this.countryCode = countryCode;
        }

        @Nullable
        @Override
        protected SimpleResult doInBackground(Void... params) {
            SimpleResult result = null;
            try {
                result = AuthenticationHelper.getInstance().RegisterPhoneNumberToExistingAccountNew(customerId
                        , companyMarket
                        , authToken
                        , phoneNumber
                        , verificationType
                        , countryCode
                        , apiService);
            } catch (Throwable e) {
                if (e instanceof Error) {
                    throw (Error) e;
                }
                Log.e(TAG, "Requesting a new verification code failed", e);
            }
            return result;
        }

    }

    /**
     * A non-static inner class that binds ResponseMessageBase to ListCustomObject and adds no
     * members of its own.
     */
    public class ListCustomObjectBase extends ResponseMessageBase<ListCustomObject> {
    }
}
