package com.renmelia.etpushsdk.data;

import java.util.List;

/**
 * One analytics record waiting in the analytic_item table: when it happened (see
 * {@link com.renmelia.etpushsdk.util.DateFormats}), its types (e.g. "page_view"), the ids of the
 * objects it is about and a JSON payload. It is ready to send until it has been handed over;
 * lastSent is the time of the last attempt, 0 if none.
 */
public class AnalyticItem {

    private int id;
    private final String eventDate;
    private final List<String> analyticTypes;
    private final List<String> objectIds;
    private final boolean readyToSend;
    private final long lastSent;
    private final String jsonPayload;

    public AnalyticItem(String eventDate, List<String> analyticTypes, List<String> objectIds, String jsonPayload) {
        this(0, eventDate, analyticTypes, objectIds, true, 0L, jsonPayload);
    }

    public AnalyticItem(int id, String eventDate, List<String> analyticTypes, List<String> objectIds,
                        boolean readyToSend, long lastSent, String jsonPayload) {
        this.id = id;
        this.eventDate = eventDate;
        this.analyticTypes = analyticTypes;
        this.objectIds = objectIds;
        this.readyToSend = readyToSend;
        this.lastSent = lastSent;
        this.jsonPayload = jsonPayload;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEventDate() {
        return eventDate;
    }

    public List<String> getAnalyticTypes() {
        return analyticTypes;
    }

    public List<String> getObjectIds() {
        return objectIds;
    }

    public boolean isReadyToSend() {
        return readyToSend;
    }

    public long getLastSent() {
        return lastSent;
    }

    public String getJsonPayload() {
        return jsonPayload;
    }
}
