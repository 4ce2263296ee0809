/*
 * Shows the incoming-call screen and closes it once the call connects, ends, fails or goes idle.
 * onCreate injects dependencies and subscribes to VoipManager's call-state stream. It then fills
 * the caller label and avatar and wires the answer, video-answer and reject buttons to
 * VoipManager. SetNameFieldUpdater then replaces the label and avatar with the first matching
 * contact, which it looks up off the main thread. getComponent and
 * onRetainNonConfigurationInstance work together so one retained component survives rotation.
 * onDestroy cancels both subscriptions.
 */
package com.calratia.mobilesoftphone.quickcall.ui;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.BitmapUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.FullScreenActivity;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.di.DaggerIncomingCallActivityComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerIncomingCallActivityComponent_IncomingCallActivityRetainedComponent;
import com.calratia.mobilesoftphone.quickcall.di.IncomingCallActivityComponent;
import com.calratia.mobilesoftphone.quickcall.voip.VoipServiceHelper;

import java.util.List;

import javax.inject.Inject;

import org.linphone.core.Call;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class IncomingCallActivity extends FullScreenActivity
        implements ComponentProvider<IncomingCallActivityComponent> {

    /**
     * Survives configuration changes: onRetainNonConfigurationInstance hands it out and
     * getComponent reads it back through getLastNonConfigurationInstance.
     */
    private IncomingCallActivityComponent.IncomingCallActivityRetainedComponent retainedComponent;
    /**
     * Built lazily on the first getComponent call, once per activity instance.
     */
    private IncomingCallActivityComponent activityComponent;
    TextView CallerNameNumber;
    VoipManager voipManager;
    /**
     * The call that was current when onCreate ran; it is null if there was none.
     */
    Call call;
    VoipServiceHelper vHelp;
    ImageView callThumbnail;
    String TAG = "IncomingCallActivity";
    @Inject
    ContactService contactService;
    @Bus
    @Inject
    protected RxBus bus;

    /**
     * Builds the activity component on its first call and returns that same instance afterwards.
     * The retained part is reused when a previous instance handed it over; otherwise it is built
     * from the application component. The activity component itself is always rebuilt, because its
     * module is bound to this instance.
     */
    @Override
    public IncomingCallActivityComponent getComponent() {
        if (activityComponent == null) {
            // Check if we already hace a retained component (screen rotation)
            retainedComponent = (IncomingCallActivityComponent.IncomingCallActivityRetainedComponent)
                    getLastNonConfigurationInstance();

            if (retainedComponent == null) {
                // Create retained components
                retainedComponent =
                        DaggerIncomingCallActivityComponent_IncomingCallActivityRetainedComponent.builder()
                                .applicationComponent(((QCApplication) getApplication()).component())
                                .build();
            }
            activityComponent = DaggerIncomingCallActivityComponent.builder()
                    .incomingCallActivityModule(new IncomingCallActivityComponent
                            .IncomingCallActivityModule(this))
                    .incomingCallActivityRetainedComponent(retainedComponent)
                    .build();
        }
        return activityComponent;
    }

    /**
     * Returns null if getComponent never ran, and the next instance then builds a fresh retained
     * component.
     */
    @Override
    public Object onRetainNonConfigurationInstance() {
        return retainedComponent;
    }

    private Subscription callStateSubs;
    private Subscription updateTextSubs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come before SetNameFieldUpdater, which uses contactService.
        getComponent().inject(this);
        Timber.tag(TAG);

        // If no VoipManager can be obtained, the activity closes before any view or subscription
        // is created. This is why onDestroy null-checks the subscriptions.
        try {
            voipManager = VoipManager.getInstance();
        } catch (Exception e) {
            Timber.e(e, "IncomingCallActivity.onCreate");
            this.finish();
            return;
        }

        // States outside the listed five, such as ringing, are filtered out. take(1) completes on
        // the first match; for example Connected is emitted and then onCompleted runs, which
        // finishes the screen. onNext therefore does nothing, and an error also closes the screen.
        callStateSubs = voipManager.callStateChanged()
                .onBackpressureBuffer()
                .filter(new Func1<Call.State, Boolean>() {
                    @Override
                    public Boolean call(Call.State state) {
                        return (Call.State.Idle.equals(state)
                                || Call.State.End.equals(state)
                                || Call.State.Error.equals(state)
                                || Call.State.Released.equals(state)
                                || Call.State.Connected.equals(state));
                    }
                })
                .take(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<Call.State>() {
                            public void call(Call.State event) {
                                // Do nothing
                            }
                        },
                        new Action1<Throwable>() {
                            public void call(Throwable throwable) {
                                IncomingCallActivity.this.finish();
                            }
                        },
                        new Action0() {
                            @Override
                            public void call() {
                                IncomingCallActivity.this.finish();
                            }
                        }
                );

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_incoming_call);
        // A null call still reaches VoipServiceHelper; the later lookups below check for null or
        // catch the failure.
        call = VoipManager.getmLC().getCurrentCall();
        vHelp = new VoipServiceHelper(call);
        // These flags let the screen wake the display and appear over the lock screen.
        int flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        getWindow().addFlags(flags);
        ImageButton answer_button = (ImageButton) findViewById(R.id.answer_button);
        ImageButton answer_vid_button = (ImageButton) findViewById(R.id.answer_video_button);
        ImageButton reject_button = (ImageButton) findViewById(R.id.reject_button);

        //check if video was requested by caller
        try {
            // When the caller offers video, the video-answer button replaces the plain one. Any
            // exception here only gets logged, and the audio answer button stays visible.
            if (VoipManager.getmLC().getCurrentCall().getRemoteParams().videoEnabled()) {
                answer_vid_button.setVisibility(View.VISIBLE);
                answer_button.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            Timber.e(e, "Check video enabled");
        }

        CallerNameNumber = (TextView) findViewById(R.id.contact_name_or_number_incoming);
        // The regex matches a literal "(" and the replacement puts a line break before it. For
        // example "Alice (123)" becomes "Alice " and "(123)" on two lines.
        CallerNameNumber.setText(vHelp.UpdateNameOrNumber().replaceAll("\\(", "\\\n\\("));

        try {
            // The contact lookup is keyed on the username of the caller's from address.
            if (call != null && call.getCallLog() != null && call.getCallLog().getFromAddress() != null) {
                SetNameFieldUpdater(call.getCallLog().getFromAddress().getUsername());
            }
        } catch (Exception e) {
            Timber.e(e, "call dropped error");
        }

        callThumbnail = (ImageView) this.findViewById(R.id.imageViewAvatar);
        Bitmap avatar = vHelp.UpdateAvatar();

        // With no avatar, the image from the layout stays in place.
        if (avatar != null) {
            callThumbnail.setImageBitmap(avatar);
        }

        answer_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answers with video off. The screen is not closed here; the Connected state
                // closes it through the state subscription.
                voipManager.accetpCall(false);
            }
        });

        reject_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes when the resulting End or Released state reaches the
                // subscription. overridePendingTransition(0, 0) turns off the transition
                // animation.
                voipManager.doHangup();
                overridePendingTransition(0, 0);
            }
        });

        answer_vid_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Answers with video on; closing follows the same Connected path as the audio
                // button.
                voipManager.accetpCall(true);
            }
        });

    }

    /**
     * Queries contacts by number on an IO thread and applies the results on the main thread. Only
     * the first contact is used, and an empty list leaves the label unchanged. The name is also
     * written into the call's from address. When the contact has a non-empty thumbnail URI, the
     * picture is loaded and shown with corners rounded by a radius of 50. Load failures are logged
     * as warnings and the avatar from onCreate stays.
     */
    void SetNameFieldUpdater(final String number) {
        updateTextSubs = contactService.contactsPN(number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        new Action1<List<Contact>>() {
                            public void call(final List<Contact> contacts) {
                                if (contacts.size() > 0) {
                                    CallerNameNumber.setText(contacts.get(0).display_name());

                                    if (call != null) {
                                        call.getCallLog().getFromAddress().setDisplayName(contacts.get(0).display_name());
                                    }

                                    if (contacts.size() > 0 && contacts.get(0).photo_thumb_uri() != null
                                            && contacts.get(0).photo_thumb_uri().length() > 0) {
                                        try {
                                            Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(),
                                                    Uri.parse(contacts.get(0).photo_thumb_uri()));
                                            callThumbnail.setImageBitmap(BitmapUtils.getRoundRectBitmap(b, 50f));
                                        } catch (Exception e) {
                                            Timber.w(TAG + ": Error loading image - " + e.toString());
                                        }
                                    }
                                }
                            }
                        },
                        new Action1<Throwable>() {
                            public void call(Throwable throwable) {
                                // Lookup errors are only logged; the label keeps the number-based
                                // text.
                                Timber.e(throwable, "SetNameFieldUpdater");
                            }
                        }
                );
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_incoming_call, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // The settings item is consumed without any further effect.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (callStateSubs != null) {
            callStateSubs.unsubscribe();
        }

        if (updateTextSubs != null) {
            updateTextSubs.unsubscribe();
        }

        super.onDestroy();
    }
}
