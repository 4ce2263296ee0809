/*
 * Builds the dependency graph for the password-reset screen. An ApiService and an RxBus are taken
 * from a retained parent component given to the Builder, through two providers that ask that
 * component again on each get() and reject a null result. Both providers are passed to the members
 * injectors of the mode and code fragments, and inject() on either fragment delegates to its
 * injector. build() requires both the module and the retained component; the constructor then runs
 * initialize once, and injecting the activity itself changes nothing.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.authentication.ResetModeFragment;
import com.calratia.mobilesoftphone.quickcall.authentication.ResetModeFragment_MembersInjector;
import com.calratia.mobilesoftphone.quickcall.authentication.ResetPasswordActivity;
import com.calratia.mobilesoftphone.quickcall.authentication.ResetPasswordCodeFragment;
import com.calratia.mobilesoftphone.quickcall.authentication.ResetPasswordCodeFragment_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

@SuppressWarnings("unchecked")
public final class DaggerResetPasswordActivityComponent implements ResetPasswordActivityComponent {
  /**
   * Nothing is cached here: each get() returns whatever the retained component's apiService()
   * gives at that moment.
   */
  private Provider<ApiService> apiServiceProvider;

  private Provider<RxBus> busProvider;

  private MembersInjector<ResetModeFragment> resetModeFragmentMembersInjector;

  private MembersInjector<ResetPasswordCodeFragment> resetPasswordCodeFragmentMembersInjector;

  private DaggerResetPasswordActivityComponent(Builder builder) {
    // The assert only runs with assertions enabled; build() has already rejected a missing module
    // or retained component before reaching here.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {

    // Both providers must be assigned before the fragment injectors below, because create()
    // receives them as arguments and would otherwise get null.
    this.apiServiceProvider =
        new Factory<ApiService>() {
          private final ResetPasswordActivityComponent.ResetPasswordActivityRetainedComponent
              resetPasswordActivityRetainedComponent;

          {
            // The retained component is copied from the builder once, when the provider is
            // created, and every later get() uses that copy.
            this.resetPasswordActivityRetainedComponent =
                builder.resetPasswordActivityRetainedComponent;
          }

          @Override
          public ApiService get() {
            ApiService provided = resetPasswordActivityRetainedComponent.apiService();
            // A null from the parent fails here with a clear message rather than being handed on
            // to a fragment.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    this.busProvider =
        new Factory<RxBus>() {
          private final ResetPasswordActivityComponent.ResetPasswordActivityRetainedComponent
              resetPasswordActivityRetainedComponent;

          {
            this.resetPasswordActivityRetainedComponent =
                builder.resetPasswordActivityRetainedComponent;
          }

          @Override
          public RxBus get() {
            RxBus provided = resetPasswordActivityRetainedComponent.bus();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };

    // Both fragment injectors share the same two provider instances, so the two fragments draw
    // from one source.
    this.resetModeFragmentMembersInjector =
        ResetModeFragment_MembersInjector.create(
            MembersInjectors.<ResetModeFragment>noOp(), apiServiceProvider, busProvider);

    this.resetPasswordCodeFragmentMembersInjector =
        ResetPasswordCodeFragment_MembersInjector.create(
            MembersInjectors.noOp(), apiServiceProvider, busProvider);
  }

  @Override
  public void inject(ResetModeFragment fragment) {
    resetModeFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ResetPasswordCodeFragment fragment) {
    resetPasswordCodeFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ResetPasswordActivity activity) {
    // Only a no-op injector is used, so calling this leaves every field of the activity as it was.
    MembersInjectors.<ResetPasswordActivity>noOp().injectMembers(activity);
  }

  public static final class Builder {
    private ResetPasswordActivityComponent.ResetPasswordActivityModule resetPasswordActivityModule;

    private ResetPasswordActivityComponent.ResetPasswordActivityRetainedComponent
        resetPasswordActivityRetainedComponent;

    private Builder() {}

    /**
     * The setters already refuse null, so these checks only catch a setter that was never called,
     * for example build() right after builder().
     */
    public ResetPasswordActivityComponent build() {
      if (resetPasswordActivityModule == null) {
        throw new IllegalStateException("resetPasswordActivityModule must be set");
      }
      if (resetPasswordActivityRetainedComponent == null) {
        throw new IllegalStateException("resetPasswordActivityRetainedComponent must be set");
      }
      return new DaggerResetPasswordActivityComponent(this);
    }

    public Builder resetPasswordActivityModule(
        ResetPasswordActivityComponent.ResetPasswordActivityModule resetPasswordActivityModule) {
      if (resetPasswordActivityModule == null) {
        throw new NullPointerException("resetPasswordActivityModule");
      }
      this.resetPasswordActivityModule = resetPasswordActivityModule;
      return this;
    }

    /**
     * The object passed here is queried by both providers on every lookup, so it must stay usable
     * for as long as this component is used.
     */
    public Builder resetPasswordActivityRetainedComponent(
        ResetPasswordActivityComponent.ResetPasswordActivityRetainedComponent
            resetPasswordActivityRetainedComponent) {
      if (resetPasswordActivityRetainedComponent == null) {
        throw new NullPointerException("resetPasswordActivityRetainedComponent");
      }
      this.resetPasswordActivityRetainedComponent = resetPasswordActivityRetainedComponent;
      return this;
    }
  }
}
