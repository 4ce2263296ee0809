package com.calratia.mobilesoftphone.quickcall.mainscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import rx.android.schedulers.AndroidSchedulers;

/** The host's part for the main-screen tests: started services run, later starts, the tab shell. */
final class MainScreen {

    static final String PASSWORD = "secret1";

    private MainScreen() {
    }

    /**
     * A logged-in start (AppHost.loggedIn) with its first background work done. The token a former
     * test left in the process is dropped first: each test is a new install.
     */
    static TabbedPageActivity open(String email) throws Exception {
        AuthenticationHelper.getInstance().setAuthToken("");
        TabbedPageActivity main = (TabbedPageActivity) AppHost.loggedIn(email, PASSWORD);
        settle();
        return main;
    }

    /** Drops the token the test's start left in the process, so the next test starts logged out. */
    static void forget() {
        AuthenticationHelper.getInstance().setAuthToken("");
    }

    /** Runs the looper about half a second, starting the services the app asked for on the way. */
    static void settle() {
        final long end = System.currentTimeMillis() + 500;
        AppHost.await("the screen to settle", () -> {
            runStartedServices();
            return System.currentTimeMillis() > end;
        });
    }

    /** The system's part of startService: creates each requested service and hands it the intent. */
    @SuppressWarnings("unchecked")
    static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (intent.getComponent() == null) {
                continue;
            }
            try {
                Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
                Robolectric.buildService(cls, intent).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * A later start of the app for the logged-in account: the process's token is gone, the splash
     * screen (started with intent, or the launcher's when null) asks AccountManager for it and opens
     * the main screen.
     */
    static TabbedPageActivity restart(Intent intent) throws Exception {
        AuthenticationHelper.getInstance().setAuthToken("");
        ShadowChoreographer.setPaused(true);
        AndroidSchedulers.reset();
        if (intent == null) {
            intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        }
        intent.setClass(RuntimeEnvironment.getApplication(), SplashscreenActivity.class);
        ActivityController<SplashscreenActivity> splash = Robolectric.buildActivity(SplashscreenActivity.class, intent).setup();
        final Intent[] next = new Intent[1];
        AppHost.await("the main screen", () -> {
            Intent started = shadowOf(splash.get()).getNextStartedActivity();
            if (started != null && started.getComponent() != null && TabbedPageActivity.class.getName().equals(started.getComponent().getClassName())) {
                next[0] = started;
            }
            return next[0] != null;
        });
        TabbedPageActivity main = Robolectric.buildActivity(TabbedPageActivity.class, next[0]).setup().get();
        settle();
        return main;
    }

    /** The main screen started (by a page or a notification) with intent's extras. */
    static TabbedPageActivity start(Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), TabbedPageActivity.class);
        TabbedPageActivity main = Robolectric.buildActivity(TabbedPageActivity.class, intent).setup().get();
        settle();
        return main;
    }

    static FragmentTabHost tabs(Activity main) {
        return main.findViewById(android.R.id.tabhost);
    }

    static TabPageEnum current(Activity main) {
        return TabPageEnum.values()[tabs(main).getCurrentTab()];
    }

    /** The shown page's view. */
    static View page(Activity main) {
        return ((ViewGroup) main.findViewById(R.id.realtabcontent)).getChildAt(0);
    }

    static void bottomBar(Activity main, TabPageEnum tab) {
        tabs(main).getTabWidget().getChildTabViewAt(tab.ordinal()).performClick();
        settle();
    }

    /** Taps the drawer row at position (the drawer's order: RECHARGE, CONTACTS, ... LOGOUT). */
    static void drawer(Activity main, int position) {
        ListView list = main.findViewById(R.id.left_drawer);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, list.getAdapter().getItemId(position));
        settle();
    }

    static void click(Activity main, int id) {
        main.findViewById(id).performClick();
        settle();
    }
}
