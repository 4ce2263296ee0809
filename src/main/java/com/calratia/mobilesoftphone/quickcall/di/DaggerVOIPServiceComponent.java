/*
 * Fills the injected members of a VoipService with five services taken from an
 * ApplicationComponent. A caller sets that component on the Builder and calls build(), whose
 * private constructor runs initialize once. initialize wraps each of the five ApplicationComponent
 * accessors in a Provider and hands them, in a fixed order, to VoipService_MembersInjector.create.
 * inject(VoipService) then passes the service to that injector, and any get() on those providers
 * calls the ApplicationComponent again.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService_MembersInjector;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import javax.inject.Provider;

/**
 * Injects VoipService with objects taken from the ApplicationComponent passed to the Builder
 * (contactService, callService, chatService, settingsService, bus).
 */
public final class DaggerVOIPServiceComponent implements VOIPServiceComponent {
  /**
   * The five provider fields are set once in initialize and never reassigned afterwards; the
   * members injector receives all five of them.
   */
  private Provider<ContactService> contactServiceProvider;

  private Provider<CallService> callServiceProvider;

  private Provider<ChatService> chatServiceProvider;

  private Provider<SettingsService> settingsServiceProvider;

  private Provider<RxBus> busProvider;

  /**
   * Created last in initialize because it needs all five providers to exist already; inject is its
   * only user here.
   */
  private MembersInjector<VoipService> voipServiceMembersInjector;

  private DaggerVOIPServiceComponent(Builder builder) {
    // The constructor is private and build() is its only caller, so applicationComponent has
    // already been checked as non-null by the time initialize runs.
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Each factory keeps the applicationComponent it was built with and asks it again on every
    // get(); nothing is cached here, so sharing is decided by that component.
    this.contactServiceProvider =
        new Factory<ContactService>() {
          // Copied from the builder when initialize runs, so calling applicationComponent(...) on
          // the same Builder later does not change what this factory asks.
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ContactService get() {
            ContactService provided = applicationComponent.contactService();
            // A null is rejected here instead of being handed on.
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.callServiceProvider =
        new Factory<CallService>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public CallService get() {
            CallService provided = applicationComponent.callService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.chatServiceProvider =
        new Factory<ChatService>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public ChatService get() {
            ChatService provided = applicationComponent.chatService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.settingsServiceProvider =
        new Factory<SettingsService>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public SettingsService get() {
            SettingsService provided = applicationComponent.settingsService();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    this.busProvider =
        new Factory<RxBus>() {
          private final ApplicationComponent applicationComponent = builder.applicationComponent;

          @Override
          public RxBus get() {
            RxBus provided = applicationComponent.bus();
            if (provided == null) {
              throw new NullPointerException(
                  "Cannot return null from a non-@Nullable component method");
            }
            return provided;
          }
        };
    // noOp() means nothing is injected for the supertype; the providers follow the parameter order
    // of VoipService_MembersInjector.create.
    this.voipServiceMembersInjector =
        VoipService_MembersInjector.create(
            MembersInjectors.noOp(),
            contactServiceProvider,
            callServiceProvider,
            chatServiceProvider,
            settingsServiceProvider,
            busProvider);
  }

  @Override
  public void inject(VoipService voipService) {
    // Works for any number of VoipService instances; all of them share these same providers and
    // therefore the same ApplicationComponent.
    voipServiceMembersInjector.injectMembers(voipService);
  }

  public static final class Builder {
    private ApplicationComponent applicationComponent;

    private Builder() {}

    /**
     * The application component must be set, or IllegalStateException is thrown.
     */
    public VOIPServiceComponent build() {
      // build() can be called more than once on one Builder; each call returns a new component
      // over the same ApplicationComponent.
      if (applicationComponent == null) {
        throw new IllegalStateException("applicationComponent must be set");
      }
      return new DaggerVOIPServiceComponent(this);
    }

    public Builder applicationComponent(ApplicationComponent applicationComponent) {
      // Because null is rejected here, build() fails with IllegalStateException only when this
      // setter was never called at all.
      if (applicationComponent == null) {
        throw new NullPointerException("applicationComponent");
      }
      this.applicationComponent = applicationComponent;
      // Returning this lets a caller chain the setup, for example
      // builder().applicationComponent(app).build().
      return this;
    }
  }
}
