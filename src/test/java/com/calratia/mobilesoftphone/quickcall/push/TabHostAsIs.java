package com.calratia.mobilesoftphone.quickcall.push;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Lets TabHost run its own code: Robolectric's shadow of it keeps the indicators off the TabWidget,
 * which leaves the main screen's bottom bar empty once its pages resume. Named in the push tests'
 * Config.
 */
@Implements(TabHost.class)
public class TabHostAsIs extends ShadowViewGroup {

    /** Its tab specs likewise. */
    @Implements(TabHost.TabSpec.class)
    public static class TabSpecAsIs {
    }
}
