/*
 * Posts Runnables either to the main thread or to a background dispatcher thread, through static
 * Handlers. Until setDispatcherThread is called, Dispatch sends work to the main thread instead.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.voip;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

/// helper class to Dispatch Runnable(s) on proper thread
public class ThreadDispatcherHelper {
    public static HandlerThread thd;
    private static Handler mHandlerUI = new Handler(Looper.getMainLooper());
    private static Handler mHandler = null;
    /**
     * t must already be started, because HandlerThread.getLooper returns null for a thread that is
     * not alive.
     */
    public static void setDispatcherThread(HandlerThread t) {
        thd = t;
        mHandler = new Handler(thd.getLooper());
    }

    public static void runOnUIThread(Runnable r) {
        mHandlerUI.post(r);
    }
    /**
     * d is the delay in milliseconds before r runs on the main thread.
     */
    public static void runOnUIThread(Runnable r, int d) {
        mHandlerUI.postDelayed(r, d);
    }

    public static void cancelRunOnUIThread(Runnable r) {
        mHandlerUI.removeCallbacks(r);
    }
    /**
     * Work posted before a dispatcher thread is set runs on the main thread.
     */
    public static void Dispatch(Runnable r) {
        if(mHandler!=null)
            mHandler.post(r);
        else
            mHandlerUI.post(r);
    }
}
