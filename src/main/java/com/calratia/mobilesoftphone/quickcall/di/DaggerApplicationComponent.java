/*
 * Implements ApplicationComponent by wiring one provider per binding from the context, DAO and
 * service modules and handing out their values. Callers go through builder(), set a ContextModule
 * and optionally the DAO and service modules, then call build(), which runs initialize once to
 * create the whole provider chain. Every binding is wrapped in ScopedProvider, so each value is
 * built lazily on its first get() and reused for the life of this component. The accessor methods
 * and the QCApplication injector all draw on these same providers.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import android.app.Application;
import android.content.ContentResolver;
import android.telephony.TelephonyManager;

import com.renmelia.etpushsdk.ETPush;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.gson.Gson;
import com.squareup.leakcanary.RefWatcher;
import com.squareup.sqlbrite.BriteContentResolver;
import com.squareup.sqlbrite.BriteDatabase;
import com.squareup.sqlbrite.SqlBrite;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiProvisioningDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.CallDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.DaoChat;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ProvisioningAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_ApiAdapterFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_ApiDaoFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_ApiProvisioningDaoFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_AuthInterceptorFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_BriteContentResolverFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_BriteDatabaseFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_CallDaoFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_ContactDaoFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_ContentResolverFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_DaoChatFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_DatabaseFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_NetworkManagerFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_OkHttpClientFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_ProvisioningAdapterFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_SettingsDaoFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.DaoComponent$DaoModule_SqlBriteFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ServiceComponent;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ServiceComponent$ServiceModule_ApiServiceFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ServiceComponent$ServiceModule_CallServiceFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ServiceComponent$ServiceModule_ChatServiceFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ServiceComponent$ServiceModule_ContactServiceFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ServiceComponent$ServiceModule_SettingsServiceFactory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORM;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCApplication_MembersInjector;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.MembersInjectors;
import dagger.internal.ScopedProvider;

import javax.inject.Provider;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class DaggerApplicationComponent implements ApplicationComponent {
  /**
   * Each provider field is assigned exactly once, in initialize; none can be final because that
   * assignment happens in a method rather than directly in the constructor.
   */
  private Provider<Application> applicationProvider;
  private Provider<RxBus> busProvider;
  /**
   * The debug flag feeds the RefWatcher, OkHttpClient, SqlBrite, BriteDatabase and
   * BriteContentResolver factories, as well as debug().
   */
  private Provider<Boolean> debugProvider;
  private Provider<RefWatcher> refWatcherProvider;
  private Provider<Gson> gsonProvider;
  private Provider<TelephonyManager> telephonyManagerProvider;
  private Provider<ContentResolver> contentResolverProvider;
  private Provider<Tracker> trackerProvider;
  private Provider<ETPush> etPushProvider;
  private Provider<Analytics> analyticsProvider;
  /**
   * This one ORM instance is shared by the auth interceptor, ApiAdapter, BriteDatabase, CallDao
   * and the QCApplication injector.
   */
  private Provider<ORM> databaseProvider;
  private Provider<Interceptor> authInterceptorProvider;
  private Provider<OkHttpClient> okHttpClientProvider;
  private Provider<ApiAdapter> apiAdapterProvider;
  private Provider<ProvisioningAdapter> provisioningAdapterProvider;
  private Provider<SqlBrite> sqlBriteProvider;
  private Provider<BriteDatabase> briteDatabaseProvider;
  private Provider<ContactsDao> contactDaoProvider;
  private Provider<CallDao> callDaoProvider;
  private Provider<ApiDao> apiDaoProvider;
  private Provider<ApiProvisioningDao> apiProvisioningDaoProvider;
  private Provider<BriteContentResolver> briteContentResolverProvider;
  private Provider<SettingsDao> settingsDaoProvider;
  private Provider<DaoChat> daoChatProvider;
  private Provider<GcmNetworkManager> networkManagerProvider;
  private Provider<ApiService> apiServiceProvider;
  private Provider<CallService> callServiceProvider;
  private Provider<ContactService> contactServiceProvider;
  private Provider<ChatService> chatServiceProvider;
  private Provider<SettingsService> settingsServiceProvider;
  /**
   * Not wrapped in ScopedProvider: it holds references to the providers below and draws values
   * from them only when inject runs.
   */
  private MembersInjector<QCApplication> qCApplicationMembersInjector;

  /**
   * Private, so instances come only from Builder.build, which has already supplied defaults for
   * the optional modules before this runs.
   */
  private DaggerApplicationComponent(Builder builder) {  
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  /**
   * Order matters here: each factory receives the provider fields it depends on as they stand at
   * that moment, so a field must be assigned before any line that passes it. For example, moving
   * the debugProvider line below refWatcherProvider would hand a null provider to the RefWatcher
   * factory. No object is built yet; every value waits for its first get().
   */
  private void initialize(final Builder builder) {  
    // The Application comes straight from the ContextModule and is passed on to the RefWatcher,
    // telephony manager, content resolver, tracker, analytics, database, auth interceptor, contact
    // DAO and network manager factories.
    this.applicationProvider = ScopedProvider.create(ContextComponent$ContextModule_ApplicationFactory.create(builder.contextModule));
    this.busProvider = ScopedProvider.create(ContextComponent$ContextModule_BusFactory.create(builder.contextModule));
    this.debugProvider = ScopedProvider.create(ContextComponent$ContextModule_DebugFactory.create(builder.contextModule));
    this.refWatcherProvider = ScopedProvider.create(ContextComponent$ContextModule_RefWatcherFactory.create(builder.contextModule, applicationProvider, debugProvider));
    this.gsonProvider = ScopedProvider.create(ContextComponent$ContextModule_GsonFactory.create(builder.contextModule));
    this.telephonyManagerProvider = ScopedProvider.create(ContextComponent$ContextModule_TelephonyManagerFactory.create(builder.contextModule, applicationProvider));
    // Provided by DaoModule from the application; it has to be assigned here because
    // analyticsProvider takes it a few lines below, and briteContentResolverProvider takes it
    // later.
    this.contentResolverProvider = ScopedProvider.create(DaoComponent$DaoModule_ContentResolverFactory.create(builder.daoModule, applicationProvider));
    this.trackerProvider = ScopedProvider.create(ContextComponent$ContextModule_TrackerFactory.create(builder.contextModule, applicationProvider));
    this.etPushProvider = ScopedProvider.create(ContextComponent$ContextModule_EtPushFactory.create(builder.contextModule));
    // Analytics depends on five other providers (application, telephony manager, content resolver,
    // tracker and ETPush), so all of them are assigned above it.
    this.analyticsProvider = ScopedProvider.create(ContextComponent$ContextModule_AnalyticsFactory.create(builder.contextModule, applicationProvider, telephonyManagerProvider, contentResolverProvider, trackerProvider, etPushProvider));
    this.databaseProvider = ScopedProvider.create(DaoComponent$DaoModule_DatabaseFactory.create(builder.daoModule, applicationProvider));
    // The HTTP stack is built in dependency order: the auth interceptor from the application and
    // ORM, then the OkHttpClient from that interceptor plus the debug flag, then both adapters
    // sharing that one client and the one Gson.
    this.authInterceptorProvider = ScopedProvider.create(DaoComponent$DaoModule_AuthInterceptorFactory.create(builder.daoModule, applicationProvider, databaseProvider));
    this.okHttpClientProvider = ScopedProvider.create(DaoComponent$DaoModule_OkHttpClientFactory.create(builder.daoModule, authInterceptorProvider, debugProvider));
    this.apiAdapterProvider = ScopedProvider.create(DaoComponent$DaoModule_ApiAdapterFactory.create(builder.daoModule, okHttpClientProvider, gsonProvider, databaseProvider));
    this.provisioningAdapterProvider = ScopedProvider.create(DaoComponent$DaoModule_ProvisioningAdapterFactory.create(builder.daoModule, okHttpClientProvider, gsonProvider));
    // SqlBrite comes first, then BriteDatabase wraps it around the same ORM; the contact, settings
    // and chat DAOs all share this single BriteDatabase.
    this.sqlBriteProvider = ScopedProvider.create(DaoComponent$DaoModule_SqlBriteFactory.create(builder.daoModule, debugProvider));
    this.briteDatabaseProvider = ScopedProvider.create(DaoComponent$DaoModule_BriteDatabaseFactory.create(builder.daoModule, sqlBriteProvider, databaseProvider, debugProvider));
    this.contactDaoProvider = ScopedProvider.create(DaoComponent$DaoModule_ContactDaoFactory.create(builder.daoModule, briteDatabaseProvider, applicationProvider));
    // CallDao takes contactDaoProvider, so this line must stay after the contact DAO line.
    this.callDaoProvider = ScopedProvider.create(DaoComponent$DaoModule_CallDaoFactory.create(builder.daoModule, databaseProvider, contactDaoProvider));
    this.apiDaoProvider = ScopedProvider.create(DaoComponent$DaoModule_ApiDaoFactory.create(builder.daoModule, apiAdapterProvider));
    this.apiProvisioningDaoProvider = ScopedProvider.create(DaoComponent$DaoModule_ApiProvisioningDaoFactory.create(builder.daoModule, provisioningAdapterProvider));
    // Reuses the same SqlBrite instance as BriteDatabase, paired with the ContentResolver from
    // above.
    this.briteContentResolverProvider = ScopedProvider.create(DaoComponent$DaoModule_BriteContentResolverFactory.create(builder.daoModule, sqlBriteProvider, contentResolverProvider, debugProvider));
    this.settingsDaoProvider = ScopedProvider.create(DaoComponent$DaoModule_SettingsDaoFactory.create(builder.daoModule, briteDatabaseProvider));
    this.daoChatProvider = ScopedProvider.create(DaoComponent$DaoModule_DaoChatFactory.create(builder.daoModule, briteDatabaseProvider));
    this.networkManagerProvider = ScopedProvider.create(DaoComponent$DaoModule_NetworkManagerFactory.create(builder.daoModule, applicationProvider));
    // Services come last because each wraps DAOs or adapters built above; ApiService and
    // ContactService both receive the same scoped ApiDao, so they share one instance.
    this.apiServiceProvider = ScopedProvider.create(ServiceComponent$ServiceModule_ApiServiceFactory.create(builder.serviceModule, apiAdapterProvider, apiDaoProvider));
    this.callServiceProvider = ScopedProvider.create(ServiceComponent$ServiceModule_CallServiceFactory.create(builder.serviceModule, callDaoProvider));
    this.contactServiceProvider = ScopedProvider.create(ServiceComponent$ServiceModule_ContactServiceFactory.create(builder.serviceModule, contactDaoProvider, apiDaoProvider));
    this.chatServiceProvider = ScopedProvider.create(ServiceComponent$ServiceModule_ChatServiceFactory.create(builder.serviceModule, daoChatProvider));
    this.settingsServiceProvider = ScopedProvider.create(ServiceComponent$ServiceModule_SettingsServiceFactory.create(builder.serviceModule, settingsDaoProvider));
    // The QCApplication injector receives ten providers, and MembersInjectors.noOp() makes its
    // supertype step do nothing. Only providers are passed, so this line creates none of the
    // values themselves.
    this.qCApplicationMembersInjector = QCApplication_MembersInjector.create(MembersInjectors.noOp(), databaseProvider, contactServiceProvider, busProvider, networkManagerProvider, apiServiceProvider, settingsServiceProvider, settingsDaoProvider, etPushProvider, trackerProvider, refWatcherProvider);
  }

  /**
   * Each accessor delegates to its scoped provider: the first call builds the object, along with
   * any of its dependencies not yet built, and later calls return that same instance.
   */
  @Override
  public Application application() {
    return applicationProvider.get();
  }

  @Override
  public RxBus bus() {
    return busProvider.get();
  }

  @Override
  public RefWatcher refWatcher() {
    return refWatcherProvider.get();
  }

  @Override
  public Gson gson() {
    return gsonProvider.get();
  }

  /**
   * The Boolean from the provider is unboxed on return, so a null from the module's debug binding
   * would throw NullPointerException here.
   */
  @Override
  public boolean debug() {
    return debugProvider.get();
  }

  /**
   * A first call here also forces creation of the application, telephony manager, content
   * resolver, tracker and ETPush if they were not built already.
   */
  @Override
  public Analytics analytics() {
    return analyticsProvider.get();
  }

  @Override
  public ETPush etPush() {
    return etPushProvider.get();
  }

  @Override
  public Tracker tracker() {
    return trackerProvider.get();
  }

  @Override
  public ORM database() {
    return databaseProvider.get();
  }

  /**
   * Fetching the adapter first can trigger building the auth interceptor, OkHttpClient, Gson and
   * ORM, since the adapter factory was given all of them.
   */
  @Override
  public ApiAdapter apiAdapter() {
    return apiAdapterProvider.get();
  }

  @Override
  public ProvisioningAdapter provisioningAdapter() {
    return provisioningAdapterProvider.get();
  }

  @Override
  public CallDao callDao() {
    return callDaoProvider.get();
  }

  @Override
  public ApiDao apiDao() {
    return apiDaoProvider.get();
  }

  @Override
  public ApiProvisioningDao apiProvisioningDao() {
    return apiProvisioningDaoProvider.get();
  }

  @Override
  public ContactsDao contactDao() {
    return contactDaoProvider.get();
  }

  /**
   * Returns the same BriteDatabase that backs the contact, settings and chat DAOs.
   */
  @Override
  public BriteDatabase briteDatabase() {
    return briteDatabaseProvider.get();
  }

  @Override
  public BriteContentResolver briteContentResolver() {
    return briteContentResolverProvider.get();
  }

  @Override
  public SettingsDao settingsDao() {
    return settingsDaoProvider.get();
  }

  @Override
  public DaoChat daoChat() {
    return daoChatProvider.get();
  }

  @Override
  public GcmNetworkManager networkManager() {
    return networkManagerProvider.get();
  }

  /**
   * Building ApiService can pull in the whole HTTP chain through ApiAdapter and ApiDao.
   */
  @Override
  public ApiService apiService() {
    return apiServiceProvider.get();
  }

  @Override
  public CallService callService() {
    return callServiceProvider.get();
  }

  @Override
  public ContactService contactService() {
    return contactServiceProvider.get();
  }

  @Override
  public ChatService chatService() {
    return chatServiceProvider.get();
  }

  @Override
  public SettingsService settingsService() {
    return settingsServiceProvider.get();
  }

  /**
   * Delegates to the injector built in initialize, whose only sources are this component's scoped
   * providers, so the application receives the same instances the accessors return.
   */
  @Override
  public void inject(QCApplication qcApplication) {  
    qCApplicationMembersInjector.injectMembers(qcApplication);
  }

  /**
   * Collects the three modules before build; each setter rejects null immediately and returns the
   * builder so calls can be chained.
   */
  public static final class Builder {
    private ContextComponent.ContextModule contextModule;
    private DaoComponent.DaoModule daoModule;
    private ServiceComponent.ServiceModule serviceModule;
  
    private Builder() {  
    }
  
    /**
     * ContextModule has no default and must be set, while the DAO and service modules fall back to
     * fresh no-argument instances. Those defaults are stored back into the fields, so calling
     * build twice on one Builder reuses the DaoModule created by the first call, yet each call
     * still yields a new component with its own scoped providers.
     */
    public ApplicationComponent build() {  
      if (contextModule == null) {
        throw new IllegalStateException("contextModule must be set");
      }
      if (daoModule == null) {
        this.daoModule = new DaoComponent.DaoModule();
      }
      if (serviceModule == null) {
        this.serviceModule = new ServiceComponent.ServiceModule();
      }
      return new DaggerApplicationComponent(this);
    }
  
    /**
     * Because null is refused here with NullPointerException, the IllegalStateException in build
     * fires only when this setter was never called.
     */
    public Builder contextModule(ContextComponent.ContextModule contextModule) {  
      if (contextModule == null) {
        throw new NullPointerException("contextModule");
      }
      this.contextModule = contextModule;
      return this;
    }
  
    /**
     * Optional; a module passed here replaces the default instance that build would otherwise
     * create.
     */
    public Builder daoModule(DaoComponent.DaoModule daoModule) {  
      if (daoModule == null) {
        throw new NullPointerException("daoModule");
      }
      this.daoModule = daoModule;
      return this;
    }
  
    /**
     * Optional as well; when it is left unset, build creates a plain ServiceModule.
     */
    public Builder serviceModule(ServiceComponent.ServiceModule serviceModule) {  
      if (serviceModule == null) {
        throw new NullPointerException("serviceModule");
      }
      this.serviceModule = serviceModule;
      return this;
    }
  }
}
