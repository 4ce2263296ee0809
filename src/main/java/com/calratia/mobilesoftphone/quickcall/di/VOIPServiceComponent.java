/*
 * Declares a Dagger component, scoped by PerDaemon and depending on ApplicationComponent, whose
 * one method injects a VoipService.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerDaemon;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import dagger.Component;

@PerDaemon
@Component(dependencies = ApplicationComponent.class)
public interface VOIPServiceComponent {
	void inject(VoipService voipService);
}
