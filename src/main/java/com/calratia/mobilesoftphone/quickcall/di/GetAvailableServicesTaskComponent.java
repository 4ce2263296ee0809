/*
 * Declares a Dagger component, scoped by PerDaemon and depending on ApplicationComponent, that
 * injects a GetAvailableServicesTask instance.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerDaemon;
import com.calratia.mobilesoftphone.quickcall.service.GetAvailableServicesTask;

import dagger.Component;

@PerDaemon
@Component(dependencies = ApplicationComponent.class)
public interface GetAvailableServicesTaskComponent {

    void inject(GetAvailableServicesTask getAvailableServicesTask);
}
