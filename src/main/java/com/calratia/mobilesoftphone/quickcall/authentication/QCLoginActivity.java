/*
 * Drives the account authenticator's login and sign-up flow from one screen. Blocking
 * authentication and registration calls run on plain worker threads and hand their outcomes back
 * through runOnUiThread, where they reach the form, an error dialog or the next screen. Child
 * screens are started for a result, and onActivityResult moves the flow on using state kept in
 * fields: email and password, pendingAuth between phone verification and account completion, and
 * pendingSessionId across the name step. addAccountAndFinish is the one method that registers the
 * account with AccountManager; the other exits finish without adding one.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.accounts.Account;
import android.accounts.AccountAuthenticatorActivity;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.exception.AuthenticationException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettingsContainer;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayAuth;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.ApplicationComponent;
import com.calratia.mobilesoftphone.quickcall.ui.EnterNameActivity;
import com.calratia.quickcall.shared.analytics.Analytics;

import javax.inject.Inject;
import javax.inject.Provider;

import dagger.internal.MembersInjectors;

/**
 * The account authenticator's screen. In LOGIN mode the user logs in with email and password; in
 * CREATE mode QCRegister collects the new account's details first. An account without a verified
 * phone number goes through QCEnterPhoneNumberActivity, and one without a name through
 * EnterNameActivity, before the account is added. The added
 * account (name: the lower-case email, password, token: the SessionID) is the authenticator result.
 */
public class QCLoginActivity extends AccountAuthenticatorActivity {

    /**
     * Read once in onCreate. Only the value MODE_CREATE changes behaviour; any other value, or
     * none, shows the login form.
     */
    public static final String EXTRA_MODE = "MODE";
    public static final String MODE_CREATE = "CREATE";

    /**
     * Request codes that startActivityForResult sends out and onActivityResult matches on, so each
     * must stay distinct.
     */
    public static final int REQUEST_REGISTER = 1;
    public static final int REQUEST_PHONE_NUMBER = 2;
    public static final int REQUEST_RESET_PASSWORD = 3;
    public static final int REQUEST_NAME = 4;

    /**
     * The keys are private, so the registration and reset screens must put their results under
     * these same strings. EXTRA_USERNAME, EXTRA_PASSWORD and EXTRA_SESSION_ID also key the saved
     * instance state.
     */
    private static final String EXTRA_IS_LOG_IN = "com.calratia.mobilesoftphone.quickcall.IsLogIn";
    private static final String EXTRA_USERNAME = "com.calratia.mobilesoftphone.quickcall.username";
    private static final String EXTRA_PASSWORD = "com.calratia.mobilesoftphone.quickcall.password";
    private static final String EXTRA_FIRSTNAME = "com.calratia.mobilesoftphone.quickcall.firstname";
    private static final String EXTRA_LASTNAME = "com.calratia.mobilesoftphone.quickcall.lastname";
    private static final String EXTRA_SESSION_ID = "com.calratia.mobilesoftphone.quickcall.sessionid";

    /**
     * Set by inject() in onCreate and null before that.
     */
    @Inject
    GcmNetworkManager networkManager;

    @Inject
    @Bus
    RxBus bus;

    @Inject
    Analytics analytics;

    @Inject
    ApiService apiService;

    EditText editTextLoginEmail;
    EditText editTextLoginPassword;
    Button btnLogin;
    Button btnForgotPassword;
    Button btnBack;
    ProgressBar loginProgress;

    /**
     * Credentials of the flow in progress. addAccountAndFinish reads these fields rather than
     * taking parameters, so every path must set them before it gets there.
     */
    String email;
    String password;

    /**
     * The server's answer for an account that still needs a verified phone number.
     */
    PrepayAuth pendingAuth;

    /**
     * The SessionID of the account whose name is being asked for.
     */
    private String pendingSessionId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection runs before any view or listener exists, so the injected fields are set by the
        // time a click can use them.
        inject();

        setContentView(R.layout.activity_qclogin);

