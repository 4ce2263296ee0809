/*
 * Logger that writes to the Android log and forwards messages to a remote service through
 * LoggerServiceRx. The base methods are empty; the DEFAULT instance overrides them. Shared static
 * flags decide what is sent: logstashEnabled gates posting, logstashLogLevel is the lowest level
 * forwarded by d, w, e and i, and logStashWifiStatusChage ties sending to Wi-Fi in Wi-Fi-only
 * mode. Text buffered by log and _d goes out only when post() is called.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import android.util.Log;
import android.util.Pair;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.LoggerServiceRx;

import java.util.ArrayList;
import java.util.List;

import okhttp3.internal.platform.Platform;

public class QCLoggerLogStash {

    public enum LogstashLevel {
        None, Verbose, Debug, Info, Warning, Error
    }

    public static final int        LOGSTASH_MODE_WIFI=0;
    public static final int        LOGSTASH_MODE_WIFINMOB=1;
    /**
     * Selects whether Wi-Fi changes toggle sending (Wi-Fi only) or sending stays on with any
     * network.
     */
    public static    int        logstashMode=LOGSTASH_MODE_WIFI;
    /**
     * The default threshold of Error means only e calls are forwarded; d, w and i reach just the
     * Android log.
     */
    public static   LogstashLevel   logstashLogLevel  = LogstashLevel.Error;
    /**
     * 1 means sending is on; any other value stops buffering in log, and 0 also blocks every post
     * call.
     */
    public static    int            logstashEnabled  = 1;
    public static    int            logstashSettingOnOff = 1;

    public static void enableLogstash(int e) {
         // Sets both the stored setting and the live flag, so a later Wi-Fi change can re-enable
         // sending only if e is 1.
         logstashSettingOnOff= logstashEnabled = e;
    }

    public void log(String message) {
    }

    public void post() {
    }

    public void post(String s) {
    }

    public void _d(String tag,String msg){

    }

    public void d(String tag,String msg) {

    }
    public void w(String tag,String msg) {

    }
    public void e(String tag,String msg) {}

    public void e(String tag,String msg, Throwable t) {}

    public void i(String tag,String msg) {

    }
    public static void logStashWifiStatusChage(boolean enabled) {
        if(logstashSettingOnOff==1)
        {
            // In Wi-Fi-only mode the live flag follows the Wi-Fi state; in the other mode it is
            // forced on.
            if(logstashMode==LOGSTASH_MODE_WIFI)
            {
                if(!enabled) {
                    logstashEnabled=0;
                }else{
                    logstashEnabled=1;
                }

            }
            if (logstashMode==LOGSTASH_MODE_WIFINMOB)
            {
                logstashEnabled=1;
            }
        }
    }
    public static QCLoggerLogStash DEFAULT = new QCLoggerLogStash() {
        LoggerServiceRx loggerRx = new LoggerServiceRx();

        String log="";


        @Override
        public void log(String message) {
            // Every message reaches the platform log at WARN level even when sending is off.
            Platform.get().log(Log.WARN, message, null);
            if(logstashEnabled==1) {
                log+=message+"\n";
            }

        }
        @Override
        public void post() {
            if(logstashEnabled!=0) {
                if(log.length()>0) {
                    loggerRx.doLog(log);
                }
                // The buffer is cleared only when sending is on; while the flag is 0, text already
                // buffered stays for a later post().
                log ="";
            }
        }
        @Override
        public void post(String s) {
            Platform.get().log(Log.WARN, s, null);
            if(logstashEnabled!=0) {
                // s must not be null, because its length is read before sending.
                if (s.length() > 0)
                    loggerRx.doLog(s);


            }

        }

        // Sends the tag and message as key-value pairs; this overload is not on the base class, so
        // only the level methods below reach it.
        public void post(List<Pair<String, Object>> data) {
            if(logstashEnabled!=0) {
                loggerRx.doLog(data);
            }

        }

        @Override
        public void _d(String TAG, String msg) {
            log("["+TAG+"]"+msg);
        }
        @Override
        public void d(String TAG, String msg) {
            Log.d(TAG,msg);
            // Forwarded when the threshold ordinal is at most Debug's: None, Verbose or Debug.
            if (logstashLogLevel.ordinal()<=LogstashLevel.Debug.ordinal()) {
                List<Pair<String, Object>> p = new ArrayList<>();
                p.add(Pair.<String, Object>create("Tag",TAG));
                p.add(Pair.<String, Object>create("message",msg));
                post(p);
            }
        }

        @Override
        public void w(String TAG, String msg) {
            Log.w(TAG,msg);
            // Forwarded for every threshold up to Warning, so not when it is Error.
            if (logstashLogLevel.ordinal()<=LogstashLevel.Warning.ordinal()) {
                List<Pair<String, Object>> p = new ArrayList<>();
                p.add(Pair.<String, Object>create("Tag",TAG));
                p.add(Pair.<String, Object>create("message",msg));
                post(p);
            }
        }
        @Override
        public void e(String TAG, String msg) {
            Log.e(TAG,msg);
            if (logstashLogLevel.ordinal()<=LogstashLevel.Error.ordinal()) {
                List<Pair<String, Object>> p = new ArrayList<>();
                p.add(Pair.<String, Object>create("Tag",TAG));
                p.add(Pair.<String, Object>create("message",msg));
                post(p);
            }
        }

        @Override
        public void i(String TAG, String msg) {
            Log.i(TAG,msg);
            // Compared against Info, so info lines are sent only when the threshold is None,
            // Verbose, Debug or Info.
            if (logstashLogLevel.ordinal()<=LogstashLevel.Info.ordinal()) {
                List<Pair<String, Object>> p = new ArrayList<>();
                p.add(Pair.<String, Object>create("Tag",TAG));
                p.add(Pair.<String, Object>create("message",msg));
                post(p);
            }
        }

        @Override
        public void e(String TAG, String msg, Throwable t) {
            Log.e(TAG,msg,t);
            // Uses the same gate as the plain error overload. The throwable goes only to the platform log, not to the
            // posted data.
            if (logstashLogLevel.ordinal()<=LogstashLevel.Error.ordinal()) {
                List<Pair<String, Object>> p = new ArrayList<>();
                p.add(Pair.<String, Object>create("Tag",TAG));
                p.add(Pair.<String, Object>create("message",msg));
                post(p);
            }
        }
    };
}
