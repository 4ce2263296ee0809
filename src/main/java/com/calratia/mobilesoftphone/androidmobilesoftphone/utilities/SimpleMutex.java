/*
 * Single-slot signal between threads: Release sets a flag and wakes one waiter, and Wait blocks
 * until the flag is set, then clears it.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

public class SimpleMutex
{
    private boolean signal = false;
    public synchronized void Release()
    {
        signal = true;
        this.notify();
    }

    public synchronized void Wait() throws InterruptedException
    {
        while (!signal)
        {
            wait();
        }
        signal = false;
    }
}
