/*
 * Fetches proximity data for one stored location request. The path carries the app id, the device
 * id and the request's latitude and longitude, and the base class sends it as a GET under this
 * route's own Retry-After key. A parsed JSON body is posted on the EventBus as a
 * BeaconResponseEvent. retryEvents is then called for the beacon fetch type and the beacon store
 * is pruned by this request's id. A parse failure or any error code calls flushEvents for the same
 * type.
 */
package com.renmelia.etpushsdk.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renmelia.etpushsdk.PushEventDispatcher;
import com.renmelia.etpushsdk.PushEvents.EventType;
import com.renmelia.etpushsdk.ETStorage;
import com.renmelia.etpushsdk.database.BeaconRequestStore;
import com.renmelia.etpushsdk.event.BeaconRequest;
import com.renmelia.etpushsdk.event.BeaconResponseEvent;
import com.renmelia.etpushsdk.util.EventBus;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.SdkState;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class BeaconFetchRequest extends ApiRequest
{
    private static final String TAG = "~!" + BeaconFetchRequest.class.getSimpleName();

    private final Context context;
    private final String deviceId;
    private final BeaconRequestStore beaconStore;
    private final BeaconRequest beaconRequest;

    private final PushEventDispatcher statusReporter;

    public BeaconFetchRequest(@NonNull Context context, String deviceId, ETStorage storage,
                    BeaconRequest beaconRequest, @NonNull final PushEventDispatcher statusReporter)
    {
        super(context, storage);

        this.context = context;
        this.deviceId = deviceId;
        this.beaconRequest = beaconRequest;
        this.statusReporter = statusReporter;
        // The store is the storage's region table; it is pruned only after a response has been
        // parsed.
        this.beaconStore = storage.getRegionTable();
    }

    @NonNull
    @Override
    String getRequestName()
    {
        return TAG;
    }

    @NonNull
    @Override
    String getBaseUrl()
    {
        // When the quickcall.server system property is set, it replaces the default host for this
        // route.
        return System.getProperty("quickcall.server", "https://consumer.exacttargetapis.com");
    }

    @NonNull
    @Override
    String getUrlPath()
    {
        // Each placeholder is filled with replaceAll, and the coordinates pass through
        // SdkState.decimalFormat before substitution.
        return ("/device/v1/location/{app_id}/proximity/"
                        + "?latitude={latitude}"
                        + "&longitude={longitude}"
                        + "&deviceid={device_id}")
                        .replaceAll("\\{app_id\\}", SdkState.getAppId())
                        .replaceAll("\\{device_id\\}", deviceId)
                        .replaceAll("\\{latitude\\}",
                                        SdkState.decimalFormat.format(beaconRequest.getLatitude()))
                        .replaceAll("\\{longitude\\}",
                                        SdkState.decimalFormat.format(beaconRequest.getLongitude()))
                        .replaceAll("\\{readonly\\}",
                                        SdkState.isReadOnly(context) ? "&all=true" : "");
    }

    @NonNull
    @Override
    String getHttpMethod()
    {
        return "GET";
    }

    @Override
    String getRetryAfterKey()
    {
        // This key is separate from the geofence and cloud-page keys, so a Retry-After here delays
        // only beacon fetches.
        return "et_proximity_route_retry_after_time_in_millis";
    }

    @Override
    protected void onSuccess(String response)
    {
        Logger2.debug(TAG, String.format(Locale.ENGLISH, "RESPONSE: %s", response));
        try
        {
            JSONObject json = new JSONObject(response);
            EventBus.getInstance().post(new BeaconResponseEvent(json));
            // Reached only after the event was posted; a JSON failure skips this and flushes
            // instead.
            statusReporter.retryEvents(EventType.FETCH_BEACON_MESSAGES);

            if (beaconRequest != null)
            {
                // Pruning happens only on a parsed response, so a failed fetch leaves the stored
                // requests in place.
                beaconStore.deleteUpToId(beaconRequest.getId());
            }
        }
        catch (JSONException e)
        {
            Logger2.error(TAG, "Error creating our BeaconResponseEvent Object.", e);
            statusReporter.flushEvents(EventType.FETCH_BEACON_MESSAGES);
        }
    }

    @Override
    protected void onError(int statusCode)
    {
        // getUrlPath rebuilds the path from the same fields, so the log shows the coordinates that
        // were requested.
        Logger2.info(TAG,
                        String.format(Locale.ENGLISH, "Error Code: %s for URL: %s", statusCode,
                                        getUrlPath()));
        statusReporter.flushEvents(EventType.FETCH_BEACON_MESSAGES);
    }
}
