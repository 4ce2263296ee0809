/*
 * Posts one object as a JSON body to a URL and turns the reply back into a typed object.
 * PostObject serialises the parameter with the shared Gson from ContextModule and sends it with
 * JSON and gzip headers on a new DefaultHttpClient. It inflates a gzip-encoded reply, reads it
 * into text with convertStreamToString, and deserialises the reply object's member named "d". When
 * logJson is set, the URL, request, reply and parse errors are gathered into one string and posted
 * to the log service. A missing entity yields null, while unparsable or empty payloads become
 * IOExceptions carrying the raw reply.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.WebService;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ContextModule;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.JSONUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.QCLoggerLogStash;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class JSONHttpClient<PARAM_TYPE, RETURN_TYPE> {
    QCLoggerLogStash Log = QCLoggerLogStash.DEFAULT;

    /**
     * Off by default; when true, each call accumulates its log text in s_log_d and posts it in one
     * Log.post at the end of the path taken.
     */
    private boolean logJson = false;

    public void setLogJson(boolean logJson) {
        this.logJson = logJson;
    }

    /**
     * paramObjectClass is handed to Gson, so the body follows the declared type rather than the
     * runtime class of ParamObject. Each call builds its own client, so no connection state is
     * shared between calls.
     */
    public RETURN_TYPE PostObject(String url, Class<PARAM_TYPE> paramObjectClass,PARAM_TYPE ParamObject, Class<RETURN_TYPE> returnObjectClass) throws IOException
    {
        RETURN_TYPE ReturnObject = null;
        // Text is only posted at the end of a path, so when execute fails before any response
        // arrives, nothing is logged.
        String s_log_d ="";
        if (logJson) {
            s_log_d += " JSON METHOD | " + url;
        }

        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(url);

        Gson gson = ContextModule.getGson();
        String JsonParams = gson.toJson(ParamObject,paramObjectClass);

        if (logJson) {
            s_log_d += " JSON SENT | " + JSONUtils.prettyPrint(JsonParams);
        }

        StringEntity se = new StringEntity(JsonParams, "UTF-8");
        httpPost.setEntity(se);
        httpPost.setHeader("Accept", "application/json");
        httpPost.setHeader("Content-type", "application/json");
        // Asking for gzip means the reply may come back compressed; it is inflated below according
        // to the Content-Encoding header.
        httpPost.setHeader("Accept-Encoding", "gzip");

        HttpResponse response;
        try {
            response = httpClient.execute(httpPost);
        } catch (IOException e) {
            // The connection manager is released before rethrowing because nothing later in the
            // method runs on this path.
            httpClient.getConnectionManager().shutdown();
            throw e;
        }
        HttpEntity entity = response.getEntity();

        String result = null;
        if (entity != null) {

            InputStream instream = entity.getContent();
            Header contentEncoding = response.getFirstHeader("Content-Encoding");
            // Only a gzip encoding, compared case-insensitively, triggers inflation; any other
            // value or a missing header reads the bytes unchanged.
            if (contentEncoding != null && contentEncoding.getValue().equalsIgnoreCase("gzip")) {
                instream = new GZIPInputStream(instream);
            }

            result = convertStreamToString(instream);
            instream.close();

            if (logJson) {
                s_log_d += "JSON RETURN|"+JSONUtils.prettyPrint(result);
            }

            if (logJson) {
                s_log_d += "JSON|===============================================================";
            }

            try {
                // The payload is wrapped in a "d" member of the response object
                JsonParser parser = new JsonParser();
                JsonObject o = parser.parse(result).getAsJsonObject();
                // Example: a reply of {"d":{...}} maps the inner object. A reply without a d
                // member makes get return null, which Gson maps to a null result that is rejected
                // below. A reply that is not a JSON object makes getAsJsonObject throw, which
                // lands in the catch.
                ReturnObject = gson.fromJson(o.get("d"), returnObjectClass);
                httpClient.getConnectionManager().shutdown();
            }
            catch (Exception e)
            {
                httpClient.getConnectionManager().shutdown();
                if (logJson) {
                    s_log_d += "JSON Exception|" + e.getMessage();
                }
                if (logJson) {
                    Log.post(s_log_d);
                }
                // Every parse or mapping failure surfaces as an IOException whose message holds
                // the raw reply, so callers see what the server sent.
                throw new IOException("Webservice Error: " +result);
            }

            // A d that is missing or JSON null is also treated as an error; this throw happens
            // before the success log is posted.
            if (ReturnObject == null)
                throw new IOException("Webservice Error: " +result);

            if (logJson) {
                Log.post(s_log_d);
            }
        }
        else
        {
            // With no entity the method returns null without throwing, so callers must accept a
            // null result.
            httpClient.getConnectionManager().shutdown();
            if (logJson) {
                Log.post(s_log_d);
            }
        }

        return ReturnObject;
    }


    /**
     * Reads line by line and appends \n after each line, so line endings come out as \n and
     * non-empty input always ends with one. The reader uses the default charset. A read error is
     * printed, and the text read so far is returned.
     */
    private String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }
}
