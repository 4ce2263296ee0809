/*
 * Handles incoming push bundles and taps on the notifications it posts, through one lazily created
 * shared instance. handlePush first checks that push is enabled and reports the message id to the
 * optional PushListener. It then sends the bundle down one of three paths (custom payload, silent
 * push or visible notification), or logs a warning when none of their keys is present.
 * showNotification wraps the app's launch intent in a synthetic MESSAGE_OPENED intent carrying a
 * notification id taken from a counter in shared preferences; handleOpenIntent later unpacks that
 * intent, cancels the notification and starts the real intent. The counter is read and incremented
 * under a static lock.
 */
package com.renmelia.etpushsdk;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.renmelia.etpushsdk.data.Message;
import com.renmelia.etpushsdk.database.MessageDao;
import com.renmelia.etpushsdk.event.PushReceivedEvent;
import com.renmelia.etpushsdk.event.SilentPushReceivedEvent;
import com.renmelia.etpushsdk.util.EventBus;
import com.renmelia.etpushsdk.util.Logger2;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

class PushReceiver {

    private final static String TAG = "~!" + PushReceiver.class.getSimpleName();

    private static PushReceiver instance;

    /**
     * Object to lock so we can synchronize
     * access to the notification id counter in shared preferences.
     */
    private static final Object lock = new Object();

    /**
     * Package-private getter for instance so the singleton can have a default/package-private constructor.
     * @return instance of {@link PushReceiver}
     */
    static PushReceiver getInstance() {
        if (instance == null) {
            instance = new PushReceiver();
        }

        return instance;
    }

    private PushListener listener;

    private PushReceiver() {
    }

    void setListener(@NonNull PushListener listener) {
        // Writes through the static instance; since the constructor is private and only
        // getInstance calls it, that is the object this method is called on.
        instance.listener = listener;
    }

    void handlePush(@NonNull Context context, @NonNull Bundle extras) {
        Logger2.debug(TAG, "Hello from ExactTarget! Push Message received.");

        try {
            ETPush etPush = ETPush.getInstance();

            if (!etPush.isPushEnabled()) {
                Logger2.debug(TAG, "Push is disabled. Thanks for playing.");
                return;
            }
        }
        catch (ETException e) {
            // If the SDK instance cannot be obtained, the exception is only logged and the push is
            // handled as if push were enabled.
            Logger2.debug(TAG, e.getMessage(), e);
        }

        // The payload string is built only when debug logging is on. For keys _m=abc and alert=Hi
        // it reads "[_m:abc] [alert:Hi] ", in the bundle's own key order.
        if (ETPush.getLogLevel() <= Log.DEBUG) {
            String payload = "";

            for (String key : extras.keySet()) {
                payload += "[" + key + ":" + extras.get(key) + "] ";
            }

            Logger2.debug(TAG, "Payload: " + payload);
        }

        // The receive callback needs a non-empty _m, no regionId and a listener. It runs before
        // the payload type is chosen, so custom, silent and standard pushes all trigger it.
        if (!extras.containsKey("regionId") && extras.containsKey("_m") && !TextUtils.isEmpty(extras.getString("_m")) && listener != null) {
            listener.onMessageReceived(extras.getString("_m"));
        }

        // The checks are ordered, so a bundle holding both _c and alert is treated as a custom
        // payload and no notification is shown.
        if (extras.containsKey("_c")) {
            handleCustomPayload(extras);
        } else if (extras.containsKey("content-available")) {
            Logger2.verbose(TAG, "RECEIVED CONTENT-AVAILABLE SILENT PUSH");

            handleSilentPush(extras);
        } else if (extras.containsKey("alert")
                && !TextUtils.isEmpty(extras.getString("alert"))) {
            Logger2.verbose(TAG, "RECEIVED STANDARD PUSH MESSAGE");

            showNotification(context, extras);
        } else {
            Logger2.verbose(TAG, "RECEIVED PUSH MESSAGE WITHOUT ALERT PAYLOAD");
            Logger2.warn(TAG, "We received a push message, but the message contained no SDK recognizable keys in its payload. Aborting notification process.");
        }
    }

