/*
 * Reads a reply whose fields sit under the JSON key "d" through Gson and keeps them in a private
 * nested Response. Each field is exposed through a getter that tolerates a missing "d" object.
 * Every getter returns null when "d" was absent, so callers must test isException() or data() for
 * null before unboxing. Equality and hashing delegate to the nested object, which compares its
 * four fields one by one.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.support.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Result<T> {

    /**
     * Null when the JSON has no "d" member, because Gson then leaves the field unset.
     */
    @SerializedName("d") @Nullable private Response<T> response;

    @Nullable public Boolean isException() {
        return response != null ? response.isException : null;
    }

    @Nullable public T data() {
        return response != null ? response.data : null;
    }
    @Nullable public String errorMessage() { return response != null ? response.errorMessage : null; }
    /**
     * Only the first code in the list is reported: for [12, 7] this returns 12, and a null or
     * empty list gives null.
     */
    @Nullable public Integer errorCode() { return (response != null && response.errorCodes != null) && !response.errorCodes.isEmpty() ? (response.errorCodes).get(0) : null; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        final Result<?> result = (Result<?>) o;

        // Two Results are equal when both lack a Response or when their Responses are equal.
        return response != null ? response.equals(result.response) : result.response == null;
    }

    @Override
    public int hashCode() {
        return response != null ? response.hashCode() : 0;
    }

    private static final class Response<T> {
        @SerializedName("IsException") @Nullable Boolean isException;
        @SerializedName("ExceptionMessage") @Nullable String errorMessage;
        @SerializedName("ErrorCode") @Nullable List<Integer> errorCodes;
        @SerializedName("DataResult") @Nullable T data;

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            //noinspection rawtypes
            final Response response = (Response) o;

            return (isException != null ? isException.equals(response.isException) : response.isException == null)
                    && (errorMessage != null ? errorMessage.equals(response.errorMessage) : response.errorMessage == null)
                    && (errorCodes != null ? errorCodes.equals(response.errorCodes) : response.errorCodes == null)
                    && (data != null ? data.equals(response.data) : response.data == null);
        }

        @Override
        public int hashCode() {
            // This is the usual 31-multiplier hash, where a null field adds 0, so an all-null
            // Response hashes to 0.
            int result = isException != null ? isException.hashCode() : 0;
            result = 31 * result + (errorMessage != null ? errorMessage.hashCode() : 0);
            result = 31 * result + (errorCodes != null ? errorCodes.hashCode() : 0);
            result = 31 * result + (data != null ? data.hashCode() : 0);
            return result;
        }
    }
}
