/*
 * Builds the Analytics object by pulling one value from each of five providers and passing them to
 * ContextModule.analytics. The constructor only stores the module and the providers, and create is
 * a static shortcut to that constructor. Each get() asks every provider again and calls the module
 * method again, so nothing is cached in this class.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import android.app.Application;
import android.content.ContentResolver;
import android.telephony.TelephonyManager;

import com.calratia.quickcall.shared.analytics.Analytics;
import com.google.android.gms.analytics.Tracker;
import com.renmelia.etpushsdk.ETPush;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContextComponent$ContextModule_AnalyticsFactory implements Factory<Analytics> {
  private final ContextComponent.ContextModule module;
  private final Provider<Application> applicationProvider;
  private final Provider<TelephonyManager> telephonyManagerProvider;
  private final Provider<ContentResolver> contentResolverProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<ETPush> etPushProvider;

  public ContextComponent$ContextModule_AnalyticsFactory(
      ContextComponent.ContextModule module,
      Provider<Application> applicationProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<Tracker> trackerProvider,
      Provider<ETPush> etPushProvider) {
    // The assert checks run only when Java assertions are enabled. Otherwise a null provider is
    // stored as it is and fails with a NullPointerException on the first get().
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert telephonyManagerProvider != null;
    this.telephonyManagerProvider = telephonyManagerProvider;
    assert contentResolverProvider != null;
    this.contentResolverProvider = contentResolverProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert etPushProvider != null;
    this.etPushProvider = etPushProvider;
  }

  @Override
  public Analytics get() {
    // Arguments are evaluated left to right, so the application is fetched first and the push
    // object last. A provider that throws stops the call before the module method runs.
    Analytics provided = module.analytics(applicationProvider.get(), telephonyManagerProvider.get(), contentResolverProvider.get(), trackerProvider.get(), etPushProvider.get());
    // A null from the module is turned into a NullPointerException here, so callers of get() never
    // receive null.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Analytics> create(
      ContextComponent.ContextModule module,
      Provider<Application> applicationProvider,
      Provider<TelephonyManager> telephonyManagerProvider,
      Provider<ContentResolver> contentResolverProvider,
      Provider<Tracker> trackerProvider,
      Provider<ETPush> etPushProvider) {
    return new ContextComponent$ContextModule_AnalyticsFactory(module, applicationProvider, telephonyManagerProvider, contentResolverProvider, trackerProvider, etPushProvider);
  }
}
