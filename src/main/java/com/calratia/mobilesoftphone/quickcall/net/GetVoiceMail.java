/*
 * Fetches voicemail data over HTTP on the calling thread. run opens the URL, applies headers
 * through the overridable prepareParams and reads the body, unzipping it when the server reports
 * gzip. It then parses the body's "d" member into the inherited result field. Subclasses such as
 * the delete request reuse run and change only the method and URL. Errors are logged, and result
 * is then not assigned.
 */
package com.calratia.mobilesoftphone.quickcall.net;

import com.google.gson.Gson;
import com.google.gson.JsonParser;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ContextModule;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RMBResponceVM;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import timber.log.Timber;

public class GetVoiceMail extends HttpBaseRunnable
{
    /**
     * The target URL, which a subclass using the no-argument constructor must set before run.
     */
    String sUrl;
    String sResult = "";

    GetVoiceMail ()
    {
    }

    public GetVoiceMail (String url)
    {
        sUrl = url;
    }

    void prepareParams (HttpURLConnection urlConnection)
    {
        urlConnection.setRequestProperty("Accept", "application/json");
        urlConnection.setRequestProperty("Content-type", "application/json");
        urlConnection.setRequestProperty("Accept-Encoding", "gzip");
        urlConnection.setConnectTimeout(15000);
        urlConnection.setReadTimeout(15000);
    }


    @Override
    public void run ()
    {
        HttpURLConnection urlConnection = null;
        InputStream in = null;
        InputStreamReader reader = null;
        BufferedReader rd = null;

        try {
            URL url = new URL(sUrl);
            urlConnection = (HttpURLConnection) url.openConnection();
            prepareParams(urlConnection);

            int responseCode = urlConnection.getResponseCode();
            Timber.e("Responce: " + responseCode);
            in = urlConnection.getInputStream();
            // The stream is wrapped only when the response declares gzip encoding; a plain body is
            // read as it is.
            if ("gzip".equalsIgnoreCase(urlConnection.getContentEncoding()))
                in = new GZIPInputStream(in);
            reader = new InputStreamReader(in);
            rd = new BufferedReader(reader);

            String inputLine = "";

            String resultString = "";
            while ((inputLine = rd.readLine()) != null) {
                resultString += inputLine + "\n";
            }
            urlConnection.disconnect();

            sResult = resultString;

            Gson gson = ContextModule.getGson();
            // An empty body gives a null result rather than a parse attempt.
            if (sResult != null && sResult.length() > 0) {

                // The body must be a JSON object, and its "d" member is mapped to the response
                // model; any other body throws and is only logged.
                result = gson.fromJson((new JsonParser()).parse(sResult).getAsJsonObject().get("d"), RMBResponceVM.class);

            } else {
                result = null;
            }
        } catch (Exception ex) {
            Timber.e(ex,"HttpBaseRunnable Connection Error");
        }

        // This runs whether or not the request failed, and errors while closing are ignored.
        if (urlConnection != null)
            urlConnection.disconnect();

        closeStream(in);
        closeStream(reader);
        closeStream(rd);
    }

    void closeStream (Closeable closeable)
    {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * Convenience utility method to build a URL string.
     *
     * @param number phone number
     *
     * @return the built URL
     */

    public static String buildUrl(String number) {
        // Only '+' is escaped, so "+15551234" becomes "%2B15551234" and other characters go in
        // raw. The server base comes from the quickcall.server system property when it is set.
        String url = System.getProperty("quickcall.server", "https://vm.util.phoneco.example") + "/voicemail_msgs.json" + "?username=" + number.replace("+", "%2B") +
                "&domain=" + "phoneco.example";
        return url;
    }
}
