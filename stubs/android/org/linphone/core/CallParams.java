// Stand-in for the SIP/VoIP engine's CallParams (what a call offers or runs with).
package org.linphone.core;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class CallParams {
    private boolean videoEnabled;
    private MediaDirection videoDirection = MediaDirection.SendRecv;
    private MediaEncryption mediaEncryption;
    private int audioBandwidthLimit;
    private final Map<String, String> customHeaders = new LinkedHashMap<>();
    private final Map<StreamType, Map<String, String>> sdpAttributes = new EnumMap<>(StreamType.class);

    CallParams(MediaEncryption mediaEncryption) {
        this.mediaEncryption = mediaEncryption;
    }

    CallParams copy() {
        CallParams copy = new CallParams(mediaEncryption);
        copy.videoEnabled = videoEnabled;
        copy.videoDirection = videoDirection;
        copy.audioBandwidthLimit = audioBandwidthLimit;
        copy.customHeaders.putAll(customHeaders);
        for (Map.Entry<StreamType, Map<String, String>> entry : sdpAttributes.entrySet()) {
            copy.sdpAttributes.put(entry.getKey(), new HashMap<>(entry.getValue()));
        }
        return copy;
    }

    public void enableVideo(boolean enable) {
        videoEnabled = enable;
    }

    public boolean videoEnabled() {
        return videoEnabled;
    }

    public void setVideoDirection(MediaDirection direction) {
        videoDirection = direction;
    }

    public MediaDirection getVideoDirection() {
        return videoDirection;
    }

    public void setMediaEncryption(MediaEncryption encryption) {
        mediaEncryption = encryption;
    }

    // 0 means no limit.
    public void setAudioBandwidthLimit(int kbits) {
        // The limit is only stored for copy and toString here; liblinphone also drops the audio
        // codecs whose bitrate does not fit it.
        audioBandwidthLimit = kbits;
    }

    public void addCustomHeader(String name, String value) {
        // The header is only kept for copy and toString here; liblinphone sends it in the call's
        // SIP request.
        customHeaders.put(name, value);
    }

    public String getCustomSdpMediaAttribute(StreamType type, String name) {
        Map<String, String> attributes = sdpAttributes.get(type);
        return attributes != null ? attributes.get(name) : null;
    }

    public void addCustomSdpMediaAttribute(StreamType type, String name, String value) {
        Map<String, String> attributes = sdpAttributes.get(type);
        if (attributes == null) {
            attributes = new HashMap<>();
            sdpAttributes.put(type, attributes);
        }
        attributes.put(name, value);
    }

    @Override
    public String toString() {
        return "video=" + videoEnabled + " " + videoDirection + ", encryption=" + mediaEncryption
                + ", audio limit=" + audioBandwidthLimit + ", headers=" + customHeaders + ", sdp=" + sdpAttributes;
    }

    public void clearCustomSdpMediaAttributes(StreamType type) {
        sdpAttributes.remove(type);
    }
}
