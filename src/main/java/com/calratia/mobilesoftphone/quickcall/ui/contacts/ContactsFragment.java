/*
 * Shows the device's contacts in a searchable list with a three-way filter (all, in-network,
 * favorites), and lets the user open a contact, start a chat or call, or text and call the number
 * typed in the search box. onCreate asks for the contacts permission or builds the adapter, and
 * onCreateView attaches that adapter to the list, so the adapter must exist before the view is
 * built or be attached later in onRequestPermissionsResult. Loading goes from contactService,
 * through a cache on the parent activity, into a ContactsRunnable that fills the adapter;
 * loadComplete then installs the search watcher and reveals the list. Event-bus and loader
 * subscriptions are held in fields and released together in Unsub.
 */
package com.calratia.mobilesoftphone.quickcall.ui.contacts;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ContactCategory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingMethod;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.PhoneNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.MetricsUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.StringUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.EditTextWithButton;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.SegmentedButton;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.CallConfiguration;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.ThreadDispatcherHelper;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.event.ContactChangedEvent;
import com.calratia.mobilesoftphone.quickcall.event.ContactOnlineStatusEvent;
import com.calratia.mobilesoftphone.quickcall.service.NetworkContactsSyncTask;
import com.calratia.mobilesoftphone.quickcall.ui.adapter.ContactsAdaper;
import com.calratia.mobilesoftphone.quickcall.ui.dialogs.DialogChooseListSingleButton;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.voip.PresenceManager;

import java.io.IOException;
import java.util.List;

import org.linphone.core.CoreException;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import timber.log.Timber;

public class ContactsFragment extends TabPageFragment {
    /**
     * Request code matched in onRequestPermissionsResult to recognise the answer to this
     * fragment's contacts permission request.
     */
    private static final int PERMISSIONS_REQUEST_READ_CONTACTS = 100;
    private static final String TAG = "ContactsFragment";
    /**
     * Tag under which onPause cancels the network contacts sync task.
     */
    private static final String TASK_NETWORK_CONTACTS_FRAGMENT_SYNC = "contacts-fragment-sync";

    private SegmentedButton SegmentedButtonContactFilter;

    private ContactsAdaper contactItemArrayAdapter ;
    private ContactCategory contactCategory = ContactCategory.ALL;
    private EditTextWithButton editTextListSearch = null;

    /**
     * Collects the loader subscriptions from loadContacts and loadContactIsFavorit so that Unsub
     * can release them all at once; it is created in onActivityCreated.
     */
    private CompositeSubscription contactsSubs;

    Subscription contactsRefreshSub;
    Subscription evntContactStatus;

    ListView listViewItems;

    View thisView;

    /**
     * Index of the last pushed filter segment, or -1 if none has been pushed; it outlives the
     * view, so onCreateView can restore the selection.
     */
    private int ContactsFilterButtonIndex = -1;
    String searchContact = "";

    LinearLayout llContainer;
    LinearLayout pbLoadingContacts;
    PopupWindow ppw = null;

    /**
     * The runnable from the latest loadContacts call; the async loader callback reads this field
     * only when the result arrives.
     */
    ContactsRunnable rContacts = null;
    private Boolean new_chat;
    private TextWatcher searchWatcher;

