/*
 * Declares a plain interface, with no Dagger annotation, whose one method takes a
 * ResetPasswordCodeFragment.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.authentication.ResetPasswordCodeFragment;

public interface ResetPasswordCodeFragmentComponent {

    void inject(ResetPasswordCodeFragment resetPasswordCodeFragment);

}
