package com.calratia.mobilesoftphone.androidmobilesoftphone;

import android.app.Application;

/**
 * Keeps track of apps environment
 */
public class ClientLibrary {
  /**
   * This stays null until setApplication is called, so callers must handle a null return.
   */
  private static Application application = null;

  /**
   * Get application
   *
   * @return Application
   */
  public static Application getApplication() {
    return application;
  }

  /**
   * Set Application
   *
   * @param p_application Application.
   */
  public static void setApplication(final Application p_application) {
    // There is no null check, and each call replaces the previously stored application.
    application = p_application;
  }
}
