package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Implementation of IncomingCallActivityComponent.IncomingCallActivityRetainedComponent. It owns no
 * objects: every accessor forwards to the ApplicationComponent given to the Builder.
 */
public final class DaggerIncomingCallActivityComponent_IncomingCallActivityRetainedComponent
    implements IncomingCallActivityComponent.IncomingCallActivityRetainedComponent {
  private Provider<RxBus> busProvider;

  private Provider<ContactService> contactServiceProvider;

  private DaggerIncomingCallActivityComponent_IncomingCallActivityRetainedComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Each factory keeps the applicationComponent it was built with and asks it again on every
    // get(); nothing is cached here, so sharing is decided by that component.
    this.busProvider =
        new Factory<RxBus>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public RxBus get() {
            RxBus provided = applicationComponent.bus();
            // A null is rejected here instead of being handed on.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.contactServiceProvider =
        new Factory<ContactService>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ContactService get() {
            ContactService provided = applicationComponent.contactService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
  }

  @Override
  public RxBus bus() {
    return busProvider.get();
  }

  @Override
  public ContactService contactService() {
    return contactServiceProvider.get();
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The application component must be set, or IllegalStateException is thrown.
     */
    public IncomingCallActivityComponent.IncomingCallActivityRetainedComponent build() {
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerIncomingCallActivityComponent_IncomingCallActivityRetainedComponent(this);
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
