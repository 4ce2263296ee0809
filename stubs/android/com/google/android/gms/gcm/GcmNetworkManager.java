// Stand-in for Google Play services' GcmNetworkManager: schedules tasks and starts their GcmTaskService when due.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class GcmNetworkManager {
    private static GcmNetworkManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    // Pending runs, keyed by service class and tag.
    private final Map<String, Runnable> pending = new HashMap<>();

    private GcmNetworkManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized GcmNetworkManager getInstance(Context context) {
        if (instance == null) {
            instance = new GcmNetworkManager(context);
        }
        return instance;
    }

    public synchronized void schedule(final OneoffTask task) {
        final String key = key(task.tag, task.service);
        Runnable old = pending.get(key);
        if (old != null) {
            if (!task.updateCurrent) {
                return;
            }
            handler.removeCallbacks(old);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (GcmNetworkManager.this) {
                    pending.remove(key);
                }
                Intent intent = new Intent(context, task.service)
                        .setAction(GcmTaskService.ACTION_TASK_READY)
                        .putExtra(GcmTaskService.EXTRA_TAG, task.tag);
                context.startService(intent);
            }
        };
        pending.put(key, run);
        // The task runs exactly at the window start, on this process's main-thread handler; the
        // library lets Google Play services pick a time within the window and waits for any
        // required network.
        handler.postDelayed(run, task.windowStartSeconds * 1000);
    }

    public synchronized void cancelTask(String tag, Class<? extends GcmTaskService> service) {
        Runnable run = pending.remove(key(tag, service));
        if (run != null) {
            handler.removeCallbacks(run);
        }
    }

    private static String key(String tag, Class<?> service) {
        return service.getName() + "/" + tag;
    }
}
