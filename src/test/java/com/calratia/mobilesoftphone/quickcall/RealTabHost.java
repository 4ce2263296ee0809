package com.calratia.mobilesoftphone.quickcall;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets the framework's own TabHost run. Robolectric's default TabHost shadow keeps the tabs in a list
 * and puts their indicators into the TabHost instead of its TabWidget, so the main screen's bottom bar
 * (TabWidget.getChildTabViewAt) would be empty.
 */
// Set for every test in robolectric.properties: Robolectric keeps one shadow per class across the tests of a run.
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /** Lets the framework's own TabSpec keep its indicator and content. */
    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
