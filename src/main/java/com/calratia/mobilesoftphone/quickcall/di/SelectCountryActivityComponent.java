package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerScreen;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.authentication.QCSelectCountryActivity;

import dagger.Component;

/**
 * Activity component for the country selection screen. It is built for each activity instance from
 * a SelectCountryActivityRetainedComponent, which the activity keeps across configuration changes
 * and which takes its objects from the ApplicationComponent.
 */
@PerActivity
@Component(
    dependencies = SelectCountryActivityComponent.SelectCountryActivityRetainedComponent.class,
    modules = SelectCountryActivityComponent.SelectCountryActivityModule.class)
public interface SelectCountryActivityComponent {

  void inject(QCSelectCountryActivity qcSelectCountryActivity);

  /**
   * Holds the activity the component was built for.
   */
  @dagger.Module
  class SelectCountryActivityModule {
    private final QCSelectCountryActivity activity;

    public SelectCountryActivityModule(QCSelectCountryActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * The part kept across configuration changes: it re-exports application-wide objects.
   */
  @PerScreen
  @Component(dependencies = ApplicationComponent.class)
  interface SelectCountryActivityRetainedComponent {
    ApiService apiService();

    @Bus
    RxBus bus();
  }
}
