/*
 * Declares a Dagger subcomponent with two inject overloads, one for TabPageFragment and one for
 * AutomaticRechargeFragment, chosen by argument type.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.recharge.AutomaticRechargeFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;

import dagger.Subcomponent;

@Subcomponent
public interface TabPageFragmentComponent {

	void inject(TabPageFragment tabPageFragment);

	void inject(AutomaticRechargeFragment automaticRechargeFragment);
}
