/*
 * Runs named web methods against the configured service base URL, either on an AsyncTask worker or
 * synchronously on the caller's thread. Results, errors and completion are reported through paired
 * callbacks: one is run directly and its UI twin is posted to the main thread through a Handler. A
 * progress or overlay busy dialog can be tied to the task's lifetime. A SimpleMutex is released
 * when an asynchronous call finishes, so WaitForCompletion can block until then.
 * CallWebserviceSync performs the same post directly and returns null on any failure.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.WebService;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.SimpleMutex;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;

import timber.log.Timber;

public class WebMethodJsonAsync<PARAM_TYPE, RETURN_TYPE> {


    /**
     * Adapter whose hooks all default to empty bodies, so callers override only the ones they
     * need.
     */
    public static class CallWebMethodJsonAsync<R> {
        /**
         * Called before starting
         */
        public void onWebMethodStartUIThread() {

        }

        /**
         * Called when the method ends
         *
         * @param succeeded true if it succeeded, false if it was canceled or an exception was thrown.
         */
        public void onWebMethodEnd(boolean succeeded) {

        }

        /**
         * Posted to the main thread after onWebMethodEnd and receives the same flag.
         */
        public void onWebMethodEndUIThread(boolean succeeded) {
        }

        /**
         * Called in the worker thread when there were return values from the method
         *
         * @param type return values
         */
        public void onWebMethodResults(R type) {

        }

        /**
         * Called in the UI thread after @onWebMethodResults
         *
         * @param type return values
         */
        public void onWebMethodResultsUIThread(R type) {

        }


        /**
         * Receives whatever PostObject or the result callbacks threw, called on the worker thread;
         * the UI variant follows through the main handler.
         */
        public void onWebMethodException(Exception ex) {

        }

        public void onWebMethodExceptionUIThread(Exception ex) {
        }

        public void onWebMethodException(WebServiceException ex) {

        }

        public void onWebMethodExceptionUIThread(WebServiceException ex) {
        }
    }

    /**
     * Released when an asynchronous call ends; WaitForCompletion waits on it.
     */
    final SimpleMutex simpleMutex = new SimpleMutex();
    /**
     * Bound to the main looper, so every *UIThread callback runs on the UI thread whichever thread
     * posts it.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean logJson = false;

    public void setLogJson(boolean logJson) {
        this.logJson = logJson;
    }


    public void CallWebservice(
            String WebMethodName,
            Class<PARAM_TYPE> ParamClass, PARAM_TYPE params,
            Class<RETURN_TYPE> ReturnClass,
            final CallWebMethodJsonAsync<RETURN_TYPE> webMethodAsync) {

        // Short form with no activity and no dialog; a null activity works here only because
        // showProgressDialog is false.
        CallWebservice(null, WebMethodName, ParamClass, params, ReturnClass, false, "", "", webMethodAsync);

    }

    public void CallWebservice(final Activity activity, final String WebMethodName,
                               final Class<PARAM_TYPE> paramObjectClass, PARAM_TYPE params,
                               final Class<RETURN_TYPE> returnObjectClass,
                               final boolean showProgressDialog, final String ProgressDialogTitle, final String ProgressDialogMessage,
                               final CallWebMethodJsonAsync<RETURN_TYPE> webMethodAsync) {


        // Despite its name, this runs synchronously on the calling thread before the task is
        // created. AsyncTask.execute below also expects the main thread, so call this from there.
        webMethodAsync.onWebMethodStartUIThread();

        // The local task class captures this call's arguments. m_ended guards signalEnd, so the
        // end callbacks, the dialog dismissal and the mutex release happen once whether the task
        // succeeds, fails or is cancelled.
        class Worker extends AsyncTask<PARAM_TYPE, Void, RETURN_TYPE> {
            private ProgressDialog m_progress = null;
            private volatile boolean m_ended = false;

            @Override
            protected RETURN_TYPE doInBackground(PARAM_TYPE ... params) {
                try {
                    final JSONHttpClient<PARAM_TYPE,RETURN_TYPE> jsonHttpClient = new JSONHttpClient<PARAM_TYPE,RETURN_TYPE>();
                    jsonHttpClient.setLogJson(logJson);


                    String url =   WebServiceSettings.getInstance().getUrlSlash() + WebMethodName;

                    // Only the first vararg is posted; execute below passes the single params
                    // object.
                    final RETURN_TYPE returnObject = jsonHttpClient.PostObject(url, paramObjectClass, params[0], returnObjectClass);

                    // A null result, meaning a reply with no body, skips the result callbacks but
                    // still ends as success through onPostExecute.
                    if (returnObject != null) {
                        webMethodAsync.onWebMethodResults(returnObject);

                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                webMethodAsync.onWebMethodResultsUIThread(returnObject);
                            }
                        });

                    }


                    simpleMutex.Release();
                    return returnObject;
                } catch (final Exception ex) {
                    webMethodAsync.onWebMethodException(ex);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            webMethodAsync.onWebMethodExceptionUIThread(ex);
                        }
                    });
                }
                // On exception, the end is signalled here with false on the worker thread. The
                // later onPostExecute finds m_ended set and does nothing, so the end callbacks
                // report failure exactly once.
                signalEnd(false);
                return null;
            }

            @Override
            protected void onPreExecute()

            {
                // The dialog type depends on the texts: both empty gives the overlay busy dialog;
                // otherwise a cancelable indeterminate ProgressDialog is shown.
                if (showProgressDialog) {
                    // Without title and message the overlay busy dialog is used instead of a progress dialog
                    if (ProgressDialogTitle.isEmpty() && ProgressDialogMessage.isEmpty())
                    {
                        DialogUtils.showOverlayBusyDialog(activity, true);
                    }
                    else m_progress = ProgressDialog.show(activity, ProgressDialogTitle, ProgressDialogMessage, true, true, new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            // Cancelling the dialog cancels the task with interruption, which
                            // leads to onCancelled and an end signal of false.
                            cancel(true);
                        }
                    });
                }
            }

            @Override
            protected void onPostExecute (RETURN_TYPE result){
                // Reached on success, and also after an exception that was already signalled,
                // where m_ended makes this a no-op.
                signalEnd(true);
            }

            @Override
            protected void onCancelled (RETURN_TYPE result){
                signalEnd(false);
            }

            private void signalEnd ( final boolean succeeded){
                if (m_ended) return;
                m_ended = true;
                dismissProgress();
                webMethodAsync.onWebMethodEnd(succeeded);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        webMethodAsync.onWebMethodEndUIThread(succeeded);
                    }
                });

                simpleMutex.Release();
            }

            /**
             * Because signalEnd runs once, m_progress is null here only when the overlay path was
             * taken, so the overlay is hidden instead.
             */
            private void dismissProgress () {
                if (showProgressDialog) {
                    if (m_progress != null) {
                        m_progress.dismiss();
                        m_progress = null;
                    } else {
                        DialogUtils.showOverlayBusyDialog(activity, false);
                    }
                }
            }
        }

        final Worker worker = new Worker();
        worker.execute(params);


    }


    /**
     * Does the network I/O on the caller's thread, which Android requires to be a background
     * thread. Failures are logged through Timber, and null comes back both for errors and for
     * replies without a body.
     */
    public RETURN_TYPE CallWebserviceSync(
            String WebMethodName,
            Class<PARAM_TYPE> paramObjectClass, PARAM_TYPE params,
            Class<RETURN_TYPE> returnObjectClass) {
        try {

            final JSONHttpClient<PARAM_TYPE,RETURN_TYPE> jsonHttpClient = new JSONHttpClient<PARAM_TYPE,RETURN_TYPE>();
            jsonHttpClient.setLogJson(logJson);

            String sU =   WebServiceSettings.getInstance().getUrl();
            if (!sU.endsWith("/")) sU = sU + "/";
            String url = sU+ WebMethodName;

            final RETURN_TYPE returnObject = jsonHttpClient.PostObject(url, paramObjectClass, params, returnObjectClass);

            return returnObject;
        } catch (final Exception ex) {
            Timber.e(ex,"CallWebservice");
        }
        return null;
    }


    /**
     * Waits for the web method call to complete.
     **/
    public void WaitForCompletion() {
        // An interrupt ends the wait silently, so returning does not prove the call finished.
        try {
            simpleMutex.Wait();
        } catch (InterruptedException e) {
        }
    }
}
