/*
 * Declares a Dagger subcomponent whose single method injects a HelpViewTabPageFragment passed in
 * by the caller.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.help.HelpViewTabPageFragment;

import dagger.Subcomponent;

@Subcomponent
public interface HelpViewTabPageFragmentComponent {

    void inject(HelpViewTabPageFragment helpViewTabPageFragment);

}
