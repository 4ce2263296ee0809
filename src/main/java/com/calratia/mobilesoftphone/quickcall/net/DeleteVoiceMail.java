package com.calratia.mobilesoftphone.quickcall.net;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import timber.log.Timber;

/**
 * Reuses the GET flow of run and only changes the request method.
 */
public class DeleteVoiceMail extends GetVoiceMail
{

    public DeleteVoiceMail (String url)
    {
        sUrl = url;
    }

    @Override
    void prepareParams (HttpURLConnection urlConnection)
    {
        try {
            // If the method cannot be set, the error is logged and the connection continues with
            // its default settings.
            urlConnection.setRequestMethod("DELETE");
            urlConnection.setRequestProperty("Accept", "application/json");
            urlConnection.setRequestProperty("Content-type", "application/json");
            urlConnection.setRequestProperty("Accept-Encoding", "gzip");
            urlConnection.setConnectTimeout(15000);
            urlConnection.setReadTimeout(15000);
        } catch(Exception ex) {
            Timber.e(ex,"prepareParams");
        }
    }

    /**
     * Build the url for deleting a voice mail message from the server.
     *
     * @param number the phone number
     * @param id the id of the message
     * @param AppUUID the app UUID
     * @param DeviceUUID the device UUID
     * @param SessionID the session ID
     *
     * @return the built URL.
     */
    public static String buildUrl(String number, String id, String AppUUID,  String DeviceUUID,
                                  String SessionID) {
        // Example: id "42", AppUUID "a", DeviceUUID "d", SessionID "s", number "5551234" gives
        // .../voicemail_msgs/42.json?AppUUID=a&DeviceUUID=d&SessionID=s&username=5551234&domain=phoneco.example.
        String url = System.getProperty("quickcall.server", "https://vm.util.phoneco.example") + "/voicemail_msgs/" + id + ".json" + "?";

        String params[] = {
           "AppUUID=" + encodeValue(AppUUID),
           "&DeviceUUID=" + encodeValue(DeviceUUID),
           "&SessionID=" + encodeValue(SessionID),
           "&username=" + encodeValue(number),
           "&domain=" + "phoneco.example"
        };

        // Values are appended URL-encoded.
        for (int i = 0; i < params.length; i++) {
            url += params[i];
        }

        return url;
    }

    private static String encodeValue(String value) {
        try {
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
