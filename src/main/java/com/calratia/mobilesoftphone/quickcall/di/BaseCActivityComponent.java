package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerScreen;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.quickcall.ui.virtualnumber.BaseComponentActivity;

import dagger.Component;

/**
 * Activity component for BaseComponentActivity and the activities built on it. It is built for each
 * activity instance from a BaseCActivityRetainedComponent, which the activity keeps across
 * configuration changes and which takes its objects from the ApplicationComponent.
 */
@PerActivity
@Component(
    dependencies = BaseCActivityComponent.BaseCActivityRetainedComponent.class,
    modules = BaseCActivityComponent.BaseCActivityModule.class)
public interface BaseCActivityComponent {

  void inject(BaseComponentActivity baseComponentActivity);

  /**
   * Holds the activity the component was built for.
   */
  @dagger.Module
  class BaseCActivityModule {
    private final BaseComponentActivity activity;

    public BaseCActivityModule(BaseComponentActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * The part kept across configuration changes: it re-exports application-wide objects.
   */
  @PerScreen
  @Component(dependencies = ApplicationComponent.class)
  interface BaseCActivityRetainedComponent {
    ApiService apiService();

    SettingsService settingsService();

    ContactService contactService();
  }
}
