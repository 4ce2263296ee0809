/*
 * Runs a two-step password reset in one fragment container and builds its dependency graph so that
 * one part outlives configuration changes. getComponent builds the activity component on first use
 * from a retained component, which is either taken back from the previous instance or newly built
 * from the application component. onRetainCustomNonConfigurationInstance hands that same retained
 * component on to the next instance. onCreate injects the activity and adds the first step only on
 * a fresh start. showResetPasswordCode moves to the second step, and finishWithParams returns the
 * result and closes.
 */
package com.calratia.mobilesoftphone.quickcall.authentication;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.DaggerResetPasswordActivityComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerResetPasswordActivityComponent_ResetPasswordActivityRetainedComponent;
import com.calratia.mobilesoftphone.quickcall.di.ResetPasswordActivityComponent;

/**
 * Password reset by code, started for result by the login screen. ResetModeFragment asks for the
 * code, ResetPasswordCodeFragment sets the new password; the new password and the account's email
 * then go back to the caller as RESULT_OK extras (the same keys QCRegister returns).
 */
public class ResetPasswordActivity extends FragmentActivity
        implements ResetModeFragment.CallbackListener, ComponentProvider<ResetPasswordActivityComponent> {

    /**
     * Built once per activity instance, on the first getComponent call.
     */
    private ResetPasswordActivityComponent activityComponent;
    /**
     * The same object is shared by the old and new instance across a configuration change; it is
     * null until getComponent runs.
     */
    private ResetPasswordActivityComponent.ResetPasswordActivityRetainedComponent retainedComponent;

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Whatever is returned here comes back from getLastCustomNonConfigurationInstance in the
        // recreated instance, so the objects the retained component holds survive a rotation.
        return retainedComponent;
    }

    @Override
    public ResetPasswordActivityComponent getComponent() {
        if (activityComponent == null) {
            // On a fresh start this is null; after recreation it is what the previous instance
            // returned from onRetainCustomNonConfigurationInstance.
            retainedComponent = (ResetPasswordActivityComponent.ResetPasswordActivityRetainedComponent) getLastCustomNonConfigurationInstance();
            if (retainedComponent == null) {
                // Reached only when nothing was retained, so the application-wide objects are
                // wired in once per screen rather than once per rotation.
                retainedComponent = DaggerResetPasswordActivityComponent_ResetPasswordActivityRetainedComponent.builder()
                        .applicationComponent(((QCApplication) getApplication()).component())
                        .build();
            }

            activityComponent = DaggerResetPasswordActivityComponent.builder()
                    .resetPasswordActivityModule(new ResetPasswordActivityComponent.ResetPasswordActivityModule(this))
                    .resetPasswordActivityRetainedComponent(retainedComponent)
                    .build();
        }
        return activityComponent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getComponent creates the component on demand, so it works no matter which caller asks
        // first.
        getComponent().inject(this);

        setContentView(R.layout.activity_reset_password);

        // After recreation the FragmentManager restores the current fragment and back stack
        // itself; adding one again would stack a second ResetModeFragment.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.resetContainer, new ResetModeFragment())
                    .commit();
        }
    }

    /**
     * Second step. Back from it returns to ResetModeFragment.
     */
    public void showResetPasswordCode(String countryCode, int custId, String btn) {
        // Arguments, unlike constructor parameters, are kept and restored when the system
        // recreates the fragment.
        Bundle args = new Bundle();
        args.putString("CountryCode", countryCode);
        args.putInt("CustID", custId);
        args.putString("Btn", btn);

        ResetPasswordCodeFragment fragment = new ResetPasswordCodeFragment();
        fragment.setArguments(args);

        getSupportFragmentManager().beginTransaction()
                .replace(R.id.resetContainer, fragment)
                .addToBackStack(null)
                .commit();
    }

    @Override
    public void finishWithParams(String password, String email) {
        Intent data = new Intent();
        data.putExtra("com.calratia.mobilesoftphone.quickcall.username", email);
        data.putExtra("com.calratia.mobilesoftphone.quickcall.password", password);
        // setResult must come before finish for the caller to receive RESULT_OK and these extras.
        setResult(RESULT_OK, data);
        finish();
    }
}
