/*
 * Subcomponent that fills a ChatsFragment's injectable fields from its parent's bindings.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatsFragment;

import dagger.Subcomponent;

@Subcomponent
public interface ChatListTabPageFragmentComponent {

    void inject(ChatsFragment chatsFragment);
}
