package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerScreen;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.quickcall.ui.IncomingCallActivity;

import dagger.Component;

/**
 * Activity component for the incoming call screen. It is built for each activity instance from a
 * IncomingCallActivityRetainedComponent, which the activity keeps across configuration changes and
 * which takes its objects from the ApplicationComponent.
 */
@PerActivity
@Component(
    dependencies = IncomingCallActivityComponent.IncomingCallActivityRetainedComponent.class,
    modules = IncomingCallActivityComponent.IncomingCallActivityModule.class)
public interface IncomingCallActivityComponent {

  void inject(IncomingCallActivity incomingCallActivity);

  /**
   * Holds the activity the component was built for.
   */
  @dagger.Module
  class IncomingCallActivityModule {
    private final IncomingCallActivity activity;

    public IncomingCallActivityModule(IncomingCallActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * The part kept across configuration changes: it re-exports application-wide objects.
   */
  @PerScreen
  @Component(dependencies = ApplicationComponent.class)
  interface IncomingCallActivityRetainedComponent {
    @Bus
    RxBus bus();

    ContactService contactService();
  }
}
