package com.renmelia.etpushsdk;

import com.renmelia.etpushsdk.data.Message;
import com.renmelia.etpushsdk.database.MessageDao;
import com.renmelia.etpushsdk.event.CloudPagesResponse;
import com.renmelia.etpushsdk.util.Logger2;

/**
 * Keeps the cloud pages the server returns: each page of a fetched response is stored in the
 * messages table, replacing an older copy.
 */
public class ETCloudPageManager {

    private static final String TAG = Logger2.createTag(ETCloudPageManager.class);

    public void onEvent(CloudPagesResponse response) {
        MessageDao messages = ETPush.getStorage().getMessageStore();
        for (Message message : response.getMessages()) {
            messages.save(message);
        }
        Logger2.debug(TAG, "Cloud pages stored: " + response.getMessages().size());
    }
}
