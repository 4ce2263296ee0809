package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerScreen;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.authentication.QCEnterPhoneNumberActivity;

import dagger.Component;

/**
 * Activity component for the phone number entry screen. It is built for each activity instance from
 * a EnterPhoneNumberActivityRetainedComponent, which the activity keeps across configuration
 * changes and which takes its objects from the ApplicationComponent.
 */
@PerActivity
@Component(
    dependencies = EnterPhoneNumberActivityComponent.EnterPhoneNumberActivityRetainedComponent.class,
    modules = EnterPhoneNumberActivityComponent.EnterPhoneNumberActivityModule.class)
public interface EnterPhoneNumberActivityComponent {

  void inject(QCEnterPhoneNumberActivity qcEnterPhoneNumberActivity);

  /**
   * Holds the activity the component was built for.
   */
  @dagger.Module
  class EnterPhoneNumberActivityModule {
    private final QCEnterPhoneNumberActivity activity;

    public EnterPhoneNumberActivityModule(QCEnterPhoneNumberActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * The part kept across configuration changes: it re-exports application-wide objects.
   */
  @PerScreen
  @Component(dependencies = ApplicationComponent.class)
  interface EnterPhoneNumberActivityRetainedComponent {
    ApiService apiService();

    @Bus
    RxBus bus();
  }
}