    /**
     * Handles the intent from when a user clicks a notification launched from the SDK and swallows the synthetic intent
     * by auto canceling the notification if it should and then starts the app.
     *
     * @param context the application context
     * @param extras  the bundle passed in by the synthetic intent from the SDK's notification builder
     */
    void handleOpenIntent(@NonNull final Context context, @NonNull Bundle extras) throws Exception {
        Logger2.debug(TAG, "Open intent.");

        // the real intent sent when the notification is created
        final Intent realIntent = extras.getParcelable("et_push_open_intent");

        final boolean autoCancel = extras.getBoolean("et_auto_cancel", false);

        Logger2.debug(TAG, "AUTOCANCEL: " + autoCancel);

        // -1 marks a missing id; ids handed out by showNotification start at 0.
        final int NOTIFICATION_ID = extras.getInt("et_notification_id_key", -1);

        Logger2.debug(TAG, "NOTIFICATION_ID: " + NOTIFICATION_ID);

        // Cancels only when et_auto_cancel is set and a valid id came through; the
        // close-system-dialogs broadcast also collapses the notification shade.
        if (autoCancel && NOTIFICATION_ID > -1) {
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
            context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
        }

        if (realIntent != null) {
            // NEW_TASK is required because the activity is started from a context that is not an
            // activity.
            realIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(realIntent);
            if (listener != null) {
                // Open analytics need the payload bundle on the real intent; without _m there, the
                // open is only logged at info level.
                if (realIntent.getExtras() != null) {
                    String message = realIntent.getExtras().getString("_m");
                    if (message != null) {
                        listener.onNotificationOpened(message, realIntent.getExtras().getString("regionId"));
                    } else {
                        Logger2.info(TAG, "Analytic for notification opened will not be logged.  This is likely due to an overridden " +
                                "ETNotificationLaunchIntent not adding the payload bundle to the provided Intent.");
                    }
                }
            }
        } else {
            Logger2.error(TAG, "Received invalid Intent.");
        }
    }

