package com.calratia.mobilesoftphone.quickcall.vn;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Takes the place of Robolectric's ShadowTabHost (and its TabSpec shadow), whose addTab keeps the
 * specs aside and adds no indicator to the TabWidget: with these empty shadows the framework's own
 * TabHost code runs, so the main screen's bottom bar has its tab views (TabbedPageActivity shows
 * and hides them on every page resume).
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
