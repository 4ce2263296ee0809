/*
 * Runs one HTTP call per execute(). It first checks that preferences and connectivity were
 * obtained. It then refuses to send while the subclass's stored Retry-After time is still ahead or
 * the device is offline. Otherwise it joins getBaseUrl and getUrlPath, opens the connection with
 * getHeaders, records any Retry-After header, and hands the body to onSuccess for 2xx codes or the
 * status or a local code to onError. Subclasses supply the URL parts, method, request name and
 * preference key. startTimeMillis is shared by the precondition check and the Retry-After store,
 * so both measure from the moment execute began.
 */
package com.renmelia.etpushsdk.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.support.annotation.CallSuper;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Size;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.renmelia.etpushsdk.ETPreconditionException;
import com.renmelia.etpushsdk.ETStorage;
import com.renmelia.etpushsdk.util.DateFormats;
import com.renmelia.etpushsdk.util.Logger2;
import com.renmelia.etpushsdk.util.Preconditions;
import com.renmelia.etpushsdk.util.SdkState;
import com.renmelia.etpushsdk.util.SdkVersion;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/**
 * Base class for an HTTP request that honors Retry-After response headers and reports its
 * result through {@link #onSuccess(String)} or {@link #onError(int)}.
 */
abstract class ApiRequest
{
    private static final String TAG = "~!" + ApiRequest.class.getSimpleName();

    /** Upper bound for a stored Retry-After delay: one day. */
    private static final long MAX_RETRY_AFTER_MILLIS = 24 * 60 * 60 * 1000L;

    /**
     * Built once when the class loads, so every request carries the same version string.
     */
    public static final String USER_AGENT = String.format(Locale.ENGLISH, "ETPushSDK/%s (Android)",
                    SdkVersion.getVersion());

    /**
     * Also evaluated once at class load, so this header holds whatever token SdkState returned at
     * that moment, not at execute time.
     */
    static final String AUTHORIZATION = String.format(Locale.ENGLISH, "Bearer %s",
                    SdkState.getAccessToken());

    private ConnectivityManager connectivityManager;
    private SharedPreferences sharedPreferences;

    /**
     * Set at the start of each execute. It is compared with the stored next-allowed time, and any
     * new Retry-After delay is added to it.
     */
    private long startTimeMillis;

    ApiRequest(@NonNull Context context, ETStorage storage)
    {
        // without a context both fields stay null and execute() reports a precondition error
        if (context != null)
        {
            this.sharedPreferences = storage.getPreferences();
            this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        }
    }

    /**
     * Executes this request and passes the result to onSuccess or onError.
     */
    public final void execute()
    {
        try
        {
            // Both fields are null only when the constructor got no Context; the
            // ETPreconditionException handler below maps such failures to onError(-1).
            Preconditions.checkNotEmpty(sharedPreferences,
                            "You must provide Context in order to get our SharedPreferences instance.",
                            Preconditions.FailureMode.ERROR);
            Preconditions.checkNotEmpty(connectivityManager,
                            "You must provide Context in order to get our ConnectivityManager instance.",
                            Preconditions.FailureMode.ERROR);

            // Taken before checkPreconditions because the Retry-After comparison and any newly
            // stored delay both depend on it; the timing log also measures from here.
            startTimeMillis = System.currentTimeMillis();
            // Zero means proceed; any other value (429 while Retry-After holds, -2 when offline,
            // or a subclass code) goes straight to onError without opening a connection.
            int httpStatus = checkPreconditions();
            if (httpStatus != 0)
            {
                onError(httpStatus);
            }
            else
            {
                Logger2.verbose(TAG, String.format(Locale.ENGLISH, "Initiated %s %s ...",
                                                             getRequestName(), getHttpMethod()));

                HttpURLConnection connection = openConnection();
                Logger2.verbose(TAG,
                          String.format(Locale.ENGLISH, "%s %s took: %dms", getRequestName(),
                                        getHttpMethod(), System.currentTimeMillis()
                                                        - startTimeMillis));
                // Runs before the status is examined, so a Retry-After sent with an error response
                // such as 429 or 503 is stored too and holds back later calls on the same route.
                checkRetryAfter(connection);
                httpStatus = connection.getResponseCode();
                if (connection != null && httpStatus >= 200
                                && httpStatus < 300)
                {
                    onSuccess(readResponse(connection));
                }
                else
                {
                    // Only the failure path disconnects here; on success readResponse disconnects
                    // once the body is read.
                    connection.disconnect();
                    onError(httpStatus);
                }
            }
        }
        catch (MalformedURLException e)
        {
            // MalformedURLException extends IOException, so this handler must come before the next
            // one; a bad URL is reported as 404.
            Logger2.error(TAG, e.getMessage(), e);
            onError(404);
        }
        catch (IOException e)
        {
            Logger2.error(TAG, e.getMessage(), e);
            // Any other I/O failure, including connect or read timeouts, is reported as 400 rather
            // than as a server status.
            onError(400);
        }
        catch (ETPreconditionException e)
        {
            Logger2.error(TAG, e.getMessage(), e);
            onError(-1);
        }
    }

