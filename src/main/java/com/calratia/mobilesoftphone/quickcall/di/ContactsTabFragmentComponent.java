/*
 * Subcomponent that injects a ContactsFragment from the bindings of the component that creates it.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.contacts.ContactsFragment;

import dagger.Subcomponent;

@Subcomponent
public interface ContactsTabFragmentComponent {
  void inject(ContactsFragment contactsFragment);
}
