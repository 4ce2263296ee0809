package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/**
 * Annotation for scoping for PerActivity.
 */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerActivity {}
