package com.calratia.mobilesoftphone.quickcall.calls;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Looper;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDaoImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactServiceImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.NotificationController;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.LinphoneCoreListenerEmptyImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import org.linphone.core.Core;
import org.linphone.core.ProxyConfig;
import org.linphone.core.RegistrationState;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.List;

/**
 * The host's part for calls: the system creates the services and activities that the app starts
 * (Robolectric only records the intents), and a record of the SIP registrations the engine reports.
 */
public final class CallHost {

    static ServiceController<VoipService> service;
    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();
    static final List<RegistrationState> registrations = new ArrayList<>();
    private static final LinphoneCoreListenerEmptyImpl RECORDER = new LinphoneCoreListenerEmptyImpl() {
        @Override
        public void onRegistrationStateChanged(Core lc, ProxyConfig proxyConfig, RegistrationState state, String s) {
            synchronized (registrations) {
                registrations.add(state);
            }
        }
    };

    private CallHost() {
    }

    /** Creates the VoIP service the app asked to start, and waits until it has registered a listener on its engine. */
    static VoipService startVoipService() {
        VoipManager.addListener(RECORDER);
        Intent started = nextStarted(VoipService.class, true);
        service = Robolectric.buildService(VoipService.class, started).create().startCommand(0, 1);
        AppHost.await("the VoIP service's setup", () -> VoipService.isReady() && VoipService.getInstance().getMessageListener() != null);
        return service.get();
    }

    /**
     * Ends the app's process after a test: the service the test started stops, and what the app keeps
     * in memory goes with the process (the sign-in token, the contacts store bound to the database).
     */
    static void stop() {
        if (service != null) {
            service.destroy();
            service = null;
        }
        VoipManager.removeListener(RECORDER);
        controllers.clear();
        synchronized (registrations) {
            registrations.clear();
        }
        newProcess();
    }

    /**
     * What a new process of the app starts without: the sign-in token, the contacts store and
     * service bound to a former process's database, and the badge counts.
     */
    static void newProcess() {
        for (String count : new String[] {"unreadMessageCount", "missedCallsCount", "totalUnviewedCount"}) {
            ReflectionHelpers.setStaticField(NotificationController.class, count, 0);
        }
        AuthenticationHelper.getInstance().setAuthToken("");
        ReflectionHelpers.setStaticField(ContactsDaoImpl.class, "instance", null);
        ReflectionHelpers.setStaticField(ContactServiceImpl.class, "service", null);
    }

    static boolean registered(RegistrationState state) {
        synchronized (registrations) {
            return registrations.contains(state);
        }
    }

    /** The next intent the app started for the class (an activity, or a service when service is true), null if none. */
    static Intent nextStarted(Class<?> type, boolean isService) {
        while (true) {
            Intent intent = isService ? shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()
                : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent == null) {
                return null;
            }
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
    }

    /**
     * Waits for the app to start the activity, then starts it as the system would, its window shown
     * (Robolectric leaves the app's windows hidden, so views such as Chronometer would not run).
     */
    static <T extends Activity> T open(Class<T> type) {
        final Intent[] found = new Intent[1];
        AppHost.await("the start of " + type.getSimpleName(), () -> (found[0] = nextStarted(type, false)) != null);
        ActivityController<T> controller = Robolectric.buildActivity(type, found[0]).setup();
        controllers.put(controller.get(), controller);
        show(controller.get());
        return controller.get();
    }

    /** What the system does with an activity that has finished: it is paused, stopped and destroyed. */
    static void destroyFinished(Activity activity) {
        controllers.remove(activity).pause().stop().destroy();
    }

    /** The phone turned: the system's configuration change; returns the activity shown after it. */
    static Activity rotate(Activity activity) {
        Configuration now = activity.getResources().getConfiguration();
        Configuration turned = new Configuration(now);
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = now.screenHeightDp;
        turned.screenHeightDp = now.screenWidthDp;
        ActivityController<?> controller = controllers.remove(activity).configurationChange(turned);
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** What the window manager does for a window it shows: the app's window becomes visible. */
    static void show(Activity activity) {
        Object root = activity.getWindow().getDecorView().getParent();
        ReflectionHelpers.callInstanceMethod(root, "dispatchAppVisibility", ClassParameter.from(boolean.class, true));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
