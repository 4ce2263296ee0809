/*
 * An empty public class with no fields or methods.
 */
package com.calratia.mobilesoftphone.quickcall.ui.contacts;

public class ContactOperationsHelper  {

}
