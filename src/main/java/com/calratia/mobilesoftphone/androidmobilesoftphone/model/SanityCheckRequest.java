/*
 * Base request plus a public list of custom property objects.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import java.util.List;

public class SanityCheckRequest extends BaseWSRequest {
    public List<CustomObject> properties;
}
