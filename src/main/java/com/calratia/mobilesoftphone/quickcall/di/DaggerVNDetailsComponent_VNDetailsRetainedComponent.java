package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implementation of VNDetailsComponent.VNDetailsRetainedComponent. It owns no objects: every
 * accessor forwards to the ApplicationComponent given to the Builder.
 */
public final class DaggerVNDetailsComponent_VNDetailsRetainedComponent
    implements VNDetailsComponent.VNDetailsRetainedComponent {
  private Provider<ApiService> apiServiceProvider;

  private Provider<SettingsService> settingsServiceProvider;

  private DaggerVNDetailsComponent_VNDetailsRetainedComponent(Builder builder) {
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
  }

  @Override
  public ApiService apiService() {
    return apiServiceProvider.get();
  }

  @Override
  public SettingsService settingsService() {
    return settingsServiceProvider.get();
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The application component must be set, or IllegalStateException is thrown.
     */
    public VNDetailsComponent.VNDetailsRetainedComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerVNDetailsComponent_VNDetailsRetainedComponent(this);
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
