/*
 * Fetches cloud-page messages for this device with a GET. The path is built from the app id, the
 * device token and the cloud-page message and content types, and the route has its own Retry-After
 * key. sendEvents for the cloud fetch type is called when the request is constructed. A parsed
 * JSON body is posted on the EventBus as a CloudPagesResponse, followed by retryEvents; a parse
 * failure or an error status calls flushEvents instead.
 */
package com.renmelia.etpushsdk.network;

import android.content.Context;
import android.support.annotation.NonNull;

import com.renmelia.etpushsdk.PushEventDispatcher;
import com.renmelia.etpushsdk.PushEvents.EventType;
import com.renmelia.etpushsdk.ETStorage;
import com.renmelia.etpushsdk.data.Message;
import com.renmelia.etpushsdk.event.CloudPagesResponse;
import com.renmelia.etpushsdk.util.EventBus;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.SdkState;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudPagesRequest
        extends ApiRequest
{
    private static final String TAG = "~!" + CloudPagesRequest.class.getSimpleName();

    private final PushEventDispatcher statusReporter;

    public CloudPagesRequest(@NonNull Context context, ETStorage storage,
            @NonNull final PushEventDispatcher statusReporter)
    {
        super(context, storage);

        this.statusReporter = statusReporter;
        // Runs in the constructor, so it happens even if execute is never called or stops at a
        // precondition.
        statusReporter.sendEvents(EventType.FETCH_CLOUD_MESSAGES);
    }

    @NonNull
    @Override
    String getRequestName()
    {
        return CloudPagesRequest.class.getSimpleName();
    }

    @NonNull
    @Override
    protected String getUrlPath()
    {
        // The device id comes from SdkState's device token, not from a constructor argument; both
        // types are inserted through toString.
        return "/device/v1/{appid}/message/?deviceid={device_id}&messagetype={messagetype}&contenttype={contenttype}"
                .replaceAll("\\{appid\\}", SdkState.getAppId())
                .replaceAll("\\{device_id\\}", SdkState.getDeviceToken())
                .replaceAll("\\{messagetype\\}", Message.CLOUD_PAGE_MESSAGE_TYPE.toString())
                .replaceAll("\\{contenttype\\}", Message.CLOUD_PAGE_CONTENT_TYPE.toString());
    }

    @NonNull
    @Override
    String getBaseUrl()
    {
        return System.getProperty("quickcall.server", "https://consumer.exacttargetapis.com");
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
        // A Retry-After on this route delays only cloud-page fetches.
        return "et_cp_route_retry_after_time_in_millis";
    }

    @Override
    protected void onSuccess(String response)
    {
        Logger2.debug(TAG, String.format(Locale.ENGLISH, "RESPONSE: %s", response));
        try
        {
            JSONObject json = new JSONObject(response);
            // retryEvents on the next line runs only if the body parsed and the event was posted.
            EventBus.getInstance().post(new CloudPagesResponse(json));
            statusReporter.retryEvents(EventType.FETCH_CLOUD_MESSAGES);
        }
        catch (JSONException e)
        {
            Logger2.error(TAG, "Error creating our CloudPagesResponse Object.", e);
            statusReporter.flushEvents(EventType.FETCH_CLOUD_MESSAGES);
        }
    }

    @Override
    protected void onError(int statusCode)
    {
        Logger2.info(
                TAG,
                String.format(Locale.ENGLISH, "Error Code: %s for URL: %s", statusCode, getUrlPath()));
        // Every error path, whether a local code or an HTTP status, ends in the same flush.
        statusReporter.flushEvents(EventType.FETCH_CLOUD_MESSAGES);
    }
}
