/*
 * Two call history categories: all calls, or only missed ones.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public enum CallHistoryCategory {
    ALL,
    MISSED
}
