/*
 * Dagger members injector for TabPageFragment. It keeps one Provider per injected field plus an
 * injector for the Fragment supertype. injectMembers runs the supertype injector first, then
 * assigns each of the nine fields from its provider's get(). create is a static factory that takes
 * the same arguments, in the same order, as the constructor. The binding's scope, not this class,
 * decides whether a get() returns a shared or a new instance.
 */
package com.calratia.mobilesoftphone.quickcall.ui.tabpages;

import android.support.v4.app.Fragment;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TabPageFragment_MembersInjector implements MembersInjector<TabPageFragment> {
    /**
     * Runs before any field declared by TabPageFragment is set.
     */
    private final MembersInjector<Fragment> supertypeInjector;
    private final Provider<ApiService> apiServiceProvider;
    private final Provider<RxBus> busProvider;
    private final Provider<SettingsDao> daoMiscProvider;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<ContactService> contactServiceProvider;
    private final Provider<GcmNetworkManager> networkManagerProvider;
    private final Provider<CallService> callServiceProvider;
    private final Provider<SettingsService> settingsServiceProvider;
    private final Provider<ChatService> chatServiceProvider;

    public TabPageFragment_MembersInjector(
            MembersInjector<Fragment> supertypeInjector,
            Provider<ApiService> apiServiceProvider,
            Provider<RxBus> busProvider,
            Provider<SettingsDao> daoMiscProvider,
            Provider<Analytics> analyticsProvider,
            Provider<ContactService> contactServiceProvider,
            Provider<GcmNetworkManager> networkManagerProvider,
            Provider<CallService> callServiceProvider,
            Provider<SettingsService> settingsServiceProvider,
            Provider<ChatService> chatServiceProvider) {
        // These asserts run only when Java assertions are enabled. Otherwise a null provider goes
        // unnoticed here and fails later as a NullPointerException inside injectMembers.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert daoMiscProvider != null;
        this.daoMiscProvider = daoMiscProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert contactServiceProvider != null;
        this.contactServiceProvider = contactServiceProvider;
        assert networkManagerProvider != null;
        this.networkManagerProvider = networkManagerProvider;
        assert callServiceProvider != null;
        this.callServiceProvider = callServiceProvider;
        assert settingsServiceProvider != null;
        this.settingsServiceProvider = settingsServiceProvider;
        assert chatServiceProvider != null;
        this.chatServiceProvider = chatServiceProvider;
    }

    @Override
    public void injectMembers(TabPageFragment instance) {
        // Rejects null before touching any provider, so no get() is called for a null target.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Supertype first, so members handled by Fragment's injector are set before
        // TabPageFragment's own fields.
        supertypeInjector.injectMembers(instance);
        // get() is called on every injection, so injecting two fragments calls each provider once
        // per fragment. The assignment order follows the constructor parameters, not the field
        // declarations.
        instance.apiService = apiServiceProvider.get();
        instance.bus = busProvider.get();
        instance.daoMisc = daoMiscProvider.get();
        instance.analytics = analyticsProvider.get();
        instance.contactService = contactServiceProvider.get();
        instance.networkManager = networkManagerProvider.get();
        instance.callService = callServiceProvider.get();
        instance.settingsService = settingsServiceProvider.get();
        instance.chatService = chatServiceProvider.get();
    }

    /**
     * Static factory that passes its arguments straight to the constructor in the same order.
     */
    public static MembersInjector<TabPageFragment> create(
            MembersInjector<Fragment> supertypeInjector,
            Provider<ApiService> apiServiceProvider,
            Provider<RxBus> busProvider,
            Provider<SettingsDao> daoMiscProvider,
            Provider<Analytics> analyticsProvider,
            Provider<ContactService> contactServiceProvider,
            Provider<GcmNetworkManager> networkManagerProvider,
            Provider<CallService> callServiceProvider,
            Provider<SettingsService> settingsServiceProvider,
            Provider<ChatService> chatServiceProvider) {
        return new TabPageFragment_MembersInjector(
                supertypeInjector,
                apiServiceProvider,
                busProvider,
                daoMiscProvider,
                analyticsProvider,
                contactServiceProvider,
                networkManagerProvider,
                callServiceProvider,
                settingsServiceProvider,
                chatServiceProvider);
    }
}
