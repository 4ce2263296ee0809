package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;

import android.accounts.AccountManager;
import android.app.Activity;

import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Test
    public void loginWithAnExistingAccountEndsOnTheMainScreen() throws Exception {
        Activity main = AppHost.loggedIn("ann@example.com", "secret1");
        assertEquals(TabbedPageActivity.class, main.getClass());
        assertEquals("ann@example.com", AccountManager.get(RuntimeEnvironment.getApplication())
            .getAccountsByType("com.calratia.mobilesoftphone.quickcall")[0].name);
    }
}
