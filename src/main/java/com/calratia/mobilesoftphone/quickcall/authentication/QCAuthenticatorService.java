/*
 * Creates the authenticator once in onCreate and returns its binder on every bind, so the system's
 * account manager always talks to that one instance.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the app's account authenticator.
 */
public class QCAuthenticatorService extends Service {

    private QCAccountAuthenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        authenticator = new QCAccountAuthenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return authenticator.getIBinder();
    }
}
