package com.calratia.mobilesoftphone.androidmobilesoftphone.service;

import android.util.Pair;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import timber.log.Timber;

/**
 * Sends log batches to the log collector: a JSON object POSTed to <base>/logs, where base is the
 * system property quickcall.server. Without that property the batch only goes to Timber.
 */
public class LoggerServiceRx {

    /**
     * The session token, sent with every batch.
     */
    public static String Sessionid;

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient client = new OkHttpClient();

    /**
     * Sends {"sessionid": ..., "message": log}.
     */
    public void doLog(String log) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("sessionid", Sessionid);
        body.put("message", log);
        send(body);
    }

    /**
     * Sends {"sessionid": ..., key: value, ...} with the pairs in order.
     */
    public void doLog(List<Pair<String, Object>> data) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("sessionid", Sessionid);
        for (Pair<String, Object> p : data) {
            body.put(p.first, p.second);
        }
        send(body);
    }

    private void send(Map<String, Object> body) {
        String json = new Gson().toJson(body);
        String base = System.getProperty("quickcall.server");
        if (base == null) {
            Timber.d("log: %s", json);
            return;
        }
        Request request = new Request.Builder()
                .url(base + "/logs")
                .post(RequestBody.create(JSON, json))
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Timber.w(e, "log upload failed");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                response.close();
            }
        });
    }
}
