/*
 * Subcomponent that injects a CallHistoryFragment's fields using bindings from the component that
 * creates it.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.callhistory.CallHistoryFragment;

import dagger.Subcomponent;

@Subcomponent
public interface CallHistoryFragmentComponent {

    void inject(CallHistoryFragment callHistoryFragment);
}
