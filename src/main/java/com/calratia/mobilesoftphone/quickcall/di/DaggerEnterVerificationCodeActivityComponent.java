/*
 * Supplies a QCEnterVerificationCodeActivity with an ApiService taken from an
 * EnterVerificationCodeActivityRetainedComponent given to the Builder. The Builder requires both a
 * module and that retained component before build() will construct the component. initialize then
 * wraps the retained component's apiService() in a Provider and gives it to the activity's members
 * injector. inject delegates to that injector.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.authentication.QCEnterVerificationCodeActivity;
import com.calratia.mobilesoftphone.quickcall.authentication.QCEnterVerificationCodeActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerEnterVerificationCodeActivityComponent
    implements EnterVerificationCodeActivityComponent {
  private Provider<ApiService> apiServiceProvider;

  private MembersInjector<QCEnterVerificationCodeActivity>
      qCEnterVerificationCodeActivityMembersInjector;

  /**
   * Only Builder.build() calls this, after both required values have been checked, so initialize
   * can use the retained component freely.
   */
  private DaggerEnterVerificationCodeActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The ApiService Provider is assigned first because the members injector is created from that
   * field and would otherwise receive null.
   */
  private void initialize(final Builder builder) {
    this.apiServiceProvider =
        new Factory<ApiService>() {
          // Copied from the Builder once, so changing the Builder after build() does not affect
          // this component.
          private final EnterVerificationCodeActivityRetainedComponent
              enterVerificationCodeActivityRetainedComponent =
                  builder.enterVerificationCodeActivityRetainedComponent;

          @Override
          public ApiService get() {
            // Called on each get(); this Factory keeps no instance of its own.
            ApiService provided = enterVerificationCodeActivityRetainedComponent.apiService();
            // A null ApiService fails here with a NullPointerException instead of reaching the
            // activity.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // noOp takes the first slot, followed by the single ApiService Provider.
    this.qCEnterVerificationCodeActivityMembersInjector =
        QCEnterVerificationCodeActivity_MembersInjector.create(
            MembersInjectors.noOp(), apiServiceProvider);
  }

  @Override
  public void inject(QCEnterVerificationCodeActivity qcEnterVerificationCodeActivity) {
    // Uses the injector built in initialize, which is always present because the only constructor
    // runs initialize.
    qCEnterVerificationCodeActivityMembersInjector.injectMembers(qcEnterVerificationCodeActivity);
  }

  public static final class Builder {
    private EnterVerificationCodeActivityModule enterVerificationCodeActivityModule;

    private EnterVerificationCodeActivityRetainedComponent
        enterVerificationCodeActivityRetainedComponent;

    private Builder() {}

    /**
     * For example, a Builder given only the module throws
     * "enterVerificationCodeActivityRetainedComponent must be set" here.
     */
    public EnterVerificationCodeActivityComponent build() {
      if (enterVerificationCodeActivityModule == null) {
        throw new IllegalStateException("enterVerificationCodeActivityModule must be set");
      }
      if (enterVerificationCodeActivityRetainedComponent == null) {
        throw new IllegalStateException(
            "enterVerificationCodeActivityRetainedComponent must be set");
      }
      return new DaggerEnterVerificationCodeActivityComponent(this);
    }

    /**
     * Rejects null immediately; calling it twice keeps the second value.
     */
    public Builder enterVerificationCodeActivityModule(
        EnterVerificationCodeActivityModule enterVerificationCodeActivityModule) {
      if (enterVerificationCodeActivityModule == null) {
        throw new NullPointerException("enterVerificationCodeActivityModule");
      }
      this.enterVerificationCodeActivityModule = enterVerificationCodeActivityModule;
      return this;
    }

    public Builder enterVerificationCodeActivityRetainedComponent(
        EnterVerificationCodeActivityRetainedComponent
            enterVerificationCodeActivityRetainedComponent) {
      if (enterVerificationCodeActivityRetainedComponent == null) {
        throw new NullPointerException("enterVerificationCodeActivityRetainedComponent");
      }
      this.enterVerificationCodeActivityRetainedComponent =
          enterVerificationCodeActivityRetainedComponent;
      return this;
    }
  }
}
