/*
 * Echo tab: the button starts calibration through VoipManager, and the listener carries the
 * engine's result to the UI thread into showResult, which writes it into the status text. The
 * status view is held only while the fragment's view exists; onDestroyView clears it, so late
 * results are dropped. onResume and onStop set and clear the highlight of tab 4 on the parent
 * TabbedPageActivity.
 */
package com.calratia.mobilesoftphone.quickcall.ui.about;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.LinphoneCoreListenerEmptyImpl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.linphone.core.CoreException;
import org.linphone.core.EcCalibratorStatus;

import timber.log.Timber;

/**
 * Echo tab, opened from Settings: runs the SIP engine's echo canceller calibration and shows its
 * result.
 */
public class EchoTabPageFragment extends TabPageFragment {

    private TextView echoStatus;

    public EchoTabPageFragment() {
        TabID = TabPageEnum.ECHO;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_echo, container, false);
        ((TabbedPageActivity) getActivity()).setTabSelected(4);

        echoStatus = (TextView) view.findViewById(R.id.echoStatus);
        Button echoStart = (Button) view.findViewById(R.id.echoStart);
        echoStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCalibration();
            }
        });
        return view;
    }

    /**
     * Needs the VoipManager singleton to be running; otherwise it says so and starts nothing. A
     * CoreException at start is shown as a failed result with a 0 ms delay.
     */
    void startCalibration() {
        if (!VoipManager.isInstanciated()) {
            echoStatus.setText("The calling service is not running.");
            return;
        }
        echoStatus.setText("Calibrating...");
        try {
            // The listener is an inner instance, so it reads this fragment's current activity at
            // the moment the result comes back.
            VoipManager.getInstance().startEcCalibration(new EchoCalibrationListener());
        } catch (CoreException e) {
            Timber.e(e, "startEcCalibration");
            showResult(EcCalibratorStatus.Failed, 0);
        }
    }

    /**
     * Guards against results arriving after onDestroyView has nulled the view. Any status other
     * than Failed is reported as done with the delay.
     */
    void showResult(EcCalibratorStatus status, int delayMs) {
        if (echoStatus == null) {
            return;
        }
        if (status == EcCalibratorStatus.Failed) {
            echoStatus.setText("Echo calibration failed.");
        } else {
            echoStatus.setText("Echo calibration done, delay " + delayMs + " ms.");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop clears the tab's highlight; it is set again when the page comes back.
        ((TabbedPageActivity) getActivity()).setTabSelected(4);
    }

    @Override
    public void onStop() {
        ((TabbedPageActivity) getActivity()).disableTabSelected(4);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Lets showResult and the listener see that the view is gone.
        echoStatus = null;
        super.onDestroyView();
    }

    /**
     * Gets the result on the engine's thread and hands it to the UI thread.
     */
    private class EchoCalibrationListener extends LinphoneCoreListenerEmptyImpl implements VoipManager.EcCalibrationListener {
        @Override
        public void ecCalibrationStatus(final EcCalibratorStatus status, final int delayMs) {
            // getActivity() is null once the fragment is detached; the result is then dropped.
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showResult(status, delayMs);
                }
            });
        }
    }
}
