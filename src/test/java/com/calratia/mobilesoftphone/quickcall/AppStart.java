package com.calratia.mobilesoftphone.quickcall;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as the README's start command runs it: Robolectric is the host, the stand-in
 * server runs on loopback, the launcher activity of the manifest starts, the contacts permission
 * is answered as a person would, and what the screen shows is printed. Not a test: surefire's
 * default run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @BeforeClass
    public static void server() {
        System.out.println("stand-in server at " + AppHost.startServer().baseUrl());
    }

    @Test
    public void start() throws Exception {
        Activity launcher = AppHost.launch().get();
        System.out.println("started " + launcher.getClass().getSimpleName());
        if (shadowOf(launcher).getLastRequestedPermission() != null) {
            System.out.println("asks for the permission to read the contacts: granted");
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
            launcher.onRequestPermissionsResult(shadowOf(launcher).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_GRANTED});
        }
        AppHost.await("the splash panel", new java.util.function.BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return launcher.findViewById(R.id.splash_screen_main).isShown();
            }
        });
        System.out.println("the screen shows:");
        for (String text : AppHost.visibleTexts(launcher.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        AppHost.server.stop();
    }
}
