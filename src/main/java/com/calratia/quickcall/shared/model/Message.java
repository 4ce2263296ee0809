/*
 * Abstract value type for a message record, with enums for its type, state and direction.
 * builder() returns a builder from the concrete class with isRead preset to false, so build()
 * succeeds even if the caller sets nothing else. The @ObjectiveCName annotations fix the selector
 * names used when the code is translated to Objective-C.
 */
package com.calratia.quickcall.shared.model;

import com.google.j2objc.annotations.ObjectiveCName;

import java.util.Date;

import javax.annotation.Nullable;

public abstract class Message {

    public static Builder builder() {
        // Presetting isRead is what satisfies the builder's one required-property check.
        return new AutoValue_Message.Builder()
                .isRead(false);
    }

    /**
     * rawValue is a separate code, not the ordinal: Failure has ordinal 2 but rawValue 3.
     * Conversions to or from these codes must read rawValue, not ordinal().
     */
    public enum State {
        Sent(0),
        Pending(1),
        Failure(3);

        public final int rawValue;

        private State(int rawValue) {
            this.rawValue = rawValue;
        }
    }

    /**
     * Here rawValue happens to equal the ordinal, but code should still read rawValue.
     */
    public enum Direction {
        Outgoing(0),
        Incoming(1);

        public final int rawValue;

        private Direction(int rawValue) {
            this.rawValue = rawValue;
        }
    }

    public enum Type {
        SIP(0),
        SMS(1);

        public final int rawValue;

        private Type(int rawValue) {
            this.rawValue = rawValue;
        }
    }

    @Nullable
    @ObjectiveCName("id")
    public abstract String id();

    @Nullable
    @ObjectiveCName("text")
    public abstract String text();

    @Nullable
    @ObjectiveCName("type")
    public abstract Type type();

    @Nullable
    @ObjectiveCName("state")
    public abstract State state();

    @Nullable
    @ObjectiveCName("destinationNumber")
    public abstract String destinationNumber();

    @Nullable
    @ObjectiveCName("phoneNumber")
    public abstract String phoneNumber();

    @Nullable
    @ObjectiveCName("sentTime")
    public abstract Date sentTime();

    /**
     * Primitive, so never null, unlike every other property.
     */
    @ObjectiveCName("isRead")
    public abstract boolean isRead();

    @Nullable
    @ObjectiveCName("direction")
    public abstract Direction direction();

    @Nullable
    @ObjectiveCName("createdAt")
    public abstract Date createdAt();

    @Nullable
    @ObjectiveCName("updatedAt")
    public abstract Date updatedAt();

    public abstract static class Builder {
        @ObjectiveCName("id:")
        public abstract Builder id(String id);

        @ObjectiveCName("text:")
        public abstract Builder text(String text);

        @ObjectiveCName("type:")
        public abstract Builder type(Type type);

        @ObjectiveCName("state:")
        public abstract Builder state(State state);

        /**
         * The parameter name differs from the property name; the selector still follows the
         * property.
         */
        @ObjectiveCName("destinationNumber:")
        public abstract Builder destinationNumber(String number);

        @ObjectiveCName("phoneNumber:")
        public abstract Builder phoneNumber(String number);

        @ObjectiveCName("sentTime:")
        public abstract Builder sentTime(Date time);

        @ObjectiveCName("isRead:")
        public abstract Builder isRead(boolean isRead);

        @ObjectiveCName("direction:")
        public abstract Builder direction(Direction direction);

        @ObjectiveCName("createdAt:")
        public abstract Builder createdAt(Date time);

        @ObjectiveCName("updatedAt:")
        public abstract Builder updatedAt(Date time);

        public abstract Message build();
    }
}
