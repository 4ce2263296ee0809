package com.calratia.mobilesoftphone.quickcall.push;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Looper;

import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.renmelia.etpushsdk.ETPush;
import com.renmelia.etpushsdk.util.EventBus;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's part of a push: what Google Cloud Messaging does on the device with a message from a
 * server, and running the services the app's receivers start.
 */
public final class PushHost {

    public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

    private PushHost() {
    }

    /**
     * Ends the app's process after a test: the statics a new process would not have (the login
     * token, the push SDK set up for the former Application and its bus subscribers) are dropped.
     */
    public static void endProcess() {
        AuthenticationHelper.getInstance().setAuthToken("");
        ReflectionHelpers.setStaticField(ETPush.class, "instance", null);
        ReflectionHelpers.setStaticField(ETPush.class, "storage", null);
        ReflectionHelpers.<List<?>>getField(EventBus.getInstance(), "subscriptions").clear();
    }

    /**
     * Delivers a message as GCM does: the RECEIVE broadcast to the app's package with the data as
     * extras (key, value, key, value...), to the receivers the manifest declares for it. Then runs
     * each IntentService they started to its end; returns the intents of the other services started.
     */
    public static List<Intent> deliver(String... data) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        // Services the start asked for before the push are not the push's.
        while (shadowOf(app).getNextStartedService() != null) {
        }
        Intent intent = new Intent(RECEIVE).setPackage(app.getPackageName());
        for (int i = 0; i + 1 < data.length; i += 2) {
            intent.putExtra(data[i], data[i + 1]);
        }
        // GCM sends it as an ordered broadcast: the receivers may answer with a result code.
        return broadcast(intent);
    }

    /**
     * Sends a broadcast as the host does, to each receiver the manifest declares for it, in turn
     * (Robolectric's own dispatch did not reach the manifest's receivers once the main screen had
     * run); then runs the services they started, as deliver does.
     */
    public static List<Intent> broadcast(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            BroadcastReceiver receiver;
            try {
                receiver = (BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance();
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            receiver.setPendingResult(ReflectionHelpers.<BroadcastReceiver.PendingResult>callStaticMethod(
                ShadowBroadcastPendingResult.class, "create", ClassParameter.from(int.class, 0),
                ClassParameter.from(String.class, null), ClassParameter.from(Bundle.class, null),
                ClassParameter.from(boolean.class, true)));
            receiver.onReceive(app, new Intent(intent));
        }
        return runStartedServices();
    }

    /**
     * Runs the IntentServices started since the last call, one intent each, until their worker
     * thread is idle, as the host starts a service; returns the intents of the other services.
     */
    @SuppressWarnings("unchecked")
    public static List<Intent> runStartedServices() {
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> others = new ArrayList<>();
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            Class<? extends Service> type;
            if (started.getComponent() == null) {
                others.add(started);
                continue;
            }
            try {
                type = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
            if (!IntentService.class.isAssignableFrom(type)) {
                others.add(started);
                continue;
            }
            ServiceController<? extends Service> service = Robolectric.buildService(type, started).create().startCommand(0, 1);
            Looper worker = ReflectionHelpers.getField(service.get(), "mServiceLooper");
            shadowOf(worker).idle();
            service.destroy();
            shadowOf(Looper.getMainLooper()).idle();
        }
        return others;
    }
}
