/*
 * Shows one contact in detail and lets the user act on it. The screen holds the phone list with
 * favorite, chat, SMS and call actions, plus in-network free call, video call and chat buttons. It
 * also has an invite that fetches referral text and shares it, and a spinner that chooses which
 * registered or virtual number this contact is called from. The contact arrives through
 * application shared data: a new Contact built from CONTACT is shown at once in onCreateView, then
 * onActivityCreated reloads it by lookup key, and later edits or a ContactChangedEvent reload it
 * by raw id. Every successful load ends in setContactDetail, which stores a copy in contactDetail
 * and then lays out the call buttons and the number spinner from it. The action handlers all read
 * contactDetail, and onCreate must run before onCreateView because the view code expects the
 * adapter that onCreate builds.
 */
package com.calratia.mobilesoftphone.quickcall.ui.contacts;

import android.content.ContentUris;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CustomObject;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.RXUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.BitmapUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.CallConfiguration;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.event.ContactChangedEvent;
import com.calratia.mobilesoftphone.quickcall.ui.UIUtils;
import com.calratia.mobilesoftphone.quickcall.ui.adapter.ContactPhonesDetailArrayAdapter;
import com.calratia.mobilesoftphone.quickcall.ui.dialogs.DialogChooseListSingleButton;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.ui.views.DialogSelectContact;
import com.calratia.mobilesoftphone.quickcall.widgets.QCSearchSpinner;
import com.calratia.mobilesoftphone.quickcall.widgets.QCSrchLstAdapterChoseCallNumber;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Implements View.OnClickListener only for the invite text view, whose listener is attached in
 * setContactDetail; the other buttons use their own anonymous listeners.
 */
public class ContactFragment extends TabPageFragment implements View.OnClickListener {
    private static final String TAG = "ContactFragment";
    private int color_qc_green;
    private int color_qc_grey;

    TextView PresenceTextView;
    Button buttonMethodCall;
    Button buttonQuickChat;

    private ListView listViewPhones;
    private TextView textViewContactName;
    private ImageView imageViewContactThumbnail;
    private ContactPhonesDetailArrayAdapter contactPhonesArrayAdapter;

    ImageButton ib_vid_call;
    /**
     * Copy of the last loaded contact, null until the first load; the call, chat, invite and
     * spinner code all read it, and checkForVNumbers may replace it with a copy carrying the
     * selected virtual number.
     */
    private Contact contactDetail;

    LinearLayout llCallCharBtnsLay;

    /**
     * Key returned with the referral text by getReferText, stored before the text is shared.
     */
    String refUk = null;
    String refBtn = null;
    String refFName = "";

    TextView invite_to_quickcall;
    /**
     * Subscription to ContactChangedEvent; onDestroyView sets it back to null so the next
     * onActivityCreated subscribes again instead of skipping past the null check.
     */
    Subscription contactsRefreshSub;

    LinearLayout llCallFrom;
    QCSearchSpinner vnSpinner;

    private String lookupKey;
    /**
     * Raw contact id from shared data; reloads after an edit or a ContactChangedEvent happen only
     * when it is non-null.
     */
    private Long rawContactId;
    private Subscription contactSubs;
    private Subscription getReferTextRequestSubs;
    private Subscription confirmationReferalRequestSubs;
    private Subscription phoneNumberFavoriteSubs;

    private Subscription contactLoadSub;


    public ContactFragment() {
        TabID = TabPageEnum.CONTACTS_DETAIL;
    }

