package com.calratia.mobilesoftphone.quickcall;

import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;

import org.junit.After;
import org.junit.BeforeClass;

/**
 * The money tests' start and end: the stand-in server before the app is made, and no auth token
 * left behind for the next test in this JVM (the app's statics outlive a test).
 */
public abstract class MoneyTestBase {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @After
    public void dropToken() {
        AuthenticationHelper.getInstance().setAuthToken("");
    }
}
