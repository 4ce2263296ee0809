/*
 * Declares a callback that receives an Intent carrying text to send.
 */
package com.calratia.mobilesoftphone.quickcall.ui.getfreecalls;

import android.content.Intent;

public interface IGetFreeCallsListener
{
    void SendText(Intent anIntent);
}
