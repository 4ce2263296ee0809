/*
 * A single-method contract for handing out a component of type T.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

public interface ComponentProvider<T> {
    T getComponent();
}
