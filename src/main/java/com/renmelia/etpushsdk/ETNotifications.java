package com.renmelia.etpushsdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.NotificationCompat;

import com.renmelia.etpushsdk.util.ManifestVerifier;

/**
 * Builds what the SDK shows for a push message: the notification and the intents behind it.
 * An app may replace either part with its own {@link ETNotificationLaunchIntent} or
 * {@link ETNotificationBuilder}; when none is set the defaults below are used.
 */
public class ETNotifications {

    private static ETNotificationLaunchIntent notificationLaunchIntent;
    private static ETNotificationBuilder notificationBuilder;

    private ETNotifications() {
    }

    /**
     * Supplies the intent started when the user opens a notification. It should carry the push
     * payload as extras, or no open analytics can be recorded.
     */
    public interface ETNotificationLaunchIntent {
        Intent setupLaunchIntent(Context context, Bundle payload);
    }

    /**
     * Supplies the builder of the notification shown for a push; returning null shows nothing.
     */
    public interface ETNotificationBuilder {
        NotificationCompat.Builder setupNotificationBuilder(Context context, Bundle payload);
    }

    @Nullable
    public static ETNotificationLaunchIntent getNotificationLaunchIntent() {
        return notificationLaunchIntent;
    }

    @Nullable
    public static ETNotificationBuilder getNotificationBuilder() {
        return notificationBuilder;
    }

    /**
     * The app's launcher intent with the push payload as extras, or null when the app has no
     * launcher activity.
     */
    @Nullable
    public static Intent setupLaunchIntent(@NonNull Context context, @NonNull Bundle payload) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.putExtras(payload);
        }
        return intent;
    }

    /**
     * A notification titled with the app's name that shows the payload's alert text, using the
     * app icon, and closes when tapped.
     */
    @NonNull
    public static NotificationCompat.Builder setupNotificationBuilder(@NonNull Context context, @NonNull Bundle payload) {
        String alert = payload.getString("alert");
        return new NotificationCompat.Builder(context)
                .setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(ManifestVerifier.getAppName(context))
                .setContentText(alert)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(alert))
                .setAutoCancel(true);
    }

    /**
     * Wraps the SDK's open broadcast in a PendingIntent. The notification id in the intent is the
     * request code, so each notification keeps its own extras; the broadcast is limited to this
     * app's package.
     *
     * @param autoCancel whether the receiver should cancel the notification when it is opened
     */
    @NonNull
    public static PendingIntent setupLaunchPendingIntent(@NonNull Context context, @NonNull Intent intent, boolean autoCancel) {
        intent.putExtra("et_auto_cancel", autoCancel);
        intent.setPackage(context.getPackageName());

        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        return PendingIntent.getBroadcast(context, intent.getIntExtra("et_notification_id_key", 0), intent, flags);
    }
}
