/*
 * Fills the injectable fields of a QCLoginActivity. injectMembers first runs the injector for its
 * AccountAuthenticatorActivity supertype, then assigns one value from each of four providers to
 * networkManager, bus, analytics and apiService. create is a static factory that only forwards its
 * arguments to the constructor.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.accounts.AccountAuthenticatorActivity;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QCLoginActivity_MembersInjector implements MembersInjector<QCLoginActivity> {
    private final MembersInjector<AccountAuthenticatorActivity> supertypeInjector;
    private final Provider<GcmNetworkManager> networkManagerProvider;
    private final Provider<RxBus> busProvider;
    private final Provider<Analytics> analyticsProvider;
    private final Provider<ApiService> apiServiceProvider;

    public QCLoginActivity_MembersInjector(
            MembersInjector<AccountAuthenticatorActivity> supertypeInjector,
            Provider<GcmNetworkManager> networkManagerProvider,
            Provider<RxBus> busProvider,
            Provider<Analytics> analyticsProvider,
            Provider<ApiService> apiServiceProvider) {
        // These null checks use assert, so they run only when assertions are enabled. Otherwise a
        // null provider surfaces later as a NullPointerException inside injectMembers.
        assert supertypeInjector != null;
        this.supertypeInjector = supertypeInjector;
        assert networkManagerProvider != null;
        this.networkManagerProvider = networkManagerProvider;
        assert busProvider != null;
        this.busProvider = busProvider;
        assert analyticsProvider != null;
        this.analyticsProvider = analyticsProvider;
        assert apiServiceProvider != null;
        this.apiServiceProvider = apiServiceProvider;
    }

    @Override
    public void injectMembers(QCLoginActivity instance) {
        // A null instance fails at once with an explicit message, before any injector or provider
        // is called.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Supertype members are injected first, so inherited fields are set before the subclass
        // fields below.
        supertypeInjector.injectMembers(instance);
        // get() is called on every injection, so whether instances are shared between activities
        // depends on how each provider is scoped.
        instance.networkManager = networkManagerProvider.get();
        instance.bus = busProvider.get();
        instance.analytics = analyticsProvider.get();
        instance.apiService = apiServiceProvider.get();
    }

    public static MembersInjector<QCLoginActivity> create(
            MembersInjector<AccountAuthenticatorActivity> supertypeInjector,
            Provider<GcmNetworkManager> networkManagerProvider,
            Provider<RxBus> busProvider,
            Provider<Analytics> analyticsProvider,
            Provider<ApiService> apiServiceProvider) {
        return new QCLoginActivity_MembersInjector(
                supertypeInjector,
                networkManagerProvider,
                busProvider,
                analyticsProvider,
                apiServiceProvider);
    }
}
