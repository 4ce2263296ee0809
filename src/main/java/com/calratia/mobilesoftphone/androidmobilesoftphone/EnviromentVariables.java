package com.calratia.mobilesoftphone.androidmobilesoftphone;

/**
 * Keeps track of compile time variables.
 */
public class EnviromentVariables {

  /**
   * These are compile-time constants that callers inline, so changing one requires rebuilding
   * every user.
   */
  public static final boolean SQLBRITE_LOG_ENABLED = false;
  public static final boolean VOIP_LOG_LOGSTASH_ENABLED = false;

  public static final boolean ETPUSH_LOG_ENABLED = false;
  public static final boolean SQL_DAO_LOG_ENABLED = false;
  // HTTP client logging level
  public static final int OKHTTP_LOG_LEVEL = 3;
}
