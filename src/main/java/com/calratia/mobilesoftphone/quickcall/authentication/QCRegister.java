/*
 * Collects first name, last name, email and password for a new account and hands them back to the
 * calling activity as a result once local checks and a remote sanity check pass. onCreate wires
 * the views, a show-password toggle, a non-empty validator and keyboard and back handlers,
 * prefills fields from intent extras and starts a background GetLegalDocsLinkUnified request.
 * onRegister runs the checks in order: non-empty fields, password length, terms checkbox, then
 * AuthenticationHelper's SanityCheck, whose outcome either finishes with the entered values or
 * marks the rejected fields. The "fbLogin" extra drops the password from both validation and the
 * layout, and animateBtnShowPassword keeps the eye button placed over the password field as its
 * text and error state change.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CustomObject;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetLegalDocsLinkUnifiedRequest;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Installation;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.SanityCheckResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.StringWSResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.BaseActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.ValidateNonEmptyEditTexts;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.WebViewActivity;

import java.util.ArrayList;
import java.util.List;

public class QCRegister extends FullScreenActivity {

    private final String TAG = "QCRegister";

    /**
     * Request code used when either legal document is opened in WebViewActivity through
     * startActivityForResult.
     */
    public static final int SHOW_AGREEMENT = 4;

    EditText editTextFirstName;
    EditText editTextLastName;
    EditText editTextLoginEmail;
    EditText editTextLoginPassword;
    Button btnShowPassword;
    /**
     * True while the password is shown as plain text; flipped by the eye button and forced back to
     * false when the password field is tapped while it shows an error.
     */
    boolean revealPassword = false;

    TextView textViewTerms;
    /**
     * Loaded from the app's ORM at the start of onCreate and read later on the background thread
     * to fill the device and app ids of the legal-docs request.
     */
    Installation installation;
    TextView textViewConditions;
    ValidateNonEmptyEditTexts validateNonEmptyEditTexts;
    private CheckBox checkBoxAgreeToTerms;
    /**
     * Opens the terms-and-conditions page in WebViewActivity, passing its address under the
     * "documentsurl" extra; openPp does the same for the privacy-policy page.
     */
    private final View.OnClickListener openTac = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent showAgreement = new Intent(QCRegister.this, WebViewActivity.class);
            showAgreement.putExtra("documentsurl", "https://www.provider.example/app-help/terms-conditions.aspx");
            QCRegister.this.startActivityForResult(showAgreement, SHOW_AGREEMENT);
        }
    };
    private final View.OnClickListener openPp = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent showAgreement = new Intent(QCRegister.this, WebViewActivity.class);
            showAgreement.putExtra("documentsurl", "https://www.provider.example/app-help/privacy-policy.aspx");
            QCRegister.this.startActivityForResult(showAgreement, SHOW_AGREEMENT);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must be assigned before the AsyncTask further down is executed, since its doInBackground
        // reads installation.
        installation = QCApplication.get().getORM().getInstallation();

        setContentView(R.layout.activity_qcregister);

        checkBoxAgreeToTerms = (CheckBox) findViewById(R.id.checkBoxAgreeToTermsRegiter);

        textViewTerms = (TextView) findViewById(R.id.sscr_terms);
        // OR-ing UNDERLINE_TEXT_FLAG into the current paint flags underlines the text without
        // clearing other flags already set on the view.
        textViewTerms.setPaintFlags(textViewTerms.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        textViewConditions = (TextView) findViewById(R.id.sscr_ppolicy);
        textViewConditions.setPaintFlags(textViewConditions.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        textViewTerms.setMovementMethod(LinkMovementMethod.getInstance());
        textViewTerms.setOnClickListener(openTac);

        textViewConditions.setMovementMethod(LinkMovementMethod.getInstance());
        textViewConditions.setOnClickListener(openPp);

        editTextFirstName = (EditText) findViewById(R.id.editTextFirstName);
        editTextLastName = (EditText) findViewById(R.id.editTextLastName);
        editTextLoginEmail = (EditText) findViewById(R.id.editTextLoginEmail);
        editTextLoginPassword = (EditText) findViewById(R.id.editTextLoginPassword);
        btnShowPassword = (Button) findViewById(R.id.btnShowPassword);

        // Toggles between plain text and password masking. Changing the input type moves the
        // caret, so setSelection puts it back after the last character in both branches; the icon
        // stays the same and only its alpha shows the state, 0.5 when revealed and 1 when hidden.
        btnShowPassword.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                revealPassword = !revealPassword;
                if (revealPassword) {
                    editTextLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT);
                    editTextLoginPassword.setSelection(editTextLoginPassword.getText().length());
                    btnShowPassword.setBackgroundResource(R.drawable.ic_eye);
                    btnShowPassword.setAlpha(0.5f);
                } else {
                    editTextLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editTextLoginPassword.setSelection(editTextLoginPassword.getText().length());
                    btnShowPassword.setBackgroundResource(R.drawable.ic_eye);
                    btnShowPassword.setAlpha(1f);
                }
            }
        });

        // Tapping a password field that shows an error clears the error and returns it to the
        // hidden, masked state, then repositions the eye button because the error no longer
        // decides its place.
        editTextLoginPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (editTextLoginPassword.getError() != null) {
                    editTextLoginPassword.setError(null);
                    revealPassword = false;
                    editTextLoginPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    editTextLoginPassword.setSelection(editTextLoginPassword.getText().length());
                    btnShowPassword.setBackgroundResource(R.drawable.ic_eye);
                    btnShowPassword.setAlpha(1f);
                    animateBtnShowPassword(false);
                }
            }
        });

        /**
         * This is to show the 'show password' button at the right location
         */
        editTextLoginPassword.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field sends force=true so the button goes to the position two button
                // widths in from the field's width; any text uses the error-dependent position
                // instead.
                if (s.toString().equals("")) {
                    animateBtnShowPassword(true);
                } else {
                    animateBtnShowPassword(false);
                }
            }
        });

        // All four fields (three when "fbLogin" hides the password) must be non-empty before
        // onRegister goes further; each empty one gets the "field required" message.
        validateNonEmptyEditTexts = new ValidateNonEmptyEditTexts(getResources().getString(R.string.error_field_required));

        validateNonEmptyEditTexts.addEditText(editTextFirstName);
        validateNonEmptyEditTexts.addEditText(editTextLastName);
        validateNonEmptyEditTexts.addEditText(editTextLoginEmail);
        if (!getIntent().getBooleanExtra("fbLogin", false)) {
            validateNonEmptyEditTexts.addEditText(editTextLoginPassword);
        }

        // onRegister may set the password error, so the eye button is repositioned right after it
        // to match.
        findViewById(R.id.btnRegister).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onRegister(v);
                animateBtnShowPassword(false);
            }
        });
        findViewById(R.id.btnBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick(v);
            }
        });

        // The hardware back key goes through the same path as the back button, returning true to
        // mark the key as handled.
        SetBaseActivityHandlers(new BaseActivity.BaseActivityHandlers() {
            @Override
            public boolean OnKeycodeBack() {
                onBackClick(null);
                return true;
            }
        });

        // On the last-name field the keyboard action submits the form: either the custom action id
        // equal to R.id.editTextLastName or IME_NULL, which is what an Enter key press reports;
        // any other action returns false so the default handling runs.
        editTextLastName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                animateBtnShowPassword(false);
                if (actionId == R.id.editTextLastName || actionId == EditorInfo.IME_NULL) {
                    onRegister(null);
                    return true;
                }
                return false;
            }
        });

        // Requests the legal-documents link with CallWebserviceSync inside doInBackground, so the
        // blocking network call stays off the UI thread.
        new AsyncTask<Void, Void, StringWSResult>() {

            @Override
            protected StringWSResult doInBackground(Void... params) {

                GetLegalDocsLinkUnifiedRequest req = new GetLegalDocsLinkUnifiedRequest();
                req.DeviceUUID = installation.DeviceUID;
                req.AppUUID = installation.AppUUID;
                req.SessionID = "";
                // CompanyMarket is the plain concatenation of the two QCApplication constants,
                // with no separator.
                req.CompanyMarket = QCApplication.COMPANY + QCApplication.MARKET;
                WebMethodJsonAsync<GetLegalDocsLinkUnifiedRequest, StringWSResult> webMethodJsonAsync = new WebMethodJsonAsync<>();
                webMethodJsonAsync.setLogJson(true);
                StringWSResult result = webMethodJsonAsync.CallWebserviceSync("GetLegalDocsLinkUnified", GetLegalDocsLinkUnifiedRequest.class, req, StringWSResult.class);
                return result;
            }

            @Override
            protected void onPostExecute(final StringWSResult result) {

            }
        }.execute();

        /**
         * Indicate if the activity started due to a failure in log on
         */

        String extraerror = getIntent().getStringExtra("startwithexception");
        // The message text from "startwithexception" is shown as is in a single-button error
        // dialog.
        if (extraerror != null) {
            DialogUtils.showSingleButtonDialog(this, getString(R.string.error), extraerror, getString(R.string.OK));
        }

        // Each name or email extra that is present is copied into its field; absent extras leave
        // the field empty.
        if (getIntent().getStringExtra("FirstName") != null) {
            editTextFirstName.setText(getIntent().getStringExtra("FirstName"));
        }

        if (getIntent().getStringExtra("LastName") != null) {
            editTextLastName.setText(getIntent().getStringExtra("LastName"));
        }

        if (getIntent().getStringExtra("Email") != null) {
            editTextLoginEmail.setText(getIntent().getStringExtra("Email"));
        }

        // Hiding the password container matches the validator setup above, which skips the
        // password field under the same extra.
        if (getIntent().getBooleanExtra("fbLogin", false)) {
            findViewById(R.id.passwordContainer).setVisibility(View.GONE);
        }
        // Clicking the checkbox clears the error that onRegister puts on it when the terms are not
        // accepted.
        checkBoxAgreeToTerms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    checkBoxAgreeToTerms.setError(null);
                } catch (Exception ex) {
                    Log.e(TAG, "" + ex);
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_qcregister, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Ends the screen with RESULT_OK but with the IsLogIn extra set to true, which is how the
     * caller can tell a back navigation from a finished registration, where onRegister sets it to
     * false.
     */
    public void onBackClick(View view) {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("com.calratia.mobilesoftphone.quickcall.IsLogIn", true);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /**
     * Runs the checks in a fixed order and stops at the first local failure, so only one of
     * password length or terms agreement is reported per tap; only when both pass is the remote
     * sanity check started.
     */
    public void onRegister(View view) {

        // checkInvalid(true) must return true for anything further to happen; empty fields get the
        // required-field error from the validator.
        if (validateNonEmptyEditTexts.checkInvalid(true)) {

            // Passwords under four characters are rejected locally; for example "abc" (length 3)
            // gets the invalid-password error while "abcd" moves on. With "fbLogin" set this check
            // is skipped.
            if (!getIntent().getBooleanExtra("fbLogin", false) && editTextLoginPassword.getText().toString().length() < 4) {

                editTextLoginPassword.setError(getString(R.string.error_invalid_password));
                editTextLoginPassword.requestFocus();
                animateBtnShowPassword(false);

            } else if (!checkBoxAgreeToTerms.isChecked()) {
                checkBoxAgreeToTerms.setError(getString(R.string.you_must_agree_to_qc_terms));
                checkBoxAgreeToTerms.requestFocus();
            } else {
                // The sanity check receives the email and password as name/value pairs.
                List<CustomObject> checks = new ArrayList<>();
                checks.add(new CustomObject("Email", editTextLoginEmail.getText().toString()));
                checks.add(new CustomObject("Password", editTextLoginPassword.getText().toString()));

                AuthenticationHelper.getInstance().SanityCheck(checks, new WebMethodJsonAsync.CallWebMethodJsonAsync<SanityCheckResponse>() {
                    @Override
                    public void onWebMethodResults(final SanityCheckResponse type) {
                        // The results callback may arrive off the main thread, so every view and
                        // activity call is posted with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (!type.IsException) {
                                    Intent resultIntent = new Intent();
                                    resultIntent.putExtra("com.calratia.mobilesoftphone.quickcall.IsLogIn", false);
                                    // The email is lowercased for the username, while password and
                                    // names are passed back exactly as typed.
                                    resultIntent.putExtra("com.calratia.mobilesoftphone.quickcall.username", editTextLoginEmail.getText().toString().toLowerCase());
                                    resultIntent.putExtra("com.calratia.mobilesoftphone.quickcall.password", editTextLoginPassword.getText().toString());
                                    resultIntent.putExtra("com.calratia.mobilesoftphone.quickcall.firstname", editTextFirstName.getText().toString());
                                    resultIntent.putExtra("com.calratia.mobilesoftphone.quickcall.lastname", editTextLastName.getText().toString());
                                    setResult(Activity.RESULT_OK, resultIntent);
                                    finish();
                                } else {
                                    // Error codes are checked independently, so several fields can
                                    // be marked from one response; when both 1001 and 1002 are
                                    // present the later requestFocus leaves focus on the password
                                    // field.
                                    if (type.ErrorCode.contains(1001)) {
                                        editTextLoginEmail.setError(getString(R.string.error_invalid_email));
                                        editTextLoginEmail.requestFocus();
                                    }

                                    if (type.ErrorCode.contains(1002)) {
                                        editTextLoginPassword.setError(getString(R.string.error_invalid_password));
                                        editTextLoginPassword.requestFocus();
                                    }

                                    if (type.ErrorCode.contains(500)) {
                                        editTextLoginPassword.setError("Error during sanityCheck");
                                        editTextLoginPassword.requestFocus();
                                    }
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Places the eye button horizontally over the password field by animating its x property from
     * the field's width to a target in 1 ms, which acts as an immediate jump. With a field width
     * of 600 and a button width of 48, force or a showing error gives 600 - 96 = 504, otherwise
     * 600 - 48 - 6 = 546. Widths are read at call time, and getWidth returns 0 before the first
     * layout pass.
     */
    private void animateBtnShowPassword(Boolean force) {
        if (force) {
            ObjectAnimator anim = ObjectAnimator.ofFloat(btnShowPassword, "x",
                    editTextLoginPassword.getWidth(),
                    editTextLoginPassword.getWidth() - (btnShowPassword.getWidth() * 2));
            anim.setDuration(1);
            anim.start();
        } else {
            ObjectAnimator anim;
            if (editTextLoginPassword.getError() != null) {
                anim = ObjectAnimator.ofFloat(btnShowPassword, "x", editTextLoginPassword.getWidth(), editTextLoginPassword.getWidth() - (btnShowPassword.getWidth() * 2));
            } else {
                anim = ObjectAnimator.ofFloat(btnShowPassword, "x", editTextLoginPassword.getWidth(), editTextLoginPassword.getWidth() - btnShowPassword.getWidth() - 6);
            }
            anim.setDuration(1);
            anim.start();
        }
    }
}
