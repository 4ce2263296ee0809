/*
 * Three checks of how the app starts against the test server, which is started once for the class.
 * A first start asks for the contacts permission; once granted, the splash panel shows and the API
 * URL from provisioning is stored and used by the web service settings. With the server
 * unavailable, the panel still shows and no API URL is stored. A web method against an unavailable
 * server must report its end once, as a failure. The two server-down tests restore the server in
 * finally so a failed assertion cannot leave it down for later tests.
 */
package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;

import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebServiceSettings;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Test
    public void firstStartProvisionsAndShowsTheSplashPanel() throws Exception {
        // Robolectric must have created the app's own application class, or QCApplication.get()
        // below would not be the app's.
        assertTrue(RuntimeEnvironment.getApplication() instanceof QCApplication);
        SplashscreenActivity splash = AppHost.<SplashscreenActivity>launch().get();
        // The first permission the splash screen asks for must be READ_CONTACTS.
        assertEquals(Manifest.permission.READ_CONTACTS,
            shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric records the permission request without answering it, so the test grants it
        // and calls the result callback itself with the recorded request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
            new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_GRANTED});

        View panel = splash.findViewById(R.id.splash_screen_main);
        AppHost.await("the splash panel", () -> panel.getVisibility() == View.VISIBLE);

        // Provisioning is expected to return the server's base URL followed by its API path.
        String apiUrl = AppHost.server.baseUrl() + StandInServer.API_PATH;
        assertEquals(apiUrl, QCApplication.get().getORM().getInstallation().apiUrlFromProvisioning);
        assertEquals(apiUrl, WebServiceSettings.getInstance().getUrl());
        assertTrue(splash.findViewById(R.id.btnLogin).isEnabled());
        assertTrue(splash.findViewById(R.id.btnCreateNewAccount).isEnabled());
    }

    @Test
    public void withTheServerDownTheSplashPanelStillShows() throws Exception {
        AppHost.server.setUnavailable(true);
        try {
            SplashscreenActivity splash = AppHost.<SplashscreenActivity>launch().get();
            View panel = splash.findViewById(R.id.splash_screen_main);
            AppHost.await("the splash panel", () -> panel.getVisibility() == View.VISIBLE);
            // With no answer from provisioning, no API URL is stored.
            assertEquals("", QCApplication.get().getORM().getInstallation().apiUrlFromProvisioning);
        } finally {
            AppHost.server.setUnavailable(false);
        }
    }

    @Test
    public void aWebMethodThatFailsEndsOnceAsAFailure() throws Exception {
        AppHost.server.setUnavailable(true);
        try {
            // The URL is set directly so the call goes to the unavailable server whatever earlier
            // tests left in the settings.
            WebServiceSettings.getInstance().setUrl(AppHost.server.baseUrl() + StandInServer.API_PATH);
            // A thread-safe list, since the callback may run on another thread than the one
            // polling it.
            List<Boolean> ends = new CopyOnWriteArrayList<>();
            new WebMethodJsonAsync<Object, Object>().CallWebservice("GetBalance", Object.class, new Object(), Object.class,
                new WebMethodJsonAsync.CallWebMethodJsonAsync<Object>() {
                    @Override
                    public void onWebMethodEnd(boolean succeeded) {
                        ends.add(succeeded);
                    }
                });
            AppHost.await("the end of the call", () -> !ends.isEmpty());
            // After the first end the test waits one more second, so a second callback would have
            // time to arrive before the check.
            long settled = System.currentTimeMillis() + 1000;
            AppHost.await("the task's last callbacks", () -> System.currentTimeMillis() > settled);
            // Exactly one end, with succeeded false.
            assertEquals(Arrays.asList(false), ends);
        } finally {
            AppHost.server.setUnavailable(false);
        }
    }
}
