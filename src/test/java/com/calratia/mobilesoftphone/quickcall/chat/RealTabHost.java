package com.calratia.mobilesoftphone.quickcall.chat;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow puts the tab indicators on the host instead of its TabWidget and
 * keeps its own tab list, so the main screen's TabWidget counts no tabs and its tab switches (which
 * check that count) never happen. These empty shadows take the place of it and of its TabSpec
 * shadow: the framework's TabHost runs.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    /**
     * A package name with no classes: listed as instrumented, it gives the tests that use these
     * shadows a sandbox of their own, so the other tests' TabHosts keep Robolectric's shadow.
     */
    public static final String OWN_SANDBOX = "com.calratia.mobilesoftphone.quickcall.chat.tabhost";

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
