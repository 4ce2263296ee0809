package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.quickcall.service.NetworkContactsSyncTask;
import com.calratia.mobilesoftphone.quickcall.service.NetworkContactsSyncTask_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Injects NetworkContactsSyncTask with objects taken from the ApplicationComponent passed to the
 * Builder (contactService, bus).
 */
public final class DaggerNetworkContactSyncTaskComponent
    implements NetworkContactSyncTaskComponent {
  private Provider<ContactService> contactServiceProvider;

  private Provider<RxBus> busProvider;

  private MembersInjector<NetworkContactsSyncTask> networkContactsSyncTaskMembersInjector;

  private DaggerNetworkContactSyncTaskComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Each factory keeps the applicationComponent it was built with and asks it again on every
    // get(); nothing is cached here, so sharing is decided by that component.
    this.contactServiceProvider =
        new Factory<ContactService>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ContactService get() {
            ContactService provided = applicationComponent.contactService();
            // A null is rejected here instead of being handed on.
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
            RxBus provided = applicationComponent.bus();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // noOp() means nothing is injected for the supertype; the providers follow the parameter order
    // of NetworkContactsSyncTask_MembersInjector.create.
    this.networkContactsSyncTaskMembersInjector =
        NetworkContactsSyncTask_MembersInjector.create(
            MembersInjectors.noOp(),
            contactServiceProvider,
            busProvider);
  }

  @Override
  public void inject(NetworkContactsSyncTask networkContactsRetrievalService) {
    networkContactsSyncTaskMembersInjector.injectMembers(networkContactsRetrievalService);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The application component must be set, or IllegalStateException is thrown.
     */
    public NetworkContactSyncTaskComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerNetworkContactSyncTaskComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
