/*
 * Declares a Dagger subcomponent whose one method injects a RechargeFragment passed in by the
 * caller.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.recharge.RechargeFragment;

import dagger.Subcomponent;

@Subcomponent
public interface RechargeFragmentComponent {

    void inject(RechargeFragment rechargeFragment);
}
