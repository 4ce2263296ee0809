/*
 * Declares a Dagger component, scoped by PerDaemon and depending on ApplicationComponent, that
 * injects a NetworkContactsSyncTask instance.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerDaemon;
import com.calratia.mobilesoftphone.quickcall.service.NetworkContactsSyncTask;

import dagger.Component;

@PerDaemon
@Component(dependencies = ApplicationComponent.class)
public interface NetworkContactSyncTaskComponent {

	void inject(NetworkContactsSyncTask networkContactsRetrievalService);
}
