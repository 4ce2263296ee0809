package com.calratia.mobilesoftphone.quickcall.push;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import com.calratia.mobilesoftphone.quickcall.AppHost;
import org.robolectric.RobolectricTestRunner;

/** The app's own server pushes (TYPE extra), delivered as GCM delivers them. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {TabHostAsIs.class, TabHostAsIs.TabSpecAsIs.class})
public class GcmPushTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Test
    public void creditUpdateRefreshesTheBalanceOnTheMainScreen() throws Exception {
        final Activity main = AppHost.loggedIn("push-credit@example.com", "secret1");
        AppHost.await("the balance", () -> "$5.00".contentEquals(main.getTitle()));
        AppHost.server.setBalance("push-credit@example.com", 12.34);

        PushHost.deliver("TYPE", "credit_update");

        AppHost.await("the new balance", () -> "$12.34".contentEquals(main.getTitle()));
    }
}
