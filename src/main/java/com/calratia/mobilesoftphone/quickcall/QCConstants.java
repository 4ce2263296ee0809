/*
 * Holds two integer codes, 0 and 1, for registration kinds.
 */
package com.calratia.mobilesoftphone.quickcall;

public class QCConstants
	{
	public static final int REGISTRATION_NON_REFUGES = 0;
	public static final int REGISTRATION_REFUGES = 1;
    }
