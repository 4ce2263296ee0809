/*
 * Runs the dialpad tab: keypad presses feed a shared phone-number formatter that holds the typed
 * digits and returns the formatted text shown on screen. The call button strips that formatting,
 * rejects inputs shorter than three characters, adds a plus sign and hands a CallConfiguration to
 * the application to dial. As digits change, the destination country is looked up. The page also
 * offers a paste action mode, an add-contact shortcut and an unread voice mail badge fed by the
 * parent activity and by bus events. The balance is fetched once at creation and kept in the title
 * while the fragment is resumed.
 */
package com.calratia.mobilesoftphone.quickcall.ui.dialpad;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calratia.mobilesoftphone.androidmobilesoftphone.Account.IBalanceObserver;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RMBResponceVM;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResponceVoiceMail;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.StringUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.SetAlphaUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.CallConfiguration;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.event.VoiceMailUpdateEvent;
import com.calratia.mobilesoftphone.quickcall.ui.dialogs.DialogDemo2Startup;
import com.calratia.mobilesoftphone.quickcall.ui.dialogs.DialogDemoStartup;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

import timber.log.Timber;

/**
 * Acts as the shared click, long-click and touch listener for the keypad keys and as a balance
 * observer while resumed.
 */
public class DialpadTabPageFragment extends TabPageFragment implements View.OnClickListener,
        View.OnTouchListener, View.OnLongClickListener, IBalanceObserver {
    String TAG = "DialpadTabPageFragment";

    /**
     * Shows the formatter's output; text is written through formatterInstance so that the display
     * and the formatter's digit buffer stay in step.
     */
    TextView TextViewDigits;
    TextView DestinationCountryTextView;
    ImageButton imageButtonAddContact;
    /**
     * Indexed by DIALPAD_KEYS ordinal, so its size is KEY_CALL's ordinal plus one, 13 slots;
     * initKey fills the twelve keypad slots.
     */
    dialpadKey[] dialpadKeys = new dialpadKey[DIALPAD_KEYS.KEY_CALL.ordinal() + 1];
    Button call;
    TextView[] textviews;
    /**
     * Base digit text size in pixels, computed once in onCreateView from 28sp; onResume subtracts
     * pixel amounts from it for long numbers.
     */
    Integer textsize;
    /**
     * Tutorial step, read from the configuration in isFirstTime.
     */
    int step;

    /**
     * Taken in the constructor, so it outlives each view; onCreateView refills the rebuilt digits
     * view from its current formatted string.
     */
    PhoneNumberFormattingUtil.FormatterInstance formatterInstance;

    /**
     * Request codes matched in onRequestPermissionsResult to tell the two permission replies
     * apart.
     */
    private static final int PERMISSIONS_REQUEST_RECORD_AUDIO = 101;
    private static final int PERMISSIONS_REQUEST_OUTGOING_CALL = 201;

    /**
     * Non-null only while a paste action mode started from this fragment is open;
     * onDestroyActionMode clears it, and keypad presses finish it.
     */
    private ActionMode mActionMode;
    private ActionMode.Callback mActionModeCallback;

    TextView tvBadgeVoiceMailCount;
    /**
     * Bus subscription for voice mail updates, created in VoiceMail and dropped in onDestroyView.
     */
    private Subscription voiceMailSub;

    public DialpadTabPageFragment() {
        formatterInstance = PhoneNumberFormattingUtil.getInstance().getFormatterInstance();
        TabID = TabPageEnum.DIALPAD;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen first, because analytics, apiService and bus used below are filled
        // in by it.
        getComponent().inject(this);
        // The balance request is only sent when injection supplied analytics.
        if (analytics!=null){
            // Work runs on the IO scheduler and results arrive on the main thread; keeping it in
            // the SerialSubscription lets onDestroy cancel a reply that is still pending.
            balanceRequestSub.set(
                    apiService.getBalance()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<Double>() {
                                           @Override
                                           public void call(Double balanceResponse) {
                                               QCApplication.get().setBalanceString(balanceResponse);
                                               // The fragment may be detached by the time the
                                               // balance arrives, so the parent activity is checked
                                               // for null before use.
                                               TabbedPageActivity tpa = getParentTabbedPageActivity();
                                               if (tpa != null) {
                                                   tpa.updateUIonTabClosed(3);
                                               }
                                           }
                                       },
                                    new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Timber.e(throwable, "Unable to read balance!");
                                        }
                                    }
                            )
            );
        }
        // Asks for the microphone as soon as the page is created, before any call can be placed.
        microphoneRequest();
    }


    /**
     * Runtime permissions exist only from API 23 (M); on older systems the method does nothing.
     * The rationale branch requests through the activity, so that reply goes to the activity's
     * callback, while the other branch uses the fragment's own requestPermissions, whose reply
     * reaches onRequestPermissionsResult here.
     */
    private void microphoneRequest() {
        int sdkV = Build.VERSION.SDK_INT;
        if (sdkV >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),
                        Manifest.permission.RECORD_AUDIO)) {
                    Toast.makeText(getContext(), "Please grant permissions to record audio",
                            Toast.LENGTH_LONG).show();
                    // Request permission
                    ActivityCompat.requestPermissions(getActivity(),
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            PERMISSIONS_REQUEST_RECORD_AUDIO);
                } else {
                    requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}
                            , PERMISSIONS_REQUEST_RECORD_AUDIO);
                }
            }
        }
    }

    private void outgoigCallRequest() {
        int sdkV = Build.VERSION.SDK_INT;
        if (sdkV >= Build.VERSION_CODES.M) {
            if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.PROCESS_OUTGOING_CALLS)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.PROCESS_OUTGOING_CALLS}
                        , PERMISSIONS_REQUEST_OUTGOING_CALL);
            }
        }
    }

    /**
     * Each request asks for a single permission, so only the first result is read; an empty result
     * array means the dialog was dismissed and is treated as a denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_RECORD_AUDIO: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getParentTabbedPageActivity(), "Until you grant the permission to use microphone, you can make proper calls",
                            Toast.LENGTH_LONG).show();
                }
                break;
            }

            // The outgoing-call reply also enables or disables the call button to match the grant.
            case PERMISSIONS_REQUEST_OUTGOING_CALL: {
                if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(getParentTabbedPageActivity(), "Until you grant the permission, you can make calls",
                            Toast.LENGTH_SHORT).show();
                    call.setEnabled(false);
                } else {
                    call.setEnabled(true);
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_dialpad, container, false);
        Log.d(TAG, " onCreateView");
        call = view.findViewById(R.id.dialpad_call);
        // Arriving from the MORE tab starts the fade-in at once; otherwise setAnimation attaches
        // it to run when the view is next drawn. The current tab is then recorded as the dialpad.
        if (currentTabID == TabPageEnum.MORE) {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));
        } else {
            view.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));
        }
        currentTabID = TabPageEnum.DIALPAD;

        step = 0;
        textviews = new TextView[5];
        // Alpha runs from 0 to 255, so 128 makes the digits background about half transparent.
        view.findViewById(R.id.LinearLayoutDigits).getBackground().setAlpha(128);
        TextViewDigits = (TextView) view.findViewById(R.id.TextViewDigits);
        // The callback must exist before it is installed on the TextView on the next lines;
        // installing it first would pass null.
        initActionModeCallbacks();
        TextViewDigits.setTextIsSelectable(true);
        TextViewDigits.setCustomSelectionActionModeCallback(mActionModeCallback);
        // Converts 28sp to whole pixels using the scaled density, e.g. a scale of 3.0 gives 84 px;
        // the text size is set in pixels so later subtractions are pixel amounts.
        textsize = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 28, getResources().getDisplayMetrics()));
        TextViewDigits.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
        // An empty field has nothing to select, so a long press there opens the paste action mode
        // by hand and consumes the event; with text present it returns false, letting the
        // selectable TextView start its own selection, which uses the same custom callback.
        TextViewDigits.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (TextViewDigits.getText().length() == 0) {
                    mActionMode = getActivity().startActionMode(mActionModeCallback);
                    return true;
                }
                if (mActionMode != null) {
                    mActionMode.finish();
                }
                return false;
            }
        });
        // Refills the new view with whatever the formatter already holds, so typed digits survive
        // the view being rebuilt.
        TextViewDigitsSetText( formatterInstance.getFormattedString() );
        DestinationCountryTextView = view.findViewById(R.id.destinationCountryTextView);
        this.imageButtonAddContact = view.findViewById(R.id.imageButtonAddContact);
        this.imageButtonAddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the system contact-creation screen with the phone field prefilled with the
                // displayed, still formatted, number.
                Intent intent = new Intent(Intent.ACTION_INSERT);
                intent.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, TextViewDigits.getText());
                startActivity(intent);
            }
        });
        // A tap removes one character and a long press clears everything; the touch listener
        // returns false so taps still reach the click handlers after the alpha feedback.
        RelativeLayout RelativeLayoutClearDigits = view.findViewById(R.id.RelativeLayoutClearDigits);
        RelativeLayoutClearDigits.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TextViewDigitsBackspace();
            }
        });
        RelativeLayoutClearDigits.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TextViewDigitsClear();
                return false;
            }
        });
        RelativeLayoutClearDigits.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SetAlphaUtils.reduceAlphaOnTouch(v, event);
                return false;
            }
        });
        // Each key layout is bound to its enum slot and to the character it types.
        initKey(view, R.id.dialpad_0, DIALPAD_KEYS.KEY0, '0');
        initKey(view, R.id.dialpad_1, DIALPAD_KEYS.KEY1, '1');
        initKey(view, R.id.dialpad_2, DIALPAD_KEYS.KEY2, '2');
        initKey(view, R.id.dialpad_3, DIALPAD_KEYS.KEY3, '3');
        initKey(view, R.id.dialpad_4, DIALPAD_KEYS.KEY4, '4');
        initKey(view, R.id.dialpad_5, DIALPAD_KEYS.KEY5, '5');
        initKey(view, R.id.dialpad_6, DIALPAD_KEYS.KEY6, '6');
        initKey(view, R.id.dialpad_7, DIALPAD_KEYS.KEY7, '7');
        initKey(view, R.id.dialpad_8, DIALPAD_KEYS.KEY8, '8');
        initKey(view, R.id.dialpad_9, DIALPAD_KEYS.KEY9, '9');
        initKey(view, R.id.dialpad_star, DIALPAD_KEYS.KEY_STAR, '*');
        initKey(view, R.id.dialpad_pound, DIALPAD_KEYS.KEY_POUND, '#');
        // Calling microphoneRequest on every press asks again if the permission was refused
        // earlier. Formatting is stripped before the length check, so "12" is rejected with a
        // toast while "123" goes on to dial.
        call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                microphoneRequest();
                String dialedNumber = PhoneNumberFormattingUtil.removeFormatting(TextViewDigits.getText().toString());
                if (StringUtils.isEmpty(dialedNumber) || dialedNumber.length() < 3) {
                    DialogUtils.Toast(getParentTabbedPageActivity(), getString(R.string.check_dialed_number));
                    return;
                }

                // The call goes out with a leading plus sign added and with the virtual-number
                // settings copied from the application configuration.
                dialedNumber = PhoneNumberFormattingUtil.getInstance().addPlusSign(dialedNumber);
                CallConfiguration conf = new CallConfiguration();
                conf.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
                conf.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                conf.toSipNumber = dialedNumber;
                conf.isInNetwork = false;
                QCApplication.get().DialNumber(getActivity(), conf);
            }
        });
        // Switches the tabbed activity to the voice mail page.
        final ImageButton ibVm = view.findViewById(R.id.dpfr_ib_voice_mail);
        ibVm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onTabPageChanged(TabPageEnum.VOICE_MAIL);
            }
        });
        // The title shows the last balance string known to the application.
        setHasOptionsMenu(true);
        getActivity().setTitle(QCApplication.get().getBalanceString());

        VoiceMail(view);

        return view;
    }

    /**
     * Seeds the badge from the parent activity's cached voice mail response, then keeps it current
     * from bus events delivered on the main thread; each event payload is cast to RMBResponceVM.
     */
    void VoiceMail(View view) {
        tvBadgeVoiceMailCount = view.findViewById(R.id.tvBadgeVoiceMailCount);
        RMBResponceVM resp = getParentTabbedPageActivity().getTempVoiceMessage();
        UpdateVMBadge(resp);

        voiceMailSub = bus.observe()
                .ofType(VoiceMailUpdateEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<VoiceMailUpdateEvent>() {
                    @Override
                    public void call(VoiceMailUpdateEvent event) {
                        RMBResponceVM voiceMail = (RMBResponceVM) event.getD();
                        UpdateVMBadge(voiceMail);
                    }
                });

    }

    /**
     * Posts to the badge view so the update runs on its UI thread. Entries with read_epoch zero or
     * below count as unread: read_epoch values of 0, 0 and a positive value give a visible badge
     * reading "2". All read, a null response or an empty list hide the badge.
     */
    void UpdateVMBadge(RMBResponceVM resp) {
        tvBadgeVoiceMailCount.post(new Runnable() {
            @Override
            public void run() {
                if (resp != null && resp.DataResult.size() > 0) {
                    int newVM = 0;
                    for (ResponceVoiceMail evm : resp.DataResult) {
                        if (evm.read_epoch <= 0) {
                            newVM++;
                        }
                    }
                    if (newVM > 0)
                        tvBadgeVoiceMailCount.setVisibility(View.VISIBLE);
                    else
                        tvBadgeVoiceMailCount.setVisibility(View.GONE);
                    tvBadgeVoiceMailCount.setText("" + newVM);
                } else {
                    tvBadgeVoiceMailCount.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * The dialpadKey stored as the view tag lets the single onClick and onLongClick in this class
     * recover which key was pressed and what it types.
     */
    private void initKey(View parent, int controlID, DIALPAD_KEYS key, char digit) {
        dialpadKey dpk = new dialpadKey((RelativeLayout) parent.findViewById(controlID), key, digit);
        dpk.control.setOnClickListener(this);
        dpk.control.setOnLongClickListener(this);
        dpk.control.setTag(dpk);
        dialpadKeys[key.ordinal()] = dpk;
    }

    @Override
    public void onClick(View v) {
        processKeypadClicks(v, false);
    }

    @Override
    public boolean onLongClick(View v) {
        return processKeypadClicks(v, true);
    }

    /**
     * Always returns true, so a long press is consumed and the same key does not also fire a click
     * on release.
     */
    private boolean processKeypadClicks(View v, boolean longclicked) {
        if (mActionMode != null) {
            mActionMode.finish();
        }
        if (v.getTag() instanceof dialpadKey) {
            dialpadKey dpk = (dialpadKey) v.getTag();
            switch (dpk.key) {
                // Long-pressing 0 on an empty field types '+' instead: empty field gives "+",
                // while a field holding "1" gives "10". When VoipManager is not instantiated, the
                // break skips adding any digit.
                case KEY0:
                    if (VoipManager.isInstanciated()) {
                        VoipManager.getInstance().playDtmf(getParentTabbedPageActivity().getApplicationContext().getContentResolver(), '+', 2);
                    } else {
                        Timber.e("Voip Manager is not instantiated!");
                        break;
                    }
                    TextViewDigitsAddCharacter(longclicked && TextViewDigits.getText().length() < 1 ? '+' : dpk.digit);
                    GetDestinationCountry();
                    break;
                case KEY_CALL:
                    break;
                // All other keys type their digit whether tapped or long-pressed, and reveal the
                // add-contact button.
                default:
                    TextViewDigitsAddCharacter(dpk.digit);
                    GetDestinationCountry();
                    imageButtonAddContact.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return true;
    }

    /**
     * Takes the user's country code from the configured SIP user, then displays the country name
     * found for the unformatted dialed digits with the registration region.
     */
    private void GetDestinationCountry() {
        QCConfiguration configuration = QCApplication.get().getConfiguration();
        String number = configuration.getSipUser();
        String cc = PhoneNumberFormattingUtil.getCountryCodeFromSip(number);
        String dialedNumber = TextViewDigits.getText().toString();
        PhoneNumberFormattingUtil.getInstance().getCountryName(PhoneNumberFormattingUtil.removeFormatting(dialedNumber), cc);
        String country = PhoneNumberFormattingUtil.GetCountryNameForNumber(PhoneNumberFormattingUtil.removeFormatting(dialedNumber),
                PhoneNumberFormattingUtil.getInstance().getRegistrationRegion());
        DestinationCountryTextView.setText(country);
    }

    /**
     * A digit is played as a tone and passed to the formatter only while VoipManager is
     * instantiated; otherwise the press changes nothing.
     */
    private void TextViewDigitsAddCharacter(char c) {
        Log.e("DialPadPageFragmentLog", "dtmf: " + String.valueOf(c));
        if (VoipManager.isInstanciated()) {
            VoipManager.getInstance().playDtmf(getParentTabbedPageActivity().getApplicationContext().getContentResolver(), c, 1);
            TextViewDigits.setText(formatterInstance.inputDigit(c));
        }
    }

    /**
     * After the formatter drops the last digit, an empty result also clears the country label and
     * hides the add-contact button before the country lookup runs again.
     */
    private void TextViewDigitsBackspace() {
        TextViewDigits.setText(formatterInstance.backspace());
        CharSequence digitsText = TextViewDigits.getText().toString();
        if (digitsText.equals("")) {
            DestinationCountryTextView.setText("");
            this.imageButtonAddContact.setVisibility(View.GONE);
        }
        GetDestinationCountry();
    }

    private void TextViewDigitsSetText( String digits ){
        TextViewDigits.setText(formatterInstance.setDigits(digits));
    }
    private void TextViewDigitsClear() {
        TextViewDigits.setText(formatterInstance.clear() );
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        SetAlphaUtils.reduceAlphaOnTouch(v, event);
        return false;
    }

    /**
     * Shows the add-contact button for more than three characters. The size checks cascade, so the
     * last passed threshold wins: 14 characters pass the checks for more than 10 through more than
     * 13, giving textsize minus 10, i.e. 74 px when the base is 84.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (TextViewDigits != null) {
            Log.d(TAG, String.valueOf(textsize));
            CharSequence digitsText = TextViewDigits.getText();
            if (digitsText.length() > 3) {
                imageButtonAddContact.setVisibility(View.VISIBLE);
            }
            if (TextViewDigits.getText().length() > 10) {
                TextViewDigits.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize);
            }
            if (TextViewDigits.getText().length() > 11) {
                TextViewDigits.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize - 4);
            }
            if (TextViewDigits.getText().length() > 12) {
                TextViewDigits.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize - 6);
            }
            if (TextViewDigits.getText().length() > 13) {
                TextViewDigits.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize - 10);
            }
            if (TextViewDigits.getText().length() > 14) {
                TextViewDigits.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize - 12);
            }
            if (TextViewDigits.getText().length() > 15) {
                TextViewDigits.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize - 14);
            }
            if (TextViewDigits.getText().length() > 16) {
                TextViewDigits.setTextSize(TypedValue.COMPLEX_UNIT_PX, textsize - 16);
            }
        }
        try {
            // Balance observation lasts from here until onPause; a failed registration is only
            // logged so that resume still completes.
            QCApplication.get().RegisterToBalanceChange(this);
        } catch (Exception x) {
            Log.d(TAG, x.getMessage());
        }

        getActivity().setTitle(QCApplication.get().getBalanceString());

        // The badge is refreshed from the activity's cache because bus events sent while paused
        // may have been missed.
        RMBResponceVM cVoiceMessage = getParentTabbedPageActivity().getTempVoiceMessage();
        UpdateVMBadge(cVoiceMessage);

        isFirstTime();
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            // Pairs with the registration in onResume, so balance changes stop reaching the title
            // while the page is not visible.
            QCApplication.get().UnregisterToBalanceChange(this);
        } catch (Exception x) {
            Log.d(TAG, x.getMessage());
        }
    }

    /**
     * May be called off the main thread, so the title change is moved to the UI thread.
     */
    @Override
    public void notifyBalanceChange() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getActivity().setTitle(QCApplication.get().getBalanceString());
            }
        });
    }

    /**
     * Builds the paste-only action mode used for both selection and the empty-field long press;
     * onPrepareActionMode returns false because the menu never changes after creation.
     */
    public void initActionModeCallbacks() {
        mActionModeCallback = new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                actionMode.getMenuInflater().inflate(R.menu.menu_paste, menu);
                return true;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                actionMode.setTitle("");
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_paste:
                        ClipboardManager clipboard = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                        // Pastes only when the first clip item holds at least one digit or plus
                        // sign. Other characters are removed, so "(555) 123-4567" becomes
                        // "5551234567"; this is appended to the current text and given back to the
                        // formatter through setDigits.
                        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemAt(0).getText() != null && !clipboard.getPrimaryClip().getItemAt(0).getText().toString().replaceAll("[^0-9+]", "").isEmpty()) {
                            imageButtonAddContact.setVisibility(View.VISIBLE);
                            ClipData.Item value = clipboard.getPrimaryClip().getItemAt(0);
                            String pasteText = TextViewDigits.getText().toString() + value.getText().toString().replaceAll("[^0-9+]", "");
                            TextViewDigits.setText(formatterInstance.setDigits( pasteText ) );
                        }
                        actionMode.finish();
                        break;
                }
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode actionMode) {
                // Clearing the field tells the long-press and keypad handlers that no action mode
                // is open.
                mActionMode = null;
            }
        };
    }

    /**
     * Runs while the tutorial flag is not 1: steps below 4 use the first demo dialog and later
     * steps use the second, each given the country label's height. Returns false when a dialog was
     * shown and true otherwise.
     */
    private boolean isFirstTime() {
        if (QCApplication.get().GetShowTutorial() != 1) {
            step = QCApplication.get().getConfiguration().TutorialStep;
            if (step < 4) {
                DialogDemoStartup dialogDemoStartup = new DialogDemoStartup(getParentTabbedPageActivity(), step, DestinationCountryTextView.getHeight());
                dialogDemoStartup.show();
            } else {
                DialogDemo2Startup dialogDemo2Startup = new DialogDemo2Startup(getParentTabbedPageActivity(), step, DestinationCountryTextView.getHeight());
                dialogDemo2Startup.show();
            }
            return false;
        }
        return true;
    }

    /**
     * Field initializers run before the constructor body, so this exists by the time onCreate uses
     * it even though it is declared here.
     */
    private SerialSubscription balanceRequestSub = new SerialSubscription();

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (balanceRequestSub != null) {
            // Cancels a balance request still in flight so its callback cannot run against a
            // destroyed fragment.
            balanceRequestSub.unsubscribe();
        }
    }

    @Override
    public void onDestroyView() {
        final View v = getView();
        if (v != null) {
            if (newTabID == TabPageEnum.MORE.ordinal())
                v.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
            else v.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
        }
        Log.d(TAG, "currentTabID = " + currentTabID.toString());
        // The bus subscription refers to the badge of this view, so it is dropped with the view;
        // the next onCreateView subscribes again through VoiceMail.
        if (voiceMailSub != null) {
            voiceMailSub.unsubscribe();
            voiceMailSub = null;
        }
        super.onDestroyView();
    }

    /**
     * Ties a key layout to its enum value and typed character; stored as the view tag by initKey.
     */
    private class dialpadKey {
        private RelativeLayout control;
        private DIALPAD_KEYS key;
        private char digit;

        private dialpadKey(RelativeLayout control, DIALPAD_KEYS key, char digit) {
            this.control = control;
            this.key = key;
            this.digit = digit;
        }
    }

    /**
     * Ordinals index dialpadKeys, whose size comes from KEY_CALL's ordinal, so KEY_CALL has to
     * remain the last constant.
     */
    public enum DIALPAD_KEYS {
        KEY0,
        KEY1,
        KEY2,
        KEY3,
        KEY4,
        KEY5,
        KEY6,
        KEY7,
        KEY8,
        KEY9,
        KEY_STAR,
        KEY_POUND,
        KEY_CALL;
    }
}