    /**
     * Rereads from the ORM the set of phone groups marked favorite for the current contact's
     * lookup key and hands it to the adapter; contactDetail must already be set.
     */
    public void checkPhoneNumberFavorit() {
        Set<Integer> favoritmethods = QCApplication.get().getORM().getAllContactMethodFavorites(contactDetail.lookup());
        contactPhonesArrayAdapter.setFavoritMethod(favoritmethods);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so injected members used below and in later
        // callbacks are in place first.
        getComponent().inject(this);
        super.onCreate(savedInstanceState);
        color_qc_green = getActivity().getResources().getColor(R.color.qc_green);
        color_qc_grey = getActivity().getResources().getColor(R.color.qc_dark2_grey);

        // The adapter is built once per fragment instance here so onCreateView and the load
        // callbacks can fill it; its ActionListener routes the per-row buttons back into this
        // fragment.
        contactPhonesArrayAdapter = new ContactPhonesDetailArrayAdapter(getActivity(), new ContactPhonesDetailArrayAdapter.ActionListener() {
            @Override
            public void favorit(int phoneGroup, boolean favorite) {
                // Stores the new favorite flag for one phone group of the current contact on an io
                // thread, then updates the list on the main thread.
                phoneNumberFavoriteSubs = contactService.setPhoneNumberFavorite(contactDetail.lookup(), phoneGroup, favorite)
                        .onErrorReturn(new Func1<Throwable, Boolean>() {
                            @Override
                            public Boolean call(Throwable throwable) {
                                Timber.e(throwable, "DB Exception");
                                return false;
                            }
                        }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Boolean>() {
                            @Override
                            public void call(Boolean aBoolean) {
                                checkPhoneNumberFavorit();
                                contactPhonesArrayAdapter.notifyDataSetChanged();
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                            }
                        });
            }

            @Override
            public void chat(String sip) {

                // Picks our number that is active for this contact, then opens an in-app chat
                // passing the current thumbnail bitmap and type 0.
                String origin = UIUtils.getCurrentActiveNumber(contactDetail, QCApplication.get().getConfiguration());
                ((TabbedPageActivity) getActivity()).displayChat(sip, contactDetail.display_name(), ((BitmapDrawable) imageViewContactThumbnail.getDrawable()).getBitmap(), 0, origin);
            }

            @Override
            public void sms(String sip) {
                String origin = UIUtils.getCurrentActiveNumber(contactDetail, QCApplication.get().getConfiguration());
                PhoneNumberFormattingUtil phoneUtil = PhoneNumberFormattingUtil.getInstance();
                // A leading 00 or 011 is turned into a plus sign so the number is read as
                // international, the result is formatted as E.164, and every plus is then
                // stripped; input starting with 0044 reaches the formatter as +44, and the chat
                // target, opened with type 1 and no bitmap, has no plus sign.
                String formated_to = phoneUtil.formatPhoneNumberE164(sip.replaceAll("^00|^011", "+")).replaceAll("\\+", "");
                ((TabbedPageActivity) getActivity()).displayChat(formated_to, contactDetail.display_name(), null, 1, origin);
            }

            @Override
            public void call(String number, Contact c) {
                // A regular outgoing call: isInNetwork is false, freeCall and videoEnabled are
                // left at their defaults, and the global virtual number settings are copied from
                // the configuration.
                CallConfiguration callConfig = new CallConfiguration();

                callConfig.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
                callConfig.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                callConfig.isInNetwork = false;
                callConfig.toSipNumber = number;
                callConfig.contactTo = c;
                QCApplication.get().DialNumber(getActivity(), callConfig);
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_detail, container, false);
        listViewPhones = (ListView) view.findViewById(R.id.listViewPhoneNumbers);
        textViewContactName = (TextView) view.findViewById(R.id.textViewContactName);

        ImageButton ib = (ImageButton) view.findViewById(R.id.c_det_fr_edit);
        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (contactDetail != null) {
                    Intent i = new Intent(Intent.ACTION_EDIT);

                    // The editor is addressed by the aggregate contact id, not the raw id kept in
                    // rawContactId.
                    final Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, contactDetail.contactNonRawId());
                    i.setData(contactUri);
                    // Asks the contacts editor to return once the edit is saved; the result
                    // arrives in onActivityResult, which reloads by raw id.
                    i.putExtra("finishActivityOnSaveCompleted", true);

                    startActivityForResult(i, QCApplication.INTENT_EDIT_CONTACT);

                }
            }
        });

        imageViewContactThumbnail = (ImageView) view.findViewById(R.id.imageViewContactThumbnail);
        PresenceTextView = (TextView) view.findViewById(R.id.textViewPresenceOnLine);

        buttonMethodCall = (Button) view.findViewById(R.id.cd_btn_call);
        buttonMethodCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoFreeCall(false);
            }
        });
        buttonQuickChat = (Button) view.findViewById(R.id.cd_btn_chat);
        buttonQuickChat.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoFreeChat();
            }
        });
        ib_vid_call = (ImageButton) view.findViewById(R.id.cd_fr_btn_vid_call);
        ib_vid_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DoFreeCall(true);
            }
        });
        llCallCharBtnsLay = (LinearLayout) view.findViewById(R.id.cd_in_network_call_chat);


        invite_to_quickcall = (TextView) view.findViewById(R.id.invite_to_quickcall);

        llCallFrom = (LinearLayout) view.findViewById(R.id.ll_vn_call_from);
        vnSpinner = (QCSearchSpinner) view.findViewById(R.id.use_vn_for_this_cantact);
        // Both stay hidden until checkForVNumbers finds a loaded contact and virtual numbers to
        // choose from.
        llCallFrom.setVisibility(View.GONE);
        vnSpinner.setVisibility(View.GONE);

        setHasOptionsMenu(true);


        // Shows the contact handed over in shared data right away, before the lookup-based reload
        // in onActivityCreated returns.
        Contact c = (Contact) QCApplication.get().getSharedData(QCApplication.SHARED_DATA.CONTACT);
        if (c != null) {
            c = Contact.builder(c).build();
            if (contactPhonesArrayAdapter != null) {
                contactPhonesArrayAdapter.setData(c.phoneNumbers());
                contactPhonesArrayAdapter.setContact(c);
                listViewPhones.setAdapter(contactPhonesArrayAdapter);
            }
            setContactDetail(c);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The read and cast sit inside the try, so a wrong type in shared data is logged
            // instead of crashing the fragment.
            lookupKey = (String) QCApplication.get().getSharedData(QCApplication.SHARED_DATA.CONTACT_LOOKUP);
            // The null guard keeps repeated onActivityCreated calls from stacking up event
            // subscriptions.
            if (contactsRefreshSub == null) {
                contactsRefreshSub = bus.observe()
                        .ofType(ContactChangedEvent.class)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ContactChangedEvent>() {
                            @Override
                            public void call(ContactChangedEvent event) {
                                // rawContactId is read when the event arrives, so the id assigned
                                // a few lines below is the one used.
                                if (rawContactId != null)
                                    loadContactByRawId(rawContactId);
                            }
                        });
            }
        } catch (Exception e) {
            Timber.e(e, "Error reading SHARED_DATA.CONTACT_LOOKUP");
        }
        if (QCApplication.get().getSharedData(QCApplication.SHARED_DATA.CONTACT_RAW_ID) != null) {
            rawContactId = (Long) QCApplication.get().getSharedData(QCApplication.SHARED_DATA.CONTACT_RAW_ID);
        }
        // The first full load is by lookup key; nothing is loaded here if the key is missing from
        // shared data.
        if (lookupKey != null) {
            loadContactByLookUp(lookupKey, "contact_fragment");
        }
    }

    /**
     * Loads the contact for a lookup key on an io thread and applies it on the main thread; the
     * fragment argument only labels the error log.
     */
    void loadContactByLookUp(final String lookupTemp, final String fragment) {
        // contactLoadSub is shared by both load methods and by updateVNForContactc. Cancelling the
        // previous load first keeps an older, slower result from overwriting a newer one.
        if (contactLoadSub != null) {
            contactLoadSub.unsubscribe();
            contactLoadSub = null;
        }
        contactLoadSub = contactService.contact(lookupTemp, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Contact>() {
            @Override
            public void call(Contact contact) {
                // A null result, or one whose lookup key differs from the requested one, is
                // dropped and the view keeps what it showed.
                if (contact == null || !contact.lookup().equals(lookupTemp)) {
                    return;
                }
                contactPhonesArrayAdapter.setData(contact.phoneNumbers());
                contactPhonesArrayAdapter.setContact(contact);
                checkPhoneNumberFavorit();
                listViewPhones.setAdapter(contactPhonesArrayAdapter);
                setContactDetail(contact);

            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable, "Unable to get contact details > loadContactByLookUp " + lookupTemp + " " + fragment);
            }
        });
    }

    /**
     * Same flow as loadContactByLookUp but fetches by raw contact id through reloadContact; used
     * on contact change events and when the editor or share sheet returns.
     */
    void loadContactByRawId(final Long tRawId) {
        if (contactLoadSub != null) {
            contactLoadSub.unsubscribe();
            contactLoadSub = null;
        }
        contactLoadSub = contactService.reloadContact(tRawId, true).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Contact>() {
            @Override
            public void call(Contact contact) {
                // Ids are compared with compareTo, so equal values in distinct Long objects still
                // match; a result for another raw id is ignored.
                if (contact == null || contact.rawContactId().compareTo(tRawId) != 0) {
                    return;
                }
                contactPhonesArrayAdapter.setData(contact.phoneNumbers());
                contactPhonesArrayAdapter.setContact(contact);
                checkPhoneNumberFavorit();
                listViewPhones.setAdapter(contactPhonesArrayAdapter);
                setContactDetail(contact);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable, "Unable to get contact details > loadContactByRawId");
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        // Tells the hosting activity that the contact detail tab is current, passing the tab's
        // ordinal and false.
        super.onResume();
        ((TabbedPageActivity) getActivity()).updateUIonTabChange(TabPageEnum.CONTACTS_DETAIL.ordinal(), false);
    }

    /**
     * Applies a loaded contact to the view; a null contact changes nothing.
     */
    private void setContactDetail(Contact contact) {

        if (contact != null) {

            // contactDetail is set first because setCallButtonMode and checkForVNumbers below read
            // the field rather than the argument.
            this.contactDetail = Contact.builder(contact).build();

            textViewContactName.setText(contact.display_name());

            if (contact.photo_thumb_uri() != null) {
                Bitmap b;
                try {
                    b = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(contact.photo_thumb_uri()));
                    // The thumbnail is decoded from its URI and given rounded corners of radius
                    // 100; with no URI, or if reading fails, the previous image stays.
                    imageViewContactThumbnail.setImageBitmap(BitmapUtils.getRoundRectBitmap(b, 100));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // The listener is attached on every load and removed again, with the text hidden, when
            // the contact is already in the network.
            invite_to_quickcall.setOnClickListener(this);
            if (contact.inNetworkContact()) {
                invite_to_quickcall.setVisibility(View.GONE);
                invite_to_quickcall.setOnClickListener(null);
            }
            setCallButtonMode();
            checkForVNumbers();

        }

    }

    /**
     * In-network contacts get the call and chat row, online or offline presence text and the video
     * button; other contacts have the row and video button hidden and the call button disabled.
     */
    private void setCallButtonMode() {

        if (contactDetail.inNetworkContact()) {
            llCallCharBtnsLay.setVisibility(View.VISIBLE);
            PresenceTextView.setText(contactDetail.isOnlineContact() ? R.string.online : R.string.offline);
            ib_vid_call.setVisibility(View.VISIBLE);

            buttonMethodCall.setEnabled(true);

        } else {
            llCallCharBtnsLay.setVisibility(View.GONE);
            buttonMethodCall.setEnabled(false);
            ib_vid_call.setVisibility(View.GONE);
        }


    }


    /**
     * Starts a free in-network audio or video call; does nothing before a contact is loaded and
     * shows a toast when the contact is not in the network.
     */
    void DoFreeCall(final boolean video) {
        if (contactDetail != null) {

            if (contactDetail.inNetworkContact()) {
                List<PhoneNumber> methods = contactDetail.phoneNumbers();
                // Entries whose inNetwork() is false are removed in place from the list
                // phoneNumbers() returned; stepping i back after each removal checks the entry
                // that slid into slot i, so [in, out, out, in] becomes [in, in].
                for (int i = 0; i < methods.size(); i++) {
                    if (!methods.get(i).inNetwork()) {
                        methods.remove(i);
                        i--;
                    }
                }

                if (methods != null && methods.size() > 0) {
                    // With more than one in-network number the user picks one from a dialog; the
                    // choice is dialed only if it has a SIP address.
                    if (methods.size() > 1) {
                        DialogChooseListSingleButton dialogChooseListSingleButton = new DialogChooseListSingleButton(getActivity(), R.string.please_select_number, R.string.Cancel, new DialogChooseListSingleButton.IDialogChooseItem() {
                            @Override
                            public void onSelection(DialogChooseListSingleButton.ChoiceItem choiceItem) {
                                if (((PhoneNumber) choiceItem.getData()).sip() != null) {
                                    CallConfiguration callConfig = new CallConfiguration();
                                    callConfig.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
                                    callConfig.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                                    callConfig.isInNetwork = true;
                                    callConfig.toSipNumber = ((PhoneNumber) choiceItem.getData()).sip();
                                    callConfig.contactTo = contactDetail;
                                    // freeCall marks this as an in-network call, and videoEnabled
                                    // is true only when the video button was pressed.
                                    callConfig.freeCall = true;
                                    callConfig.videoEnabled = video;
                                    QCApplication.get().DialNumber(getActivity(), callConfig);
                                }
                            }

                            @Override
                            public void onButtonPressed() {
                            }
                        });
                        for (final PhoneNumber method : methods) {
                            if (contactDetail.inNetworkContact() && method.inNetwork()) {
                                dialogChooseListSingleButton.addChoice(0, method.phone_number(), method);
                            }
                        }
                        dialogChooseListSingleButton.show();
                    } else {
                        // With exactly one number left, the SIP address comes from
                        // getFirstAvailableInNetworkSip rather than from the filtered list, and
                        // nothing is dialed if it returns null.
                        final String sipUri = contactDetail.getFirstAvailableInNetworkSip();
                        if (sipUri != null) {
                            CallConfiguration callConfig = new CallConfiguration();
                            callConfig.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
                            callConfig.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                            callConfig.isInNetwork = true;
                            callConfig.toSipNumber = sipUri;
                            callConfig.contactTo = contactDetail;
                            callConfig.freeCall = true;
                            callConfig.videoEnabled = video;
                            QCApplication.get().DialNumber(getActivity(), callConfig);
                        }
                    }
                }
            } else {
                DialogUtils.Toast(getActivity(), getString(R.string.user_not_online));
            }
        }
    }


    /**
     * Uses the same number selection as DoFreeCall, but the chosen SIP address opens a chat
     * through newChat instead of dialing.
     */
    void DoFreeChat() {
        if (contactDetail != null) {

            if (contactDetail.inNetworkContact()) {
                List<PhoneNumber> methods = contactDetail.phoneNumbers();
                for (int i = 0; i < methods.size(); i++) {
                    if (!methods.get(i).inNetwork()) {
                        methods.remove(i);
                        i--;
                    }
                }

                if (methods != null && methods.size() > 0) {
                    if (methods.size() > 1) {
                        DialogChooseListSingleButton dialogChooseListSingleButton = new DialogChooseListSingleButton(getActivity(), R.string.please_select_number_to_chat, R.string.Cancel, new DialogChooseListSingleButton.IDialogChooseItem() {
                            @Override
                            public void onSelection(DialogChooseListSingleButton.ChoiceItem choiceItem) {
                                if (((PhoneNumber) choiceItem.getData()).sip() != null) {
                                    newChat(((PhoneNumber) choiceItem.getData()).sip());
                                }
                            }

                            @Override
                            public void onButtonPressed() {
                            }
                        });
                        for (final PhoneNumber method : methods) {
                            if (contactDetail.inNetworkContact() && method.inNetwork()) {
                                dialogChooseListSingleButton.addChoice(0, method.phone_number(), method);
                            }
                        }
                        dialogChooseListSingleButton.show();
                    } else {
                        final String sipUri = contactDetail.getFirstAvailableInNetworkSip();
                        if (sipUri != null) {
                            newChat(sipUri);
                        }
                    }
                }
            } else {
                DialogUtils.Toast(getActivity(), getString(R.string.user_not_online));
            }
        }
    }

    /**
     * Uses the three-argument displayChat of the parent tabbed activity, passing the contact's
     * display name and no bitmap.
     */
    void newChat(final String sip_chat) {
        getParentTabbedPageActivity().displayChat(sip_chat, contactDetail.display_name(), null);
    }

    @Override
    public void onClick(View view) {


        // Only the invite text view is handled; its click starts the referral flow for the current
        // contact.
        if (view.getId() == R.id.invite_to_quickcall) {

            ChooseNumberAndPrepareText(contactDetail);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // actionShare uses the same request code as the editor, so coming back from the share
        // sheet also reloads the contact.
        if (requestCode == QCApplication.INTENT_EDIT_CONTACT) {
            if (rawContactId != null)
                loadContactByRawId(rawContactId);
        }
    }

    /**
     * Several numbers open a picker, one number is used directly, and none clears both shared
     * contact entries and shows a toast. The size checks read contactDetail while the
     * single-number case reads the argument; onClick passes contactDetail for both.
     */
    public void ChooseNumberAndPrepareText(final Contact pickedContactValue) {
        if (contactDetail.phoneNumbers().size() > 0) {
            if (contactDetail.phoneNumbers().size() > 1) {

                final DialogSelectContact dialogSelectContact = new DialogSelectContact(getContext());
                dialogSelectContact.created(contactDetail.phoneNumbers(), new DialogSelectContact.ItemClick() {
                    @Override
                    public void click(String number) {
                        getReferText(number);
                    }
                });
            } else {
                getReferText(pickedContactValue.phoneNumbers().get(0).phone_number());
            }
        } else {
            QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT, null);
            QCApplication.get().setSharedData(QCApplication.SHARED_DATA.PICK_CONTACT, null);
            DialogUtils.Toast(getContext(), getContext().getString(R.string.no_out_of_network_contacts));
        }
    }


    /**
     * Opens the system share sheet with the referral text as plain text and the app name as
     * subject; an empty text returns early.
     */
    public void actionShare(String text) {

        if (text.equals("")) return;
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(android.content.Intent.EXTRA_SUBJECT, QCApplication.get().getResources().getString(R.string.app_name));
        intent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        startActivityForResult(intent, QCApplication.INTENT_EDIT_CONTACT);
    }


    /**
     * Asks the API for referral text for the given number, remembering the number in refBtn.
     */
    public void getReferText(String number) {

        refBtn = number;
        getReferTextRequestSubs = apiService.getReferralText(number)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CustomObject>() {
                    @Override
                    public void call(CustomObject referText) {
                        // A key of "0" shows the value as a toast instead of sharing it, and any
                        // other key is stored in refUk while the value goes to actionShare;
                        // request errors show the exception message as a toast.
                        if (referText.Key.equals("0")) {
                            Toast.makeText(getContext(), referText.Value, Toast.LENGTH_LONG).show();
                        } else {
                            refUk = referText.Key;
                            actionShare(referText.Value);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Unsubscribes each Subscription field so no callback reaches views after they are gone; only
     * contactsRefreshSub is also nulled, which lets onActivityCreated subscribe again.
     */
    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView()");
        if (contactSubs != null)
            contactSubs.unsubscribe();
        if (getReferTextRequestSubs != null)
            getReferTextRequestSubs.unsubscribe();
        if (confirmationReferalRequestSubs != null) {
            confirmationReferalRequestSubs.unsubscribe();
        }
        if (phoneNumberFavoriteSubs != null) {
            phoneNumberFavoriteSubs.unsubscribe();
        }
        if (contactLoadSub != null) {
            contactLoadSub.unsubscribe();
        }
        RXUtils.Unsubscribe(contactsRefreshSub);
        if (contactsRefreshSub != null) {
            contactsRefreshSub = null;
        }
        super.onDestroyView();
    }

    private String getSipUri(String number, String code) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {

            Phonenumber.PhoneNumber allNumberProto = phoneUtil.parse(number, PhoneNumberFormattingUtil.getInstance().getDefaultRegion());
            String numberE164 = PhoneNumberUtil.getInstance().format(allNumberProto, PhoneNumberUtil.PhoneNumberFormat.E164);
            return code + numberE164.replace("+", "") + "@quickcall.com";
        } catch (NumberParseException e)
        {
            System.err.println("NumberParseException was thrown: " + e.toString());
        }

        return null;
    }


    /**
     * Builds the "call from" choices and shows them with the right entry selected; it does nothing
     * without the view or the configuration's virtual number list.
     */
    void checkForVNumbers() {
        QCConfiguration conf = QCApplication.get().getConfiguration();

        if (llCallFrom != null && conf.virtualNumbers != null) {
            // The registered SIP user with formatting removed, matched against virtual numbers by
            // exact string equality.
            String number = PhoneNumberFormattingUtil.removeFormatting(conf.getSipUser());

            int startSelection = 0;
            List<ChoseNmbPair> nmbs = new ArrayList<>();

            int i;
            // The registered number is offered first, labelled "Registered Number", only if it is
            // non-empty and not already one of the virtual numbers.
            if (number != null && number.length() > 0) {

                boolean number_same_as_vn = false;
                for (i = 0; i < conf.virtualNumbers.size(); i++) {
                    if (conf.virtualNumbers.get(i).number().equals(number)) {
                        number_same_as_vn = true;
                        break;
                    }
                }

                if (!number_same_as_vn) {
                    // Wrapped as a regular-type VirtualNumber with smsenabled 0, which selection
                    // handling uses to tell it apart and which makes its label read "(no sms)".
                    VirtualNumber regular = VirtualNumber.builder().smsenabled(0L).number(number).numberType(VirtualNumber.NumberTypes.PhoneNumberType_RegularNumber.ordinal()).build();
                    nmbs.add(new ChoseNmbPair(number, "Registered Number", regular));
                }
            }

            // Every virtual number follows in configuration order, labelled with its name.
            for (i = 0; i < conf.virtualNumbers.size(); i++) {
                nmbs.add(new ChoseNmbPair(conf.virtualNumbers.get(i).number(), conf.virtualNumbers.get(i).name(), conf.virtualNumbers.get(i)));
            }

            if (contactDetail != null) {

                // The start entry is the contact's saved number if set; otherwise entry 0, or the
                // global virtualNumber when AlwaysUseVirtualNumber is on. Matching ignores case,
                // the last match wins, and no match leaves 0. Example: a registered number not
                // among virtual numbers A and B gives [registered, A, B], and a contact saved with
                // B starts at 2.
                if (!conf.AlwaysUseVirtualNumber) {
                    if (contactDetail.useVirtualNUmber() != null && contactDetail.useVirtualNUmber().length() != 0) {
                        for (i = 0; i < nmbs.size(); i++) {
                            if (nmbs.get(i).first.equalsIgnoreCase(contactDetail.useVirtualNUmber())) {
                                startSelection = i;
                            }
                        }
                    } else {
                        startSelection = 0;
                    }
                } else {
                    if (contactDetail.useVirtualNUmber() != null && contactDetail.useVirtualNUmber().length() != 0) {
                        for (i = 0; i < nmbs.size(); i++) {
                            if (nmbs.get(i).first.equalsIgnoreCase(contactDetail.useVirtualNUmber())) {
                                startSelection = i;
                            }
                        }

                    } else {
                        for (i = 0; i < nmbs.size(); i++) {
                            if (nmbs.get(i).first.equalsIgnoreCase(conf.virtualNumber)) {
                                startSelection = i;
                            }
                        }
                    }
                }
                // The row is shown only with at least two choices, while the spinner itself is
                // shown whenever a contact is loaded.
                if (nmbs.size() > 1) {
                    llCallFrom.setVisibility(View.VISIBLE);
                }

                vnSpinner.setVisibility(View.VISIBLE);

                vnSpinner.setData(nmbs, new QCSrchLstAdapterChoseCallNumber());


                // The listener is removed before setSelection, and the new one starts with
                // last_selection equal to the start entry, so the programmatic selection does not
                // write back to the contact.
                vnSpinner.setOnItemSelectedListener(null);
                vnSpinner.setSelection(startSelection);
                vnSpinner.setOnItemSelectedListener(new VNItemSelector(startSelection, nmbs));

                // When the start entry is a virtual number, the SMS buttons follow its smsenabled
                // flag and contactDetail is rebuilt with that number, so a global default becomes
                // the contact's number in memory.
                if (!nmbs.isEmpty() && nmbs.get(startSelection).getVN() != null && nmbs.get(startSelection).getVN().numberType() != VirtualNumber.NumberTypes.PhoneNumberType_RegularNumber.ordinal()) {
                    contactPhonesArrayAdapter.setSmsEnabled(nmbs.get(startSelection).getVN().smsenabled() == 1);
                    contactPhonesArrayAdapter.notifyDataSetChanged();
                    contactDetail = Contact.builder(contactDetail).useVirtualNUmber(((ChoseNmbPair) vnSpinner.getSelectedItem()).getVN().number()).build();
                }
            }
        }
    }

    void updateVNForContactc(final String lookup, String s) {
        // Kept in contactLoadSub so onDestroyView cancels it. After the update completes, the
        // contact is reloaded by lookup so the view shows the saved number.
        if (contactLoadSub != null) {
            contactLoadSub.unsubscribe();
            contactLoadSub = null;
        }
        // Sends a contact built with only the lookup key and the chosen number; a failure is only
        // logged and the view stays as it was.
        contactLoadSub = contactService.updateContacVN(Contact.builder().useVirtualNUmber(s).lookup(lookup).build())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Unable to update contact virtual number " + lookup);
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        loadContactByLookUp(lookup, "vn");
                    }
                });

    }


    /**
     * Reacts to the user picking a different "call from" entry by saving the choice for the
     * current contact and updating the SMS buttons.
     */
    class VNItemSelector implements AdapterView.OnItemSelectedListener {

        /**
         * Position last handled; a callback for the same position is ignored.
         */
        int last_selection;
        final List<ChoseNmbPair> nmbs;

        public VNItemSelector(int state, List<ChoseNmbPair> _nmbs) {
            last_selection = state;
            nmbs = _nmbs;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int position, long id) {
            if (last_selection != position) {
                // A virtual number is saved as the contact's number, and the SMS buttons follow
                // its flag.
                if (nmbs.get(position).getVN().numberType() != VirtualNumber.NumberTypes.PhoneNumberType_RegularNumber.ordinal()) {
                    updateVNForContactc(contactDetail.lookup(), nmbs.get(position).first);
                    contactPhonesArrayAdapter.setSmsEnabled(nmbs.get(position).getVN().smsenabled() == 1);
                    contactPhonesArrayAdapter.notifyDataSetChanged();
                } else {
                    QCConfiguration conf = QCApplication.get().getConfiguration();
                    // Choosing the registered number saves an empty string when
                    // AlwaysUseVirtualNumber is off, and the registered number itself when it is
                    // on, so checkForVNumbers does not fall back to the global virtual number for
                    // this contact.
                    if (!conf.AlwaysUseVirtualNumber) {
                        updateVNForContactc(contactDetail.lookup(), "");
                    } else {
                        updateVNForContactc(contactDetail.lookup(), nmbs.get(position).first);
                    }
                    contactPhonesArrayAdapter.setSmsEnabled(nmbs.get(position).getVN().smsenabled() == 1);
                }
                last_selection = position;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    }

    /**
     * A spinner entry: first holds the number, second the label, and vn the VirtualNumber whose
     * type and SMS flag drive selection handling; the two-argument constructor leaves vn null.
     */
    class ChoseNmbPair extends Pair<String, String> {
        VirtualNumber vn;

        public ChoseNmbPair(String first, String second) {
            super(first, second);
        }

        public ChoseNmbPair(String first, String second, VirtualNumber vv) {
            super(first, second);
            vn = vv;
        }

        public VirtualNumber getVN() {
            return vn;
        }

        /**
         * The label is the number followed by "(sms)" or "(no sms)" from smsenabled, or the bare
         * number when vn is null; the registered entry, for example, reads "<number> (no sms)".
         */
        @Override
        public String toString() {

            String smsSuffix = "";
            if (vn != null) {
                smsSuffix = " (" + ((vn.smsenabled() == 1) ? "" : "no ") + "sms)";
            }
            return first + smsSuffix;
        }
    }

}
