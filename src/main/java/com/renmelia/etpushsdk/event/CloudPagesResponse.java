package com.renmelia.etpushsdk.event;

import com.renmelia.etpushsdk.data.Message;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Posted with the cloud pages the server returned: each entry of the response's "messages" array
 * (with "id", and optionally "alert", "subject" and "url") becomes a cloud page {@link Message}.
 * A response without the array holds no pages; an entry without an id fails with JSONException.
 */
public class CloudPagesResponse {

    private final List<Message> messages = new ArrayList<>();

    public CloudPagesResponse(JSONObject response) throws JSONException {
        JSONArray array = response.optJSONArray("messages");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject entry = array.getJSONObject(i);
                messages.add(new Message(entry.getString("id"), entry.optString("alert", null),
                        entry.optString("subject", null), entry.optString("url", null),
                        Message.CLOUD_PAGE_MESSAGE_TYPE, Message.CLOUD_PAGE_CONTENT_TYPE));
            }
        }
    }

    public List<Message> getMessages() {
        return messages;
    }
}
