/*
 * Supplies an InCallActivity with an RxBus, an Analytics instance and a ContactService, all read
 * from an InCallActivityRetainedComponent given to the Builder. build() requires both the module
 * and the retained component to be set, then constructs the component. The constructor runs
 * initialize once, which wraps each retained-component accessor in a Provider and passes the three
 * to the activity's members injector. Later inject calls reuse that injector, while the Providers
 * keep deferring to the retained component on every get().
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.quickcall.ui.InCallActivity;
import com.calratia.mobilesoftphone.quickcall.ui.InCallActivity_MembersInjector;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

public final class DaggerInCallActivityComponent implements InCallActivityComponent {
  private Provider<RxBus> busProvider;

  private Provider<Analytics> analyticsProvider;

  private Provider<ContactService> contactServiceProvider;

  private MembersInjector<InCallActivity> inCallActivityMembersInjector;

  /**
   * Private, so every instance comes from Builder.build() and has passed its non-null checks.
   */
  private DaggerInCallActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * The three Providers are built before InCallActivity_MembersInjector.create, because create
   * takes the fields as they are at that moment.
   */
  private void initialize(final Builder builder) {
    this.busProvider =
        new Factory<RxBus>() {
          // Holds the retained component captured during initialize, so a later Builder setter
          // call has no effect here.
          private final InCallActivityRetainedComponent inCallActivityRetainedComponent =
              builder.inCallActivityRetainedComponent;

          @Override
          public RxBus get() {
            // The retained component is asked on every get(), so sharing of the RxBus across
            // screens is decided there.
            RxBus provided = inCallActivityRetainedComponent.bus();
            // A null result throws NullPointerException at once rather than leaving the activity
            // with a null member.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.analyticsProvider =
        new Factory<Analytics>() {
          private final InCallActivityRetainedComponent inCallActivityRetainedComponent =
              builder.inCallActivityRetainedComponent;

          @Override
          public Analytics get() {
            // Same pattern as the RxBus Provider: the value is fetched on each get(), and null is
            // refused with a NullPointerException.
            Analytics provided = inCallActivityRetainedComponent.analytics();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.contactServiceProvider =
        new Factory<ContactService>() {
          private final InCallActivityRetainedComponent inCallActivityRetainedComponent =
              builder.inCallActivityRetainedComponent;

          @Override
          public ContactService get() {
            ContactService provided = inCallActivityRetainedComponent.contactService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // The arguments follow create's declared order: noOp, then the RxBus, Analytics and
    // ContactService Providers.
    this.inCallActivityMembersInjector =
        InCallActivity_MembersInjector.create(
            MembersInjectors.noOp(),
            busProvider,
            analyticsProvider,
            contactServiceProvider);
  }

  @Override
  public void inject(InCallActivity inCallActivity) {
    // Fills the activity's members through the injector created in initialize.
    inCallActivityMembersInjector.injectMembers(inCallActivity);
  }

  /**
   * Setters reject null with a NullPointerException naming the parameter and return this for
   * chaining. build() checks the module before the retained component and throws
   * IllegalStateException for the first one missing.
   */
  public static final class Builder {
    private InCallActivityModule inCallActivityModule;

    private InCallActivityRetainedComponent inCallActivityRetainedComponent;

    private Builder() {}

    public InCallActivityComponent build() {
      if (inCallActivityModule == null) {
        throw new IllegalStateException("inCallActivityModule must be set");
      }
      if (inCallActivityRetainedComponent == null) {
        throw new IllegalStateException("inCallActivityRetainedComponent must be set");
      }
      return new DaggerInCallActivityComponent(this);
    }

    public Builder inCallActivityModule(InCallActivityModule inCallActivityModule) {
      if (inCallActivityModule == null) {
        throw new NullPointerException("inCallActivityModule");
      }
      this.inCallActivityModule = inCallActivityModule;
      return this;
    }

    public Builder inCallActivityRetainedComponent(
        InCallActivityRetainedComponent inCallActivityRetainedComponent) {
      if (inCallActivityRetainedComponent == null) {
        throw new NullPointerException("inCallActivityRetainedComponent");
      }
      this.inCallActivityRetainedComponent = inCallActivityRetainedComponent;
      return this;
    }
  }
}
