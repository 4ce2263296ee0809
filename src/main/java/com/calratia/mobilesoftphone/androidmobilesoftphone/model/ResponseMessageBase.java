/*
 * Generic reply envelope: error codes, exception flag and message, typed payload, and request
 * name.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import java.util.List;

public class ResponseMessageBase<DATARESULT> {
    public List<Integer> ErrorCode;
    public Boolean IsException;
    public String ExceptionMessage;

    public DATARESULT DataResult;
    public String RequestName;
}
