/*
 * Holds the state a request shares with its caller: the response code, the parsed result and an
 * optional callback, which run hands both values to.
 */
package com.calratia.mobilesoftphone.quickcall.net;

/**
 * A base runnable for HTTP requests.
 */
public class HttpBaseRunnable implements Runnable {
    protected String TAG = "HttpBaseRunnable";
    int responceCode;
    Object result;
    ResponceCallback responceCallback;

    @Override
    public void run() {
        if (responceCallback != null) responceCallback.responce(responceCode, result);
    }

    public Object getResult() {
        return result;
    }


    /**
     * Interface for callbacks.
     */
    public interface ResponceCallback {
        void responce(int code, Object result);
    }
}
