/*
 * Declares three contact category constants, ALL, FAVORITE and IN_NETWORK, with no fields or
 * behavior.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public enum ContactCategory {
    ALL,
    FAVORITE,
    IN_NETWORK

}
