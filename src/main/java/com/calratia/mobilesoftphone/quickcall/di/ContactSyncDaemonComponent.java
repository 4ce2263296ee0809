/*
 * PerDaemon-scoped component that injects a ContactsSyncTask, using only the bindings that
 * ApplicationComponent exposes as provision methods.
 */
package com.calratia.mobilesoftphone.quickcall.di;

import com.calratia.mobilesoftphone.androidmobilesoftphone.di.PerDaemon;
import com.calratia.mobilesoftphone.quickcall.service.ContactsSyncTask;

import dagger.Component;

@PerDaemon
@Component(dependencies = ApplicationComponent.class)
public interface ContactSyncDaemonComponent {

  void inject(ContactsSyncTask contactsSyncTask);
}
