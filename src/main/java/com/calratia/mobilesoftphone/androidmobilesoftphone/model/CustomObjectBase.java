/*
 * Specializes ResponseMessageBase with CustomObject as its type argument and adds nothing.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

@SuppressWarnings("unused")

public class CustomObjectBase extends ResponseMessageBase<CustomObject>{

}
