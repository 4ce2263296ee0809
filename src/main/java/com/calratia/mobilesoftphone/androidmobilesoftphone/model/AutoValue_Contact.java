/*
 * Immutable value holder for a contact: display name, lookup key, thumbnail URI, two flags, a
 * useVirtualNUmber string, two row ids and a required list of PhoneNumber. Within this code,
 * instances are made only through the nested Builder, whose build() checks the required properties
 * and then calls the private constructor. Equality and hashing cover all nine properties. Equality
 * compares against any Contact through its accessors, so another Contact subclass with the same
 * values counts as equal. toString lists every property by name.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import java.util.List;

final class AutoValue_Contact extends Contact {
    /**
     * Fields are fixed at construction. Every reference field except phoneNumbers may be null, and
     * the two flags are primitives, so they always hold a value.
     */
    private final String display_name;
    private final String lookup;
    private final String photo_thumb_uri;
    private final boolean isOnlineContact;
    private final boolean inNetworkContact;
    private final String useVirtualNUmber;
    private final Long rawContactId;
    private final Long contactNonRawId;
    private final List<PhoneNumber> phoneNumbers;

    /**
     * Private, so build() in the nested Builder is the way to obtain an instance; it passes the
     * builder's values straight through.
     */
    private AutoValue_Contact(
            @Nullable String display_name,
            @Nullable String lookup,
            @Nullable String photo_thumb_uri,
            boolean isOnlineContact,
            boolean inNetworkContact,
            @Nullable String useVirtualNUmber,
            @Nullable Long rawContactId,
            @Nullable Long contactNonRawId,
            List<PhoneNumber> phoneNumbers) {
        this.display_name = display_name;
        this.lookup = lookup;
        this.photo_thumb_uri = photo_thumb_uri;
        this.isOnlineContact = isOnlineContact;
        this.inNetworkContact = inNetworkContact;
        this.useVirtualNUmber = useVirtualNUmber;
        this.rawContactId = rawContactId;
        this.contactNonRawId = contactNonRawId;
        // phoneNumbers is the one reference that may not be null. equals and hashCode call methods
        // on it without a null check and rely on this guard.
        if (phoneNumbers == null) {
            throw new NullPointerException("Null phoneNumbers");
        }
        this.phoneNumbers = phoneNumbers;
    }

    @Nullable
    @Override
    public String display_name() {
        return display_name;
    }

    @Nullable
    @Override
    public String lookup() {
        return lookup;
    }

    @Nullable
    @Override
    public String photo_thumb_uri() {
        return photo_thumb_uri;
    }

    @Override
    public boolean isOnlineContact() {
        return isOnlineContact;
    }

    @Override
    public boolean inNetworkContact() {
        return inNetworkContact;
    }

    @Nullable
    @Override
    public String useVirtualNUmber() {
        return useVirtualNUmber;
    }

    @Nullable
    @Override
    public Long rawContactId() {
        return rawContactId;
    }

    @Nullable
    @Override
    public Long contactNonRawId() {
        return contactNonRawId;
    }

    @Override
    public List<PhoneNumber> phoneNumbers() {
        // Returns the held list reference without copying it here.
        return phoneNumbers;
    }

    @Override
    public String toString() {
        return "Contact{"
                + "display_name=" + display_name + ", "
                + "lookup=" + lookup + ", "
                + "photo_thumb_uri=" + photo_thumb_uri + ", "
                + "isOnlineContact=" + isOnlineContact + ", "
                + "inNetworkContact=" + inNetworkContact + ", "
                + "useVirtualNUmber=" + useVirtualNUmber + ", "
                + "rawContactId=" + rawContactId + ", "
                + "contactNonRawId=" + contactNonRawId + ", "
                + "phoneNumbers=" + phoneNumbers
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Any Contact is accepted, not only this class, and its values are read through accessors.
        // Each nullable field matches when both sides are null or equals() agrees.
        if (o instanceof Contact) {
            Contact that = (Contact) o;
            return ((this.display_name == null) ? (that.display_name() == null) : this.display_name.equals(that.display_name()))
                    && ((this.lookup == null) ? (that.lookup() == null) : this.lookup.equals(that.lookup()))
                    && ((this.photo_thumb_uri == null) ? (that.photo_thumb_uri() == null) : this.photo_thumb_uri.equals(that.photo_thumb_uri()))
                    && (this.isOnlineContact == that.isOnlineContact())
                    && (this.inNetworkContact == that.inNetworkContact())
                    && ((this.useVirtualNUmber == null) ? (that.useVirtualNUmber() == null) : this.useVirtualNUmber.equals(that.useVirtualNUmber()))
                    && ((this.rawContactId == null) ? (that.rawContactId() == null) : this.rawContactId.equals(that.rawContactId()))
                    && ((this.contactNonRawId == null) ? (that.contactNonRawId() == null) : this.contactNonRawId.equals(that.contactNonRawId()))
                    && (this.phoneNumbers.equals(that.phoneNumbers()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Folds the fields in a fixed order: multiply by 1000003, then XOR in the next field's
        // hash, with int overflow wrapping silently. For example, with display_name null the first
        // steps give 1 * 1000003 = 1000003, then 1000003 ^ 0 = 1000003. A null contributes 0,
        // which matches equals treating two nulls as equal.
        int h = 1;
        h *= 1000003;
        h ^= (display_name == null) ? 0 : this.display_name.hashCode();
        h *= 1000003;
        h ^= (lookup == null) ? 0 : this.lookup.hashCode();
        h *= 1000003;
        h ^= (photo_thumb_uri == null) ? 0 : this.photo_thumb_uri.hashCode();
        h *= 1000003;
        // Booleans contribute 1231 for true and 1237 for false, the same values Boolean.hashCode
        // uses.
        h ^= isOnlineContact ? 1231 : 1237;
        h *= 1000003;
        h ^= inNetworkContact ? 1231 : 1237;
        h *= 1000003;
        h ^= (useVirtualNUmber == null) ? 0 : this.useVirtualNUmber.hashCode();
        h *= 1000003;
        h ^= (rawContactId == null) ? 0 : this.rawContactId.hashCode();
        h *= 1000003;
        h ^= (contactNonRawId == null) ? 0 : this.contactNonRawId.hashCode();
        h *= 1000003;
        h ^= this.phoneNumbers.hashCode();
        return h;
    }

    /**
     * Mutable, chainable builder. Each setter stores its value and returns this builder, and
     * nothing is checked until build().
     */
    static final class Builder extends Contact.Builder {
        private String display_name;
        private String lookup;
        private String photo_thumb_uri;
        /**
         * The flags are boxed so that null can mean "never set", which lets build() tell an unset
         * flag apart from false.
         */
        private Boolean isOnlineContact;
        private Boolean inNetworkContact;
        private String useVirtualNUmber;
        private Long rawContactId;
        private Long contactNonRawId;
        private List<PhoneNumber> phoneNumbers;
        Builder() {
        }
        /**
         * Starts from an existing Contact so a caller can change a few properties and build a new
         * instance. The required flags are non-null after this because they are copied from
         * primitive accessors.
         */
        Builder(Contact source) {
            this.display_name = source.display_name();
            this.lookup = source.lookup();
            this.photo_thumb_uri = source.photo_thumb_uri();
            this.isOnlineContact = source.isOnlineContact();
            this.inNetworkContact = source.inNetworkContact();
            this.useVirtualNUmber = source.useVirtualNUmber();
            this.rawContactId = source.rawContactId();
            this.contactNonRawId = source.contactNonRawId();
            this.phoneNumbers = source.phoneNumbers();
        }
        @Override
        public Contact.Builder display_name(@Nullable String display_name) {
            this.display_name = display_name;
            return this;
        }
        @Override
        public Contact.Builder lookup(@Nullable String lookup) {
            this.lookup = lookup;
            return this;
        }
        @Override
        public Contact.Builder photo_thumb_uri(@Nullable String photo_thumb_uri) {
            this.photo_thumb_uri = photo_thumb_uri;
            return this;
        }
        @Override
        public Contact.Builder isOnlineContact(boolean isOnlineContact) {
            this.isOnlineContact = isOnlineContact;
            return this;
        }
        @Override
        public Contact.Builder inNetworkContact(boolean inNetworkContact) {
            this.inNetworkContact = inNetworkContact;
            return this;
        }
        @Override
        public Contact.Builder useVirtualNUmber(@Nullable String useVirtualNUmber) {
            this.useVirtualNUmber = useVirtualNUmber;
            return this;
        }
        @Override
        public Contact.Builder rawContactId(@Nullable Long rawContactId) {
            this.rawContactId = rawContactId;
            return this;
        }
        @Override
        public Contact.Builder contactNonRawId(@Nullable Long contactNonRawId) {
            this.contactNonRawId = contactNonRawId;
            return this;
        }
        @Override
        public Contact.Builder phoneNumbers(List<PhoneNumber> phoneNumbers) {
            this.phoneNumbers = phoneNumbers;
            return this;
        }
        @Override
        public Contact build() {
            // Collects the name of each required property that is still unset. For example, a
            // builder given only phoneNumbers fails with "Missing required properties:
            // isOnlineContact inNetworkContact". Nullable properties left unset simply become
            // null.
            String missing = "";
            if (this.isOnlineContact == null) {
                missing += " isOnlineContact";
            }
            if (this.inNetworkContact == null) {
                missing += " inNetworkContact";
            }
            if (this.phoneNumbers == null) {
                missing += " phoneNumbers";
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException("Missing required properties:" + missing);
            }
            // Unboxing the Boolean fields here relies on the checks above having rejected null.
            return new AutoValue_Contact(
                    this.display_name,
                    this.lookup,
                    this.photo_thumb_uri,
                    this.isOnlineContact,
                    this.inNetworkContact,
                    this.useVirtualNUmber,
                    this.rawContactId,
                    this.contactNonRawId,
                    this.phoneNumbers);
        }
    }

}
