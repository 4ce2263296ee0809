/*
 * Full-screen activity whose only work is inflating the fragment_inapp_billing layout after
 * FullScreenActivity's own setup in super.onCreate runs.
 */
package com.calratia.mobilesoftphone.quickcall.billing;

import android.os.Bundle;

import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;
import com.calratia.mobilesoftphone.quickcall.R;

public class PaymentActivity extends FullScreenActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_inapp_billing);
    }
}
