/*
 * A GCM task, scheduled by ContactsSyncTask under TASK_TAG, that for an authenticated user loads
 * the registered contacts through the application and posts a ContactChangedEvent on the injected
 * bus. onRunTask returns 1 when the contact list is null or anything throws, and 0 otherwise,
 * including when there is no auth token. Injection happens in onCreate through a lazily built
 * Dagger component.
 */
package com.calratia.mobilesoftphone.quickcall.service;

import android.content.Intent;
import android.support.annotation.MainThread;

import com.google.android.gms.gcm.GcmTaskService;
import com.google.android.gms.gcm.TaskParams;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.di.DaggerNetworkContactSyncTaskComponent;
import com.calratia.mobilesoftphone.quickcall.di.NetworkContactSyncTaskComponent;
import com.calratia.mobilesoftphone.quickcall.event.ContactChangedEvent;

import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public class NetworkContactsSyncTask extends GcmTaskService {
	private final static String TAG = "NetworkContactsSyncTask";

	/**
	 * The tag under which ContactsSyncTask schedules this task, so a new schedule replaces one
	 * still pending.
	 */
	public final static String TASK_TAG = "network-contacts-sync";

	@Inject
	ContactService contactService;
	@Bus
	@Inject
	protected RxBus bus;

	private NetworkContactSyncTaskComponent component;

	/**
	 * Built once from the application component and cached for this service instance.
	 */
	@MainThread
	private NetworkContactSyncTaskComponent component() {
		if (component == null) {
			QCApplication app = (QCApplication) getApplication();
			component = DaggerNetworkContactSyncTaskComponent
					.builder()
					.applicationComponent(app.component())
					.build();
		}

		return component;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		component().inject(this);
		Timber.tag(TAG);
	}

	@Override
	public int onRunTask(TaskParams taskParams) {
		try {
			if( !AuthenticationHelper.getInstance().getAuthToken().isEmpty() ) {
				List<PhoneNumber> phoneNumbers = QCApplication.get().GetRegistredContacts();
				// The event is posted before the null check, so listeners are notified even when
				// the contact list comes back null.
				bus.post(new ContactChangedEvent(null));
				if (phoneNumbers == null) {
					return 1;
				}
			}
		} catch (Throwable error) {
			Timber.e(error, "Failed to sync network contacts");
			return 1;
		}
		return 0;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

}
