/*
 * Declares a Dagger subcomponent whose one method injects a HomeTabPageFragment passed in by the
 * caller.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.home.HomeTabPageFragment;

import dagger.Subcomponent;

@Subcomponent
public interface HomeFragmentComponent {

	void inject(HomeTabPageFragment homeTabPageFragment);
}