    public ContactsFragment() {
        super();
        TabID = TabPageEnum.CONTACTS;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            // Presence registration errors are printed and swallowed, so a presence failure cannot
            // stop the fragment from being created.
            PresenceManager.getInstance().addFriendsToPresence();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs before onCreateView, so the adapter already exists when the list is built; if the
        // permission is missing, the adapter stays null until the permission result arrives.
        showContacts();
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        // Runs before any use of bus in this method.
        getComponent().inject(this);
        // Must exist before loadContacts or loadContactIsFavorit run, because both add their
        // subscriptions to it.
        contactsSubs  = new CompositeSubscription();
        setHasOptionsMenu(true);

        new_chat = false;

        // The NEW_CHAT flag is read from the application's shared data only when it is set;
        // otherwise new_chat stays false.
        if(QCApplication.get().getSharedData(QCApplication.SHARED_DATA.NEW_CHAT)!=null){
            new_chat = (Boolean)QCApplication.get().getSharedData(QCApplication.SHARED_DATA.NEW_CHAT);
        }

        // A pending new-chat request with no SMS-enabled number switches to the in-network segment
        // (index 1) and loads that category; the flag is cleared first so this happens only once.
        // This path does not call RefreshContacts.
        if( new_chat!=null && new_chat == true && !QCApplication.get().hasNumberWithSmsEnabled()){
            QCApplication.get().setSharedData(QCApplication.SHARED_DATA.NEW_CHAT, false);
            ContactsFilterButtonIndex = 1;
            SegmentedButtonContactFilter.setPushedButtonIndex(ContactsFilterButtonIndex);
            contactCategory = ContactCategory.IN_NETWORK;
            loadContacts(contactCategory);
        }
        else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
            // Before Android M the permission is granted at install time, so loading only waits
            // for a runtime grant on M and later; if it is denied, nothing loads here.
            RefreshContacts();
        }
        // Every contact change reloads whichever segment is selected, on the main thread because
        // the reload touches views.
        contactsRefreshSub = bus.observe()
                .ofType(ContactChangedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ContactChangedEvent>() {
                    @Override
                    public void call(ContactChangedEvent event) {
                        ReloadContacts();
                    }
                });
    }

    /**
     * Either starts the runtime permission request, whose answer arrives in
     * onRequestPermissionsResult, or builds the adapter with the SMS and call handlers its rows
     * use.
     */
    private void showContacts() {
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, PERMISSIONS_REQUEST_READ_CONTACTS);
        }
        else{
            contactItemArrayAdapter = new ContactsAdaper(getContext(),new SMSClick(), new CallClick());
        }
     }

     @Override
     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if(requestCode==PERMISSIONS_REQUEST_READ_CONTACTS){
            // An empty grantResults array, as when the request is cancelled, is treated as a
            // denial.
            if(grantResults.length > 0 && grantResults[0]==PackageManager.PERMISSION_GRANTED){
                // Order matters: schedule the sync, build the adapter, attach it to the list
                // (onCreateView found none), then load and subscribe to status events.
                QCApplication.get().DoSyncContactSchelduled();
                showContacts();
                listViewItems.setAdapter(contactItemArrayAdapter);
                RefreshContacts();
            }
            else{
                // Hides the spinner so the screen does not stay in a loading state after a denial.
                pbLoadingContacts.setVisibility(View.GONE);
                Toast.makeText(getParentTabbedPageActivity(), "Until you grant the permission, we canot display the names", Toast.LENGTH_SHORT).show();
            }
        }
     }

    /**
     * Maps the selected segment to a load: 0 is all, 1 is in-network, 2 is favorites, and any
     * other index loads nothing. Without a filter view it falls back to ALL.
     */
    void ReloadContacts() {
        if (SegmentedButtonContactFilter == null) {
            contactCategory = ContactCategory.ALL;
            loadContacts(contactCategory);
        } else {
            switch (SegmentedButtonContactFilter.getSelectedButtonIndex()) {
                case 0:
                    loadContacts(ContactCategory.ALL);
                    break;
                case 1:
                    loadContacts(ContactCategory.IN_NETWORK);
                    break;
                case 2:
                    loadContactIsFavorit();
                    break;
            }
       }
    }
    /**
     * Reloads the current segment, then subscribes to presence changes so rows update their online
     * state.
     */
    void RefreshContacts(){
        ReloadContacts();

        // onBackpressureLatest keeps only the newest status event when the main thread falls
        // behind, so a burst of presence changes is not queued up in full.
        evntContactStatus = bus.observe()
                .onBackpressureLatest()
                .ofType(ContactOnlineStatusEvent.class)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<ContactOnlineStatusEvent>() {
                        @Override
                        public void call(ContactOnlineStatusEvent event) {
                            int index = contactItemArrayAdapter.findIntemBySip(event.getSip());
                            int i_start = listViewItems.getFirstVisiblePosition();
                            int i = index - i_start;
                            // Finds the row by SIP address, sets its online flag, and then redraws
                            // the list so the indicator updates.
                            contactItemArrayAdapter.changeItem(event.getSip(), event.isOnline());
                            contactItemArrayAdapter.notifyDataSetChanged();
                        }
                    });
    }
    @Override
    public void onResume(){
        super.onResume();

        // Clearing the search text fires the search watcher, if one is installed, so the list is
        // filtered back to everything on each resume.
        editTextListSearch.setText("");

        ((TabbedPageActivity)getActivity()).updateUIonTabChange(TabPageEnum.CONTACTS.ordinal(), false);
        if(QCApplication.get().getConfiguration().showPopupContatsSyncWarning==1) {
        }
    }

    /**
     * Posts the sync popup through thisView after delay milliseconds, so it is created on the UI
     * thread once the view can host it.
     */
    void doShowSyncContactsPopup(int delay){
        thisView.postDelayed(new Runnable() {
            @Override
            public void run() {
                doSyncContactsPopup(getContext(), llContainer);
            }
        },delay);

    }

    /**
     * The popup is built once and kept in ppw; later calls only show it again, anchored at the
     * bottom of g and raised 60 dp. Any exception is logged and the popup is skipped.
     */
    public void doSyncContactsPopup(Context c, ViewGroup g){
        try {
            if(ppw==null) {
                // createCustomPopup gets 250 dp converted to pixels for the current screen
                // density; if it returns null, nothing is shown.
                ppw = DialogUtils.createCustomPopup(c, R.layout.dialog_contacts_sync_msg, g, MetricsUtils.dpToPx(250, getContext()));
                if (ppw != null) {
                    ppw.showAtLocation(g, Gravity.BOTTOM, 0, MetricsUtils.dpToPx(60, getContext()));
                }
            }
            else {
                ppw.showAtLocation(g, Gravity.BOTTOM, 0, MetricsUtils.dpToPx(60, getContext()));
            }
            if (ppw != null) {
                LinearLayout ll = (LinearLayout) ppw.getContentView().findViewById(R.id.ll_popup_body);
                final LinearLayout finalLl = ll;
                ll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the popup body clears the in-memory warning flag and fades the
                        // popup out.
                        QCApplication.get().getConfiguration().showPopupContatsSyncWarning = 0;
                        doHidePopupAnumation(finalLl, ppw);
                    }
                });
                doShowPuputAnim(ll, ppw);
            }
        }
        catch(Exception e){
            Timber.e(e, "doSyncContactsPopup");
        }
    }
    /**
     * Fade-in that makes the view visible when the animation starts and removes its own listener
     * when it ends.
     */
    void doShowPuputAnim(final View ll,final PopupWindow ppw){
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fadein);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                ll.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
            }
        });
        ll.startAnimation(animation);
    }
    /**
     * Fade-out that dismisses the popup only when the animation ends, so the fade can be seen
     * before the window closes.
     */
    void doHidePopupAnumation(final View ll, final PopupWindow ppw){
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.fadeout);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
                ppw.dismiss();
            }
        });
        ll.startAnimation(animation);
    }
    @Override
    public void onPause(){
        super.onPause();
        // Stops the contacts sync task registered under this fragment's tag while the fragment is
        // not in the foreground.
        networkManager.cancelTask(TASK_NETWORK_CONTACTS_FRAGMENT_SYNC, NetworkContactsSyncTask.class);
        // The popup is dismissed on pause so its window does not stay on screen after the fragment
        // is paused.
        if(ppw!=null) {
            ppw.dismiss();
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        thisView = inflater.inflate(R.layout.fragment_contact_list_view, container, false);
        thisView.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));
        // Records the contacts tab as the current tab for the base class.
        currentTabID = TabPageEnum.CONTACTS;

        llContainer = (LinearLayout)  thisView.findViewById(R.id.container);
        pbLoadingContacts = (LinearLayout)  thisView.findViewById(R.id.contacts_loading);
        SegmentedButtonContactFilter = (SegmentedButton)thisView.findViewById(R.id.SegmentedButtonContactFilter);
        SegmentedButtonContactFilter.addButtons(getResources().getString(R.string.all),
                getResources().getString(R.string.in_network),
                getResources().getString(R.string.favorites));

        listViewItems = (ListView) thisView.findViewById(R.id.listViewItems);
        // The adapter is null here when the permission has not been granted yet;
        // onRequestPermissionsResult attaches it later.
        if(listViewItems.getAdapter()==null)
            listViewItems.setAdapter(contactItemArrayAdapter);
        // In favorites, any row opens the call/chat action dialog. In the other segments, only
        // contact rows open the detail screen.
        listViewItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if(contactCategory==ContactCategory.FAVORITE){
                    contactMethodChooseDialog(position, view);
                }
                else{
                    // view type 1 is a contact row
                    if(contactItemArrayAdapter.getViewType(position)==1){
                        Contact contact = (Contact)contactItemArrayAdapter.getItem(position);
                        gotoContactDetail(contact);
                    }
                }
            }
        });
        editTextListSearch = (EditTextWithButton) thisView.findViewById(R.id.editTextListSearch);

        // Restores the segment pushed before the view was recreated, because
        // ContactsFilterButtonIndex lives on the fragment, not the view.
        if(ContactsFilterButtonIndex != -1)
              SegmentedButtonContactFilter.setPushedButtonIndex(ContactsFilterButtonIndex);

        // Each push stores the index, sets contactCategory, and starts that category's load.
        // Segments 0 and 2 also clear new_chat; segment 1 leaves it as it is.
        SegmentedButtonContactFilter.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {
            @Override
            public void onClick(int index) {
                ContactsFilterButtonIndex = index;
                switch (index) {
                    case 0:
                        contactCategory = ContactCategory.ALL;
                        new_chat = false;
                        loadContacts(contactCategory);
                        break;
                    case 1:
                        contactCategory = ContactCategory.IN_NETWORK;
                        loadContacts(contactCategory);
                        break;
                    case 2:
                        contactCategory = ContactCategory.FAVORITE;
                        new_chat = false;
                        loadContactIsFavorit();
                        break;
                }
            }
        });

        return thisView;
    }

    /**
     * Lets the user pick an SMS-enabled virtual number as the sender, then opens a chat with
     * dialedNumber normalised to E.164 without its plus sign.
     */
    void DialogChoseNumberForComposedSMS(final String dialedNumber) {
        String smsNum = ((QCApplication.get().getConfiguration().AlwaysUseVirtualNumber)? QCApplication.get().getConfiguration().virtualNumber: QCApplication.get().getConfiguration().RegisteredNumber);

        DialogChooseListSingleButton dialogChooseListSingleButton = new DialogChooseListSingleButton(getActivity(), R.string.please_select_number_to_text, R.string.Cancel, new DialogChooseListSingleButton.IDialogChooseItem() {
            @Override
            public void onSelection(DialogChooseListSingleButton.ChoiceItem choiceItem) {
                PhoneNumberFormattingUtil phoneUtil = PhoneNumberFormattingUtil.getInstance();
                // A leading 00 or 011 becomes +, so "00441234" becomes "+441234" before
                // normalising; the plus sign is removed again afterwards.
                String formated_to_def_reg = phoneUtil.normalizeNumberToE164(dialedNumber.replaceAll("^00|^011", "+")).replaceAll("\\+","");
                if(phoneUtil.isValidNumber(formated_to_def_reg)){
                    ((TabbedPageActivity) getActivity()).displayChat(formated_to_def_reg,formated_to_def_reg, null, 1, ((VirtualNumber)choiceItem.getData()).number());
                }
                else{
                    QCConfiguration configuration = QCApplication.get().getConfiguration();
                    String number = configuration.getSipUser();
                    // When the number is not valid as written, it is normalised again using the
                    // region of the user's own SIP country code; parseInt throws if that code is
                    // not numeric.
                    String cc_user = PhoneNumberFormattingUtil.getCountryCodeFromSip(number);
                    String iso = PhoneNumberFormattingUtil.getCountryISOFromCC(Integer.parseInt(cc_user));
                    String formated_to_number_reg = phoneUtil.normalizeNumberToE164(dialedNumber.replaceAll("^00|^011", "+"), iso).replaceAll("\\+","");
                    ((TabbedPageActivity) getActivity()).displayChat( formated_to_number_reg, formated_to_number_reg, null, 1, ((VirtualNumber)choiceItem.getData()).number());
                }
            }

            @Override
            public void onButtonPressed() {
            }
        });
        // Choice ids run 0, 1, 2 over only the SMS-enabled numbers, so an id does not match a
        // number's position in virtualNumbers.
        int i = 0;
        for (VirtualNumber vn : QCApplication.get().getConfiguration().virtualNumbers){
            if(vn.smsenabled()==1)
                dialogChooseListSingleButton.addChoice(i++, vn.number(), vn);
        }
        dialogChooseListSingleButton.show();
    }

    /**
     * A checked box stores 0 (stop showing the warning) and an unchecked one stores 1. The
     * in-memory config changes at once, while the save runs on the io scheduler and only logs its
     * outcome.
     */
    void saveDontShowDlg(boolean b){
        int  i = (b)? 0:1;
        QCApplication.get().getConfiguration().showSmsNotFreeWarning = i;
        settingsService.saveShowSMS(i).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        Log.d(TAG, "-----saveDontShowDlg------- " + aBoolean);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Error saving to settings saveDontShowDlg");
                    }
                });
    }

    /**
     * Re-applies the current search text after the adapter gets new contacts, so the visible list
     * still matches the query.
     */
    private void applyfilter(){
        if(contactItemArrayAdapter!=null) {
            searchContact = editTextListSearch.getText().toString();
            contactItemArrayAdapter.getFilter().filter(searchContact);
        }
    }

    /**
     * Puts the contact in shared data. In pick mode (PICK_CONTACT holds a tab), it returns to that
     * tab; otherwise it stores the lookup key and raw id and opens the contact detail tab.
     */
    protected void gotoContactDetail(Contact contact)
    {
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT, contact);

        TabPageEnum tpe = TabPageEnum.CONTACTS_DETAIL;
        if(QCApplication.get().getSharedData(QCApplication.SHARED_DATA.PICK_CONTACT)!=null){
            TabPageEnum tab2ReturnTo= (TabPageEnum)QCApplication.get().getSharedData(QCApplication.SHARED_DATA.PICK_CONTACT);
            onTabPageChanged(tab2ReturnTo);
        }
        else{
            QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT_LOOKUP, contact.lookup());
            QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT_RAW_ID, contact.rawContactId());
            getParentTabbedPageActivity().onTabPageChanged(TabPageEnum.CONTACTS_DETAIL);
        }
    }

    /**
     * Loads the contact's thumbnail if there is one; any failure is ignored, and the chat opens
     * without a picture.
     */
    void openContactChat(Contact contact){
        String temp_thumb_uri = contact.photo_thumb_uri();
        Bitmap picture_uri = null;
        if (temp_thumb_uri!=null){
            try {
                picture_uri = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(temp_thumb_uri));
            }
            catch (Exception ignored){
            }
        }
        ((TabbedPageActivity) getActivity()).displayChat(contact.getFirstAvailableInNetworkSip(), contact.display_name(), picture_uri);
    }

    /**
     * Run after each load; it installs the search watcher and swaps the spinner for the list.
     */
    void loadComplete(){

        // The previous watcher is removed before a new one is added, so repeated loads do not
        // stack several filters on one keystroke.
        editTextListSearch.removeTextChangedListener(searchWatcher);
        searchWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                try {
                    // Filtering is posted through the activity; if the fragment is detached,
                    // getActivity returns null and the resulting exception is logged.
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (contactItemArrayAdapter != null) {
                                searchContact = editTextListSearch.getText().toString();
                                contactItemArrayAdapter.getFilter().filter(searchContact);
                            }
                        }
                    });
                }
                catch (Exception ex){
                    Log.e(TAG,  ""+ ex);
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        editTextListSearch.addTextChangedListener(searchWatcher);

        listViewItems.setVisibility(View.VISIBLE);
        pbLoadingContacts.setVisibility(View.GONE);
    }

    /**
     * Without the permission on M and later, it only hides the spinner. Otherwise it loads the
     * category's contacts into a new ContactsRunnable and runs it.
     */
    public void loadContacts(ContactCategory category){
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED){
            pbLoadingContacts.setVisibility(View.GONE);
        }
        else {
            rContacts = new ContactsRunnable();
            rContacts.setCategory(category);
            // The spinner replaces the list only when the adapter is empty, so a reload keeps the
            // old rows on screen.
            if (contactItemArrayAdapter.getCount() == 0) {
                pbLoadingContacts.setVisibility(View.VISIBLE);
                listViewItems.setVisibility(View.GONE);
            }

            // Contacts are read from the service once and cached on the parent activity; later
            // calls reuse that list without a new query.
            if (getParentTabbedPageActivity().getPhoneContacts() == null) {
                contactsSubs.add(contactService.contacts()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                new Action1<List<Contact>>() {
                                    @Override
                                    public void call(List<Contact> contacts) {
                                        getParentTabbedPageActivity().setPhoneContacts(contacts);
                                        // rContacts is read when the result arrives, so the result
                                        // fills the runnable of the most recent loadContacts call.
                                        rContacts.contacts = contacts;
                                        ThreadDispatcherHelper.runOnUIThread(rContacts);
                                    }
                                }, new Action1<Throwable>() {
                                    @Override
                                    public void call(Throwable throwable) {
                                        Timber.e(throwable, "loadContacts");
                                        // On error, the list is shown again so the screen does not
                                        // stay stuck on the spinner.
                                        pbLoadingContacts.setVisibility(View.GONE);
                                        listViewItems.setVisibility(View.VISIBLE);
                                    }
                                }));
            } else {
                rContacts.contacts = getParentTabbedPageActivity().getPhoneContacts();
                ThreadDispatcherHelper.runOnUIThread(rContacts);
            }
        }
    }

    /**
     * Starred contacts are always fetched fresh and are not cached on the activity.
     */
    public void loadContactIsFavorit(){
        contactsSubs.add(contactService.starredContacts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Contact>>() {
                        @Override
                       public void call(List<Contact> contacts) {
                           // A result is applied only while favorites is still selected, so a late
                           // result after a segment switch is dropped.
                           if (contactItemArrayAdapter != null && contactCategory == ContactCategory.FAVORITE) {
                               contactItemArrayAdapter.setTabType(ContactCategory.FAVORITE);
                               contactItemArrayAdapter.setContacts(contacts);
                               // The favorite icon on a row carries its Contact as the view tag; a
                               // click opens that contact's detail, and a missing tag is ignored.
                               contactItemArrayAdapter.setOnFavIClicLstnr(new View.OnClickListener() {
                                   @Override
                                   public void onClick(View v) {
                                       Contact c = (Contact)v.getTag();
                                       if(c!=null) {
                                           gotoContactDetail(c);
                                       }
                                   }
                               });
                               applyfilter();
                               contactItemArrayAdapter.notifyDataSetChanged();
                               loadComplete();
                           }
                       }
                   }, new Action1<Throwable>() {
                       @Override
                       public void call(Throwable throwable) {
                           Timber.e(throwable, "loadContactIsFavorit");
                           pbLoadingContacts.setVisibility(View.GONE);
                           listViewItems.setVisibility(View.VISIBLE);
                       }
                   }));
    }
    /**
     * Fills the adapter with the contacts loaded for the chosen category (a contact change may drop
     * the activity's cache before it runs). It touches views, so it is posted to the UI thread.
     */
    class ContactsRunnable implements Runnable{
        /**
         * Category passed to the adapter's setTabType; it is set by loadContacts before the
         * runnable is posted.
         */
        ContactCategory category;
        List<Contact> contacts;
        public void setCategory(ContactCategory category){
            this.category = category;
        }
        public void run() {
            // Skips the update if favorites was selected while the load was running, so all or
            // in-network contacts never replace the favorites list.
            if (contactCategory == ContactCategory.FAVORITE) {
                return;
            }
            // The tab type is set before the contacts, then the search filter is re-applied, and
            // only then is the list revealed.
            contactItemArrayAdapter.setTabType(category);
            contactItemArrayAdapter.setContacts(contacts);
            applyfilter();
            loadComplete();
        }
    }
    /**
     * Builds the action dialog for a favorites row. Choice 1 (call) is always offered; choices 2
     * (free in-network call) and 3 (message) appear only for online contacts.
     */
    protected void contactMethodChooseDialog(int position, View item) {
        Object dci = contactItemArrayAdapter.getItem(position);
        if((dci == null) || !(dci instanceof Contact))
            return;

        final Contact ci = (Contact)dci;
        if(ci == null){
            return;
        }
        // The call label follows the dialing method: VOIP gives the wifi wording, and anything
        // else gives local minutes.
        boolean wifi = (QCApplication.get().getConfiguration().dialingMethod == DialingMethod.VOIP);

        String callUsing = getResources().getString(R.string.call_using) + " ";
        callUsing += (getResources().getString(wifi ? R.string.wifi : R.string.local_minutes));
        final boolean useWifi = wifi;

        DialogChooseListSingleButton dialogChooseListSingleButton = new DialogChooseListSingleButton(getActivity(), R.string.what_would_you_like_to_do, R.string.Cancel, new DialogChooseListSingleButton.IDialogChooseItem() {
            @Override
            public void onSelection(DialogChooseListSingleButton.ChoiceItem choiceItem) {
                try {
                    if (choiceItem != null) {
                        switch (choiceItem.getId()) {
                            case 1: {
                                if (useWifi) {
                                    // A VoIP call uses the first phone number with its plus
                                    // removed, plus that number's in-network flag; a contact with
                                    // no numbers does nothing.
                                    if (ci.phoneNumbers().isEmpty()) {
                                        break;
                                    }
                                    CallConfiguration callConfig = new CallConfiguration();
                                    callConfig.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
                                    callConfig.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                                    callConfig.contactTo = ci;
                                    callConfig.isInNetwork = ci.inNetworkContact();
                                    callConfig.setToSipNumber(PhoneNumberFormattingUtil.removePlus(ci.phoneNumbers().get(0).phone_number()), ci.phoneNumbers().get(0).inNetwork());
                                    VoipManager.getInstance().newOutgoingCall(callConfig);
                                } else {
                                    // With local dialing, the first available number goes to the
                                    // Android dialer.
                                    PhoneNumber pn = ci.getFirstAvailablePhoneNumber();
                                    QCApplication.get().DialUsingAndroidDialer(getActivity(), pn.phone_number());
                                }
                                break;
                            }
                            case 2: {
                                    // The free call sets no number explicitly and is marked
                                    // in-network, with the contact as its target.
                                    CallConfiguration callConfig = new CallConfiguration();
                                    callConfig.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
                                    callConfig.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                                    callConfig.contactTo = ci;
                                    callConfig.isInNetwork = true;
                                    VoipManager.getInstance().newOutgoingCall(callConfig);
                                break;
                            }

                            case 3: {
                                Bitmap thumb = null;
                                if (ci.photo_thumb_uri() != null) {
                                    try {
                                        thumb = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(ci.photo_thumb_uri()));
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                // The chat opens on the contact's first in-network number, with
                                // the thumbnail if it could be loaded; without such a number
                                // nothing happens.
                                PhoneNumber pn = ci.getFirstAvailableInNetworkPhoneNumber();
                                if (pn != null) {
                                    OpenChatBySip(pn, ci.display_name(), thumb);
                                }
                            }
                        }
                    }
                } catch (CoreException e) {
                    // A failure while starting a call is only logged, and the dialog just closes.
                    Log.d("LinphoneCoreException", e.getMessage());
                }
            }

            @Override
            public void onButtonPressed() {

            }
        });
        dialogChooseListSingleButton.addChoice(1, callUsing);
        if ( ci.isOnlineContact()) {
            dialogChooseListSingleButton.addChoice(2, R.string.call_in_network_for_free);
            dialogChooseListSingleButton.addChoice(3, R.string.send_message);
        }
        dialogChooseListSingleButton.show();
    }

    /**
     * Opens a chat addressed to the number's SIP address, with the given display name and picture.
     */
    public void OpenChatBySip(PhoneNumber pn, String name, Bitmap pic) {
        String sip = pn.sip();
        TabbedPageActivity parent = getParentTabbedPageActivity();
        parent.displayChat(sip,name,pic);
    }

    public void onDestroyView(){
        // Subscriptions are released before the view is torn down, so no event or loader callback
        // touches the views after this point.
        Unsub();
        View v = getView();
        if (v != null){
            if(newTabID!= TabPageEnum.MORE.ordinal() && newTabID!=TabPageEnum.DIALPAD.ordinal()){
                // Sets a fade-out animation on the view as it is removed.
                v.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
            }
            else{
                v.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
            }
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();
        // Unsub runs again here; unsubscribing an RxJava subscription a second time has no effect.
        Unsub();
    }
    /**
     * Each unsubscribe is null-guarded, because the subscriptions are created only in
     * onActivityCreated and RefreshContacts.
     */
    void Unsub(){
        if(contactsRefreshSub!=null){
            contactsRefreshSub.unsubscribe();
        }
        if(contactsSubs != null) {
            contactsSubs.unsubscribe();
        }
        if(evntContactStatus!=null){
            evntContactStatus.unsubscribe();
        }
    }

    /**
     * Handles a row's SMS button by using the search field's text, with formatting removed, as the
     * number to text.
     */
    class SMSClick implements View.OnClickListener {
        @Override
        public void onClick(final View v) {
            final String dialedNumber = PhoneNumberFormattingUtil.removeFormatting(editTextListSearch.getText().toString());

            // A warning value of 1 shows the non-free SMS dialog first. Its checkbox saves the
            // preference, "send anyway" continues to the sender choice, and cancel just closes it.
            if(QCApplication.get().getConfiguration().showSmsNotFreeWarning == 1){
                final AlertDialog dlg = DialogUtils.showCustomDialog(getContext(), R.layout.dialog_sms_warning_non_free);
                AppCompatCheckBox dontshow = (AppCompatCheckBox)dlg.findViewById(R.id.dlg_sms_not_show);
                dontshow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        saveDontShowDlg(isChecked);
                    }
                });
                Button confirm = (Button)dlg.findViewById(R.id.dlg_sms_send_anyway);
                confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                        DialogChoseNumberForComposedSMS(dialedNumber);
                    }
                });
                TextView cancel = (TextView) dlg.findViewById(R.id.dlg_sms_cancel);
                // Underlines the cancel text by adding the underline flag to the existing paint
                // flags.
                cancel.setPaintFlags(cancel.getPaintFlags() |  Paint.UNDERLINE_TEXT_FLAG);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick( View v) {
                        dlg.dismiss();
                    }
                });
                dlg.show();
            }
            else
                DialogChoseNumberForComposedSMS(dialedNumber);
        }
    }

    /**
     * Handles a row's call button by dialing the search field's text as an off-network number.
     */
    class CallClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            final String dialedNumber = PhoneNumberFormattingUtil.removeFormatting(editTextListSearch.getText().toString());
            QCConfiguration configuration = QCApplication.get().getConfiguration();
            String number = configuration.getSipUser();
            String cc_user = PhoneNumberFormattingUtil.getCountryCodeFromSip(number);
            // The region for the validity check comes from the user's own SIP country code, so
            // numbers written in that region's local form can also pass.
            String iso = PhoneNumberFormattingUtil.getCountryISOFromCC(Integer.parseInt(cc_user));
            // A number that fails the check is ignored without any message. One that passes needs
            // at least 3 characters to be dialed with a plus sign added; a shorter one shows a
            // toast instead.
            if (PhoneNumberFormattingUtil.getInstance().isValidNumberInAnyRegion(dialedNumber, iso)) {
                if (!StringUtils.isEmpty(dialedNumber) && dialedNumber.length() >= 3) {
                    String formated_to_number_reg = PhoneNumberFormattingUtil.getInstance().addPlusSign(dialedNumber);
                    CallConfiguration conf = new CallConfiguration();
                    // The virtual-number settings are copied from the configuration, and
                    // isInNetwork is false, so the call is placed as a regular off-network call.
                    conf.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
                    conf.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                    conf.toSipNumber = formated_to_number_reg;
                    conf.isInNetwork = false;
                    QCApplication.get().DialNumber(getActivity(), conf);
                } else {
                    DialogUtils.Toast(getParentTabbedPageActivity(), getString(R.string.check_dialed_number));
                }
            }
        }
    }
}
