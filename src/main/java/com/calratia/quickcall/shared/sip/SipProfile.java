/*
 * Exposes only accessors for a SIP account: the domain, URI and user name, an optional password,
 * display name and proxy, and an auto-registration flag.
 */
package com.calratia.quickcall.shared.sip;

import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

/**
 * The type itself has no ObjectiveCName annotation; only its methods are given explicit
 * Objective-C names.
 */
public interface SipProfile {

    @ObjectiveCName("sipDomain")
    String sipDomain();

    @ObjectiveCName("uriString")
    String uriString();

    @ObjectiveCName("userName")
    String userName();

    @ObjectiveCName("password")
    @Nullable String password();

    @ObjectiveCName("displayName")
    @Nullable String displayName();

    @ObjectiveCName("proxyAddress")
    @Nullable String proxyAddress();

    @ObjectiveCName("autoRegistration")
    boolean autoRegistration();
}
