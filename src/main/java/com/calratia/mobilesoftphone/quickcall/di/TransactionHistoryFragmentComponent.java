/*
 * Declares a Dagger subcomponent that injects a TransactionHistoryPageFragment, a type the
 * transaction history activity component also injects.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.transactionhistory.TransactionHistoryPageFragment;

import dagger.Subcomponent;

@Subcomponent
public interface TransactionHistoryFragmentComponent {

    void inject(TransactionHistoryPageFragment transactionHistoryPageFragment);
}
