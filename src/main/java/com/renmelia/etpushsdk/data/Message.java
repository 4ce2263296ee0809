package com.renmelia.etpushsdk.data;

/**
 * A message known to the SDK, as kept in the messages table: a cloud page or a push message that
 * may be shown as a notification.
 */
public class Message {

    /** Message type requested when fetching cloud pages. */
    public static final Integer CLOUD_PAGE_MESSAGE_TYPE = 1;

    /** Content type requested when fetching cloud pages. */
    public static final Integer CLOUD_PAGE_CONTENT_TYPE = 2;

    private final String id;
    private final String alert;
    private final String subject;
    private final String url;
    private final int messageType;
    private final int contentType;
    private int notifyId;

    public Message(String id, String alert, String subject, String url, int messageType, int contentType) {
        this.id = id;
        this.alert = alert;
        this.subject = subject;
        this.url = url;
        this.messageType = messageType;
        this.contentType = contentType;
    }

    public String getId() {
        return id;
    }

    public String getAlert() {
        return alert;
    }

    public String getSubject() {
        return subject;
    }

    public String getUrl() {
        return url;
    }

    public int getMessageType() {
        return messageType;
    }

    public int getContentType() {
        return contentType;
    }

    public int getNotifyId() {
        return notifyId;
    }

    /**
     * The id of the notification that showed this message.
     */
    public void setNotifyId(int notifyId) {
        this.notifyId = notifyId;
    }
}
