package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.util.Log;
import android.util.Pair;

import java.util.List;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Keeps launcher badge counts in static fields shared by all callers.
 */
public class NotificationController {
    static String TAG = "NotificationController";


    private NotificationManager notificationManager;
    static int unreadMessageCount = 0;
    static int missedCallsCount = 0;
    static int totalUnviewedCount = 0;
    static String launcherClassName = null;
    private static final String NOTIFICATION_DELETED_ACTION = "NOTIFICATION_DELETED";

    /**
     * A negative count leaves that stored count unchanged. For example, setBadge(c, 3, -1) sets
     * messages to 3 and keeps missed calls as they were.
     */
    public static void setBadge(final Context c,int messagesCount,int callsCount) {

        if (messagesCount >= 0)
            if (unreadMessageCount !=messagesCount) unreadMessageCount = messagesCount;
        if (callsCount >=0 )
            if (missedCallsCount !=callsCount) missedCallsCount = callsCount;


        Single.create(new Single.OnSubscribe<AppNameInfo>() {
            @Override
            public void call(SingleSubscriber<? super AppNameInfo> singleSubscriber) {

                if (totalUnviewedCount == unreadMessageCount + missedCallsCount) singleSubscriber.onSuccess(null);

                // The badge total is the sum of both counts, e.g. 3 messages and 2 missed calls
                // give 5.
                totalUnviewedCount = unreadMessageCount + missedCallsCount;

                // badge count for the Nova launcher
                try {
                    ContentValues cv = new ContentValues();
                    cv.put("count", totalUnviewedCount);
                    cv.put("package", c.getPackageName());
                    cv.put("class", "com.calratia.mobilesoftphone.quickcall");
                    c.getApplicationContext().getContentResolver().insert(Uri.parse(NotificationController.HOME_PACKAGE_NOVA + "/count"), cv);
                } catch (Throwable ignore) {
                }

                try {
                    // The class name is looked up once and cached. A null result is looked up
                    // again on the next call.
                    if (launcherClassName == null) {
                        launcherClassName = NotificationController.getLauncherClassName(c.getApplicationContext());
                    }

                    if ( launcherClassName == null ) singleSubscriber.onSuccess(null);

                    singleSubscriber.onSuccess( new AppNameInfo(c.getApplicationContext().getPackageName(), launcherClassName, totalUnviewedCount));

                } catch (Exception e) {
                    singleSubscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SingleSubscriber<AppNameInfo>() {
            @Override
            public void onSuccess(AppNameInfo nameInfo) {
                // A null result sends no broadcast.
                if ( nameInfo != null ) {
                    final Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
                    intent.putExtra("badge_count", nameInfo.total);
                    intent.putExtra("badge_count_package_name", c.getApplicationContext().getPackageName());
                    intent.putExtra("badge_count_class_name", launcherClassName);
                    c.getApplicationContext().sendBroadcast(intent);
                }
                unsub();
            }

            @Override
            public void onError(Throwable error) {
                Timber.e(error, TAG);
                unsub();
            }

            void unsub() {
                this.unsubscribe();
            }

        });

    }

    /**
     * Returns the first launcher activity whose package matches this app, ignoring case. Returns
     * null when there is none or when the lookup throws.
     */
    private static String getLauncherClassName(Context context) {

        try {
            PackageManager pm = context.getPackageManager();

            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
            for (ResolveInfo resolveInfo : resolveInfos) {
                String pkgName = resolveInfo.activityInfo.applicationInfo.packageName;
                if (pkgName.equalsIgnoreCase(context.getPackageName())) {
                    return resolveInfo.activityInfo.name;
                }
            }
        } catch (Throwable e) {
            Log.e(TAG, "tmessages", e);
        }
        return null;
    }

    private synchronized void notifyWrapper(int id, Notification notification) {
        notificationManager.notify(id, notification);
    }

    public static void cleanUp() {
    }

    public interface DeleteReceiverExecutable {
        void run();
    }

    /**
     * Runs its callback once and then unregisters itself, so each receiver handles a single
     * broadcast.
     */
    static class DeleteReceiver extends BroadcastReceiver {
        DeleteReceiverExecutable dexecutable;

        public DeleteReceiver(DeleteReceiverExecutable dexec) {
            dexecutable = dexec;
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ( dexecutable != null )
                dexecutable.run();
            context.unregisterReceiver(this);
        }
    }

    /**
     * first is the package name, second is the launcher class name, and total is the badge count.
     */
    public static class AppNameInfo extends Pair<String,String> {
        public AppNameInfo( String f, String s)
        {
            super(f,s);
        }

        public AppNameInfo( String f, String s, int count)
        {
            super(f,s);
            total = count;
        }

        public int total = 0;
    }

    final String   HOME_PACKAGE_SONY      = "com.sonyericsson.home";
    final String   HOME_PACKAGE_SAMSUNG   = "com.sec.android.app.launcher";
    final String   HOME_PACKAGE_HTC       = "com.htc.launcher";
    final String   HOME_PACKAGE_LG        = "com.lge.launcher2";
    final String   HOME_PACKAGE_ADW       = "org.adw.launcher";
    final String   HOME_PACKAGE_ADW_EX    = "org.adwfreak.launcher";
    final String   HOME_PACKAGE_APEX      = "com.anddoes.launcher";
    /**
     * Static so that the static setBadge can build the provider URI from it.
     */
    static final String   HOME_PACKAGE_NOVA      = "com.teslacoilsw.launcher";
    static final String   HOME_PACKAGE_ANDROID   = "com.android.launcher";


    /**
     * Each call registers a new receiver for the same action, so one delete broadcast reaches
     * every receiver that is still registered.
     */
    public static PendingIntent getDeleteIntent(Context ctx,String text, DeleteReceiverExecutable dexec) {
        DeleteReceiver delete = new DeleteReceiver(dexec);
        Intent intent = new Intent(NOTIFICATION_DELETED_ACTION);
        PendingIntent pendintIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
        ctx.registerReceiver(delete, new IntentFilter(NOTIFICATION_DELETED_ACTION));
        return pendintIntent;
    }
}
