/*
 * Fills the injected fields of IncomingCallActivity. injectMembers first runs the
 * FullScreenActivity injector, then sets bus and contactService from their providers, calling
 * get() once per injection. create is a static factory equal to the constructor.
 */
package com.calratia.mobilesoftphone.quickcall.ui;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class IncomingCallActivity_MembersInjector
        implements MembersInjector<IncomingCallActivity> {
    private final MembersInjector<FullScreenActivity> supertypeInjector;
    private final Provider<RxBus> busProvider;
    private final Provider<ContactService> contactServiceProvider;

    public IncomingCallActivity_MembersInjector(
            MembersInjector<FullScreenActivity> supertypeInjector,
            Provider<RxBus> busProvider,
            Provider<ContactService> contactServiceProvider) {
        // These asserts run only when assertions are on; otherwise a null provider is accepted
        // here and fails only inside injectMembers.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert contactServiceProvider != null;
        this.contactServiceProvider = contactServiceProvider;
    }

    @Override
    public void injectMembers(IncomingCallActivity instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Base-class fields are injected before this class's own fields.
        supertypeInjector.injectMembers(instance);
        instance.bus = busProvider.get();
        instance.contactService = contactServiceProvider.get();
    }

    public static MembersInjector<IncomingCallActivity> create(
            MembersInjector<FullScreenActivity> supertypeInjector,
            Provider<RxBus> busProvider,
            Provider<ContactService> contactServiceProvider) {
        return new IncomingCallActivity_MembersInjector(
                supertypeInjector, busProvider, contactServiceProvider);
    }
}
