/*
 * Plain holder for a named request's boolean result or exception message; IsException starts as
 * false rather than null.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

public class SimpleResult {
    public Boolean IsException = false;
    public String RequestName;
    public Boolean Result;
    public String ExceptionMessage;
}
