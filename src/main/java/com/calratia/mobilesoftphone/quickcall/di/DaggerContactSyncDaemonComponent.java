/*
 * Wires a ContactsSyncTask with three dependencies taken from an ApplicationComponent. The Builder
 * must receive that component before build(). The constructor then runs initialize, which creates
 * one forwarding provider per dependency and passes them to a MembersInjector. inject() hands a
 * task to that injector.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.quickcall.service.ContactsSyncTask;
import com.calratia.mobilesoftphone.quickcall.service.ContactsSyncTask_MembersInjector;
import com.google.android.gms.gcm.GcmNetworkManager;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Injects ContactsSyncTask with objects taken from the ApplicationComponent passed to the Builder
 * (apiService, contactService, networkManager).
 */
public final class DaggerContactSyncDaemonComponent implements ContactSyncDaemonComponent {
  private Provider<ApiService> apiServiceProvider;

  private Provider<ContactService> contactServiceProvider;

  private Provider<GcmNetworkManager> networkManagerProvider;

  /**
   * Built last in initialize because it needs the three providers above; creating it earlier would
   * pass it null provider fields.
   */
  private MembersInjector<ContactsSyncTask> contactsSyncTaskMembersInjector;

  /**
   * Private, so only Builder.build() creates instances, after it confirms the application
   * component is set.
   */
  private DaggerContactSyncDaemonComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Each factory keeps the applicationComponent it was built with and asks it again on every
    // get(); nothing is cached here, so sharing is decided by that component.
    this.apiServiceProvider =
        new Factory<ApiService>() {
          // Copied from the builder when this factory is created, so changing the builder
          // afterwards does not affect this component.
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ApiService get() {
            ApiService provided = applicationComponent.apiService();
            // A null is rejected here instead of being handed on.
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
            // Forwards to the application component's contactService() and refuses a null result,
            // as the ApiService factory does.
            ContactService provided = applicationComponent.contactService();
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
            // The GcmNetworkManager comes from networkManager(), and a null is refused with
            // NullPointerException as for the other two providers.
            GcmNetworkManager provided = applicationComponent.networkManager();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // noOp() means nothing is injected for the supertype; the providers follow the parameter order
    // of ContactsSyncTask_MembersInjector.create.
    this.contactsSyncTaskMembersInjector =
        ContactsSyncTask_MembersInjector.create(
            MembersInjectors.noOp(),
            apiServiceProvider,
            contactServiceProvider,
            networkManagerProvider);
  }

  @Override
  public void inject(ContactsSyncTask contactsSyncTask) {
    // Delegates the whole injection to the injector built in initialize, so the order of the
    // providers there decides which member receives which object.
    contactsSyncTaskMembersInjector.injectMembers(contactsSyncTask);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The application component must be set, or IllegalStateException is thrown.
     */
    public ContactSyncDaemonComponent build() {
      // build() throws here instead of creating a component whose factories would hold a null
      // application component.
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerContactSyncDaemonComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Null is refused immediately, so the stored field is either unset or a real component.
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      // Returning the builder lets setup chain, e.g. builder().applicationComponent(app).build().
      return this;
    }
  }
}
