package com.calratia.mobilesoftphone.quickcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * The system's part between the account screens in a Robolectric run: a screen started for a
 * result is started, and its result goes back to the screen that asked for it.
 */
final class AccountScreens {

    private static final Map<Activity, Intent> REQUESTS = new IdentityHashMap<>();

    private AccountScreens() {
    }

    /** Waits for the next screen started for a result and starts it. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity parent) throws ClassNotFoundException {
        final ShadowActivity.IntentForResult[] started = new ShadowActivity.IntentForResult[1];
        AppHost.await("a screen started from " + parent.getClass().getSimpleName(), () -> {
            ShadowActivity.IntentForResult r = shadowOf(parent).getNextStartedActivityForResult();
            if (r != null && r.intent.getComponent() != null) {
                started[0] = r;
            }
            return started[0] != null;
        });
        Intent intent = started[0].intent;
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T child = Robolectric.buildActivity(screen, intent).setup().get();
        REQUESTS.put(child, intent);
        return child;
    }

    /** Waits for the child to finish and hands its result to the parent. */
    static void back(Activity parent, Activity child) {
        AppHost.await(child.getClass().getSimpleName() + " to finish", child::isFinishing);
        shadowOf(parent).receiveResult(REQUESTS.remove(child), shadowOf(child).getResultCode(),
            shadowOf(child).getResultIntent());
    }

    /** A finger down and up on the view (for the screens that act on touch). */
    static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** On the country list (QCSelectCountryActivity), waits for GetCountries and taps the named country. */
    static void pickCountry(Activity countries, String name) {
        ListView list = countries.findViewById(R.id.listViewCountryCode);
        AppHost.await("the country list", () -> list.getAdapter().getCount() > 1);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (AppHost.visibleTexts(row).toString().contains(name)) {
                list.performItemClick(row, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        throw new AssertionError(name + " is not in the country list");
    }

    /**
     * A start with an existing account: the splash panel, Login, the login screen; returns the
     * splash screen, brought back to the front, with the main screen's intent it went on to.
     */
    static Intent logIn(ActivityController<SplashscreenActivity> splash, String email, String password) throws Exception {
        Activity login = AppHost.fromSplash(splash.get(), R.id.btnLogin, "LOGIN");
        ((android.widget.EditText) login.findViewById(R.id.editTextLoginEmail)).setText(email);
        ((android.widget.EditText) login.findViewById(R.id.editTextLoginPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        AppHost.await("the login to end", login::isFinishing);
        return afterLogin(splash);
    }

    /** The splash screen, brought back to the front after the login screen ended: the screen it goes on to. */
    static Intent afterLogin(ActivityController<SplashscreenActivity> splash) {
        while (shadowOf(splash.get()).getNextStartedActivity() != null) {
            // the account screens, started before
        }
        splash.pause().stop().restart().resume();
        final Intent[] next = new Intent[1];
        AppHost.await("the splash screen to go on", () -> {
            Intent started = shadowOf(splash.get()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        return next[0];
    }
}
