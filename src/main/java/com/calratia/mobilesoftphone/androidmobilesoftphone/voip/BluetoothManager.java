package com.calratia.mobilesoftphone.androidmobilesoftphone.voip;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import org.linphone.core.Call;
import org.linphone.core.Core;

/**
 * Moves call audio to a connected Bluetooth headset over SCO and back.
 * getInstance() works before initBluetooth: until then no headset is available and disabling SCO
 * does nothing. The headset profile proxy arrives asynchronously after initBluetooth.
 */
public class BluetoothManager {

    private static final String TAG = "BluetoothManager";

    private static BluetoothManager instance;

    private AudioManager mAudioManager;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothHeadset mBluetoothHeadset;
    private BluetoothProfile.ServiceListener mProfileListener;
    private boolean mScoStarted;

    private BluetoothManager() {
    }

    public static synchronized BluetoothManager getInstance() {
        if (instance == null) {
            instance = new BluetoothManager();
        }
        return instance;
    }

    /**
     * Binds to the headset profile. Does nothing more when Bluetooth is off or missing, or when the
     * binding was already asked for. A call already streaming when the headset proxy arrives is
     * moved to the headset.
     */
    public synchronized void initBluetooth(Context context) {
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null || mProfileListener != null) {
            return;
        }
        try {
            if (!mBluetoothAdapter.isEnabled()) {
                return;
            }
            mProfileListener = new BluetoothProfile.ServiceListener() {
                @Override
                public void onServiceConnected(int profile, BluetoothProfile proxy) {
                    if (profile != BluetoothProfile.HEADSET) {
                        return;
                    }
                    synchronized (BluetoothManager.this) {
                        // A proxy arriving for a listener left over from before destroy() is closed.
                        if (mProfileListener != this) {
                            BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                            if (adapter != null) {
                                adapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);
                            }
                            return;
                        }
                        mBluetoothHeadset = (BluetoothHeadset) proxy;
                    }
                    Log.d(TAG, "Headset profile connected");
                    if (isCallStreaming()) {
                        routeAudioToBluetooth();
                    }
                }

                @Override
                public void onServiceDisconnected(int profile) {
                    if (profile != BluetoothProfile.HEADSET) {
                        return;
                    }
                    synchronized (BluetoothManager.this) {
                        if (mProfileListener == this) {
                            mBluetoothHeadset = null;
                        }
                    }
                    Log.d(TAG, "Headset profile disconnected");
                }
            };
            if (!mBluetoothAdapter.getProfileProxy(context, mProfileListener, BluetoothProfile.HEADSET)) {
                mProfileListener = null;
            }
        } catch (SecurityException e) {
            Log.e(TAG, "No permission to use Bluetooth: " + e.getMessage());
            mProfileListener = null;
        }
    }

    /**
     * True when Bluetooth is on and the headset profile has at least one connected device.
     */
    public synchronized boolean isBluetoothHeadsetAvailable() {
        if (mBluetoothAdapter == null || mBluetoothHeadset == null || mAudioManager == null) {
            return false;
        }
        try {
            return mBluetoothAdapter.isEnabled() && !mBluetoothHeadset.getConnectedDevices().isEmpty();
        } catch (SecurityException e) {
            Log.e(TAG, "No permission to use Bluetooth: " + e.getMessage());
            return false;
        }
    }

    /**
     * Opens the SCO link to the headset once and routes the call audio to it; calling it again
     * only re-applies the route.
     */
    public synchronized void routeAudioToBluetooth() {
        if (!isBluetoothHeadsetAvailable()) {
            return;
        }
        if (!mScoStarted) {
            Log.d(TAG, "Starting Bluetooth SCO");
            mAudioManager.startBluetoothSco();
            mScoStarted = true;
        }
        mAudioManager.setBluetoothScoOn(true);
    }

    /**
     * Closes the SCO link opened here and takes the audio route off the headset.
     */
    public synchronized void disableBluetoothSCO() {
        if (mAudioManager == null) {
            return;
        }
        if (mScoStarted) {
            Log.d(TAG, "Stopping Bluetooth SCO");
            mAudioManager.stopBluetoothSco();
            mScoStarted = false;
        }
        if (mAudioManager.isBluetoothScoOn()) {
            mAudioManager.setBluetoothScoOn(false);
        }
    }

    /**
     * Stops SCO and releases the headset profile; initBluetooth may be called again afterwards.
     */
    public synchronized void destroy() {
        disableBluetoothSCO();
        if (mBluetoothAdapter != null && mBluetoothHeadset != null) {
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, mBluetoothHeadset);
        }
        mBluetoothHeadset = null;
        mProfileListener = null;
        mBluetoothAdapter = null;
        mAudioManager = null;
    }

    private static boolean isCallStreaming() {
        if (!VoipManager.isInstanciated()) {
            return false;
        }
        Core core = VoipManager.getmLC();
        if (core == null) {
            return false;
        }
        Call call = core.getCurrentCall();
        return call != null && call.getState() == Call.State.StreamsRunning;
    }
}
