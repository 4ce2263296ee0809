/*
 * Makes the tabbed page's full set of shared objects available through one component: database
 * handles, DAOs, adapters, the GCM network manager, the event bus, analytics and the call, chat,
 * contact and settings services. Each request is forwarded to an ApplicationComponent. The Builder
 * takes that component, build() insists it is set, and initialize creates one Factory for each of
 * the nineteen accessors, each tied to the matching ApplicationComponent method. Every public
 * accessor calls its Factory, which calls the application component and rejects a null result.
 * Building performs no lookups, so failures appear only when an accessor is used.
 */
package com.calratia.mobilesoftphone.quickcall.di;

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
import com.calratia.quickcall.shared.analytics.Analytics;
import com.google.android.gms.gcm.GcmNetworkManager;
import com.squareup.sqlbrite.BriteContentResolver;
import com.squareup.sqlbrite.BriteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implementation of TabbedPageActivityComponent.TabbedPageActivityRetainedComponent. It owns no
 * objects: every accessor forwards to the ApplicationComponent given to the Builder.
 */
public final class DaggerTabbedPageActivityComponent_TabbedPageActivityRetainedComponent
    implements TabbedPageActivityComponent.TabbedPageActivityRetainedComponent {
  /**
   * Backs database(). The name follows the accessor it serves rather than the ORM type it returns.
   */
  private Provider<ORM> databaseProvider;

  /**
   * Each field is assigned exactly once, in initialize, and read only by the accessor of the same
   * name further down.
   */
  private Provider<ApiAdapter> apiAdapterProvider;

  private Provider<ProvisioningAdapter> provisioningAdapterProvider;

  private Provider<CallDao> callDaoProvider;

  private Provider<ApiDao> apiDaoProvider;

  private Provider<ApiProvisioningDao> apiProvisioningDaoProvider;

  /**
   * Backs contactDao(), which forwards to applicationComponent.contactDao() even though the type
   * is ContactsDao; the accessor name is what links them.
   */
  private Provider<ContactsDao> contactDaoProvider;

  /**
   * The sqlbrite BriteDatabase and BriteContentResolver are forwarded independently, so a null
   * from one accessor does not affect the other.
   */
  private Provider<BriteDatabase> briteDatabaseProvider;

  private Provider<BriteContentResolver> briteContentResolverProvider;

  private Provider<SettingsDao> settingsDaoProvider;

  private Provider<DaoChat> daoChatProvider;

  /**
   * Holds the Factory for the Google Play services GcmNetworkManager, obtained through
   * applicationComponent.networkManager().
   */
  private Provider<GcmNetworkManager> networkManagerProvider;

  private Provider<ApiService> apiServiceProvider;

  /**
   * The remaining service and bus fields work the same way as the DAO fields above: one Factory
   * each, with no shared state between them.
   */
  private Provider<RxBus> busProvider;

  private Provider<Analytics> analyticsProvider;

  private Provider<ContactService> contactServiceProvider;

  private Provider<CallService> callServiceProvider;

  private Provider<SettingsService> settingsServiceProvider;

  private Provider<ChatService> chatServiceProvider;

  /**
   * Reached only from build(), which passes this, so the assert cannot fail; it runs only when
   * Java assertions are enabled.
   */
  private DaggerTabbedPageActivityComponent_TabbedPageActivityRetainedComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Each factory keeps the applicationComponent it was built with and asks it again on every
    // get(); nothing is cached here, so sharing is decided by that component.
    this.databaseProvider =
        new Factory<ORM>() {
          // Copied from the builder when this Factory is created. All nineteen Factories are built
          // in one initialize call, so they all hold the same application component.
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ORM get() {
            // Runs on every database() call. The NullPointerException message is identical in all
            // nineteen Factories, so only the stack trace shows which accessor returned null.
            ORM provided = applicationComponent.database();
            // A null is rejected here instead of being handed on.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.apiAdapterProvider =
        new Factory<ApiAdapter>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ApiAdapter get() {
            // Not cached: if the application component hands out a new ApiAdapter on each call,
            // each apiAdapter() call here also gets a new one.
            ApiAdapter provided = applicationComponent.apiAdapter();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.provisioningAdapterProvider =
        new Factory<ProvisioningAdapter>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ProvisioningAdapter get() {
            ProvisioningAdapter provided = applicationComponent.provisioningAdapter();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.callDaoProvider =
        new Factory<CallDao>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public CallDao get() {
            // The Factories do not depend on one another, so callDao() can be requested before
            // database() or any other accessor.
            CallDao provided = applicationComponent.callDao();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.apiDaoProvider =
        new Factory<ApiDao>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ApiDao get() {
            ApiDao provided = applicationComponent.apiDao();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.apiProvisioningDaoProvider =
        new Factory<ApiProvisioningDao>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ApiProvisioningDao get() {
            ApiProvisioningDao provided = applicationComponent.apiProvisioningDao();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.contactDaoProvider =
        new Factory<ContactsDao>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ContactsDao get() {
            // Calls contactDao() on the application component, matching the field name rather than
            // the ContactsDao type name.
            ContactsDao provided = applicationComponent.contactDao();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.briteDatabaseProvider =
        new Factory<BriteDatabase>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public BriteDatabase get() {
            BriteDatabase provided = applicationComponent.briteDatabase();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.briteContentResolverProvider =
        new Factory<BriteContentResolver>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public BriteContentResolver get() {
            // A failure here affects only briteContentResolver(); briteDatabase() uses its own
            // Factory and is not involved.
            BriteContentResolver provided = applicationComponent.briteContentResolver();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.settingsDaoProvider =
        new Factory<SettingsDao>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public SettingsDao get() {
            SettingsDao provided = applicationComponent.settingsDao();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.daoChatProvider =
        new Factory<DaoChat>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public DaoChat get() {
            DaoChat provided = applicationComponent.daoChat();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.networkManagerProvider =
        new Factory<GcmNetworkManager>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public GcmNetworkManager get() {
            // The GcmNetworkManager is passed on unchanged; this class neither schedules nor
            // cancels anything with it.
            GcmNetworkManager provided = applicationComponent.networkManager();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.apiServiceProvider =
        new Factory<ApiService>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ApiService get() {
            ApiService provided = applicationComponent.apiService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.busProvider =
        new Factory<RxBus>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public RxBus get() {
            // If the application component returns one shared RxBus, this Factory preserves that
            // sharing, because it passes the same reference through.
            RxBus provided = applicationComponent.bus();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.analyticsProvider =
        new Factory<Analytics>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public Analytics get() {
            Analytics provided = applicationComponent.analytics();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.contactServiceProvider =
        new Factory<ContactService>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ContactService get() {
            ContactService provided = applicationComponent.contactService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.callServiceProvider =
        new Factory<CallService>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public CallService get() {
            CallService provided = applicationComponent.callService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.settingsServiceProvider =
        new Factory<SettingsService>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public SettingsService get() {
            SettingsService provided = applicationComponent.settingsService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.chatServiceProvider =
        new Factory<ChatService>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ChatService get() {
            // The last of the nineteen Factories. Each accessor needs three matching pieces: a
            // field, a Factory built here, and an override below.
            ChatService provided = applicationComponent.chatService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
  }

  @Override
  public ORM database() {
    // Every accessor is a single get() on its Factory. A null from the application component
    // surfaces as NullPointerException from the accessor that was called.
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
    // Returns whatever applicationComponent.contactDao() returned at the moment of this call.
    return contactDaoProvider.get();
  }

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
    // Each call reaches applicationComponent.networkManager() again; nothing from an earlier call
    // is reused here.
    return networkManagerProvider.get();
  }

  @Override
  public ApiService apiService() {
    return apiServiceProvider.get();
  }

  @Override
  public RxBus bus() {
    return busProvider.get();
  }

  @Override
  public Analytics analytics() {
    // Analytics is forwarded like every other object here, with no extra handling.
    return analyticsProvider.get();
  }

  @Override
  public ContactService contactService() {
    return contactServiceProvider.get();
  }

  @Override
  public CallService callService() {
    return callServiceProvider.get();
  }

  @Override
  public SettingsService settingsService() {
    return settingsServiceProvider.get();
  }

  @Override
  public ChatService chatService() {
    // The last accessor. All nineteen overrides follow the field order, which has no effect on
    // behaviour because the Factories are independent.
    return chatServiceProvider.get();
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The application component must be set, or IllegalStateException is thrown.
     */
    public TabbedPageActivityComponent.TabbedPageActivityRetainedComponent build() {
      // Throws before the private constructor runs, so a component without an application
      // component can never be created.
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerTabbedPageActivityComponent_TabbedPageActivityRetainedComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // A null is refused immediately with NullPointerException. Calling this again replaces the
      // earlier component, and only the last value set is used by build().
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
