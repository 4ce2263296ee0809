/*
 * Connects a tab-based activity, its splash screen and its fragments to services, DAOs and
 * database handles, all taken from one retained component passed in through the Builder. The
 * constructor runs initialize once. It first wraps each accessor of the retained component in a
 * Provider that forwards the call and rejects null, then builds member injectors from those
 * providers. The inject methods hand each screen to its injector, and the accessor methods return
 * the matching provider's value. Nothing is cached in this class, so every get() asks the retained
 * component again, and any reuse of instances depends on that component.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.squareup.sqlbrite.BriteContentResolver;
import com.squareup.sqlbrite.BriteDatabase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiProvisioningDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.CallDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ContactsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.DaoChat;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ProvisioningAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORM;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity_MembersInjector;
import com.calratia.mobilesoftphone.quickcall.ui.callhistory.CallHistoryFragment;
import com.calratia.mobilesoftphone.quickcall.ui.callhistorydetail.CallHistoryDetailFragment;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatFragment;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatsFragment;
import com.calratia.mobilesoftphone.quickcall.ui.contacts.ContactFragment;
import com.calratia.mobilesoftphone.quickcall.ui.contacts.ContactsFragment;
import com.calratia.mobilesoftphone.quickcall.ui.dialpad.DialpadTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.getfreecalls.GetFreeCallsFragment;
import com.calratia.mobilesoftphone.quickcall.ui.help.HelpViewTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.home.HomeTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.rates.RatesListTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.rates.RatesTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.recharge.AutomaticRechargeFragment;
import com.calratia.mobilesoftphone.quickcall.ui.recharge.AutomaticRechargeFragment_MembersInjector;
import com.calratia.mobilesoftphone.quickcall.ui.recharge.RechargeFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment_MembersInjector;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity_MembersInjector;
import com.calratia.mobilesoftphone.quickcall.ui.transactionhistory.TransactionHistoryPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.transactionhistory.TransactionHistoryPageFragment_MembersInjector;
import com.calratia.mobilesoftphone.quickcall.ui.virtualnumber.VirtualNumberFragment;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Its only instance state is the providers and injectors below, all assigned in initialize and not
 * reassigned afterwards.
 */
public final class DaggerTabbedPageActivityComponent implements TabbedPageActivityComponent {
  /**
   * The first nine providers feed the TabPageFragment injector. Several are shared further:
   * apiServiceProvider also reaches the TransactionHistoryPageFragment, AutomaticRechargeFragment
   * and TabbedPageActivity injectors, and analyticsProvider reaches the splash screen injector.
   */
  private Provider<ApiService> apiServiceProvider;

  private Provider<RxBus> busProvider;

  private Provider<SettingsDao> settingsDaoProvider;

  private Provider<Analytics> analyticsProvider;

  private Provider<ContactService> contactServiceProvider;

  private Provider<GcmNetworkManager> networkManagerProvider;

  private Provider<CallService> callServiceProvider;

  private Provider<SettingsService> settingsServiceProvider;

  private Provider<ChatService> chatServiceProvider;

  /**
   * Injector for the base fragment. Fourteen of the other injector fields reuse this exact object,
   * so what it sets is all that those fragments receive from this component.
   */
  private MembersInjector<TabPageFragment> tabPageFragmentMembersInjector;

  private MembersInjector<ChatsFragment> chatsFragmentMembersInjector;

  private MembersInjector<CallHistoryFragment> callHistoryFragmentMembersInjector;

  private MembersInjector<CallHistoryDetailFragment> callHistoryDetailFragmentMembersInjector;

  private MembersInjector<ContactsFragment> contactsFragmentMembersInjector;

  /**
   * Built with its own injector and a no-op parent step, not on top of the TabPageFragment
   * injector.
   */
  private MembersInjector<TransactionHistoryPageFragment> transactionHistoryPageFragmentMembersInjector;

  private MembersInjector<GetFreeCallsFragment> getFreeCallsFragmentMembersInjector;

  private MembersInjector<VirtualNumberFragment> virtualNumberFragmentMembersInjector;

  /**
   * Uses the TabPageFragment injector as its parent step and adds one member of its own from
   * apiServiceProvider.
   */
  private MembersInjector<AutomaticRechargeFragment> automaticRechargeFragmentMembersInjector;

