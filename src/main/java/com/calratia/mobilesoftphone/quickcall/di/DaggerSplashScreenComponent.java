/*
 * Supplies SplashscreenActivity with its provisioning DAO, API adapter and Analytics, taking each
 * from a SplashScreenRetainedComponent. The Builder must receive both a SplashScreenModule and
 * that retained component before build() succeeds. initialize then wraps the retained component's
 * three accessors in Factories and hands them to the activity's members injector. inject(activity)
 * is the only entry point, and the retained component's accessors are reached only through the
 * Factories. Each Factory asks again whenever it is called, so whether two activities share an
 * object is decided by the retained component.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiProvisioningDao;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity_MembersInjector;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Injects SplashscreenActivity with the provisioning DAO, the API adapter and Analytics, all three
 * fetched from the SplashScreenRetainedComponent passed to the Builder.
 */
public final class DaggerSplashScreenComponent implements SplashScreenComponent {
  /**
   * Nothing in this class calls get() on it directly; it is read only through the members injector
   * built at the end of initialize.
   */
  private Provider<ApiProvisioningDao> apiProvisioningDaoProvider;

  private Provider<ApiAdapter> apiAdapterProvider;

  private Provider<Analytics> analyticsProvider;

  private MembersInjector<SplashscreenActivity> splashscreenActivityMembersInjector;

  private DaggerSplashScreenComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Each factory keeps the splashScreenRetainedComponent it was built with and asks it again on
    // every get(); nothing is cached here, so sharing is decided by that component.
    this.apiProvisioningDaoProvider =
        new Factory<ApiProvisioningDao>() {
          // Copied from the Builder when the Factory is built, so later changes to that Builder do
          // not reach this component.
          private final SplashScreenRetainedComponent splashScreenRetainedComponent =
              builder.splashScreenRetainedComponent;

          @Override
          public ApiProvisioningDao get() {
            ApiProvisioningDao provided = splashScreenRetainedComponent.apiProvisioningDao();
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
          private final SplashScreenRetainedComponent splashScreenRetainedComponent =
              builder.splashScreenRetainedComponent;

          @Override
          public ApiAdapter get() {
            // Runs when the injector asks the Factory, not during build(). A null adapter
            // therefore makes inject throw NullPointerException, while build() itself succeeds.
            ApiAdapter provided = splashScreenRetainedComponent.apiAdapter();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.analyticsProvider =
        new Factory<Analytics>() {
          private final SplashScreenRetainedComponent splashScreenRetainedComponent =
              builder.splashScreenRetainedComponent;

          @Override
          public Analytics get() {
            Analytics provided = splashScreenRetainedComponent.analytics();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // noOp() means nothing is injected for the supertype; the providers follow the parameter order
    // of SplashscreenActivity_MembersInjector.create.
    this.splashscreenActivityMembersInjector =
        SplashscreenActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            apiProvisioningDaoProvider,
            apiAdapterProvider,
            analyticsProvider);
  }

  @Override
  public void inject(SplashscreenActivity splashscreenActivity) {
    // The activity's members are filled from the three Factories. Each Factory asks the retained
    // component anew whenever it is called, instead of keeping a value from an earlier injection.
    splashscreenActivityMembersInjector.injectMembers(splashscreenActivity);
  }

  public static final class Builder {
    private SplashScreenModule splashScreenModule;

    private SplashScreenRetainedComponent splashScreenRetainedComponent;

    private Builder() {}

    /**
     * Every value must be set; a missing one throws IllegalStateException naming it.
     */
    public SplashScreenComponent build() {
      // The module is checked before the retained component. A Builder with neither value set
      // therefore fails with the message that names splashScreenModule.
      if (splashScreenModule == null) {
        throw new IllegalStateException("splashScreenModule must be set");
      }
      if (splashScreenRetainedComponent == null) {
        throw new IllegalStateException("splashScreenRetainedComponent must be set");
      }
      return new DaggerSplashScreenComponent(this);
    }

    public Builder splashScreenModule(SplashScreenModule splashScreenModule) {
      // A null fails here at once with NullPointerException, so the IllegalStateException in
      // build() only reports a value that was never set.
      if (splashScreenModule == null) {
        throw new NullPointerException("splashScreenModule");
      }
      this.splashScreenModule = splashScreenModule;
      return this;
    }

    public Builder splashScreenRetainedComponent(
        SplashScreenRetainedComponent splashScreenRetainedComponent) {
      // Follows the same null rule as the module setter. A second call replaces the retained
      // component set earlier.
      if (splashScreenRetainedComponent == null) {
        throw new NullPointerException("splashScreenRetainedComponent");
      }
      this.splashScreenRetainedComponent = splashScreenRetainedComponent;
      return this;
    }
  }
}
