/*
 * Reply envelope whose DataResult payload is a plain String.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

public class SanityCheckResponse extends ResponseMessageBase<String> {
}
