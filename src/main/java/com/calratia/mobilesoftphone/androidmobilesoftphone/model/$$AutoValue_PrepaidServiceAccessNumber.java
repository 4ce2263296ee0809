/*
 * Immutable access-number entry: a required preferred flag plus an optional description and phone
 * number, with value equality, hashing and a builder. The builder stores the flag as a boxed
 * Boolean so that build can reject a flag that was never set, throwing IllegalStateException that
 * names isPreferred. desc and phoneNumber may remain null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_PrepaidServiceAccessNumber extends PrepaidServiceAccessNumber {
    /**
     * A primitive, so every built instance has a definite true or false.
     */
    private final boolean isPreferred;
    private final String desc;
    private final String phoneNumber;

    $$AutoValue_PrepaidServiceAccessNumber(final boolean isPreferred, @Nullable final String desc,
                                           @Nullable final String phoneNumber) {
        this.isPreferred = isPreferred;
        this.desc = desc;
        this.phoneNumber = phoneNumber;
    }

    @Override
    @SerializedName("IsPreferred")
    public boolean isPreferred() {
        return this.isPreferred;
    }

    @Override
    @SerializedName("Desc")
    @Nullable
    public String desc() {
        return this.desc;
    }

    /**
     * Unlike the capitalised keys of the other two accessors, this key is "phone_number", in lower
     * snake case.
     */
    @Override
    @SerializedName("phone_number")
    @Nullable
    public String phoneNumber() {
        return this.phoneNumber;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("PrepaidServiceAccessNumber{isPreferred=").append(this.isPreferred)
                .append(", desc=").append(this.desc)
                .append(", phoneNumber=").append(this.phoneNumber)
                .append("}").toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof PrepaidServiceAccessNumber) {
            final PrepaidServiceAccessNumber that = (PrepaidServiceAccessNumber) o;
            // The primitive flag is compared with ==, while the strings use null-aware equals.
            return this.isPreferred == that.isPreferred()
                    && (this.desc == null ? that.desc() == null : this.desc.equals(that.desc()))
                    && (this.phoneNumber == null ? that.phoneNumber() == null : this.phoneNumber.equals(that.phoneNumber()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // The flag contributes 1231 for true and 1237 for false, the same constants
        // Boolean.hashCode uses. With desc and phoneNumber both null, each later round only
        // multiplies by 1000003 and XORs in 0.
        h ^= this.isPreferred ? 1231 : 1237;
        h *= 1000003;
        h ^= (this.desc == null) ? 0 : this.desc.hashCode();
        h *= 1000003;
        h ^= (this.phoneNumber == null) ? 0 : this.phoneNumber.hashCode();
        return h;
    }

    static final class Builder extends PrepaidServiceAccessNumber.Builder {
        private String desc;
        /**
         * Boxed so that null marks an unset flag; setting false explicitly still passes build.
         */
        private Boolean isPreferred;
        private String phoneNumber;

        Builder() {
        }

        /**
         * Copying from a source autoboxes its primitive flag, so a copied builder always passes
         * the required check.
         */
        Builder(final PrepaidServiceAccessNumber source) {
            this.isPreferred = source.isPreferred();
            this.desc = source.desc();
            this.phoneNumber = source.phoneNumber();
        }

        @Override
        public PrepaidServiceAccessNumber.Builder isPreferred(final boolean isPreferred) {
            this.isPreferred = isPreferred;
            return this;
        }

        @Override
        public PrepaidServiceAccessNumber.Builder desc(@Nullable final String desc) {
            this.desc = desc;
            return this;
        }

        @Override
        public PrepaidServiceAccessNumber.Builder phoneNumber(@Nullable final String phoneNumber) {
            this.phoneNumber = phoneNumber;
            return this;
        }

        @Override
        public PrepaidServiceAccessNumber build() {
            String missing = "";
            if (this.isPreferred == null) {
                missing = new StringBuilder().append(missing).append(" isPreferred").toString();
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException(new StringBuilder().append("Missing required properties:").append(missing).toString());
            }
            // Auto-unboxes isPreferred, which the check above guarantees is non-null.
            return new AutoValue_PrepaidServiceAccessNumber(this.isPreferred, this.desc, this.phoneNumber);
        }
    }
}
