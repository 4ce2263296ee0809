/*
 * Immutable result pair of an int code and an optional message, with value equality and a builder
 * that requires the code but not the message. The builder keeps code as a boxed Integer so that
 * build can tell "never set" apart from 0. When code is missing, build throws
 * IllegalStateException naming it; message may stay null.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

abstract class $$AutoValue_GlobalResult extends GlobalResult {
    /**
     * A primitive, so every instance has a code even though the builder tracks it as nullable.
     */
    private final int code;
    private final String message;

    $$AutoValue_GlobalResult(final int code, @Nullable final String message) {
        this.code = code;
        this.message = message;
    }

    @Override
    @SerializedName("Code")
    public int code() {
        return this.code;
    }

    @Override
    @SerializedName("Message")
    @Nullable
    public String message() {
        return this.message;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("GlobalResult{code=").append(this.code)
                .append(", message=").append(this.message)
                .append("}").toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GlobalResult) {
            final GlobalResult that = (GlobalResult) o;
            return this.code == that.code()
                    && (this.message == null ? that.message() == null : this.message.equals(that.message()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        int h = 1;
        h *= 1000003;
        // The int code is XORed in directly. For code 0 and a null message, the hash is 1000003
        // squared, wrapped to int.
        h ^= this.code;
        h *= 1000003;
        h ^= (this.message == null) ? 0 : this.message.hashCode();
        return h;
    }

    static final class Builder extends GlobalResult.Builder {
        /**
         * Boxed so that null means unset; calling code(0) counts as set and passes build.
         */
        private Integer code;
        private String message;

        Builder() {
        }

        Builder(final GlobalResult source) {
            this.code = source.code();
            this.message = source.message();
        }

        @Override
        public GlobalResult.Builder code(final int code) {
            this.code = code;
            return this;
        }

        @Override
        public GlobalResult.Builder message(@Nullable final String message) {
            this.message = message;
            return this;
        }

        @Override
        public GlobalResult build() {
            String missing = "";
            if (this.code == null) {
                missing = new StringBuilder().append(missing).append(" code").toString();
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException(new StringBuilder().append("Missing required properties:").append(missing).toString());
            }
            // Auto-unboxes code, which the check above guarantees is non-null here.
            return new AutoValue_GlobalResult(this.code, this.message);
        }
    }
}
