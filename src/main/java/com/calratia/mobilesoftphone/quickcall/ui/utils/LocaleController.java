/*
 * Holds one process-wide right-to-left layout flag, false by default.
 */
package com.calratia.mobilesoftphone.quickcall.ui.utils;

public class LocaleController {
  public static boolean isRTL = false;
}
