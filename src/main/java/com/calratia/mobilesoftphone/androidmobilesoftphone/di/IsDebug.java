package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Qualifier;

/**
 * Qualifier annotation for the debug flag provided by Dagger.
 *
 */
@Qualifier
@Retention(RetentionPolicy.RUNTIME)
public @interface IsDebug {}
