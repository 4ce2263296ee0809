/*
 * Unchecked exception that carries an optional numeric error code and an optional PrepayAuth token
 * alongside its message. Every field may be null and is fixed once the constructor runs.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.exception;

import android.support.annotation.Nullable;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PrepayAuth;

public class ApiException extends RuntimeException {
    private Integer errorCode;
    private PrepayAuth tempToken;

    public ApiException(@Nullable String exceptionMessage,@Nullable Integer errorCodes, @Nullable PrepayAuth tempToken) {
        super(exceptionMessage);
        errorCode = errorCodes;
        this.tempToken = tempToken;
    }

    /**
     * Null when the thrower gave no code, so callers must check it before unboxing.
     */
    @Nullable
    public Integer getErrorCode(){
        return errorCode;
    }

    @Override
    public String getMessage() {
        return super.getMessage();
    }

    @Nullable
    public PrepayAuth getTempToken() {
        return tempToken;
    }
}
