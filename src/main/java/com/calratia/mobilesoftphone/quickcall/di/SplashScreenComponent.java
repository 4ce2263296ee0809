package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiAdapter;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.ApiProvisioningDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerScreen;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.quickcall.shared.analytics.Analytics;

import dagger.Component;

/**
 * Activity component for the splash screen. It is built for each activity instance from a
 * SplashScreenRetainedComponent, which the activity keeps across configuration changes and which
 * takes its objects from the ApplicationComponent.
 */
@PerActivity
@Component(
    dependencies = SplashScreenComponent.SplashScreenRetainedComponent.class,
    modules = SplashScreenComponent.SplashScreenModule.class)
public interface SplashScreenComponent {

  void inject(SplashscreenActivity splashscreenActivity);

  /**
   * Holds the activity the component was built for.
   */
  @dagger.Module
  class SplashScreenModule {
    private final SplashscreenActivity activity;

    public SplashScreenModule(SplashscreenActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * The part kept across configuration changes: it re-exports application-wide objects.
   */
  @PerScreen
  @Component(dependencies = ApplicationComponent.class)
  interface SplashScreenRetainedComponent {
    ApiProvisioningDao apiProvisioningDao();

    ApiAdapter apiAdapter();

    Analytics analytics();
  }
}