  /**
   * These ten providers are mostly reached through the accessor methods further down. Of them,
   * only apiAdapterProvider and apiProvisioningDaoProvider also feed an injector, the splash
   * screen's.
   */
  private Provider<ORM> databaseProvider;

  private Provider<ApiAdapter> apiAdapterProvider;

  private Provider<ProvisioningAdapter> provisioningAdapterProvider;

  private Provider<CallDao> callDaoProvider;

  private Provider<ApiDao> apiDaoProvider;

  private Provider<ApiProvisioningDao> apiProvisioningDaoProvider;

  private Provider<ContactsDao> contactDaoProvider;

  private Provider<BriteDatabase> briteDatabaseProvider;

  private Provider<BriteContentResolver> briteContentResolverProvider;

  private Provider<DaoChat> daoChatProvider;

  /**
   * Depends on three providers, two of which are assigned late in initialize, so it has to be
   * created after them.
   */
  private MembersInjector<SplashscreenActivity> splashscreenActivityMembersInjector;

  private MembersInjector<ContactFragment> contactFragmentMembersInjector;

  private MembersInjector<ChatFragment> chatFragmentMembersInjector;

  private MembersInjector<DialpadTabPageFragment> dialpadTabPageFragmentMembersInjector;

  private MembersInjector<HomeTabPageFragment> homeTabPageFragmentMembersInjector;

  private MembersInjector<RechargeFragment> rechargeFragmentMembersInjector;

  private MembersInjector<RatesTabPageFragment> ratesTabPageFragmentMembersInjector;

  private MembersInjector<HelpViewTabPageFragment> helpViewTabPageFragmentMembersInjector;

  private MembersInjector<RatesListTabPageFragment> ratesListTabPageFragmentMembersInjector;

  /**
   * Uses six of the first nine providers: contact, call, chat and settings services, apiService
   * and the bus.
   */
  private MembersInjector<TabbedPageActivity> tabbedPageActivityMembersInjector;

