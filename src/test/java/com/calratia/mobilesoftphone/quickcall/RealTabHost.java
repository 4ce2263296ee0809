package com.calratia.mobilesoftphone.quickcall;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost and its TabSpec run their own code in the Robolectric host. Robolectric's built-in
 * shadows keep the tab specs in a list and put their indicators on the TabHost instead of its
 * TabWidget, so the main screen's bottom bar (TabWidget.getChildTabViewAt) would be empty. Named in
 * robolectric.properties.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** The tab spec's own setIndicator and setContent. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