    @SuppressLint("CommitPrefEdits")
    private void showNotification(@NonNull Context context, @NonNull Bundle extras) {
        Intent launchIntent;

        // A launch intent factory registered on ETNotifications takes precedence over the default
        // one, and either may return null.
        if (ETNotifications.getNotificationLaunchIntent() != null) {
            launchIntent = ETNotifications.getNotificationLaunchIntent().setupLaunchIntent(context, extras);
        } else {
            launchIntent = ETNotifications.setupLaunchIntent(context, extras);
        }

        if (launchIntent == null) {
            Logger2.info(TAG, "Launch Intent for notification was null.  The notification may still be presented, but nothing will happen when it is clicked.");
        } else if (launchIntent.getExtras() == null) {
            Logger2.info(TAG, "The payload bundle was not added to the intent.  Without this you will not see analytics for open notifications.");
        }

        // This synthetic intent is what the notification's PendingIntent fires; handleOpenIntent
        // reads the launch intent and the id back under the same keys.
        Intent synthIntent = new Intent(context.getPackageName() + ".MESSAGE_OPENED");
        synthIntent.putExtra("et_open_type_extra", "et_push_action_open");
        synthIntent.putExtra("et_push_open_intent", launchIntent);

        int NOTIFICATION_ID;

        // The read, the message update and the write of id+1 all happen under one lock, so two
        // pushes handled at once cannot get the same id. For example, a stored 5 gives this
        // notification id 5 and leaves 6; with nothing stored, the first id is 0.
        synchronized (lock) {
            NOTIFICATION_ID = ETPush.getStorage().getPreferences().getInt("et_notification_id_key", 0);

            Logger2.debug(TAG, "NOTIFICATION_ID: " + NOTIFICATION_ID);

            synthIntent.putExtra("et_notification_id_key", NOTIFICATION_ID);

            String messageId = extras.getString("_m");

            if (!TextUtils.isEmpty(messageId)) {
                try {
                    MessageDao messageStore = ETPush.getStorage().getMessageStore();
                    Message message;

                    // Records the notification id on the stored message row; a missing message or
                    // any exception here is only logged, and the notification still shows.
                    message = messageStore.getMessage(messageId);

                    if (message != null) {
                        message.setNotifyId(NOTIFICATION_ID);
                        messageStore.updateNotifyId(message.getId(), NOTIFICATION_ID);
                    }
                }
                catch (Exception e) {
                    Logger2.debug(TAG, e.getMessage(), e);
                }
            }

            // The counter is an int, so past Integer.MAX_VALUE the addition wraps to a negative
            // value.
            ETPush.getStorage().getPreferences().edit().putInt("et_notification_id_key", NOTIFICATION_ID + 1).apply();
        }

        NotificationCompat.Builder builder = null;

        // A custom builder that returns null suppresses the notification, but PushReceivedEvent is
        // still posted below.
        if (ETNotifications.getNotificationBuilder() != null) {
            builder = ETNotifications.getNotificationBuilder().setupNotificationBuilder(context, extras);

            // if the user provided an invalid notification builder, notify them to insure their app isn't 'broken' when notifications don't show up.
            if (builder == null) {
                Logger2.info(TAG, "Notification builder was null.  SDK will not show notification and will not record analytics for open event.");
            }
        } else {
            builder = ETNotifications.setupNotificationBuilder(context, extras);
        }

        // Without a launch intent no content intent is set, so tapping the notification does
        // nothing.
        if (builder != null && launchIntent != null) {
            builder.setContentIntent(ETNotifications.setupLaunchPendingIntent(context, synthIntent, false));
        }

        Notification notification;

        // Because each push gets a fresh counter id, a new notification is added alongside earlier
        // ones rather than replacing them.
        if (builder != null) {
            notification = builder.build();

            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);

            Logger2.verbose(TAG, "NOTIFICATION DISPLAYED");
        }

        final EventBus eventBus = EventBus.getInstance();
        // Posted whether or not a notification was shown.
        eventBus.post(new PushReceivedEvent(extras));
    }

    private void handleSilentPush(@NonNull Bundle extras) {
        // content-available may arrive as a String or an Integer; only a value of 1 is reported as a silent push
        int contentAvailable = 0;

        // A non-numeric string makes Integer.valueOf throw NumberFormatException, which nothing in
        // this class catches. Any other value type leaves 0 and is logged as a parse error.
        if (extras.get("content-available") instanceof String) {
            contentAvailable = Integer.valueOf(extras.getString("content-available"));
        } else if (extras.get("content-available") instanceof Integer) {
            contentAvailable = extras.getInt("content-available");
        }

        if (contentAvailable == 1) {
            final EventBus eventBus = EventBus.getInstance();
            eventBus.post(new SilentPushReceivedEvent(extras));
        } else {
            Logger2.error(TAG, "An error occurred parsing our payload.");
        }
    }

    private void handleCustomPayload(@NonNull Bundle extras) {
        // our custom payload is embedded as _p; log it and strip the _c and _p keys from the bundle
        if (extras.containsKey("_p")) {
            JSONObject payload = null;
            try {
                // Invalid JSON leaves payload null, which is logged as NULL, and the two keys are
                // still removed.
                payload = new JSONObject(extras.getString("_p"));
            } catch (JSONException e) {
                Logger2.debug(TAG, e.getMessage(), e);
            }

            extras.remove("_c");
            extras.remove("_p");

            Logger2.debug(TAG, String.format(Locale.ENGLISH, "Custom Payload: %s", payload != null ? payload.toString() : "NULL"));
        }

        // Posted even when _p is absent, in which case _c stays in the bundle.
        final EventBus eventBus = EventBus.getInstance();
        eventBus.post(new SilentPushReceivedEvent(extras));
    }
}
