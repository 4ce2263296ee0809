/*
 * Holds the name of the custom C2D_MESSAGE permission as a constant that code can refer to.
 */
package com.calratia.mobilesoftphone.quickcall;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.calratia.mobilesoftphone.androidmobilesoftphone.quickcall.permission.C2D_MESSAGE";
    }

}
