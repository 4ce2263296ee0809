package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

/** Annotation for scoping for PerScreen. */
@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerScreen {}