    @NonNull
    abstract String getRequestName();

    protected abstract void onError(int httpStatus);

    protected abstract void onSuccess(String response);

    /**
     * Returns http request headers.
     *
     * @return map of http header fields
     */
    @CallSuper
    @NonNull
    Map<String, String> getHeaders()
    {
        // Overrides are marked @CallSuper, so they start from this map and add their own entries.
        Map<String, String> headers = new ArrayMap<>();
        headers.put("Accept", "application/json");
        headers.put("User-Agent", USER_AGENT);
        headers.put("Authorization", AUTHORIZATION);
        return headers;
    }

    /**
     * The path to the request on the given endpoint
     *
     * @return path to endpoint
     */
    @NonNull
    @Size(min = 1)
    abstract String getUrlPath();

    /**
     * Returns the base of the endpoint.
     *
     * @return current endpoint
     */
    @NonNull
    @Size(min = 2)
    abstract String getBaseUrl();

    /**
     * The specific http method (ex. 'GET')
     *
     * @return http method
     */
    @NonNull
    abstract String getHttpMethod();

    /**
     * Each subclass returns its own preference key, so a Retry-After on one route does not block
     * the others.
     */
    abstract String getRetryAfterKey();

    @NonNull
    private String readResponse(@NonNull HttpURLConnection conn)
                    throws IOException
    {
        StringBuilder response = new StringBuilder(32);

        BufferedReader bStream = null;
        try
        {
            InputStreamReader inputStream = new InputStreamReader(conn.getInputStream());
            bStream = new BufferedReader(inputStream);
            String input;
            // readLine strips line terminators and each line is re-ended with \r, so a body "a\nb"
            // becomes "a\rb\r".
            while ((input = bStream.readLine()) != null)
            {
                response.append(input).append("\r");
            }
        }
        finally
        {
            try
            {
                if (bStream != null)
                {
                    bStream.close();
                }
            }
            finally
            {
                // Inner finally, so the connection is released even when close throws.
                conn.disconnect();
            }
        }

        return response.toString();
    }

    @CallSuper
    @CheckResult
    protected int checkPreconditions()
    {
        int errorCode = 0;

        // With nothing stored, getNextAllowedTime returns 0 and the route is never blocked; with
        // 1000 stored, a start of 900 gives 429 and a start of 1000 proceeds.
        if (startTimeMillis < getNextAllowedTime())
        {
            Logger2.warn(
                    TAG,
                    String.format(Locale.ENGLISH,
                            "Route is honoring Retry-After request response header. Next request can be made on or after %s. This request has been aborted.",
                            DateFormats.getDateFormat().format(new Date(getNextAllowedTime()))));
            errorCode = 429;
        }

        else if (connectivityManager.getActiveNetworkInfo() == null
                || !connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting())
        {
            Logger2.warn(TAG, "Device has no network connectivity.");
            // A negative code keeps this local condition apart from HTTP statuses.
            errorCode = -2;
        }
        return errorCode;
    }

