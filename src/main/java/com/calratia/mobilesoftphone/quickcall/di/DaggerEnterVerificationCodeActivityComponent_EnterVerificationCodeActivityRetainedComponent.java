package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implementation of
 * EnterVerificationCodeActivityComponent.EnterVerificationCodeActivityRetainedComponent. It owns no
 * objects: every accessor forwards to the ApplicationComponent given to the Builder.
 */
public final class DaggerEnterVerificationCodeActivityComponent_EnterVerificationCodeActivityRetainedComponent
    implements EnterVerificationCodeActivityComponent.EnterVerificationCodeActivityRetainedComponent {
  private Provider<ApiService> apiServiceProvider;

  private DaggerEnterVerificationCodeActivityComponent_EnterVerificationCodeActivityRetainedComponent(Builder builder) {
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
  }

  @Override
  public ApiService apiService() {
    return apiServiceProvider.get();
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The application component must be set, or IllegalStateException is thrown.
     */
    public EnterVerificationCodeActivityComponent.EnterVerificationCodeActivityRetainedComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerEnterVerificationCodeActivityComponent_EnterVerificationCodeActivityRetainedComponent(this);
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
