/*
 * Callback that reports an operation's outcome as a nullable value paired with a nullable
 * SipError.
 */
package com.calratia.quickcall.shared.sip;

import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

@ObjectiveCName("Result")
public interface Result<R> {
    @ObjectiveCName("result:error:")
    void result(@Nullable R result, @Nullable SipError error);

}
