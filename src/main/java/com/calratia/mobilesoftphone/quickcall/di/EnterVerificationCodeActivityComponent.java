package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerScreen;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.authentication.QCEnterVerificationCodeActivity;

import dagger.Component;

/**
 * Activity component for the verification code screen. It is built for each activity instance from
 * a EnterVerificationCodeActivityRetainedComponent, which the activity keeps across configuration
 * changes and which takes its objects from the ApplicationComponent.
 */
@PerActivity
@Component(
    dependencies = EnterVerificationCodeActivityComponent.EnterVerificationCodeActivityRetainedComponent.class,
    modules = EnterVerificationCodeActivityComponent.EnterVerificationCodeActivityModule.class)
public interface EnterVerificationCodeActivityComponent {

  void inject(QCEnterVerificationCodeActivity qcEnterVerificationCodeActivity);

  /**
   * Holds the activity the component was built for.
   */
  @dagger.Module
  class EnterVerificationCodeActivityModule {
    private final QCEnterVerificationCodeActivity activity;

    public EnterVerificationCodeActivityModule(QCEnterVerificationCodeActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * The part kept across configuration changes: it re-exports application-wide objects.
   */
  @PerScreen
  @Component(dependencies = ApplicationComponent.class)
  interface EnterVerificationCodeActivityRetainedComponent {
    ApiService apiService();
  }
}
