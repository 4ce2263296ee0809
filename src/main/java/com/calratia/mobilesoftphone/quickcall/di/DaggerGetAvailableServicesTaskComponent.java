/*
 * Prepares a GetAvailableServicesTask by injecting the contact service, the API service and the
 * settings DAO, each read through the ApplicationComponent supplied to the Builder. Callers go
 * builder(), applicationComponent(...), build(), then inject(task). The constructor calls
 * initialize at once, so the injector is ready before inject() can run. The providers are created
 * in the order contact service, API service, settings DAO, which is also the order they are passed
 * to the members injector.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.quickcall.service.GetAvailableServicesTask;
import com.calratia.mobilesoftphone.quickcall.service.GetAvailableServicesTask_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Injects GetAvailableServicesTask with objects taken from the ApplicationComponent passed to the
 * Builder (contactService, apiService, settingsDao).
 */
public final class DaggerGetAvailableServicesTaskComponent
    implements GetAvailableServicesTaskComponent {
  private Provider<ContactService> contactServiceProvider;

  private Provider<ApiService> apiServiceProvider;

  private Provider<SettingsDao> settingsDaoProvider;

  /**
   * Assigned last in initialize, after the three providers it receives; inject() uses it.
   */
  private MembersInjector<GetAvailableServicesTask> getAvailableServicesTaskMembersInjector;

  /**
   * Reachable only through Builder.build(), which guarantees the application component is present.
   */
  private DaggerGetAvailableServicesTaskComponent(Builder builder) {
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
          // Reads the builder's component when the factory is created and keeps that reference for
          // the life of this component.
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
    this.apiServiceProvider =
        new Factory<ApiService>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ApiService get() {
            // The API service comes from the same application component and is checked for null
            // before it is returned.
            ApiService provided = applicationComponent.apiService();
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
            // The settings data access object comes from settingsDao(); a null result throws
            // rather than being returned.
            SettingsDao provided = applicationComponent.settingsDao();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // noOp() means nothing is injected for the supertype; the providers follow the parameter order
    // of GetAvailableServicesTask_MembersInjector.create.
    this.getAvailableServicesTaskMembersInjector =
        GetAvailableServicesTask_MembersInjector.create(
            MembersInjectors.noOp(),
            contactServiceProvider,
            apiServiceProvider,
            settingsDaoProvider);
  }

  @Override
  public void inject(GetAvailableServicesTask getAvailableServicesTask) {
    // Each call injects the given task through the one shared injector, so several tasks can be
    // injected by the same component.
    getAvailableServicesTaskMembersInjector.injectMembers(getAvailableServicesTask);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The application component must be set, or IllegalStateException is thrown.
     */
    public GetAvailableServicesTaskComponent build() {
      // Without this check, the factories would capture a null component and fail only later, on
      // their first get().
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerGetAvailableServicesTaskComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Throwing NullPointerException here names the argument and leaves any earlier stored
      // component unchanged.
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      // Returning the builder supports chained calls ending in build().
      return this;
    }
  }
}
