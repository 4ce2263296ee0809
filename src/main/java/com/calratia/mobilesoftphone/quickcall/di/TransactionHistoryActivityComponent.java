package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerScreen;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.quickcall.ui.transactionhistory.TransactionHistoryActivity;

import dagger.Component;

/**
 * Activity component for the transaction history screen and its page fragments. It is built for
 * each activity instance from a TransactionHistoryActivityRetainedComponent, which the activity
 * keeps across configuration changes and which takes its objects from the ApplicationComponent.
 */
@PerActivity
@Component(
    dependencies = TransactionHistoryActivityComponent.TransactionHistoryActivityRetainedComponent.class,
    modules = TransactionHistoryActivityComponent.TransactionHistoryActivityModule.class)
public interface TransactionHistoryActivityComponent extends TransactionHistoryFragmentComponent {

  void inject(TransactionHistoryActivity transactionHistoryActivity);

  /**
   * Holds the activity the component was built for.
   */
  @dagger.Module
  class TransactionHistoryActivityModule {
    private final TransactionHistoryActivity activity;

    public TransactionHistoryActivityModule(TransactionHistoryActivity activity) {
      this.activity = activity;
    }
  }

  /**
   * The part kept across configuration changes: it re-exports application-wide objects.
   */
  @PerScreen
  @Component(dependencies = ApplicationComponent.class)
  interface TransactionHistoryActivityRetainedComponent {
    ApiService apiService();
  }
}
