/*
 * Supplies a BaseComponentActivity with an ApiService, a SettingsService and a ContactService,
 * each taken from a BaseCActivityRetainedComponent given to the Builder. The Builder needs both a
 * module and a retained component before build() succeeds. The private constructor then runs
 * initialize once. initialize wraps each retained-component accessor in a Provider and passes
 * those Providers to the activity's members injector. The Providers ask the retained component
 * again on every get(), so nothing is resolved at build time.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.quickcall.ui.virtualnumber.BaseComponentActivity;
import com.calratia.mobilesoftphone.quickcall.ui.virtualnumber.BaseComponentActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerBaseCActivityComponent implements BaseCActivityComponent {
  private Provider<ApiService> apiServiceProvider;

  private Provider<SettingsService> settingsServiceProvider;

  private Provider<ContactService> contactServiceProvider;

  private MembersInjector<BaseComponentActivity> baseComponentActivityMembersInjector;

  /**
   * build() has already rejected a missing module or retained component, so initialize can read
   * builder.baseCActivityRetainedComponent without its own null check.
   */
  private DaggerBaseCActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * All three Providers are assigned before the members injector is created, because create
   * receives the Provider fields themselves; reversing the steps would hand it null references.
   */
  private void initialize(final Builder builder) {
    this.apiServiceProvider =
        new Factory<ApiService>() {
          // The retained component is copied into this Factory when initialize runs, so calling
          // the Builder's setter again after build() does not change what this component uses.
          private final BaseCActivityRetainedComponent baseCActivityRetainedComponent =
              builder.baseCActivityRetainedComponent;

          @Override
          public ApiService get() {
            // The retained component is called on every get(), so this Factory caches nothing and
            // reuse or freshness is up to that component.
            ApiService provided = baseCActivityRetainedComponent.apiService();
            // A null from the retained component fails here with a NullPointerException instead of
            // being injected into the activity.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.settingsServiceProvider =
        new Factory<SettingsService>() {
          private final BaseCActivityRetainedComponent baseCActivityRetainedComponent =
              builder.baseCActivityRetainedComponent;

          @Override
          public SettingsService get() {
            SettingsService provided = baseCActivityRetainedComponent.settingsService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.contactServiceProvider =
        new Factory<ContactService>() {
          private final BaseCActivityRetainedComponent baseCActivityRetainedComponent =
              builder.baseCActivityRetainedComponent;

          @Override
          public ContactService get() {
            ContactService provided = baseCActivityRetainedComponent.contactService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // The Providers go in the order create declares them, and the first slot takes
    // MembersInjectors.noOp() rather than a real injector.
    this.baseComponentActivityMembersInjector =
        BaseComponentActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            apiServiceProvider,
            settingsServiceProvider,
            contactServiceProvider);
  }

  @Override
  public void inject(BaseComponentActivity baseComponentActivity) {
    // Delegates to the injector built in initialize, which exists for any instance because the
    // only constructor runs initialize.
    baseComponentActivityMembersInjector.injectMembers(baseComponentActivity);
  }

  /**
   * Each setter rejects null at once with a NullPointerException naming the argument, while
   * build() reports a value that was never set with IllegalStateException. Setters return this for
   * chaining, and a repeated call replaces the earlier value.
   */
  public static final class Builder {
    private BaseCActivityModule baseCActivityModule;

    private BaseCActivityRetainedComponent baseCActivityRetainedComponent;

    private Builder() {}

    public BaseCActivityComponent build() {
      // The module is checked first: setting only the retained component makes build() throw
      // "baseCActivityModule must be set".
      if (baseCActivityModule == null) {
        throw new IllegalStateException("baseCActivityModule must be set");
      }
      if (baseCActivityRetainedComponent == null) {
        throw new IllegalStateException("baseCActivityRetainedComponent must be set");
      }
      return new DaggerBaseCActivityComponent(this);
    }

    public Builder baseCActivityModule(BaseCActivityModule baseCActivityModule) {
      if (baseCActivityModule == null) {
        throw new NullPointerException("baseCActivityModule");
      }
      this.baseCActivityModule = baseCActivityModule;
      return this;
    }

    public Builder baseCActivityRetainedComponent(
        BaseCActivityRetainedComponent baseCActivityRetainedComponent) {
      if (baseCActivityRetainedComponent == null) {
        throw new NullPointerException("baseCActivityRetainedComponent");
      }
      this.baseCActivityRetainedComponent = baseCActivityRetainedComponent;
      return this;
    }
  }
}
