/*
 * Declares a Dagger subcomponent whose single method injects a DialpadTabPageFragment passed in by
 * the caller.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.dialpad.DialpadTabPageFragment;

import dagger.Subcomponent;

@Subcomponent
public interface DialpadFragmentComponent {

    void inject(DialpadTabPageFragment dialpadTabPageFragment);
}
