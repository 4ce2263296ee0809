/*
 * Callback with a result event, an integer error code, and a progress report of total and offset.
 */
package com.calratia.mobilesoftphone.quickcall.file;

public interface StandardCallback {
    public void fire(Object data);

    public void error(int err);

    public void progress(int total, int offcet);
}
