/*
 * Declares a Dagger subcomponent whose single method injects a VirtualNumberFragment passed in by
 * the caller.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.virtualnumber.VirtualNumberFragment;

import dagger.Subcomponent;

@Subcomponent
public interface VirtualNumberFragmentComponent {

	void inject(VirtualNumberFragment virtualNumberFragment);
}
