/*
 * Dagger MembersInjector that fills the injectable fields of a QCApplication from eleven
 * providers. create builds it by passing every provider to the constructor. injectMembers first
 * runs the SugarApp supertype injector, then assigns each subclass field from its provider in a
 * fixed order. The object holds only the final provider references, so one injector can serve any
 * number of instances. Each injection pulls fresh values from the providers, so whether instances
 * share objects depends on how each provider is bound.
 */
package com.calratia.mobilesoftphone.quickcall;

import com.renmelia.etpushsdk.ETPush;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.orm.SugarApp;
import com.squareup.leakcanary.RefWatcher;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORM;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class QCApplication_MembersInjector implements MembersInjector<QCApplication> {
  /**
   * Handles fields declared on the SugarApp superclass, so this class only has to set the fields
   * QCApplication adds.
   */
  private final MembersInjector<SugarApp> supertypeInjector;
  private final Provider<ORM> ormProvider;
  private final Provider<ContactService> contactServiceProvider;
  private final Provider<RxBus> busProvider;
  private final Provider<GcmNetworkManager> networkManagerProvider;
  private final Provider<ApiService> apiServiceProvider;
  private final Provider<SettingsService> settingsServiceProvider;
  private final Provider<SettingsDao> dbMiscProvider;
  private final Provider<ETPush> etPushProvider;
  private final Provider<Tracker> trackerProvider;
  private final Provider<RefWatcher> refWatcherProvider;

  public QCApplication_MembersInjector(MembersInjector<SugarApp> supertypeInjector,
      Provider<ORM> ormProvider,
      Provider<ContactService> contactServiceProvider,
      Provider<RxBus> busProvider,
      Provider<GcmNetworkManager> networkManagerProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<SettingsDao> dbMiscProvider,
      Provider<ETPush> etPushProvider,
      Provider<Tracker> trackerProvider,
      Provider<RefWatcher> refWatcherProvider) {
    // Each assert rejects a null dependency only when the JVM runs with assertions enabled;
    // otherwise a null provider is stored and fails later, at the first injectMembers call, with a
    // NullPointerException on get().
    assert supertypeInjector != null;
    this.supertypeInjector = supertypeInjector;
    assert ormProvider != null;
    this.ormProvider = ormProvider;
    assert contactServiceProvider != null;
    this.contactServiceProvider = contactServiceProvider;
    assert busProvider != null;
    this.busProvider = busProvider;
    assert networkManagerProvider != null;
    this.networkManagerProvider = networkManagerProvider;
    assert apiServiceProvider != null;
    this.apiServiceProvider = apiServiceProvider;
    assert settingsServiceProvider != null;
    this.settingsServiceProvider = settingsServiceProvider;
    assert dbMiscProvider != null;
    this.dbMiscProvider = dbMiscProvider;
    assert etPushProvider != null;
    this.etPushProvider = etPushProvider;
    assert trackerProvider != null;
    this.trackerProvider = trackerProvider;
    assert refWatcherProvider != null;
    this.refWatcherProvider = refWatcherProvider;
  }

  @Override
  public void injectMembers(QCApplication instance) {
    // Fails fast with a clear message rather than letting the supertype injector or a field
    // assignment throw a less specific NullPointerException.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Superclass members are injected before subclass members, so any base-class state is in place
    // before the QCApplication fields are set.
    supertypeInjector.injectMembers(instance);
    // get() is called once per field per injection, so calling injectMembers twice replaces every
    // field with whatever the providers return the second time.
    instance.orm = ormProvider.get();
    instance.contactService = contactServiceProvider.get();
    instance.bus = busProvider.get();
    instance.networkManager = networkManagerProvider.get();
    instance.apiService = apiServiceProvider.get();
    instance.settingsService = settingsServiceProvider.get();
    instance.dbMisc = dbMiscProvider.get();
    instance.etPush = etPushProvider.get();
    instance.tracker = trackerProvider.get();
    instance.refWatcher = refWatcherProvider.get();
  }

  public static MembersInjector<QCApplication> create(MembersInjector<SugarApp> supertypeInjector,
      Provider<ORM> ormProvider,
      Provider<ContactService> contactServiceProvider,
      Provider<RxBus> busProvider,
      Provider<GcmNetworkManager> networkManagerProvider,
      Provider<ApiService> apiServiceProvider,
      Provider<SettingsService> settingsServiceProvider,
      Provider<SettingsDao> dbMiscProvider,
      Provider<ETPush> etPushProvider,
      Provider<Tracker> trackerProvider,
      Provider<RefWatcher> refWatcherProvider) {
    // Static factory with the same parameter order as the constructor; a caller that swaps two
    // providers of different types gets a compile error, not a wrong injection.
    return new QCApplication_MembersInjector(supertypeInjector, ormProvider, contactServiceProvider, busProvider, networkManagerProvider, apiServiceProvider, settingsServiceProvider, dbMiscProvider, etPushProvider, trackerProvider, refWatcherProvider);
  }
}
