/*
 * Holds the referral-link reply as an immutable value whose accessors carry the JSON keys
 * "Result", "SharedUrl" and "Properties" through Gson's SerializedName annotation. Only result
 * must be non-null. The constructor rejects a null result, and the nested Builder checks it before
 * calling the concrete subclass. equals and hashCode read the same three fields, so two values
 * built from equal parts act as the same map key.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

abstract class $$AutoValue_ResultGetReferralLink extends ResultGetReferralLink {

  private final Boolean result;

  private final String sharedUrl;

  private final ArrayList<ResultGetReferralLinkPropierties> properties;

  $$AutoValue_ResultGetReferralLink(
          Boolean result,
          @Nullable String sharedUrl,
          @Nullable ArrayList<ResultGetReferralLinkPropierties> properties) {
    // A null result fails here at once, while sharedUrl and properties may stay null.
    if (result == null) {
      throw new NullPointerException("Null result");
    }
    this.result = result;
    this.sharedUrl = sharedUrl;
    // The list reference is stored as given, not copied, so later changes to that list show
    // through properties().
    this.properties = properties;
  }

  @SerializedName("Result")
  @Override
  public Boolean result() {
    return result;
  }

  @SerializedName("SharedUrl")
  @Override
  @Nullable public String sharedUrl() {
    return sharedUrl;
  }

  @SerializedName("Properties")
  @Override
  @Nullable public ArrayList<ResultGetReferralLinkPropierties> properties() {
    return properties;
  }

  @Override
  public String toString() {
    return "ResultGetReferralLink{"
        + "result=" + result + ", "
        + "sharedUrl=" + sharedUrl + ", "
        + "properties=" + properties
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ResultGetReferralLink) {
      ResultGetReferralLink that = (ResultGetReferralLink) o;
      // Comparing through that's accessors lets any ResultGetReferralLink subclass match. A null o
      // fails instanceof and returns false.
      return (this.result.equals(that.result()))
           && ((this.sharedUrl == null) ? (that.sharedUrl() == null) : this.sharedUrl.equals(that.sharedUrl()))
           && ((this.properties == null) ? (that.properties() == null) : this.properties.equals(that.properties()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field is folded in as h = (h * 1000003) ^ fieldHash, in int arithmetic that wraps on
    // overflow. For a true result, Boolean's hash 1231 gives 1000003 ^ 1231 = 1001100 after this
    // first step. A null field adds 0.
    h *= 1000003;
    h ^= this.result.hashCode();
    h *= 1000003;
    h ^= (sharedUrl == null) ? 0 : this.sharedUrl.hashCode();
    h *= 1000003;
    h ^= (properties == null) ? 0 : this.properties.hashCode();
    return h;
  }

  static final class Builder extends ResultGetReferralLink.Builder {
    private Boolean result;
    private String sharedUrl;
    private ArrayList<ResultGetReferralLinkPropierties> properties;
    Builder() {
    }
    /**
     * Takes the references from source, so the new builder starts with the same list object.
     */
    Builder(ResultGetReferralLink source) {
      this.result = source.result();
      this.sharedUrl = source.sharedUrl();
      this.properties = source.properties();
    }
    @Override
    public ResultGetReferralLink.Builder result(Boolean result) {
      this.result = result;
      return this;
    }
    @Override
    public ResultGetReferralLink.Builder sharedUrl(@Nullable String sharedUrl) {
      this.sharedUrl = sharedUrl;
      return this;
    }
    @Override
    public ResultGetReferralLink.Builder properties(@Nullable ArrayList<ResultGetReferralLinkPropierties> properties) {
      this.properties = properties;
      return this;
    }
    @Override
    public ResultGetReferralLink build() {
      // Only result is required, so a builder with no result set throws "Missing required
      // properties: result" instead of reaching the constructor's NullPointerException.
      String missing = "";
      if (this.result == null) {
        missing += " result";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ResultGetReferralLink(
          this.result,
          this.sharedUrl,
          this.properties);
    }
  }

}
