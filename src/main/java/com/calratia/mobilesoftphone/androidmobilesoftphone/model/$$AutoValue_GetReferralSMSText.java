/*
 * Immutable single-string value whose refBtn must be non-null, a rule enforced by both the builder
 * and the constructor. build reports a missing property by name before constructing. The
 * constructor's NullPointerException guards any direct caller, which lets equals and hashCode
 * dereference refBtn freely.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_GetReferralSMSText extends GetReferralSMSText {
    private final String refBtn;

    $$AutoValue_GetReferralSMSText(final String refBtn) {
        if (refBtn == null) {
            throw new NullPointerException("Null refBtn");
        }
        this.refBtn = refBtn;
    }

    @Override
    @SerializedName("RefBTN")
    public String refBtn() {
        return this.refBtn;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("GetReferralSMSText{refBtn=").append(this.refBtn).append("}").toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GetReferralSMSText) {
            final GetReferralSMSText that = (GetReferralSMSText) o;
            // Another GetReferralSMSText of any implementation that holds the same text counts as
            // equal.
            return this.refBtn.equals(that.refBtn());
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // With refBtn "a", whose String hash is 97, h becomes 1000003 XOR 97, which is 999970.
        h ^= this.refBtn.hashCode();
        return h;
    }

    static final class Builder extends GetReferralSMSText.Builder {
        private String refBtn;

        Builder() {
        }

        Builder(final GetReferralSMSText source) {
            this.refBtn = source.refBtn();
        }

        @Override
        public GetReferralSMSText.Builder refBtn(final String refBtn) {
            this.refBtn = refBtn;
            return this;
        }

        @Override
        public GetReferralSMSText build() {
            // missing collects a space-prefixed name for each unset property. For a null refBtn
            // the exception message is "Missing required properties: refBtn".
            String missing = "";
            if (this.refBtn == null) {
                missing = new StringBuilder().append(missing).append(" refBtn").toString();
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException(new StringBuilder().append("Missing required properties:").append(missing).toString());
            }
            return new AutoValue_GetReferralSMSText(this.refBtn);
        }
    }
}
