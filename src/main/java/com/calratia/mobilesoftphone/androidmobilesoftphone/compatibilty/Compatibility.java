package com.calratia.mobilesoftphone.androidmobilesoftphone.compatibilty;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.util.ArrayList;

/**
 * Audio mode and notification building for the VoIP side, through the support library so that one
 * code path serves every API level.
 */
public class Compatibility {

    private static final String TAG = "Compatibility";

    /**
     * Puts the audio manager in the VoIP call mode, unless it is in it already.
     */
    public static void setAudioManagerInCallMode(AudioManager manager) {
        if (manager.getMode() == AudioManager.MODE_IN_COMMUNICATION) {
            return;
        }
        manager.setMode(AudioManager.MODE_IN_COMMUNICATION);
    }

    /**
     * The ongoing notification of the current call: the other party's name (or the title when there
     * is none) over the text, such as "Outgoing call". Tapping it opens intent.
     */
    public static Notification createInCallNotification(Context context, String title, String text, int iconID,
                                                        String contactName, PendingIntent intent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(iconID)
                .setContentTitle(contactName == null || contactName.length() == 0 ? title : contactName)
                .setContentText(text)
                .setTicker(title)
                .setContentIntent(intent)
                .setOngoing(true)
                .setCategory(NotificationCompat.CATEGORY_CALL)
                .setWhen(System.currentTimeMillis());
        return builder.build();
    }

    /**
     * The missed-calls notification. With one missed call it names the caller; with more it shows the
     * count and lists the names (one line each when expanded). Dismissing it fires deleteIntent.
     */
    public static Notification createMissCallNotification(Context context, String title, String text, String photoUri,
                                                          int iconID, String contactName, PendingIntent intent,
                                                          int count, ArrayList<String> names, PendingIntent deleteIntent) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(iconID)
                .setTicker(title)
                .setContentIntent(intent)
                .setDeleteIntent(deleteIntent)
                .setAutoCancel(true)
                .setWhen(System.currentTimeMillis());

        if (count > 1) {
            String countTitle = text + " (" + count + ")";
            builder.setContentTitle(countTitle).setNumber(count);
            if (names != null && names.size() > 1) {
                StringBuilder all = new StringBuilder();
                NotificationCompat.InboxStyle style = new NotificationCompat.InboxStyle().setBigContentTitle(countTitle);
                for (String name : names) {
                    if (all.length() > 0) {
                        all.append(", ");
                    }
                    all.append(name);
                    style.addLine(name);
                }
                builder.setContentText(all.toString()).setStyle(style);
            } else {
                builder.setContentText(contactName);
            }
        } else {
            builder.setContentTitle(text).setContentText(contactName);
        }

        Bitmap photo = loadPhoto(context, photoUri);
        if (photo != null) {
            builder.setLargeIcon(photo);
        }
        return builder.build();
    }

    /**
     * The new-messages notification: sender as title, latest text as content, the number of unread
     * messages when more than one, and the sender's photo when there is one.
     */
    public static Notification createMessageNotification(Context context, int count, String title, String text,
                                                         PendingIntent intent, int iconID, String photoUri) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(iconID)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(title + ": " + text)
                .setContentIntent(intent)
                .setAutoCancel(true)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setWhen(System.currentTimeMillis());
        if (count > 1) {
            builder.setNumber(count);
        }
        Bitmap photo = loadPhoto(context, photoUri);
        if (photo != null) {
            builder.setLargeIcon(photo);
        }
        return builder.build();
    }

    /**
     * The contact photo behind photoUri, or null when there is none or it cannot be read.
     */
    private static Bitmap loadPhoto(Context context, String photoUri) {
        if (photoUri == null || photoUri.length() == 0) {
            return null;
        }
        try {
            return MediaStore.Images.Media.getBitmap(context.getContentResolver(), Uri.parse(photoUri));
        } catch (Exception e) {
            Log.w(TAG, "Cannot read photo " + photoUri + ": " + e.getMessage());
            return null;
        }
    }
}
