/*
 * For each intent it handles, this IntentService first adds friends to presence and then syncs
 * contacts through the injected ContactService. When that sync completes and an auth token is
 * present, it schedules a one-off GcmNetworkManager task that runs NetworkContactsSyncTask. Its
 * fields are injected in onCreate from a Dagger component that is built lazily on top of the
 * application component. onHandleIntent therefore relies on onCreate having already run.
 */
package com.calratia.mobilesoftphone.quickcall.service;

import android.app.IntentService;
import android.content.Intent;
import android.support.annotation.MainThread;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.google.android.gms.gcm.OneoffTask;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.di.ContactSyncDaemonComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerContactSyncDaemonComponent;
import com.calratia.mobilesoftphone.quickcall.voip.PresenceManager;

import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import rx.functions.Action0;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ContactsSyncTask extends IntentService {
	private final static String TAG = "ContactsSyncTask";

	@Inject
	ApiService apiService;
    @Inject
    ContactService contactService;
	@Inject
	GcmNetworkManager networkManager;

	private ContactSyncDaemonComponent component;

	/**
	 * Builds the component on first use and caches it, so repeated calls reuse one instance;
	 * getApplication() must return a QCApplication.
	 */
	@MainThread
	private ContactSyncDaemonComponent component() {
		if (component == null) {
			QCApplication app = (QCApplication) getApplication();
			component = DaggerContactSyncDaemonComponent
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

	/**
	 * IntentService needs a name for its worker thread, and the no-argument form uses the class's
	 * simple name.
	 */
	public ContactsSyncTask() {
		super(ContactsSyncTask.class.getSimpleName());
	}

	public ContactsSyncTask(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {

		// A presence failure is only printed, so the contact sync below still runs.
		try {
			PresenceManager.getInstance().addFriendsToPresence();
		}catch(Exception e){
			e.printStackTrace();
		}
		Timber.e("TEST ContactsSyncTask onHandleIntent");
		// The immediate scheduler starts the subscription on this worker thread; the first
		// callback handles errors and the second handles completion.
		contactService.syncContacts(null)
				.subscribeOn(Schedulers.immediate())
				.subscribe(new Action1<Throwable>() {
					@Override
					public void call(Throwable throwable) {
						Timber.e(throwable, "Failed to sync contacts with error");
					}
				}, new Action0() {
					@Override
					public void call() {
						Timber.d("Synced contacts successfully");
						// The follow-up network sync is scheduled only for an authenticated user;
						// without a token, a successful local sync ends here.
						if (!AuthenticationHelper.getInstance().getAuthToken().isEmpty()) {

							// Follow up with a network contacts sync
							OneoffTask myTask = new OneoffTask.Builder()
									.setService(NetworkContactsSyncTask.class)
									.setRequiredNetwork(0)
									.setUpdateCurrent(true)
									.setExecutionWindow(TimeUnit.SECONDS.toSeconds(1), TimeUnit.SECONDS.toSeconds(5))
									.setTag(NetworkContactsSyncTask.TASK_TAG).build();

							// The execution window is 1 to 5 seconds, because toSeconds on SECONDS
							// returns its argument unchanged; setUpdateCurrent(true) replaces a
							// pending task with the same tag, so back-to-back syncs leave one
							// queued task.
							networkManager.schedule(myTask);
						}
					}
				});

	}

}
