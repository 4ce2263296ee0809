/*
 * Declares a Dagger subcomponent whose single method injects a GetFreeCallsFragment passed in by
 * the caller.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.getfreecalls.GetFreeCallsFragment;

import dagger.Subcomponent;

@Subcomponent
public interface GetFreeCallsFragmentComponent {

    void inject(GetFreeCallsFragment getFreeCallsFragment);

}
