/*
 * Holds a day count and two flags as an immutable value. The flag accessors are protected, so only
 * the type's own package and its subclasses can read them. The nested Builder keeps boxed copies
 * so build can tell an unset value from false or zero. Both equals and hashCode cover all three
 * fields.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_TransactionHistory extends TransactionHistory {
    private final int days;
    private final boolean cpFlag;
    private final boolean cdrFlag;

    /**
     * Has no checks: primitives cannot be null, so days may be zero or negative.
     */
    $$AutoValue_TransactionHistory(
            final int days,
            final boolean cpFlag,
            final boolean cdrFlag) {
        this.days = days;
        this.cpFlag = cpFlag;
        this.cdrFlag = cdrFlag;
    }

    @SerializedName("Days")
    @Override
    public int days() {
        return days;
    }

    @SerializedName("CPFlag")
    @Override
    protected boolean cpFlag() {
        return cpFlag;
    }

    @SerializedName("CDRFlag")
    @Override
    protected boolean cdrFlag() {
        return cdrFlag;
    }

    @Override
    public String toString() {
        return "TransactionHistory{"
                + "days=" + days + ", "
                + "cpFlag=" + cpFlag + ", "
                + "cdrFlag=" + cdrFlag
                + "}";
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof TransactionHistory) {
            final TransactionHistory that = (TransactionHistory) o;
            return (this.days == that.days())
                    && (this.cpFlag == that.cpFlag())
                    && (this.cdrFlag == that.cdrFlag());
        }
        return false;
    }

    /**
     * Booleans are mixed in as 1231 for true and 1237 for false, the same constants
     * Boolean.hashCode uses. For example, days of 7 gives 1000003 ^ 7 = 1000004 before the flags
     * are folded in.
     */
    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        h ^= this.days;
        h *= 1000003;
        h ^= this.cpFlag ? 1231 : 1237;
        h *= 1000003;
        h ^= this.cdrFlag ? 1231 : 1237;
        return h;
    }

    /**
     * The boxed Integer and Boolean fields stay null until set, so a flag set to false still
     * passes build.
     */
    static final class Builder extends TransactionHistory.Builder {
        private Integer days;
        private Boolean cpFlag;
        private Boolean cdrFlag;

        Builder() {
        }

        Builder(final TransactionHistory source) {
            this.days = source.days();
            this.cpFlag = source.cpFlag();
            this.cdrFlag = source.cdrFlag();
        }

        @Override
        public TransactionHistory.Builder days(final int days) {
            this.days = days;
            return this;
        }

        @Override
        public TransactionHistory.Builder cpFlag(final boolean cpFlag) {
            this.cpFlag = cpFlag;
            return this;
        }

        @Override
        public TransactionHistory.Builder cdrFlag(final boolean cdrFlag) {
            this.cdrFlag = cdrFlag;
            return this;
        }

        /**
         * Lists every unset property before throwing. For example, a fresh Builder given only days
         * fails with "Missing required properties: cpFlag cdrFlag".
         */
        @Override
        public TransactionHistory build() {
            String missing = "";
            if (this.days == null) {
                missing += " days";
            }
            if (this.cpFlag == null) {
                missing += " cpFlag";
            }
            if (this.cdrFlag == null) {
                missing += " cdrFlag";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            return new AutoValue_TransactionHistory(
                    this.days,
                    this.cpFlag,
                    this.cdrFlag);
        }
    }

}
