/*
 * Every recording path (the static page-view and cart methods and the push callbacks) goes through
 * store, which adds one AnalyticItem to the storage's message table, stamped with the current time
 * and a one-element type list. The two item-event handlers go through delete to remove the rows
 * whose database ids they carry. Both read storage from ETPush.getStorage on each call, so calls
 * made before the SDK is configured do nothing.
 */
package com.renmelia.etpushsdk;

import android.text.TextUtils;

import com.renmelia.etpushsdk.data.AnalyticItem;
import com.renmelia.etpushsdk.data.PiOrder;
import com.renmelia.etpushsdk.event.EtAnalyticItemEvent;
import com.renmelia.etpushsdk.event.WamaItemEvent;
import com.renmelia.etpushsdk.util.DateFormats;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.SdkState;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Records analytics as items in the SDK's analytic_item table, where they wait to be sent: page
 * views, cart conversions, and the receipt and opening of push messages. Nothing is recorded
 * unless analytics is enabled and the SDK is configured. When items have been handed over, the
 * posted item events remove their rows.
 */
public class ETAnalytics implements PushListener {

    private static final String TAG = Logger2.createTag(ETAnalytics.class);

    public static void trackPageView(String url) {
        // JSONObject.quote escapes and quotes the url, so a url such as a"b still gives valid
        // JSON: {"url":"a\"b"}.
        store("page_view", Collections.singletonList(url), "{\"url\":" + JSONObject.quote(url) + "}");
    }

    public static void trackCartConversion(PiOrder order) {
        try {
            // The order's data travels only in the JSON payload, so no object ids are recorded; a
            // JSONException from toJson is logged instead of thrown.
            store("cart_conversion", new ArrayList<String>(), order.toJson().toString());
        } catch (JSONException e) {
            Logger2.error(TAG, "Could not record cart_conversion", e);
        }
    }

    @Override
    public void onNotificationOpened(String messageId, String regionId) {
        // The message id always comes first; the region id is appended only when it is non-empty,
        // giving two ids for a region-triggered open.
        List<String> objectIds = new ArrayList<>();
        objectIds.add(messageId);
        if (!TextUtils.isEmpty(regionId)) {
            objectIds.add(regionId);
        }
        store("open", objectIds, null);
    }

    @Override
    public void onMessageReceived(String messageId) {
        store("receive", Collections.singletonList(messageId), null);
    }

    public void onEvent(EtAnalyticItemEvent event) {
        delete(event.getDatabaseIds());
    }

    public void onEvent(WamaItemEvent event) {
        delete(event.getDatabaseIds());
    }

    private static void store(String type, List<String> objectIds, String jsonPayload) {
        ETStorage storage = ETPush.getStorage();
        // Storage stays null until ETPush.configureSdk has run, so this also drops items recorded
        // too early.
        if (!SdkState.isAnalyticsEnabled() || storage == null) {
            Logger2.debug(TAG, "Analytics is not enabled; " + type + " not recorded.");
            return;
        }
        // Any failure of the table is logged here, so callers of the tracking methods never see an
        // exception.
        try {
            storage.getMessageTable().add(new AnalyticItem(DateFormats.getDateFormat().format(new Date()),
                    Collections.singletonList(type), objectIds, jsonPayload));
        } catch (Exception e) {
            Logger2.error(TAG, "Could not record " + type, e);
        }
    }

    private static void delete(List<Integer> databaseIds) {
        ETStorage storage = ETPush.getStorage();
        // Without storage the ids are ignored and nothing is deleted.
        if (storage != null) {
            storage.getMessageTable().deleteByIds(databaseIds);
        }
    }
}
