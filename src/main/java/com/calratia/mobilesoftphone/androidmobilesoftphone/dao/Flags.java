/*
 * Bit values for the flags request header; each constant except NONE and BTN has its own bit, so
 * they can be OR-ed together.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.dao;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface Flags {
  int NONE = 0;
  int AUTH_TOKEN = 1;
  int APP_UUID = 1 << 1;
  int DEVICE_UUID = 1 << 2;
  int CUSTOMER_ID = 1 << 3;
  int MARKET_ID = 1 << 4;
  int CUSTOMER_EMAIL = 1 << 6;
  int DEVICE_TYPE = 1 << 5;
  int CUSTOMER_BTN = 1 << 7;
  int MARKET = 1 << 8;
  /**
   * MARKET | DEVICE_TYPE = 256 | 32 = 288.
   */
  int BTN = MARKET | DEVICE_TYPE;
}
