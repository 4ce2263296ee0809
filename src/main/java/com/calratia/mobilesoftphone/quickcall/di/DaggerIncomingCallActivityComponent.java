/*
 * Supplies an IncomingCallActivity with an RxBus and a ContactService, each obtained from an
 * IncomingCallActivityRetainedComponent given to the Builder. The Builder must hold both a module
 * and that retained component before build() constructs the component. initialize then creates one
 * Provider per accessor and hands them to the activity's members injector, and inject simply
 * delegates to that injector. Nothing is resolved during build; the Providers call the retained
 * component whenever asked.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.quickcall.ui.IncomingCallActivity;
import com.calratia.mobilesoftphone.quickcall.ui.IncomingCallActivity_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerIncomingCallActivityComponent
    implements IncomingCallActivityComponent {
  private Provider<RxBus> busProvider;

  private Provider<ContactService> contactServiceProvider;

  private MembersInjector<IncomingCallActivity> incomingCallActivityMembersInjector;

  /**
   * Only build() calls this, so both required Builder values are already known to be non-null.
   */
  private DaggerIncomingCallActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The two Providers are assigned before IncomingCallActivity_MembersInjector.create, which
   * receives the fields directly and would get null if the order were reversed.
   */
  private void initialize(final Builder builder) {
    this.busProvider =
        new Factory<RxBus>() {
          // Captured when initialize runs; setting a different retained component on the Builder
          // afterwards does not reach this Factory.
          private final IncomingCallActivityRetainedComponent
              incomingCallActivityRetainedComponent =
                  builder.incomingCallActivityRetainedComponent;

          @Override
          public RxBus get() {
            // Fetched anew on each get(); this Factory holds no instance of its own.
            RxBus provided = incomingCallActivityRetainedComponent.bus();
            // Refuses a null RxBus with an immediate NullPointerException.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.contactServiceProvider =
        new Factory<ContactService>() {
          private final IncomingCallActivityRetainedComponent
              incomingCallActivityRetainedComponent =
                  builder.incomingCallActivityRetainedComponent;

          @Override
          public ContactService get() {
            // Like the RxBus Provider, this asks the retained component on each get() and throws
            // if it returns null.
            ContactService provided = incomingCallActivityRetainedComponent.contactService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // noOp comes first, followed by the RxBus and ContactService Providers in create's parameter
    // order.
    this.incomingCallActivityMembersInjector =
        IncomingCallActivity_MembersInjector.create(
            MembersInjectors.noOp(), busProvider, contactServiceProvider);
  }

  @Override
  public void inject(IncomingCallActivity incomingCallActivity) {
    // Delegates to the injector built in initialize.
    incomingCallActivityMembersInjector.injectMembers(incomingCallActivity);
  }

  public static final class Builder {
    private IncomingCallActivityModule incomingCallActivityModule;

    private IncomingCallActivityRetainedComponent incomingCallActivityRetainedComponent;

    private Builder() {}

    /**
     * For example, an empty Builder fails with "incomingCallActivityModule must be set", because
     * the module is checked first.
     */
    public IncomingCallActivityComponent build() {
      if (incomingCallActivityModule == null) {
        throw new IllegalStateException("incomingCallActivityModule must be set");
      }
      if (incomingCallActivityRetainedComponent == null) {
        throw new IllegalStateException("incomingCallActivityRetainedComponent must be set");
      }
      return new DaggerIncomingCallActivityComponent(this);
    }

    /**
     * A null argument throws here rather than at build(), and a repeated call overwrites the
     * earlier value.
     */
    public Builder incomingCallActivityModule(
        IncomingCallActivityModule incomingCallActivityModule) {
      if (incomingCallActivityModule == null) {
        throw new NullPointerException("incomingCallActivityModule");
      }
      this.incomingCallActivityModule = incomingCallActivityModule;
      return this;
    }

    public Builder incomingCallActivityRetainedComponent(
        IncomingCallActivityRetainedComponent incomingCallActivityRetainedComponent) {
      if (incomingCallActivityRetainedComponent == null) {
        throw new NullPointerException("incomingCallActivityRetainedComponent");
      }
      this.incomingCallActivityRetainedComponent = incomingCallActivityRetainedComponent;
      return this;
    }
  }
}
