/*
 * Checked exception type that carries only a message string.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.WebService;

public class WebServiceException extends Exception {
    public WebServiceException(String message) {
        super(message);
    }
}
