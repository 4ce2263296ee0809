/*
 * Builds its Dagger component lazily in getComponent: the retained part comes from the last
 * non-configuration instance or is built from the application component, then is wrapped in a new
 * per-activity component tied to this instance. onRetainCustomNonConfigurationInstance hands that
 * retained part back to the framework, so the next instance after a rotation reuses it. onCreate
 * injects first and adds TransactionHistoryFragment only on a fresh start.
 */
package com.calratia.mobilesoftphone.quickcall.ui.transactionhistory;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.DaggerTransactionHistoryActivityComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerTransactionHistoryActivityComponent_TransactionHistoryActivityRetainedComponent;
import com.calratia.mobilesoftphone.quickcall.di.TransactionHistoryActivityComponent;

/**
 * Transaction history screen, started from the home page for a result. It holds
 * TransactionHistoryFragment, and its component injects the history pages.
 */
public class TransactionHistoryActivity extends AppCompatActivity
        implements ComponentProvider<TransactionHistoryActivityComponent> {

    private TransactionHistoryActivityComponent.TransactionHistoryActivityRetainedComponent retainedComponent;
    private TransactionHistoryActivityComponent activityComponent;

    /**
     * Built once per activity instance. The retained part is kept across configuration changes.
     */
    @Override
    public TransactionHistoryActivityComponent getComponent() {
        // Later calls, from onCreate or from the history pages, get the same instance.
        if (activityComponent == null) {
            // Null on a first start; after a configuration change it is the object the previous
            // instance returned from onRetainCustomNonConfigurationInstance.
            retainedComponent = (TransactionHistoryActivityComponent.TransactionHistoryActivityRetainedComponent) getLastCustomNonConfigurationInstance();
            if (retainedComponent == null) {
                retainedComponent = DaggerTransactionHistoryActivityComponent_TransactionHistoryActivityRetainedComponent.builder()
                        .applicationComponent(((QCApplication) getApplication()).component())
                        .build();
            }
            // A new activity component is built each time a new instance first asks, even when the
            // retained part is reused, because its module holds this activity.
            activityComponent = DaggerTransactionHistoryActivityComponent.builder()
                    .transactionHistoryActivityModule(new TransactionHistoryActivityComponent.TransactionHistoryActivityModule(this))
                    .transactionHistoryActivityRetainedComponent(retainedComponent)
                    .build();
        }
        return activityComponent;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Null if getComponent was never called on this instance; the next instance then builds a
        // fresh retained part.
        return retainedComponent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponent().inject(this);

        setContentView(R.layout.activity_transaction_history);
        setTitle(R.string.title_trasaction_history);

        // After a configuration change the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.transactionHistoryContainer, new TransactionHistoryFragment())
                    .commit();
        }
    }
}
