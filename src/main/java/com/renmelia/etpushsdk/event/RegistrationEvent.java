package com.renmelia.etpushsdk.event;

import java.util.List;

/**
 * A registration of this device: the app id, the SDK's device id, the push token from Google
 * Cloud Messaging (null until one was received) and the settings that go with them. Posted each
 * time the device is registered; {@link #setId(int)} receives the id of its row in the
 * registration table.
 */
public class RegistrationEvent {

    private final String etAppId;
    private final String deviceId;
    private final String systemToken;
    private final String subscriberKey;
    private final boolean pushEnabled;
    private final boolean locationEnabled;
    private final String gcmSenderId;
    private final String platformVersion;
    private final String locale;
    private final int timeZone;
    private final boolean dst;
    private final String hwid;

    private int id;
    private List<Integer> databaseIds;

    /**
     * @param timeZone offset from UTC in seconds
     * @param dst      whether daylight saving time is in effect
     * @param hwid     the device's manufacturer and model
     */
    public RegistrationEvent(String etAppId, String deviceId, String systemToken, String subscriberKey,
                             boolean pushEnabled, boolean locationEnabled, String gcmSenderId,
                             String platformVersion, String locale, int timeZone, boolean dst, String hwid) {
        this.etAppId = etAppId;
        this.deviceId = deviceId;
        this.systemToken = systemToken;
        this.subscriberKey = subscriberKey;
        this.pushEnabled = pushEnabled;
        this.locationEnabled = locationEnabled;
        this.gcmSenderId = gcmSenderId;
        this.platformVersion = platformVersion;
        this.locale = locale;
        this.timeZone = timeZone;
        this.dst = dst;
        this.hwid = hwid;
    }

    public String getEtAppId() {
        return etAppId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSystemToken() {
        return systemToken;
    }

    public String getSubscriberKey() {
        return subscriberKey;
    }

    public boolean isPushEnabled() {
        return pushEnabled;
    }

    public boolean isLocationEnabled() {
        return locationEnabled;
    }

    public String getGcmSenderId() {
        return gcmSenderId;
    }

    public String getPlatformVersion() {
        return platformVersion;
    }

    public String getLocale() {
        return locale;
    }

    public int getTimeZone() {
        return timeZone;
    }

    public boolean isDst() {
        return dst;
    }

    public String getHwid() {
        return hwid;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * The registration rows this registration covers.
     */
    public void setDatabaseIds(List<Integer> databaseIds) {
        this.databaseIds = databaseIds;
    }
}
