/*
 * Static helpers that turn durations, dates and epoch timestamps into display strings, and that
 * compute dates offset by whole days from the app's first install time or from now. The string
 * formatters return a fixed fallback text or an empty string instead of throwing for null or
 * unusable input.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import android.content.Context;
import android.content.pm.PackageManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateTimeFormattingUtils {
    private static String datetime_year_and_time_full = "";

    public static String getHoursMinutesSeconds(long Duration) {
        // Splits a count of seconds by repeated division: 3725 gives 5 seconds, then 62 minutes
        // leaves 2, then 1 hour, so "01:02:05"; hours are not wrapped, so 90000 gives "25:00:00".
        long seconds = Duration % 60;
        Duration /= 60;
        long minutes = Duration % 60;
        Duration /= 60;
        long hours = Duration;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    public static String getDateStringMonthCommaYear(Date date) {
        if (date == null) {
            return "";
        } else {
            return new SimpleDateFormat("MMM, yyyy").format(date);
        }
    }

    public static String getDateStringMMDDYYYY(Date date) {
        if (date == null) {
            return "";
        } else {
            return new SimpleDateFormat("MM/dd/yyyy").format(date);
        }
    }

    public static String getDateTime(Long timestamp, String dateFormat) {
        String s = "no time available";
        try {
            DateFormat f = new SimpleDateFormat(dateFormat);
            // The timestamp is taken as seconds and scaled to milliseconds; a null timestamp or an
            // invalid pattern throws here and falls through to the fallback text.
            Date d = new Date(timestamp * (long) 1000);
            s = f.format(d);
            return s;
        } catch (Exception e) {}
        return s;
    }

    public static String getDateTimeLocale(Long timestamp, Context c) {
        String s = "no time available";
        try {
            DateFormat f = android.text.format.DateFormat.getLongDateFormat(c);
            // Unlike getDateTime, this timestamp is already in milliseconds.
            Date d = new Date(timestamp);
            s = f.format(d);
            return s;
        } catch (Exception e) {}
        return s;
    }

    public static Date getInstalationDate(Context context, Integer delay_days) {
        String PACKAGE_NAME = context.getApplicationContext().getPackageName();
        Date date = null;

        try {
            long firstInstallTime = context.getPackageManager()
                .getPackageInfo(PACKAGE_NAME, 0)
                .firstInstallTime;

            // Adds the delay converted to milliseconds, 86,400,000 per day; when the package
            // lookup fails the method returns null.
            date = new Date(firstInstallTime + TimeUnit.MILLISECONDS.convert(delay_days, TimeUnit.DAYS));
        }
        catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return date;
    }

    public static Date getDateMinusDays(Context context, Integer delay_days) {
        Date cdate = new Date();
        long current_date = cdate.getTime();

        Date date = new Date(current_date - TimeUnit.MILLISECONDS.convert(delay_days, TimeUnit.DAYS));

        return date;
    }
}
