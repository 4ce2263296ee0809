package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerScreen;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.authentication.ResetPasswordActivity;

import dagger.Component;

/**
 * Activity component for the reset password screen and its two fragments. It is built for each
 * activity instance from a ResetPasswordActivityRetainedComponent, which the activity keeps across
 * configuration changes and which takes its objects from the ApplicationComponent.
 */
@PerActivity
@Component(
    dependencies = ResetPasswordActivityComponent.ResetPasswordActivityRetainedComponent.class,
    modules = ResetPasswordActivityComponent.ResetPasswordActivityModule.class)
public interface ResetPasswordActivityComponent extends ResetModeFragmentComponent, ResetPasswordCodeFragmentComponent {

  void inject(ResetPasswordActivity resetPasswordActivity);

  /**
   * Holds the activity the component was built for.
   */
  @dagger.Module
  class ResetPasswordActivityModule {
    private final ResetPasswordActivity activity;

    public ResetPasswordActivityModule(ResetPasswordActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * The part kept across configuration changes: it re-exports application-wide objects.
   */
  @PerScreen
  @Component(dependencies = ApplicationComponent.class)
  interface ResetPasswordActivityRetainedComponent {
    ApiService apiService();

    @Bus
    RxBus bus();
  }
}
