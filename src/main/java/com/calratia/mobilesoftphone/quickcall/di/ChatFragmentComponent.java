/*
 * Subcomponent that injects a ChatFragment using its parent component's bindings.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatFragment;

import dagger.Subcomponent;

@Subcomponent
public interface ChatFragmentComponent {

    void inject(ChatFragment chatFragment);
}
