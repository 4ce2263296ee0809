/*
 * Declares a Dagger subcomponent whose single method injects a RatesTabPageFragment passed in by
 * the caller.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.rates.RatesTabPageFragment;

import dagger.Subcomponent;

@Subcomponent
public interface RatesTabPageFragmentComponent {

	void inject(RatesTabPageFragment ratesTabPageFragment);
}
