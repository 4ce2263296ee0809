package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerScreen;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.quickcall.ui.InCallActivity;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.Component;

/**
 * Activity component for the in-call screen. It is built for each activity instance from a
 * InCallActivityRetainedComponent, which the activity keeps across configuration changes and which
 * takes its objects from the ApplicationComponent.
 */
@PerActivity
@Component(
    dependencies = InCallActivityComponent.InCallActivityRetainedComponent.class,
    modules = InCallActivityComponent.InCallActivityModule.class)
public interface InCallActivityComponent {

  void inject(InCallActivity inCallActivity);

  /**
   * Holds the activity the component was built for.
   */
  @dagger.Module
  class InCallActivityModule {
    private final InCallActivity activity;

    public InCallActivityModule(InCallActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * The part kept across configuration changes: it re-exports application-wide objects.
   */
  @PerScreen
  @Component(dependencies = ApplicationComponent.class)
  interface InCallActivityRetainedComponent {
    @Bus
    RxBus bus();

    Analytics analytics();

    ContactService contactService();
  }
}
