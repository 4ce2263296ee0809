/*
 * An Activity that lets a registered BaseActivityHandlers object intercept the back key. Other
 * keys, and back presses the handler does not take, go to normal Activity handling.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI;

import android.app.Activity;
import android.view.KeyEvent;

public class BaseActivity extends Activity

{
    String TAG="BaseActivity";
    private BaseActivityHandlers baseActivityHandlers = null;

    public void SetBaseActivityHandlers(BaseActivityHandlers baseActivityHandlers)
    {
        this.baseActivityHandlers = baseActivityHandlers;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            // The back press is consumed only when handlers are set and OnKeycodeBack returns
            // true. The default returns false, so a subclass has to override it to consume the
            // key.
            if (baseActivityHandlers != null && baseActivityHandlers.OnKeycodeBack())
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    public class BaseActivityHandlers
    {
        public boolean OnKeycodeBack()
        {
            return false;
        }
    }
}