  /**
   * Private, so instances come only from Builder.build(), which has already checked that both
   * builder values are set. The assert runs only when assertions are enabled with -ea.
   */
  private DaggerTabbedPageActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  /**
   * Returns a Builder with nothing set; calling build() on it right away throws
   * IllegalStateException.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters here. Each provider must be assigned before an injector is created from it.
   * tabPageFragmentMembersInjector must be assigned before the delegating injectors and the
   * AutomaticRechargeFragment injector, because those calls read the field's value at that moment.
   * Creating them earlier would pass null.
   */
  private void initialize(final Builder builder) {
    // Like every Factory below, this one copies the builder's retained component into its own
    // final field when constructed, so setting a new value on the Builder later has no effect on
    // it. get() calls the matching accessor on every request.
    this.apiServiceProvider = new Factory<ApiService>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        // This instance initializer runs when initialize creates the anonymous class, so builder
        // must already hold a non-null retained component, which build() guarantees.
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public ApiService get() {
        ApiService provided = tabbedPageActivityRetainedComponent.apiService();
        // A null from the retained component becomes a NullPointerException at the point of use,
        // not when the component is built. For example, if apiService() returns null, the first
        // get() on this provider fails, not build().
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Same forwarding pattern. The bus goes to both the TabPageFragment and TabbedPageActivity
    // injectors, and each get() returns whatever bus() returns at that moment.
    this.busProvider = new Factory<RxBus>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public RxBus get() {
        RxBus provided = tabbedPageActivityRetainedComponent.bus();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Feeds the TabPageFragment injector and is also exposed directly through settingsDao().
    this.settingsDaoProvider = new Factory<SettingsDao>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public SettingsDao get() {
        SettingsDao provided =
            tabbedPageActivityRetainedComponent.settingsDao();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Shared by the TabPageFragment and splash screen injectors, so both see whatever analytics()
    // returns when each injection runs.
    this.analyticsProvider = new Factory<Analytics>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public Analytics get() {
        Analytics provided = tabbedPageActivityRetainedComponent.analytics();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Feeds both the TabPageFragment and TabbedPageActivity injectors.
    this.contactServiceProvider = new Factory<ContactService>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public ContactService get() {
        ContactService provided =
            tabbedPageActivityRetainedComponent.contactService();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Feeds the TabPageFragment injector and the networkManager() accessor.
    this.networkManagerProvider = new Factory<GcmNetworkManager>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public GcmNetworkManager get() {
        GcmNetworkManager provided =
            tabbedPageActivityRetainedComponent.networkManager();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Feeds both the TabPageFragment and TabbedPageActivity injectors.
    this.callServiceProvider = new Factory<CallService>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public CallService get() {
        CallService provided = tabbedPageActivityRetainedComponent.callService();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Feeds both the TabPageFragment and TabbedPageActivity injectors.
    this.settingsServiceProvider = new Factory<SettingsService>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public SettingsService get() {
        SettingsService provided =
            tabbedPageActivityRetainedComponent.settingsService();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Last of the nine providers the TabPageFragment injector needs; it also reaches the activity
    // injector.
    this.chatServiceProvider = new Factory<ChatService>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public ChatService get() {
        ChatService provided = tabbedPageActivityRetainedComponent.chatService();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // The no-op parent step means nothing above TabPageFragment is injected through this object.
    // The nine providers supply its own members, and every one of them must already be assigned at
    // this point.
    this.tabPageFragmentMembersInjector =
        TabPageFragment_MembersInjector.create(
            MembersInjectors.noOp(),
            apiServiceProvider,
            busProvider,
            settingsDaoProvider,
            analyticsProvider,
            contactServiceProvider,
            networkManagerProvider,
            callServiceProvider,
            settingsServiceProvider,
            chatServiceProvider);
    // delegatingTo reuses the TabPageFragment injector as it is, so a ChatsFragment receives only
    // the members declared on TabPageFragment. Fields declared only on ChatsFragment are not set
    // by it. The same holds for the next three fragments and for the two after
    // TransactionHistoryPageFragment.
    this.chatsFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    this.callHistoryFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    this.callHistoryDetailFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    this.contactsFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    // Because the parent step is a no-op, none of the TabPageFragment providers take part here;
    // only apiServiceProvider feeds this injector.
    this.transactionHistoryPageFragmentMembersInjector =
        TransactionHistoryPageFragment_MembersInjector.create(
            MembersInjectors.noOp(), apiServiceProvider);
    this.getFreeCallsFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    this.virtualNumberFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    // Passing the TabPageFragment injector as the parent step gives AutomaticRechargeFragment the
    // members from all nine of those providers, plus one more from apiServiceProvider. It reads
    // the field's current value, so it must come after that injector is assigned.
    this.automaticRechargeFragmentMembersInjector =
        AutomaticRechargeFragment_MembersInjector.create(tabPageFragmentMembersInjector, apiServiceProvider);
    // Reached only through database() below; each call goes to the retained component.
    this.databaseProvider = new Factory<ORM>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public ORM get() {
        ORM provided = tabbedPageActivityRetainedComponent.database();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Read by the apiAdapter() accessor and by the splash screen injector.
    this.apiAdapterProvider = new Factory<ApiAdapter>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public ApiAdapter get() {
        ApiAdapter provided =
            tabbedPageActivityRetainedComponent.apiAdapter();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Reached only through provisioningAdapter().
    this.provisioningAdapterProvider = new Factory<ProvisioningAdapter>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public ProvisioningAdapter get() {
        ProvisioningAdapter provided =
            tabbedPageActivityRetainedComponent.provisioningAdapter();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Reached only through callDao().
    this.callDaoProvider = new Factory<CallDao>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public CallDao get() {
        CallDao provided = tabbedPageActivityRetainedComponent.callDao();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Reached only through apiDao().
    this.apiDaoProvider = new Factory<ApiDao>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public ApiDao get() {
        ApiDao provided = tabbedPageActivityRetainedComponent.apiDao();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Read by the apiProvisioningDao() accessor and by the splash screen injector.
    this.apiProvisioningDaoProvider = new Factory<ApiProvisioningDao>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public ApiProvisioningDao get() {
        ApiProvisioningDao provided =
            tabbedPageActivityRetainedComponent.apiProvisioningDao();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Reached only through contactDao(), which returns a ContactsDao.
    this.contactDaoProvider = new Factory<ContactsDao>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public ContactsDao get() {
        ContactsDao provided =
            tabbedPageActivityRetainedComponent.contactDao();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Reached only through briteDatabase().
    this.briteDatabaseProvider = new Factory<BriteDatabase>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public BriteDatabase get() {
        BriteDatabase provided =
            tabbedPageActivityRetainedComponent.briteDatabase();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Reached only through briteContentResolver().
    this.briteContentResolverProvider = new Factory<BriteContentResolver>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public BriteContentResolver get() {
        BriteContentResolver provided =
            tabbedPageActivityRetainedComponent.briteContentResolver();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // Last provider assigned. The remaining injectors below need none of these late providers
    // except the two the splash screen uses.
    this.daoChatProvider = new Factory<DaoChat>() {
      private final TabbedPageActivityComponent.TabbedPageActivityRetainedComponent
          tabbedPageActivityRetainedComponent;

      {
        this.tabbedPageActivityRetainedComponent =
            builder.tabbedPageActivityRetainedComponent;
      }

      @Override
      public DaoChat get() {
        DaoChat provided = tabbedPageActivityRetainedComponent.daoChat();
        if (provided == null) {
          throw new NullPointerException(
              "Cannot return null from a non-@Nullable component method");
        }
        return provided;
      }
    };

    // No-op parent step, with three providers. It is created here because
    // apiProvisioningDaoProvider and apiAdapterProvider are assigned only in the blocks just
    // above.
    this.splashscreenActivityMembersInjector =
        SplashscreenActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            apiProvisioningDaoProvider,
            apiAdapterProvider,
            analyticsProvider);
    // The eight injectors from here through the rates-list one reuse the TabPageFragment injector
    // in the same way as the earlier delegating ones, so each of these types gets exactly the
    // TabPageFragment members.
    this.contactFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    this.chatFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    this.dialpadTabPageFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    this.homeTabPageFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    this.rechargeFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    this.ratesTabPageFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    this.helpViewTabPageFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    this.ratesListTabPageFragmentMembersInjector =
        MembersInjectors.delegatingTo(tabPageFragmentMembersInjector);
    // No-op parent step; six providers set the activity's members. It is built last, but depends
    // only on providers assigned early in initialize.
    this.tabbedPageActivityMembersInjector =
        TabbedPageActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            contactServiceProvider,
            callServiceProvider,
            chatServiceProvider,
            settingsServiceProvider,
            apiServiceProvider,
            busProvider);
  }

  /**
   * Runs the reused TabPageFragment injection on the fragment. Any forwarding provider it reads
   * may throw NullPointerException if the retained component returns null.
   */
  @Override
  public void inject(ChatsFragment chatsFragment) {
    chatsFragmentMembersInjector.injectMembers(chatsFragment);
  }

  @Override
  public void inject(CallHistoryFragment callHistoryFragment) {
    callHistoryFragmentMembersInjector.injectMembers(callHistoryFragment);
  }

  @Override
  public void inject(CallHistoryDetailFragment callHistoryDetailFragment) {
    callHistoryDetailFragmentMembersInjector.injectMembers(callHistoryDetailFragment);
  }

  @Override
  public void inject(ContactsFragment contactsFragment) {
    contactsFragmentMembersInjector.injectMembers(contactsFragment);
  }

  /**
   * Goes through the separate injector that uses only apiServiceProvider.
   */
  @Override
  public void inject(TransactionHistoryPageFragment transactionHistoryPageFragment) {
    transactionHistoryPageFragmentMembersInjector.injectMembers(transactionHistoryPageFragment);
  }

  @Override
  public void inject(GetFreeCallsFragment getFreeCallsFragment) {
    getFreeCallsFragmentMembersInjector.injectMembers(getFreeCallsFragment);
  }

  @Override
  public void inject(VirtualNumberFragment virtualNumberFragment) {
    virtualNumberFragmentMembersInjector.injectMembers(virtualNumberFragment);
  }

  /**
   * Each accessor forwards to its provider. So database() amounts to calling the retained
   * component's database() plus the null check, with no caching in between.
   */
  @Override
  public ORM database() {
    return databaseProvider.get();
  }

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
   * Like the other accessors, it can throw NullPointerException if the retained component's
   * briteDatabase() returns null.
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
   * Uses the injector fed by the apiProvisioningDao, apiAdapter and analytics providers.
   */
  @Override
  public void inject(SplashscreenActivity splashscreenActivity) {
    splashscreenActivityMembersInjector.injectMembers(splashscreenActivity);
  }

  @Override
  public void inject(ContactFragment contactFragment) {
    contactFragmentMembersInjector.injectMembers(contactFragment);
  }

  @Override
  public void inject(ChatFragment chatFragment) {
    chatFragmentMembersInjector.injectMembers(chatFragment);
  }

  @Override
  public void inject(DialpadTabPageFragment dialpadTabPageFragment) {
    dialpadTabPageFragmentMembersInjector.injectMembers(dialpadTabPageFragment);
  }

  @Override
  public void inject(HomeTabPageFragment homeTabPageFragment) {
    homeTabPageFragmentMembersInjector.injectMembers(homeTabPageFragment);
  }

  @Override
  public void inject(RechargeFragment rechargeFragment) {
    rechargeFragmentMembersInjector.injectMembers(rechargeFragment);
  }

  @Override
  public void inject(RatesTabPageFragment ratesTabPageFragment) {
    ratesTabPageFragmentMembersInjector.injectMembers(ratesTabPageFragment);
  }

  @Override
  public void inject(HelpViewTabPageFragment helpViewTabPageFragment) {
    helpViewTabPageFragmentMembersInjector.injectMembers(helpViewTabPageFragment);
  }

  /**
   * The base fragment is injected through the same object that fourteen of the other inject
   * methods also use.
   */
  @Override
  public void inject(TabPageFragment tabPageFragment) {
    tabPageFragmentMembersInjector.injectMembers(tabPageFragment);
  }

  /**
   * Runs the TabPageFragment parent step and the extra apiService member together in one call.
   */
  @Override
  public void inject(AutomaticRechargeFragment automaticRechargeFragment) {
    automaticRechargeFragmentMembersInjector.injectMembers(automaticRechargeFragment);
  }

  @Override
  public void inject(RatesListTabPageFragment ratesListTabPageFragment) {
    ratesListTabPageFragmentMembersInjector.injectMembers(ratesListTabPageFragment);
  }

  /**
   * Sets the activity's members from six providers. A null return from any of the matching
   * retained-component accessors surfaces here as NullPointerException.
   */
  @Override
  public void inject(TabbedPageActivity tabbedPageActivity) {
    tabbedPageActivityMembersInjector.injectMembers(tabbedPageActivity);
  }

  /**
   * Collects the two inputs. Setters reject null right away, build() rejects values never set, and
   * calling a setter twice keeps the last value.
   */
  public static final class Builder {
    /**
     * Must be set before build(), or build() throws.
     */
    private TabbedPageActivityModule tabbedPageActivityModule;

    /**
     * The source every provider in the component forwards to; each Factory copies this reference
     * during initialize.
     */
    private TabbedPageActivityRetainedComponent tabbedPageActivityRetainedComponent;

    private Builder() {}

    /**
     * Checks the module first. For example,
     * builder().tabbedPageActivityRetainedComponent(rc).build() without a module throws
     * IllegalStateException("tabbedPageActivityModule must be set"). A new component is created on
     * each call.
     */
    public TabbedPageActivityComponent build() {
      if (tabbedPageActivityModule == null) {
        throw new IllegalStateException("tabbedPageActivityModule must be set");
      }
      if (tabbedPageActivityRetainedComponent == null) {
        throw new IllegalStateException("tabbedPageActivityRetainedComponent must be set");
      }
      return new DaggerTabbedPageActivityComponent(this);
    }

    /**
     * A null argument throws NullPointerException with the parameter name as its message, so
     * build() can fail only for a value that was never set. Returns this so calls can be chained.
     */
    public Builder tabbedPageActivityModule(
        TabbedPageActivityModule tabbedPageActivityModule) {
      if (tabbedPageActivityModule == null) {
        throw new NullPointerException("tabbedPageActivityModule");
      }
      this.tabbedPageActivityModule = tabbedPageActivityModule;
      return this;
    }

    /**
     * Same null rule as the module setter. The value stored here is what each Factory copies when
     * build() runs initialize.
     */
    public Builder tabbedPageActivityRetainedComponent(
        TabbedPageActivityRetainedComponent tabbedPageActivityRetainedComponent) {
      if (tabbedPageActivityRetainedComponent == null) {
        throw new NullPointerException("tabbedPageActivityRetainedComponent");
      }
      this.tabbedPageActivityRetainedComponent = tabbedPageActivityRetainedComponent;
      return this;
    }
  }
}
