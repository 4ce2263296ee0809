package com.calratia.mobilesoftphone.quickcall;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Robolectric's own TabHost shadow keeps tabs in a list of its own and leaves the TabWidget empty,
 * so the main screen's bottom bar (TabWidget.getChildTabViewAt) is null once a page resumes. This
 * shadow and {@link Spec} replace it and shadow nothing: TabHost and its TabSpec run their real
 * code. src/test/resources/robolectric.properties names both for every test.
 */
@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }
}
