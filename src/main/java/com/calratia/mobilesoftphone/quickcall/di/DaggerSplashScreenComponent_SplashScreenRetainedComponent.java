/*
 * Acts as the retained source of the splash screen's provisioning DAO, API adapter and Analytics,
 * answering each request by calling the matching method on an ApplicationComponent. The Builder
 * takes that application component, and build() refuses to continue without it. initialize wraps
 * each of the three application accessors in a Factory. The public accessors only call their
 * Factory, so every request reaches the application component and nothing is stored in between.
 * These three accessors are the ones DaggerSplashScreenComponent's Factories request from a
 * SplashScreenRetainedComponent.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiProvisioningDao;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implementation of SplashScreenComponent.SplashScreenRetainedComponent. It owns no objects: every
 * accessor forwards to the ApplicationComponent given to the Builder.
 */
public final class DaggerSplashScreenComponent_SplashScreenRetainedComponent
    implements SplashScreenComponent.SplashScreenRetainedComponent {
  private Provider<ApiProvisioningDao> apiProvisioningDaoProvider;

  private Provider<ApiAdapter> apiAdapterProvider;

  private Provider<Analytics> analyticsProvider;

  private DaggerSplashScreenComponent_SplashScreenRetainedComponent(Builder builder) {
    // build() is the only caller and passes this, so the assertion holds; it is evaluated only
    // when Java assertions are enabled.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Each factory keeps the applicationComponent it was built with and asks it again on every
    // get(); nothing is cached here, so sharing is decided by that component.
    this.apiProvisioningDaoProvider =
        new Factory<ApiProvisioningDao>() {
          // Captures the application component when the Factory is constructed. The three
          // Factories each keep their own copy of the same reference.
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ApiProvisioningDao get() {
            ApiProvisioningDao provided = applicationComponent.apiProvisioningDao();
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
            ApiAdapter provided = applicationComponent.apiAdapter();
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
  }

  @Override
  public ApiProvisioningDao apiProvisioningDao() {
    // A null from applicationComponent.apiProvisioningDao() becomes a NullPointerException here,
    // at request time, not when build() ran.
    return apiProvisioningDaoProvider.get();
  }

  @Override
  public ApiAdapter apiAdapter() {
    return apiAdapterProvider.get();
  }

  @Override
  public Analytics analytics() {
    return analyticsProvider.get();
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The application component must be set, or IllegalStateException is thrown.
     */
    public SplashScreenComponent.SplashScreenRetainedComponent build() {
      // With no application component set, this fails before any Factory exists, so no partly
      // initialised component can be returned.
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerSplashScreenComponent_SplashScreenRetainedComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // A null is refused immediately. Repeating the call replaces the earlier component, and only
      // the last one is used by build().
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      return this;
    }
  }
}
