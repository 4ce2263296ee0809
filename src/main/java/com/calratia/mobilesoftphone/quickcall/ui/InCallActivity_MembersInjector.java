/*
 * Fills the injected fields of InCallActivity. Fields inherited from FullScreenActivity are
 * injected first by the supertype injector, then the bus, analytics and contact service are each
 * taken from their own Provider. Every injectMembers call invokes get() on each provider, so
 * whether instances are shared depends on how those providers are bound.
 */
package com.calratia.mobilesoftphone.quickcall.ui;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one Provider per injected field plus the injector for the superclass.
 */
public final class InCallActivity_MembersInjector implements MembersInjector<InCallActivity> {
    private final MembersInjector<FullScreenActivity> supertypeInjector;
    private final Provider<RxBus> busProvider;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<ContactService> contactServiceProvider;

    public InCallActivity_MembersInjector(
            MembersInjector<FullScreenActivity> supertypeInjector,
            Provider<RxBus> busProvider,
            Provider<Analytics> analyticsProvider,
            Provider<ContactService> contactServiceProvider) {
        // These checks run only when Java assertions are enabled; otherwise null arguments are
        // stored unchecked.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert contactServiceProvider != null;
        this.contactServiceProvider = contactServiceProvider;
    }

    @Override
    public void injectMembers(InCallActivity instance) {
        // Fails fast with an explicit message instead of a NullPointerException from a field
        // write.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Superclass members are injected before this class's own fields.
        supertypeInjector.injectMembers(instance);
        instance.bus = busProvider.get();
        instance.analytics = analyticsProvider.get();
        instance.contactService = contactServiceProvider.get();
    }

    /**
     * Static factory that simply forwards to the constructor.
     */
    public static MembersInjector<InCallActivity> create(
            MembersInjector<FullScreenActivity> supertypeInjector,
            Provider<RxBus> busProvider,
            Provider<Analytics> analyticsProvider,
            Provider<ContactService> contactServiceProvider) {
        return new InCallActivity_MembersInjector(
                supertypeInjector, busProvider, analyticsProvider, contactServiceProvider);
    }
}
