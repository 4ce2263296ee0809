/*
 * A scope annotation kept at runtime, named PerDaemon, for scoping injected bindings.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.di;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Retention(RetentionPolicy.RUNTIME)
public @interface PerDaemon {}
