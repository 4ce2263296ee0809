/*
 * Immutable value holding a non-null list of number strings, with value-based equality and a
 * builder that refuses to build without the list. Because the constructor rejects null, equals and
 * hashCode can call the list directly. The builder starts empty or copies an existing instance,
 * collects the list, and in build passes it to AutoValue_ContactsPhone.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

abstract class $$AutoValue_ContactsPhone extends ContactsPhone {
    private final List<String> numbers;

    $$AutoValue_ContactsPhone(final List<String> numbers) {
        // This check lets equals, hashCode and toString use numbers without guarding against null.
        if (numbers == null) {
            throw new NullPointerException("Null numbers");
        }
        this.numbers = numbers;
    }

    @Override
    @SerializedName("ContactsPhoneNumbers")
    public List<String> numbers() {
        return this.numbers;
    }

    @Override
    public String toString() {
        return new StringBuilder().append("ContactsPhone{numbers=").append(this.numbers).append("}").toString();
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof ContactsPhone) {
            final ContactsPhone that = (ContactsPhone) o;
            return this.numbers.equals(that.numbers());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1 and multiplies by 1000003 before XOR-ing in the list's hash.
        int h = 1;
        h *= 1000003;
        h ^= this.numbers.hashCode();
        return h;
    }

    static final class Builder extends ContactsPhone.Builder {
        private List<String> numbers;

        Builder() {
        }

        Builder(final ContactsPhone source) {
            this.numbers = source.numbers();
        }

        @Override
        public ContactsPhone.Builder numbers(final List<String> numbers) {
            this.numbers = numbers;
            return this;
        }

        @Override
        public ContactsPhone build() {
            // missing gathers the names of unset properties. With numbers null it becomes "
            // numbers", so the message reads "Missing required properties: numbers".
            String missing = "";
            if (this.numbers == null) {
                missing = new StringBuilder().append(missing).append(" numbers").toString();
            }
            if (!missing.isEmpty()) {
                throw new IllegalStateException(new StringBuilder().append("Missing required properties:").append(missing).toString());
            }
            return new AutoValue_ContactsPhone(this.numbers);
        }
    }
}
