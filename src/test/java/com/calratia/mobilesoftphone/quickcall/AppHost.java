package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.authentication.QCAccountAuthenticator;
import com.calratia.mobilesoftphone.quickcall.file.FileUtils;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import rx.android.schedulers.AndroidSchedulers;

import standin.server.Accounts;
import standin.server.StandInServer;

/**
 * What the host does for the app in a Robolectric run: the stand-in server on loopback, the
 * launcher start, waiting for the app's background work, and reading the screen.
 */
public final class AppHost {

    public static StandInServer server;

    private AppHost() {
    }

    /** Starts the stand-in server once and points the app's hosts at it (the quickcall.server setting). */
    public static StandInServer startServer() {
        if (server == null) {
            server = StandInServer.start(0);
        }
        System.setProperty("quickcall.server", server.baseUrl());
        return server;
    }

    /**
     * Starts the activity that the manifest's MAIN/LAUNCHER intent names. View animations (the
     * splash logo repeats for a thousand seconds) advance only with the clock, which the host leaves
     * still. Each test is a new process for the app, so the main-thread scheduler that a former
     * test's looper kept is dropped, and so are a VoipService that a former test started and the
     * media folders that FileUtils found for a former test (their downloads stay there). The app
     * is a fresh install (Robolectric's install time is 1970), so the main screen's rating prompt
     * waits its days whatever the date of the run.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> launch() throws ClassNotFoundException {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).getInternalMutablePackageInfo(
            RuntimeEnvironment.getApplication().getPackageName()).firstInstallTime = System.currentTimeMillis();
        AndroidSchedulers.reset();
        ReflectionHelpers.setStaticField(VoipService.class, "instance", null);
        ReflectionHelpers.setStaticField(FileUtils.class, "the_instance", null);
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
            .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<T> launcher = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(launcher, intent).setup();
    }

    /**
     * Runs the main looper, its clock moving with real time, until the condition holds while
     * background threads do their work.
     */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /**
     * From a started splash screen: answers the contacts permission, waits for the panel, ticks the
     * terms and taps Login or Create, then does the host's part of AccountManager.addAccount (asks
     * the app's authenticator for its intent) and starts the screen it names.
     */
    public static <T extends Activity> T fromSplash(SplashscreenActivity splash, int button, String mode) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        splash.onRequestPermissionsResult(shadowOf(splash).getLastRequestedPermission().requestCode,
            new String[] {Manifest.permission.READ_CONTACTS}, new int[] {PackageManager.PERMISSION_GRANTED});
        await("the splash panel", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return splash.findViewById(R.id.splash_screen_main).isShown();
            }
        });
        ((CheckBox) splash.findViewById(R.id.sscr_cnb_agree)).setChecked(true);
        splash.findViewById(button).performClick();
        return startAuthenticatorScreen(mode);
    }

    /** The host's part of AccountManager.addAccount: the app's authenticator names the screen to start. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T startAuthenticatorScreen(String mode) throws Exception {
        Bundle result = new QCAccountAuthenticator(RuntimeEnvironment.getApplication())
            .addAccount(null, QCAccountAuthenticator.ACCOUNT_TYPE, QCAccountAuthenticator.ACCOUNT_TYPE, new String[] {mode}, null);
        Intent intent = result.getParcelable(AccountManager.KEY_INTENT);
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /**
     * A start with an account of the stand-in server that has a verified number: the splash panel,
     * Login, the login screen, back to the splash screen, which opens the main screen. Returns the
     * main screen.
     */
    public static Activity loggedIn(String email, String password) throws Exception {
        Accounts.Account account = server.accounts().byEmail(email);
        if (account == null) {
            account = server.accounts().create(email, password, "Ann", "Lee", Accounts.DEFAULT_MARKET);
            account.registeredNumber = "447700900" + (100 + account.custId % 900);
        }
        Intent next = AccountScreens.logIn(launch(), email, password);
        return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
            .setup().get();
    }

    /** The texts of the visible text views under root, in layout order. */
    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
