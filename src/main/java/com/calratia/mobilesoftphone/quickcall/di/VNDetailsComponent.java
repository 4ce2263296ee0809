package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerScreen;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.quickcall.ui.virtualnumber.VirtualNumberDetailsActivity;

import dagger.Component;

/**
 * Activity component for the virtual number details screen. It is built for each activity instance
 * from a VNDetailsRetainedComponent, which the activity keeps across configuration changes and
 * which takes its objects from the ApplicationComponent.
 */
@PerActivity
@Component(
    dependencies = VNDetailsComponent.VNDetailsRetainedComponent.class,
    modules = VNDetailsComponent.VNDetailsModule.class)
public interface VNDetailsComponent {

  void inject(VirtualNumberDetailsActivity vnDetailsActivity);

  /**
   * Holds the activity the component was built for.
   */
  @dagger.Module
  class VNDetailsModule {
    private final VirtualNumberDetailsActivity activity;

    public VNDetailsModule(VirtualNumberDetailsActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * The part kept across configuration changes: it re-exports application-wide objects.
   */
  @PerScreen
  @Component(dependencies = ApplicationComponent.class)
  interface VNDetailsRetainedComponent {
    ApiService apiService();

    SettingsService settingsService();
  }
}
