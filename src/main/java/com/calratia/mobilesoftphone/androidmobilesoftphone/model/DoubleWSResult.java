/*
 * ResponseMessageBase specialized to a Double payload, with nothing added.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class DoubleWSResult extends ResponseMessageBase<Double>{
}
