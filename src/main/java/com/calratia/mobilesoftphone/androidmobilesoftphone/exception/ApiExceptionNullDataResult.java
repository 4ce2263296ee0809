/*
 * Unchecked exception that holds a message, an optional error code and an optional Boolean flag.
 * All three are set once in the constructor and read back through the getters.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.exception;

import android.support.annotation.Nullable;

public class ApiExceptionNullDataResult extends RuntimeException {
    private Integer errorCode;
    private Boolean isException;

    public ApiExceptionNullDataResult(@Nullable String exceptionMessage, @Nullable Integer errorCodes, @Nullable Boolean isException) {
        super(exceptionMessage);
        errorCode = errorCodes;
        this.isException = isException;
    }

    @Nullable
    public Integer getErrorCode() {
        return errorCode;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    /**
     * Returns a boxed Boolean that may be null, so unboxing it directly would throw.
     */
    @Nullable
    public Boolean getIsException() {
        return isException;
    }
}
