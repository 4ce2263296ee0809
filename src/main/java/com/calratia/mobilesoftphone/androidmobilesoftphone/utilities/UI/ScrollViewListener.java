/*
 * Callback interface whose single method receives a vertical scroll position.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

public interface ScrollViewListener {
    void OnScrollToTop(int scrollY);
}
