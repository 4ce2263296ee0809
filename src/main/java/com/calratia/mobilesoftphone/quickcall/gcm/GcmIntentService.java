/*
 * Handles incoming push-message intents on the service's worker thread, and only logs send-error
 * and deleted message types. For normal messages, a TYPE of START_SERVICE or missed_chat starts
 * VoipService when it is not ready and an account of the app's type exists; otherwise it refreshes
 * registrations. The same TYPE then selects one action: reading new SMS, logging out, reading the
 * balance, uploading or toggling SIP logs, or applying a remote log level and a wifi-only mode.
 * Handling ends by passing the intent to GcmBroadcastReceiver.completeWakefulIntent.
 */
package com.calratia.mobilesoftphone.quickcall.gcm;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.QCLoggerLogStash;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import timber.log.Timber;

public class GcmIntentService extends IntentService {

    /**
     * The dispatch chain compares these names without regard to case. missed_chat is also matched
     * exactly, case included, in the service-start check.
     */
    final String new_sms = "new_sms";
    final String new_sms_received = "new_sms_received";
    final String account_update = "account_update";
    final String credit_update = "credit_update";
    final String enable_sip_logs = "enable_sip_logs";
    final String disable_sip_logs = "disable_sip_logs";
    final String upload_sip_logs = "upload_sip_logs";
    final String logs = "log";
    final String missed_chat = "missed_chat";

    public GcmIntentService() {
        super("GcmIntentService");
    }

    @SuppressLint("LongLogTag")
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        String messageType = gcm.getMessageType(intent);

        // A message with no extras skips all handling but still reaches the completion call at the
        // end.
        if (!extras.isEmpty()) {
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                Log.d("Send error: ", extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                Log.d("Del Msg on server: ", extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {

                AccountManager am = AccountManager.get(getApplicationContext());
                Account accounts[] = am
                        .getAccountsByType("com.calratia.mobilesoftphone.quickcall");
                Log.d("Received: ", extras.toString() + " account: " + accounts.length);

                // This check runs before the dispatch below. A START_SERVICE or missed_chat
                // message therefore also falls through to the chain, where it reaches the
                // unknown-type warning.
                if (extras.get("TYPE") != null
                        && (extras.get("TYPE").equals("START_SERVICE") || extras.get("TYPE").equals(missed_chat))) {
                    // If the service is ready, or no account exists, registers are refreshed only
                    // when VoipManager is instanciated.
                    if (!VoipService.isReady() && accounts.length > 0) {
                        Log.e("No service running: avoid crash by starting the launcher", getClass().getName());
                        startService(new Intent(Intent.ACTION_MAIN).setClass(this, VoipService.class));
                    } else if (VoipManager.isInstanciated()) {
                        VoipManager.getmLC().refreshRegisters();
                    }
                }

                if (extras.get("TYPE") != null) {

                    String type = extras.getString("TYPE");
                    // new_sms and new_sms_received both read SMS using the sender given in the
                    // from extra.
                    if (type.equalsIgnoreCase(new_sms)) {
                        QCApplication.get().readNewSms(extras.getString("from"));
                    } else if (type.equalsIgnoreCase(new_sms_received)) {
                        QCApplication.get().readNewSms(extras.getString("from"));
                    } else if (type.equalsIgnoreCase(account_update)) {
                        // account_update logs the user out of the application.
                        QCApplication.get().Logout(getApplicationContext());
                    } else if (type.equalsIgnoreCase(credit_update)) {
                        QCApplication.get().ReadBalance();
                    } else if (type.equalsIgnoreCase(upload_sip_logs)) {
                        VoipManager.getInstance().uploadLogCollection();
                    } else if (type.equalsIgnoreCase(enable_sip_logs)) {
                        QCApplication.get().enagleLogstash(1);
                    } else if (type.equalsIgnoreCase(disable_sip_logs)) {
                        QCApplication.get().enagleLogstash(0);
                    } else if (type.equalsIgnoreCase(logs)) {
                        // The level arrives as a string. An unparsable value stays 0, and any
                        // value is clamped into the LogstashLevel range, so -3 becomes 0 and 99
                        // becomes the last index.
                        if (extras.get("level") != null) {
                            int log_level = 0;

                            try {
                                log_level = Integer.parseInt(extras.getString("level"));
                            } catch (Exception err) {
                                Log.e("GCMIntentService", "log", err);
                            }

                            if (log_level < 0) {
                                log_level = 0;
                            }
                            if (log_level >= QCLoggerLogStash.LogstashLevel.values().length) {
                                log_level = QCLoggerLogStash.LogstashLevel.values().length - 1;
                            }

                            QCLoggerLogStash.logstashLogLevel = QCLoggerLogStash.LogstashLevel.values()[log_level];
                            // Level 0 also turns logstash off, and any higher level turns it on.
                            if (log_level == 0) {
                                QCApplication.get().enagleLogstash(0);
                            } else {
                                QCApplication.get().enagleLogstash(1);
                            }
                        }

                        if (extras.get("only_wifi") != null) {
                            boolean only_wifi = false;

                            String s_only_wifi = extras.getString("only_wifi");
                            try {
                                // parseBoolean yields true only for "true" in any case. So only
                                // that value selects mode 0, and every other string selects mode
                                // 1.
                                only_wifi =  Boolean.parseBoolean(s_only_wifi);
                            } catch (Exception err) {
                                Log.e("GCMIntentService", "log", err);
                            }
                            QCLoggerLogStash.logstashMode = only_wifi ? 0 : 1;
                        }
                    } else {
                        // Types outside the chain, including START_SERVICE and missed_chat, end up
                        // here.
                        Timber.w("Unknown GCM push notif. event: " + type);
                    }

                }
            }
        }
        // This runs for every message type, including empty and error messages.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
