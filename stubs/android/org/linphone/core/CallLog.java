// Stand-in for the SIP/VoIP engine's CallLog: the record of one call.
package org.linphone.core;

public class CallLog {
    private final Call.Dir dir;
    private final Address from;
    private final Address to;
    private final long startDate = System.currentTimeMillis() / 1000;
    Call.Status status = Call.Status.Success;
    int duration;

    CallLog(Call.Dir dir, Address from, Address to) {
        this.dir = dir;
        this.from = from;
        this.to = to;
    }

    public Call.Dir getDir() {
        return dir;
    }

    public Address getFromAddress() {
        return from;
    }

    public Address getToAddress() {
        return to;
    }

    public Call.Status getStatus() {
        return status;
    }

    // Seconds since the epoch.
    public long getStartDate() {
        return startDate;
    }

    // Seconds.
    public int getDuration() {
        return duration;
    }
}
