/*
 * Declares a Dagger subcomponent whose single method injects a RatesListTabPageFragment passed in
 * by the caller.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.rates.RatesListTabPageFragment;

import dagger.Subcomponent;

@Subcomponent
public interface RatesListTabPageFragmentComponent {

	void inject(RatesListTabPageFragment ratesListTabPageFragment);
}
