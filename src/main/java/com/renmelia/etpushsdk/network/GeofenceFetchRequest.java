/*
 * Fetches geofence data for one stored location request with a GET under its own Retry-After key.
 * checkPreconditions rejects a missing request with code 5 before the base checks run. The path
 * adds "&all=true" when SdkState reports read-only mode. A parsed body is posted as a
 * GeofenceResponseEvent, followed by retryEvents and pruning of the event table by the request's
 * id. Parse failures and error codes call flushEvents, and sendEvents is called from the
 * constructor.
 */
package com.renmelia.etpushsdk.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renmelia.etpushsdk.PushEventDispatcher;
import com.renmelia.etpushsdk.PushEvents.EventType;
import com.renmelia.etpushsdk.ETStorage;
import com.renmelia.etpushsdk.database.GeofenceRequestStore;
import com.renmelia.etpushsdk.event.GeofenceRequest;
import com.renmelia.etpushsdk.event.GeofenceResponseEvent;
import com.renmelia.etpushsdk.util.EventBus;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.SdkState;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class GeofenceFetchRequest
        extends ApiRequest
{
    private static final String TAG = "~!" + GeofenceFetchRequest.class.getSimpleName();

    private final Context context;
    private final String deviceId;
    private final GeofenceRequestStore fenceStore;
    private final GeofenceRequest geofenceRequest;

    final PushEventDispatcher statusReporter;

    public GeofenceFetchRequest(@NonNull Context context, String deviceId, ETStorage storage,
            GeofenceRequest geofenceRequest, final PushEventDispatcher statusReporter)
    {
        super(context, storage);

        this.context = context;
        this.deviceId = deviceId;
        this.geofenceRequest = geofenceRequest;
        this.statusReporter = statusReporter;
        // Fence requests are kept in the storage's event table, which onSuccess prunes.
        this.fenceStore = storage.getEventTable();

        // Called at construction, so it happens even when execute later stops at a precondition.
        statusReporter.sendEvents(EventType.FETCH_FENCE_MESSAGES);
    }

    @Override
    protected int checkPreconditions()
    {
        int errorCode = 0;

        // Code 5 reaches onError through execute before any Retry-After or connectivity check, so
        // a null request never touches the network or the stored time.
        if (geofenceRequest == null)
        {
            // nothing to request without a location
            errorCode = 5;
        }
        else
                errorCode = super.checkPreconditions();

        return errorCode;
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
        return System.getProperty("quickcall.server", "https://consumer.exacttargetapis.com");
    }

    @NonNull
    @Override
    String getUrlPath()
    {
        // In read-only mode the query ends "&deviceid=<id>&all=true"; otherwise {readonly} is
        // replaced by an empty string and the query ends at the device id.
        return ("/device/v1/location/{app_id}/fence/"
                + "?latitude={latitude}"
                + "&longitude={longitude}"
                + "&deviceid={device_id}"
                + "{readonly}")
                .replaceAll("\\{app_id\\}", SdkState.getAppId())
                .replaceAll("\\{device_id\\}", deviceId)
                .replaceAll("\\{latitude\\}",
                        SdkState.decimalFormat.format(geofenceRequest.getLatitude()))
                .replaceAll("\\{longitude\\}",
                        SdkState.decimalFormat.format(geofenceRequest.getLongitude()))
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
        // A Retry-After on this route delays only geofence fetches.
        return "et_geofence_route_retry_after_time_in_millis";
    }

    @Override
    protected void onSuccess(String response)
    {
        Logger2.debug(TAG, String.format(Locale.ENGLISH, "RESPONSE: %s", response));
        try
        {
            JSONObject json = new JSONObject(response);
            EventBus.getInstance().post(new GeofenceResponseEvent(json));
            statusReporter.retryEvents(EventType.FETCH_FENCE_MESSAGES);

            // execute calls onSuccess only after checkPreconditions accepted a non-null request,
            // so this check matters only for other callers.
            if (geofenceRequest != null)
            {
                // Pruning follows a parsed response only, so a failed fetch keeps the stored
                // requests.
                fenceStore.deleteUpToId(geofenceRequest.getId());
            }
        }
        catch (JSONException e)
        {
            Logger2.error(TAG, "Error creating our GeofenceResponseEvent Object.", e);
            statusReporter.flushEvents(EventType.FETCH_FENCE_MESSAGES);
        }
    }

    @Override
    protected void onError(int statusCode)
    {
        // the path cannot be built without a request
        String url = geofenceRequest != null ? getUrlPath() : getBaseUrl();
        // Code 5 appears here alongside the base URL, because there is no request to build a path
        // from.
        Logger2.info(TAG,
                String.format(Locale.ENGLISH, "Error Code: %s for URL: %s", statusCode, url));
        statusReporter.flushEvents(EventType.FETCH_FENCE_MESSAGES);
    }
}
