// Stand-in for Google Play services' GcmTaskService: runs onRunTask on a worker thread when its task is due.
package com.google.android.gms.gcm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class GcmTaskService extends Service {
    static final String ACTION_TASK_READY = "com.google.android.gms.gcm.ACTION_TASK_READY";
    static final String EXTRA_TAG = "tag";

    private static final int RESULT_RESCHEDULE = 1;
    private static final long RESCHEDULE_DELAY_SECONDS = 30;

    public abstract int onRunTask(TaskParams params);

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        if (intent == null || !ACTION_TASK_READY.equals(intent.getAction())) {
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        final String tag = intent.getStringExtra(EXTRA_TAG);
        new Thread(new Runnable() {
            @Override
            public void run() {
                int result = onRunTask(new TaskParams());
                if (result == RESULT_RESCHEDULE) {
                    // A rescheduled task always comes back after a fixed 30 seconds here, whereas
                    // the library backs off and lengthens the wait on each retry.
                    GcmNetworkManager.getInstance(GcmTaskService.this).schedule(new OneoffTask.Builder()
                            .setService(GcmTaskService.this.getClass())
                            .setTag(tag)
                            .setUpdateCurrent(true)
                            .setExecutionWindow(RESCHEDULE_DELAY_SECONDS, RESCHEDULE_DELAY_SECONDS)
                            .build());
                }
                stopSelf(startId);
            }
        }, "GcmTaskService " + tag).start();
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
