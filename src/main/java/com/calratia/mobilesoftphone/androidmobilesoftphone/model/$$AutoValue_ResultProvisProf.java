/*
 * Holds a provisioning profile reply: a primary sipUrl and wsUrl plus a backup list for each,
 * mapped from the JSON keys "SIP_URL", "WS_URL", "WS_URL_BACKUPS" and "SIP_URL_BACKUPS". All four
 * fields are required. The constructor and the nested Builder's build both refuse null, so readers
 * may call wsUrlBckps() and sipUrlBcps() without null checks. equals and hashCode rely on the
 * lists' own equality and hash.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $$AutoValue_ResultProvisProf extends ResultProvisProf {

  private final String sipUrl;

  private final String wsUrl;

  private final List<String> wsUrlBckps;

  private final List<String> sipUrlBcps;

  $$AutoValue_ResultProvisProf(
          String sipUrl,
          String wsUrl,
          List<String> wsUrlBckps,
          List<String> sipUrlBcps) {
    if (sipUrl == null) {
      throw new NullPointerException("Null sipUrl");
    }
    this.sipUrl = sipUrl;
    if (wsUrl == null) {
      throw new NullPointerException("Null wsUrl");
    }
    this.wsUrl = wsUrl;
    // Only null is refused. An empty backup list passes and is stored as given, not copied.
    if (wsUrlBckps == null) {
      throw new NullPointerException("Null wsUrlBckps");
    }
    this.wsUrlBckps = wsUrlBckps;
    if (sipUrlBcps == null) {
      throw new NullPointerException("Null sipUrlBcps");
    }
    this.sipUrlBcps = sipUrlBcps;
  }

  @SerializedName("SIP_URL")
  @Override
  public String sipUrl() {
    return sipUrl;
  }

  @SerializedName("WS_URL")
  @Override
  public String wsUrl() {
    return wsUrl;
  }

  @SerializedName("WS_URL_BACKUPS")
  @Override
  public List<String> wsUrlBckps() {
    return wsUrlBckps;
  }

  @SerializedName("SIP_URL_BACKUPS")
  @Override
  public List<String> sipUrlBcps() {
    return sipUrlBcps;
  }

  @Override
  public String toString() {
    return "ResultProvisProf{"
        + "sipUrl=" + sipUrl + ", "
        + "wsUrl=" + wsUrl + ", "
        + "wsUrlBckps=" + wsUrlBckps + ", "
        + "sipUrlBcps=" + sipUrlBcps
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResultProvisProf) {
      ResultProvisProf that = (ResultProvisProf) o;
      // List equality depends on element order, so the same backups in a different order make two
      // profiles unequal.
      return (this.sipUrl.equals(that.sipUrl()))
           && (this.wsUrl.equals(that.wsUrl()))
           && (this.wsUrlBckps.equals(that.wsUrlBckps()))
           && (this.sipUrlBcps.equals(that.sipUrlBcps()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Mixed as h = (h * 1000003) ^ fieldHash. The list hashes come from their elements, so
    // changing a held list after construction changes this value's hash.
    int h = 1;
    h *= 1000003;
    h ^= this.sipUrl.hashCode();
    h *= 1000003;
    h ^= this.wsUrl.hashCode();
    h *= 1000003;
    h ^= this.wsUrlBckps.hashCode();
    h *= 1000003;
    h ^= this.sipUrlBcps.hashCode();
    return h;
  }

  static final class Builder extends ResultProvisProf.Builder {
    private String sipUrl;
    private String wsUrl;
    private List<String> wsUrlBckps;
    private List<String> sipUrlBcps;
    Builder() {
    }
    /**
     * Takes the source's list references, not copies, so both the builder and source point at the
     * same lists.
     */
    Builder(ResultProvisProf source) {
      this.sipUrl = source.sipUrl();
      this.wsUrl = source.wsUrl();
      this.wsUrlBckps = source.wsUrlBckps();
      this.sipUrlBcps = source.sipUrlBcps();
    }
    @Override
    public ResultProvisProf.Builder sipUrl(String sipUrl) {
      this.sipUrl = sipUrl;
      return this;
    }
    @Override
    public ResultProvisProf.Builder wsUrl(String wsUrl) {
      this.wsUrl = wsUrl;
      return this;
    }
    @Override
    public ResultProvisProf.Builder wsUrlBckps(List<String> wsUrlBckps) {
      this.wsUrlBckps = wsUrlBckps;
      return this;
    }
    @Override
    public ResultProvisProf.Builder sipUrlBcps(List<String> sipUrlBcps) {
      this.sipUrlBcps = sipUrlBcps;
      return this;
    }
    @Override
    public ResultProvisProf build() {
      // All four fields are checked before any error is raised, so one exception names every unset
      // field, e.g. "Missing required properties: wsUrlBckps sipUrlBcps".
      String missing = "";
      if (this.sipUrl == null) {
        missing += " sipUrl";
      }
      if (this.wsUrl == null) {
        missing += " wsUrl";
      }
      if (this.wsUrlBckps == null) {
        missing += " wsUrlBckps";
      }
      if (this.sipUrlBcps == null) {
        missing += " sipUrlBcps";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ResultProvisProf(
          this.sipUrl,
          this.wsUrl,
          this.wsUrlBckps,
          this.sipUrlBcps);
    }
  }

}
