/*
 * Subcomponent whose single job is to fill the injectable fields of a CallHistoryDetailFragment
 * from its parent graph.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.callhistorydetail.CallHistoryDetailFragment;

import dagger.Subcomponent;

@Subcomponent
public interface CallDetailFragmentComponent {

  void inject(CallHistoryDetailFragment callHistoryDetailFragment);
}
