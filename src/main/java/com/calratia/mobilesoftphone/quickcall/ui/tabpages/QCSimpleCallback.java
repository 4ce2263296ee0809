/*
 * Callback with one call hook that takes any result and does nothing unless overridden.
 */
package com.calratia.mobilesoftphone.quickcall.ui.tabpages;

public class QCSimpleCallback
{
    public void call(Object ret)
    {

    }
}
