/*
 * Declares a plain interface, with no Dagger annotation, whose one method takes a
 * ResetModeFragment.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.authentication.ResetModeFragment;

public interface ResetModeFragmentComponent {

    void inject(ResetModeFragment resetModeFragment);

}