        editTextLoginEmail = (EditText) findViewById(R.id.editTextLoginEmail);
        editTextLoginPassword = (EditText) findViewById(R.id.editTextLoginPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        btnForgotPassword = (Button) findViewById(R.id.btnForgotPassword);
        btnBack = (Button) findViewById(R.id.btnBack);
        loginProgress = (ProgressBar) findViewById(R.id.loginProgress);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });
        btnForgotPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(QCLoginActivity.this, ResetPasswordActivity.class), REQUEST_RESET_PASSWORD);
            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The form is the LOGIN mode. CREATE opens the registration screen over it first.
        if (savedInstanceState != null) {
            // A recreated activity restores its credentials and session id. It does not open
            // registration again, because the saved bundle is non-null. pendingAuth is not saved,
            // so it is null after recreation.
            email = savedInstanceState.getString(EXTRA_USERNAME);
            password = savedInstanceState.getString(EXTRA_PASSWORD);
            pendingSessionId = savedInstanceState.getString(EXTRA_SESSION_ID);
        } else if (MODE_CREATE.equals(getIntent().getStringExtra(EXTRA_MODE))) {
            // The answer comes back as REQUEST_REGISTER, and cancelling registration finishes this
            // activity too.
            startActivityForResult(new Intent(this, QCRegister.class), REQUEST_REGISTER);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(EXTRA_USERNAME, email);
        outState.putString(EXTRA_PASSWORD, password);
        outState.putString(EXTRA_SESSION_ID, pendingSessionId);
    }

    private void inject() {
        // The cast requires the application to be a QCApplication.
        final ApplicationComponent component = ((QCApplication) getApplication()).component();
        // The supertype gets a no-op injector, so only this class's own injectable fields are
        // filled. Each anonymous Provider asks the component again on every get().
        QCLoginActivity_MembersInjector.create(MembersInjectors.<AccountAuthenticatorActivity>noOp(),
                new Provider<GcmNetworkManager>() {
                    @Override
                    public GcmNetworkManager get() {
                        return component.networkManager();
                    }
                },
                new Provider<RxBus>() {
                    @Override
                    public RxBus get() {
                        return component.bus();
                    }
                },
                new Provider<Analytics>() {
                    @Override
                    public Analytics get() {
                        return component.analytics();
                    }
                },
                new Provider<ApiService>() {
                    @Override
                    public ApiService get() {
                        return component.apiService();
                    }
                }).injectMembers(this);
    }

    /**
     * Logs in with the typed email (lower-cased, the account name) and password. Authenticate
     * blocks, so it runs on its own thread.
     */
    void attemptLogin() {
        editTextLoginEmail.setError(null);
        editTextLoginPassword.setError(null);

        email = editTextLoginEmail.getText().toString().trim().toLowerCase();
        password = editTextLoginPassword.getText().toString();

        // Runs after trimming, so a field of spaces fails here. The first failing field gets the
        // error and focus, and no request starts.
        if (email.isEmpty()) {
            editTextLoginEmail.setError(getString(R.string.error_field_required));
            editTextLoginEmail.requestFocus();
            return;
        }
        if (password.isEmpty()) {
            editTextLoginPassword.setError(getString(R.string.error_field_required));
            editTextLoginPassword.requestFocus();
            return;
        }

        // Disables the inputs and the login button, so a second tap cannot start another thread
        // before this one reports back.
        showProgress(true);
        // Final copies taken at click time. The thread uses these, not the fields, for the
        // request.
        final String loginEmail = email;
        final String loginPassword = password;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each outcome is posted to the UI thread, because the views may only be
                    // touched there.
                    final PrepayAuth auth = AuthenticationHelper.getInstance().Authenticate(loginEmail, loginPassword);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The account uses the email and password fields set above, with the
                            // SessionID as its token.
                            addAccountAndFinish(auth.SessionID);
                        }
                    });
                } catch (final AuthenticationException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(false);
                            String message = e.getMessage();
                            // Used when the exception has a null or empty message.
                            if (message == null || message.isEmpty()) {
                                message = getString(R.string.error_invalid_password);
                            }
                            editTextLoginPassword.setError(message);
                            editTextLoginPassword.requestFocus();
                        }
                    });
                } catch (final NoPhoneNumberRegisteredException e) {
                    // The exception carries the server's answer, which supplies the session and
                    // customer id for verification.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startPhoneVerification(e.getPrepayAuth());
                        }
                    });
                } catch (final Exception e) {
                    // showError posts to the UI thread itself, so calling it from this worker
                    // thread is allowed.
                    showError(e.getMessage());
                }
            }
        }).start();
    }

    /**
     * Creates the account QCRegister described. Success always ends in
     * NoPhoneNumberRegisteredException, which leads to phone verification; a returned result is a
     * failure, after which the registration screen opens again.
     */
    void registerNewAccount(final String firstName, final String lastName) {
        showProgress(true);
        final String registerEmail = email;
        final String registerPassword = password;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocks, so it runs on this worker thread. The email and password come from
                    // QCRegister's result, which onActivityResult stored in the fields.
                    final SimpleResult result = AuthenticationHelper.getInstance().RegisterNewAccount(registerEmail, registerPassword, "",
                            lastName, firstName, "", "");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showProgress(false);
                            // Shows the server's ExceptionMessage. On OK, the names typed before
                            // go back to QCRegister as FirstName and LastName extras.
                            DialogUtils.showSingleButtonDialogWithEvent(QCLoginActivity.this, getString(R.string.error),
                                    result.ExceptionMessage, getString(R.string.OK), new DialogUtils.DialogOneButtonClick() {
                                        @Override
                                        public void onDialogButtonClickPositive(int buttonSelection) {
                                            Intent intent = new Intent(QCLoginActivity.this, QCRegister.class);
                                            intent.putExtra("FirstName", firstName);
                                            intent.putExtra("LastName", lastName);
                                            startActivityForResult(intent, REQUEST_REGISTER);
                                        }
                                    });
                        }
                    });
                } catch (final NoPhoneNumberRegisteredException e) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startPhoneVerification(e.getPrepayAuth());
                        }
                    });
                } catch (final Exception e) {
                    showError(e.getMessage());
                }
            }
        }).start();
    }

    void startPhoneVerification(PrepayAuth auth) {
        // Kept until the verified number returns. onActivityResult checks it, and completeAccount
        // reads it.
        pendingAuth = auth;
        Intent intent = new Intent(this, QCEnterPhoneNumberActivity.class);
        // Sends the session token, the COMPANY and MARKET strings joined, the customer id and the
        // email to the verification screen.
        intent.putExtra(QCEnterVerificationCodeActivity.EXTRA_AUTH_TOKEN, auth.SessionID);
        intent.putExtra(QCEnterVerificationCodeActivity.EXTRA_COMPANY_MARKET, QCApplication.COMPANY + QCApplication.MARKET);
        intent.putExtra(QCEnterVerificationCodeActivity.EXTRA_COSTUMER_ID, auth.CustId);
        intent.putExtra(QCEnterPhoneNumberActivity.EXTRA_EMAIL, email);
        startActivityForResult(intent, REQUEST_PHONE_NUMBER);
    }

    /**
     * Stores the account's settings, as Authenticate does for an account that has a number, with
     * the number just verified.
     */
    void completeAccount(String phoneNumber) {
        AppSettingsContainer container = new AppSettingsContainer();
        // AccountType may be null. In that case 0 is stored.
        container.AccountType = pendingAuth.AccountType != null ? pendingAuth.AccountType : 0;
        container.CompanyMarket = pendingAuth.CompanyMarket;
        container.CustIdAsString = pendingAuth.CustId;
        // CustId must be a decimal integer string. Otherwise parseInt throws NumberFormatException
        // here on the UI thread.
        container.CustId = Integer.parseInt(pendingAuth.CustId);
        container.SipPassword = pendingAuth.SipPassword;
        container.SipUser = pendingAuth.SipUser;
        container.RegisteredNumber = phoneNumber;
        container.TenantId = pendingAuth.TenantId;
        container.SMSEnabled = pendingAuth.SMSEnabled;

        // The push notification id comes from the stored installation record and is sent with the
        // settings.
        String pushNotificationID = QCApplication.get().getORM().getInstallation().PushNotificationID;
        AuthenticationHelper.getInstance().SetAppSettings(container, email, phoneNumber, pushNotificationID, pendingAuth.SessionID);

        // An account that has no name yet (registration carries the names typed there) is asked for it first.
        if (TextUtils.isEmpty(pendingAuth.FirstName) && TextUtils.isEmpty(pendingAuth.LastName)) {
            Intent intent = new Intent(this, EnterNameActivity.class);
            intent.putExtra("com.calratia.mobilesoftphone.quickcall.custid", container.CustId);
            // Saved in the instance state, unlike pendingAuth, so the name step can still finish
            // after recreation.
            pendingSessionId = pendingAuth.SessionID;
            startActivityForResult(intent, REQUEST_NAME);
            return;
        }
        // An account with a first or last name already set is added at once.
        addAccountAndFinish(pendingAuth.SessionID);
    }

    /**
     * Adds the account (or updates its password when it already exists), stores the token and
     * returns them as the authenticator result.
     */
    void addAccountAndFinish(String sessionId) {
        String accountType = QCAccountAuthenticator.ACCOUNT_TYPE;
        AccountManager am = AccountManager.get(this);
        // On the registration path the email comes from QCRegister's result and this class never
        // lower-cases it, so it is done here. The account name is lower-case in every case.
        Account account = new Account(email.toLowerCase(), accountType);
        // addAccountExplicitly returns false when the account already exists or cannot be added.
        // The stored password is then replaced instead.
        if (!am.addAccountExplicitly(account, password, null)) {
            am.setPassword(account, password);
        }
        // The account type also serves as the token type, so that type's token for this account is
        // the SessionID.
        am.setAuthToken(account, accountType, sessionId);

        Bundle result = new Bundle();
        result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
        result.putString(AccountManager.KEY_ACCOUNT_TYPE, accountType);
        result.putString(AccountManager.KEY_AUTHTOKEN, sessionId);
        // AccountAuthenticatorActivity passes this bundle to the waiting authenticator response
        // when finish() runs. Without it, the request ends as canceled.
        setAccountAuthenticatorResult(result);

        Intent data = new Intent();
        data.putExtras(result);
        // Returns the same data to a caller that started this screen with startActivityForResult.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_REGISTER) {
            // A cancelled or empty registration result ends the whole login as well.
            if (resultCode != RESULT_OK || data == null) {
                finish();
            } else if (!data.getBooleanExtra(EXTRA_IS_LOG_IN, false)) {
                // IsLogIn true means the user went back from registration to the login form.
                email = data.getStringExtra(EXTRA_USERNAME);
                password = data.getStringExtra(EXTRA_PASSWORD);
                editTextLoginEmail.setText(email);
                // The names go straight to registerNewAccount and are not kept in fields.
                registerNewAccount(data.getStringExtra(EXTRA_FIRSTNAME), data.getStringExtra(EXTRA_LASTNAME));
            }
        } else if (requestCode == REQUEST_PHONE_NUMBER) {
            // After recreation pendingAuth is null, so even a successful verification falls to the
            // else branch.
            if (resultCode == RESULT_OK && data != null && pendingAuth != null) {
                completeAccount(data.getStringExtra(QCEnterVerificationCodeActivity.EXTRA_PHONE_NUMBER));
            } else {
                // Without a verified number no account is added: back to the login form. A login
                // after a verification that completed goes straight through.
                editTextLoginEmail.setText(email);
                showProgress(false);
            }
        } else if (requestCode == REQUEST_NAME) {
            // Runs for any result code, cancel included: the name step cannot stop the account
            // from being added.
            addAccountAndFinish(pendingSessionId);
        } else if (requestCode == REQUEST_RESET_PASSWORD) {
            // A successful reset fills in the returned credentials and logs in at once. A
            // cancelled reset leaves the form as it was.
            if (resultCode == RESULT_OK && data != null) {
                editTextLoginEmail.setText(data.getStringExtra(EXTRA_USERNAME));
                editTextLoginPassword.setText(data.getStringExtra(EXTRA_PASSWORD));
                attemptLogin();
            }
        }
    }

    /**
     * Posts itself to the UI thread, so worker threads may call it.
     */
    private void showError(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showProgress(false);
                DialogUtils.showSingleButtonDialog(QCLoginActivity.this, getString(R.string.error), message, getString(R.string.OK));
            }
        });
    }

    /**
     * Back stays enabled while a request runs, so the user can still leave.
     */
    private void showProgress(boolean show) {
        loginProgress.setVisibility(show ? View.VISIBLE : View.GONE);
        btnLogin.setEnabled(!show);
        btnForgotPassword.setEnabled(!show);
        editTextLoginEmail.setEnabled(!show);
        editTextLoginPassword.setEnabled(!show);
    }
}
