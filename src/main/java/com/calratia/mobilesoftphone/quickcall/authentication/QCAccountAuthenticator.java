/*
 * Serves the system account manager for the app's account type. Each entry point returns either a
 * finished result bundle or, through loginIntent, a bundle holding an intent for QCLoginActivity
 * that carries the caller's response, so the login screen can answer the caller. getAuthToken
 * tries the cached token first, then a fresh login through AuthenticationHelper, and falls back to
 * the intent only when both give nothing. Only adding accounts and fetching tokens are handled;
 * the other operations throw.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import timber.log.Timber;

/**
 * The account authenticator for the app's account type. Adding an account opens QCLoginActivity in
 * the mode asked for by the first required feature ("CREATE" or "LOGIN"). A token request returns
 * the stored token, or logs in again with the stored password, or else opens the login screen.
 */
public class QCAccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * Account type under which AccountManager keeps this app's accounts.
     */
    public static final String ACCOUNT_TYPE = "com.calratia.mobilesoftphone.quickcall";

    private final Context context;

    public QCAccountAuthenticator(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        // Null or empty requiredFeatures gives LOGIN, while {"CREATE"} gives CREATE; any features
        // after the first are ignored.
        String mode = "LOGIN";
        if (requiredFeatures != null && requiredFeatures.length > 0) {
            mode = requiredFeatures[0];
        }
        return loginIntent(response, mode);
    }

    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        AccountManager am = AccountManager.get(context);
        // peekAuthToken reads only the cached token and does not call back into this
        // authenticator, so there is no recursion here.
        String authToken = am.peekAuthToken(account, authTokenType);

        if (TextUtils.isEmpty(authToken)) {
            String password = am.getPassword(account);
            // With no stored password the login is skipped. A failed login is only logged, which
            // leaves authToken empty so the login screen opens.
            if (password != null) {
                try {
                    authToken = AuthenticationHelper.getInstance().Authenticate(account.name, password).SessionID;
                } catch (Exception e) {
                    Timber.e(e, "getAuthToken: login with the stored password failed");
                }
            }
        }

        if (!TextUtils.isEmpty(authToken)) {
            // The three keys AccountManager expects in a successful token result.
            Bundle result = new Bundle();
            result.putString(AccountManager.KEY_ACCOUNT_NAME, account.name);
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, account.type);
            result.putString(AccountManager.KEY_AUTHTOKEN, authToken);
            return result;
        }

        // No token and no working password: the user logs in again.
        return loginIntent(response, "LOGIN");
    }

    private Bundle loginIntent(AccountAuthenticatorResponse response, String mode) {
        Intent intent = new Intent(context, QCLoginActivity.class);
        intent.putExtra(QCLoginActivity.EXTRA_MODE, mode);
        // Carrying the response lets QCLoginActivity deliver its result to the original caller.
        intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

        Bundle bundle = new Bundle();
        bundle.putParcelable(AccountManager.KEY_INTENT, intent);
        return bundle;
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        return null;
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        // Editing properties, confirming or updating credentials and checking features are not
        // supported; each of these calls throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }
}
