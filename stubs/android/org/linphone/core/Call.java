// Stand-in for the SIP/VoIP engine's Call: one call, its state, its parameters and its record.
package org.linphone.core;

import android.os.SystemClock;

public class Call {
    public enum State {
        Idle,
        IncomingReceived,
        IncomingEarlyMedia,
        OutgoingInit,
        OutgoingProgress,
        OutgoingRinging,
        OutgoingEarlyMedia,
        Connected,
        StreamsRunning,
        Pausing,
        Paused,
        Resuming,
        PausedByRemote,
        UpdatedByRemote,
        Updating,
        Error,
        End,
        Released
    }

    public enum Dir {
        Outgoing,
        Incoming
    }

    public enum Status {
        Success,
        Aborted,
        Missed,
        Declined
    }

    private static final float BEST_QUALITY = 5;

    private final Dir dir;
    private final Address remote;
    private final CallLog log;
    CallParams params;
    CallParams remoteParams;
    State state = State.Idle;
    // Set when the call is answered (before Connected is reported).
    boolean answered;
    // Set once the call is on its way to End or Error, so it is ended only once.
    boolean ending;
    private boolean cameraEnabled = true;
    private long connectedAt;
    private CallStats audioStats;
    private CallStats videoStats;
    long lastStatsAt;
    private float qualitySum;
    private int qualityCount;
    // The DTMF digits sent on this call, in order: what the far end has heard.
    final StringBuffer dtmfs = new StringBuffer();

    Call(Dir dir, Address local, Address remote, CallParams params) {
        this.dir = dir;
        this.remote = remote;
        this.params = params;
        log = dir == Dir.Outgoing ? new CallLog(dir, local, remote) : new CallLog(dir, remote, local);
    }

    // Applies a new state, as the engine does just before it reports it.
    void enter(State newState) {
        state = newState;
        if (newState == State.Connected) {
            connectedAt = SystemClock.elapsedRealtime();
        } else if (newState == State.StreamsRunning) {
            audioStats = new CallStats();
            videoStats = params.videoEnabled() ? new CallStats() : null;
            lastStatsAt = SystemClock.elapsedRealtime();
        } else if (newState == State.End || newState == State.Error) {
            log.duration = getDuration();
            connectedAt = 0;
        }
    }

    // Called at each stats report: the quality of the running call is kept for the average.
    void sampleQuality() {
        qualitySum += getCurrentQuality();
        qualityCount++;
    }

    public State getState() {
        return state;
    }

    public Dir getDir() {
        return dir;
    }

    public CallLog getCallLog() {
        return log;
    }

    public Address getRemoteAddress() {
        return remote;
    }

    public String getRemoteContact() {
        return remote.asStringUriOnly();
    }

    public CallParams getCurrentParams() {
        return params;
    }

    // Null until the far end has answered an outgoing call.
    public CallParams getRemoteParams() {
        return remoteParams;
    }

    public void enableCamera(boolean enable) {
        cameraEnabled = enable;
    }

    public boolean cameraEnabled() {
        return cameraEnabled;
    }

    // Seconds since the call was connected; after the end, the length of the call.
    public int getDuration() {
        if (connectedAt == 0) {
            return log.duration;
        }
        return (int) ((SystemClock.elapsedRealtime() - connectedAt) / 1000);
    }

    // From 0 (worst) to 5 (best), by the loss on the audio stream; -1 before any media ran.
    public float getCurrentQuality() {
        if (audioStats == null) {
            return -1;
        }
        return BEST_QUALITY * (1 - audioStats.getReceiverLossRate() / 100);
    }

    public float getAverageQuality() {
        return qualityCount == 0 ? -1 : qualitySum / qualityCount;
    }

    public CallStats getStats(StreamType type) {
        return type == StreamType.Audio ? audioStats : videoStats;
    }

    // The digit goes out in the call's audio stream, to the far end.
    public void sendDtmf(char dtmf) {
        dtmfs.append(dtmf);
    }

    // No video is decoded in process, so there is no picture to zoom.
    public void zoom(float factor, float centerX, float centerY) {
    }
}
