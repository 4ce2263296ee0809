/*
 * Supplies a QCEnterPhoneNumberActivity with an ApiService and an RxBus, both read from an
 * EnterPhoneNumberActivityRetainedComponent given to the Builder. build() refuses to proceed until
 * both the module and the retained component are set. It then constructs the component, whose
 * initialize step wraps the two retained-component accessors in Providers and passes them to the
 * activity's members injector. inject is the single entry point afterwards and only delegates to
 * that injector.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.authentication.QCEnterPhoneNumberActivity;
import com.calratia.mobilesoftphone.quickcall.authentication.QCEnterPhoneNumberActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerEnterPhoneNumberActivityComponent
    implements EnterPhoneNumberActivityComponent {
  private Provider<ApiService> apiServiceProvider;

  private Provider<RxBus> busProvider;

  private MembersInjector<QCEnterPhoneNumberActivity> qCEnterPhoneNumberActivityMembersInjector;

  /**
   * Reached only through Builder.build(), so the retained component read by initialize is known to
   * be non-null.
   */
  private DaggerEnterPhoneNumberActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The two Providers must exist before QCEnterPhoneNumberActivity_MembersInjector.create is
   * called, since it receives the fields directly.
   */
  private void initialize(final Builder builder) {
    this.apiServiceProvider =
        new Factory<ApiService>() {
          // Captured once when initialize runs; a later setter call on the same Builder leaves
          // this component unchanged.
          private final EnterPhoneNumberActivityRetainedComponent
              enterPhoneNumberActivityRetainedComponent =
                  builder.enterPhoneNumberActivityRetainedComponent;

          @Override
          public ApiService get() {
            // Asked on every get(), so whether the activity shares an ApiService with other
            // screens depends on the retained component, not on this Factory.
            ApiService provided = enterPhoneNumberActivityRetainedComponent.apiService();
            // Turns a null from the retained component into an immediate NullPointerException
            // rather than a null injected member.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.busProvider =
        new Factory<RxBus>() {
          private final EnterPhoneNumberActivityRetainedComponent
              enterPhoneNumberActivityRetainedComponent =
                  builder.enterPhoneNumberActivityRetainedComponent;

          @Override
          public RxBus get() {
            RxBus provided = enterPhoneNumberActivityRetainedComponent.bus();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // The argument order is noOp first, then the ApiService Provider, then the RxBus Provider.
    this.qCEnterPhoneNumberActivityMembersInjector =
        QCEnterPhoneNumberActivity_MembersInjector.create(
            MembersInjectors.noOp(), apiServiceProvider, busProvider);
  }

  @Override
  public void inject(QCEnterPhoneNumberActivity qcEnterPhoneNumberActivity) {
    // Fills the activity's members through the injector prepared in initialize.
    qCEnterPhoneNumberActivityMembersInjector.injectMembers(qcEnterPhoneNumberActivity);
  }

  /**
   * The setters throw NullPointerException on null, and build() throws IllegalStateException for
   * whichever required value is still unset, checking the module before the retained component.
   */
  public static final class Builder {
    private EnterPhoneNumberActivityModule enterPhoneNumberActivityModule;

    private EnterPhoneNumberActivityRetainedComponent enterPhoneNumberActivityRetainedComponent;

    private Builder() {}

    public EnterPhoneNumberActivityComponent build() {
      if (enterPhoneNumberActivityModule == null) {
        throw new IllegalStateException("enterPhoneNumberActivityModule must be set");
      }
      if (enterPhoneNumberActivityRetainedComponent == null) {
        throw new IllegalStateException("enterPhoneNumberActivityRetainedComponent must be set");
      }
      return new DaggerEnterPhoneNumberActivityComponent(this);
    }

    public Builder enterPhoneNumberActivityModule(
        EnterPhoneNumberActivityModule enterPhoneNumberActivityModule) {
      if (enterPhoneNumberActivityModule == null) {
        throw new NullPointerException("enterPhoneNumberActivityModule");
      }
      this.enterPhoneNumberActivityModule = enterPhoneNumberActivityModule;
      return this;
    }

    public Builder enterPhoneNumberActivityRetainedComponent(
        EnterPhoneNumberActivityRetainedComponent enterPhoneNumberActivityRetainedComponent) {
      if (enterPhoneNumberActivityRetainedComponent == null) {
        throw new NullPointerException("enterPhoneNumberActivityRetainedComponent");
      }
      this.enterPhoneNumberActivityRetainedComponent =
          enterPhoneNumberActivityRetainedComponent;
      return this;
    }
  }
}
