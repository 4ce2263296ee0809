/*
 * Subcomponent that fills a ContactFragment's injectable fields from its parent component's
 * bindings.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.contacts.ContactFragment;

import dagger.Subcomponent;

@Subcomponent
public interface ContactsDetailTabPageFragmentComponent {

    void inject(ContactFragment contactFragment);
}
