/*
 * Holds a referral as an immutable value of four non-null Strings, exposed through accessors
 * tagged with capitalised JSON keys and compared by value in equals and hashCode. The nested
 * Builder gathers the same four Strings, optionally copied from an existing referral. Its build
 * method refuses to construct a referral until every field is set. toString renders all four
 * fields.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_SendReferral extends SendReferral {
    private final String refFName;
    private final String refLName;
    private final String refUk;
    private final String refBtn;

    /**
     * Checks each argument in parameter order and throws a NullPointerException naming the first
     * null one; empty strings are accepted.
     */
    $$AutoValue_SendReferral(
            final String refFName,
            final String refLName,
            final String refUk,
            final String refBtn) {
        if (refFName == null) {
            throw new NullPointerException("Null refFName");
        }
        this.refFName = refFName;
        if (refLName == null) {
            throw new NullPointerException("Null refLName");
        }
        this.refLName = refLName;
        if (refUk == null) {
            throw new NullPointerException("Null refUk");
        }
        this.refUk = refUk;
        if (refBtn == null) {
            throw new NullPointerException("Null refBtn");
        }
        this.refBtn = refBtn;
    }

    @SerializedName("RefFName")
    @Override
    public String refFName() {
        return refFName;
    }

    @SerializedName("RefLName")
    @Override
    public String refLName() {
        return refLName;
    }

    /**
     * The JSON key here is RefUK, whose capitalisation differs from the accessor name; RefBTN
     * below does the same.
     */
    @SerializedName("RefUK")
    @Override
    public String refUk() {
        return refUk;
    }

    @SerializedName("RefBTN")
    @Override
    public String refBtn() {
        return refBtn;
    }

    /**
     * Prints each field as name=value. For example, the values A, B, C and D give
     * "SendReferral{refFName=A, refLName=B, refUk=C, refBtn=D}".
     */
    @Override
    public String toString() {
        return "SendReferral{"
                + "refFName=" + refFName + ", "
                + "refLName=" + refLName + ", "
                + "refUk=" + refUk + ", "
                + "refBtn=" + refBtn
                + "}";
    }

    /**
     * Matches any SendReferral by comparing the four Strings through the other side's accessors.
     */
    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof SendReferral) {
            final SendReferral that = (SendReferral) o;
            return (this.refFName.equals(that.refFName()))
                    && (this.refLName.equals(that.refLName()))
                    && (this.refUk.equals(that.refUk()))
                    && (this.refBtn.equals(that.refBtn()));
        }
        return false;
    }

    /**
     * Folds in the four String hashes in the same order that equals compares them. Each step
     * multiplies by 1000003 and then XORs, and int overflow simply wraps.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.refFName.hashCode();
        h *= 1000003;
        h ^= this.refLName.hashCode();
        h *= 1000003;
        h ^= this.refUk.hashCode();
        h *= 1000003;
        h ^= this.refBtn.hashCode();
        return h;
    }

    static final class Builder extends SendReferral.Builder {
        private String refFName;
        private String refLName;
        private String refUk;
        private String refBtn;

        Builder() {
        }

        Builder(final SendReferral source) {
            this.refFName = source.refFName();
            this.refLName = source.refLName();
            this.refUk = source.refUk();
            this.refBtn = source.refBtn();
        }

        @Override
        public SendReferral.Builder refFName(final String refFName) {
            this.refFName = refFName;
            return this;
        }

        @Override
        public SendReferral.Builder refLName(final String refLName) {
            this.refLName = refLName;
            return this;
        }

        @Override
        public SendReferral.Builder refUk(final String refUk) {
            this.refUk = refUk;
            return this;
        }

        @Override
        public SendReferral.Builder refBtn(final String refBtn) {
            this.refBtn = refBtn;
            return this;
        }

        /**
         * Lists any null field, whether it was never set or set to null. For example, with only
         * refBtn missing the message is "Missing required properties: refBtn".
         */
        @Override
        public SendReferral build() {
            String missing = "";
            if (this.refFName == null) {
                missing += " refFName";
            }
            if (this.refLName == null) {
                missing += " refLName";
            }
            if (this.refUk == null) {
                missing += " refUk";
            }
            if (this.refBtn == null) {
                missing += " refBtn";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_SendReferral(
                    this.refFName,
                    this.refLName,
                    this.refUk,
                    this.refBtn);
        }
    }

}