    /**
     * Creates a request to be executed.
     *
     * @return request object
     * @throws MalformedURLException
     * @throws IOException
     */
    private HttpURLConnection openConnection()
                    throws IOException
    {
        URL url = buildUrl();

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // Both timeouts are 30 seconds; expiry surfaces as an IOException, which execute reports
        // as 400.
        conn.setConnectTimeout(30 * 1000);
        conn.setReadTimeout(30 * 1000);

        for (Map.Entry<String, String> header : getHeaders().entrySet())
        {
            conn.setRequestProperty(header.getKey(), header.getValue());
        }
        Logger2.verbose(TAG, String.format(Locale.ENGLISH, "Request Url: %s", url.toString()));

        // only GET requests are connected here
        String method = getHttpMethod();
        conn.setRequestMethod(method);
        conn.setDoInput(true);
        switch (method)
        {
            case "GET":
            {
                conn.connect();
                break;
            }
            default:
                // Other methods only get a warning, and the connection is still returned
                // unconnected to execute.
                Logger2.warn(TAG,
                        String.format(Locale.ENGLISH, "Invalid HTTP Method %s for %s", method,
                                url.toString()));
        }
        return conn;
    }

    private void checkRetryAfter(@NonNull HttpURLConnection conn)
    {
        // A null or header-less connection stores nothing, so any earlier next-allowed time stays
        // in place.
        if (conn != null && !conn.getHeaderFields().isEmpty())
        {
            // store any Retry-After header value
            for (String key : conn.getHeaderFields().keySet())
            {
                // getHeaderFields has a null key for the status line, and calling equalsIgnoreCase
                // on the constant keeps that from throwing. The match ignores case.
                if ("Retry-After".equalsIgnoreCase(key))
                {
                    storeRetryAfter(conn.getHeaderField(key));
                }
            }
        }
    }

    private long getNextAllowedTime()
    {
        return sharedPreferences != null ? sharedPreferences.getLong(getRetryAfterKey(), 0) : 0;
    }

    private void storeRetryAfter(String retryAfterTime)
    {
        // Only a plain count of seconds is accepted; an HTTP-date form fails isDigitsOnly and is
        // only logged.
        if (!TextUtils.isEmpty(retryAfterTime) && TextUtils.isDigitsOnly(retryAfterTime))
        {
            if (sharedPreferences == null)
            {
                Logger2.warn(TAG, "SharedPreferences are null.  Cannot set Retry-After time.");
            }
            else
            {
                long retryAfter = 0L;
                try
                {
                    // Seconds become millis, e.g. "120" gives 120000; "90000" gives 90000000,
                    // which exceeds 86400000 and is capped to one day.
                    retryAfter = Long.valueOf(retryAfterTime) * 1000; // millis
                    if (retryAfter > MAX_RETRY_AFTER_MILLIS)
                    {
                        retryAfter = MAX_RETRY_AFTER_MILLIS;
                    }
                }
                catch (NumberFormatException nfe)
                {
                    // A digits-only value too long for a long lands here. retryAfter stays 0, so
                    // the stored time equals startTimeMillis and the next request is not held
                    // back.
                    Logger2.warn(TAG, String.format(Locale.ENGLISH,
                                    "Could not convert %s into a number.", retryAfterTime));
                }

                // add the millis until next available transmission to the request start time
                retryAfter = retryAfter + startTimeMillis;

                // store the allowed time in shared preferences
                sharedPreferences.edit().putLong(getRetryAfterKey(), retryAfter).apply();
            }
        }
        else
        {
            Logger2.warn(TAG, String.format(Locale.ENGLISH, "Expected a digits-only value for %s",
                            retryAfterTime));
        }
    }

    private URL buildUrl()
                    throws MalformedURLException
    {
        String baseUrl = getBaseUrl();
        String path = getUrlPath();

        if (baseUrl.endsWith("/") == true)
        {
            baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
        }
        if (path.startsWith("/"))
        {
            // replaceFirst takes a regex, but "/" matches a literal slash; only the first one is
            // removed.
            path = path.replaceFirst("/", "");
        }

        return new URL(String.format(Locale.ENGLISH, "%s/%s", baseUrl, path));
    }
}
