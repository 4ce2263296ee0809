/*
 * Shows the user's call history as a list filtered to all calls or to missed calls, and reacts to
 * taps on its rows. A load fetches records from callService on an io thread, wraps each one in a
 * CallHistPair through CallHistorytoContact, and hands the list to the adapter through setCallHist
 * on the UI thread. callHistoriesList is set together with the adapter's data, so row positions
 * reported by the adapter index into it. The filter in callHistoryCategory decides which loader
 * runs at start and whenever the event bus reports a released call. Each Rx subscription is kept
 * in a field and cancelled when the view or the fragment goes away.
 */
package com.calratia.mobilesoftphone.quickcall.ui.callhistory;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistoryCategory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.RXUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.SegmentedButton;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.CallConfiguration;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.ThreadDispatcherHelper;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.event.CallEvent;
import com.calratia.mobilesoftphone.quickcall.ui.adapter.CallHistoryAdapter;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.Call;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Fragment which contains list of call-history.
 */
public class CallHistoryFragment extends TabPageFragment {

    /**
     * Filter control with button 0 for all calls and button 1 for missed calls; ShowNumber
     * rewrites the label of button 1 with the missed count.
     */
    private SegmentedButton SegmentedButtonCallHistoryFilter;
    /**
     * Index saved in onPause and reapplied in onCreateView; -1 means nothing has been saved yet,
     * so the control keeps its default.
     */
    private int CallHistoryFilterButtonIndex = -1;
    /**
     * Current filter; it picks the loader in onActivityCreated and on call-released events, and is
     * handed to the detail screen.
     */
    private CallHistoryCategory callHistoryCategory = CallHistoryCategory.ALL;
    CallHistoryAdapter adapter;
    /**
     * Set only in onCreateOptionsMenu; the filter clicks and the load error handlers call it, so
     * they rely on the menu having been created first.
     */
    MenuItem edit_action;
    /**
     * While true, openDetailItem ignores taps and the menu item reads "Done"; the value is pushed
     * to the adapter on every load.
     */
    private Boolean editMode = false;
    private String TAG = "CallHistoryFragment";
    private ListView listViewItems;
    /**
     * Replaced as a whole on each load rather than edited, so adapter positions always refer to
     * the list the adapter was last given.
     */
    CallHistCont callHistoriesList = new CallHistCont();

    /**
     * Bus subscription that lives from onActivityCreated until the view is destroyed.
     */
    private Subscription callsRefreshSub;
    /**
     * The single in-flight load; starting a new load cancels the previous one so an older result
     * cannot overwrite a newer one.
     */
    private Subscription callsRequestSub;
    ProgressBar pbLoading;
    private Subscription callsMissedCountSub;
    /**
     * Shared by deleteCall and clearMissedCalls, so it only ever holds the most recent of those
     * requests.
     */
    private Subscription callsUpdateSub;


    public CallHistoryFragment()

    {
        super();
        // Tags this page as the call-history tab for the tab framework.
        this.TabID = TabPageEnum.CALL_HISTORY;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_callhistory_list_view, container, false);

        // Coming from the chat list, the fade-in is only attached to the view; otherwise it is
        // started at once.
        if (this.currentTabID == TabPageEnum.CHATLIST) {
            view.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));
        } else {
            view.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadein));
        }

        // Marks this page as current and updates the activity's tab bar before any data arrives.
        this.currentTabID = TabPageEnum.CALL_HISTORY;
        ((TabbedPageActivity) getActivity()).updateUIonTabChange(TabPageEnum.CALL_HISTORY.ordinal());
        ((TabbedPageActivity) getActivity()).setTabSelected(1);


        // Adapter callbacks; the positions they receive index callHistoriesList.
        ActionListViewItemListener actionListViewItemListener = new ActionListViewItemListener() {
            @Override
            public void openDetailItem(int position) {
                if (!editMode) {
                    // The detail tab reads the number, group id and filter from shared data, so
                    // these must be set before the tab switch.
                    QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CALL_NUMBER, callHistoriesList.get(position).first.getDialedNumber());
                    QCApplication.get().setSharedData(QCApplication.SHARED_DATA.GROUP_ID, callHistoriesList.get(position).first.getGroupId());
                    QCApplication.get().setSharedData(QCApplication.SHARED_DATA.HISTORY_CATEGORY, callHistoryCategory);
                    getParentTabbedPageActivity().onTabPageChanged(TabPageEnum.CALL_HISTORY_DETAIL);
                }
            }

            @Override
            public void openDialNumber(int position) {


                // The display name comes from the call record, so a dial without a contact still
                // shows a name.
                String dialedNumb = callHistoriesList.get(position).first.getDialedNumber();
                String dispName = callHistoriesList.get(position).first.displayName;
                // Without a contact entry, dial the number directly.
                if (callHistoriesList.get(position).second.contact == null) {
                    // Off-network call whose virtual-number settings come from the app
                    // configuration; the target contact carries only the display name.
                    CallConfiguration callConfig = new CallConfiguration();
                    callConfig.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;

                    callConfig.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                    callConfig.isInNetwork = false;

                    callConfig.toSipNumber = dialedNumb;
                    Contact tc = Contact.builder()
                            .display_name(dispName)
                            .build();
                    callConfig.contactTo = tc;
                    QCApplication.get().DialNumber(getActivity(), callConfig);

                } else {


                    // The contact is put into shared data on both paths below.
                    Contact contact = callHistoriesList.get(position).second.contact;
                    QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT, contact);

                    /*
                     * When a contact is being picked for another screen, return to that screen
                     * instead of displaying the contact.
                     */
                    if (QCApplication.get().getSharedData(QCApplication.SHARED_DATA.PICK_CONTACT) != null) {

                        // PICK_CONTACT holds the tab that asked for a contact; control goes back
                        // to it and the shared CONTACT set above is the result.
                        TabPageEnum tab2ReturnTo = (TabPageEnum) QCApplication.get().getSharedData(QCApplication.SHARED_DATA.PICK_CONTACT);
                        onTabPageChanged(tab2ReturnTo);

                    } else if (contact != null) {

                        // The contacts detail tab finds the contact by its lookup key and raw id.
                        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT_LOOKUP, contact.lookup());
                        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT_RAW_ID, contact.rawContactId());
                        getParentTabbedPageActivity().onTabPageChanged(TabPageEnum.CONTACTS_DETAIL);
                    }
                }

            }

            @Override
            public void deleteItem(String dialedNumber) {

                // The delete runs in the background and the list is not reloaded, so the count
                // checked next is the adapter's own.
                deleteCall(dialedNumber);
                if (adapter.getCount() == 0) {
                    // With no rows left, the menu is rebuilt and onCreateOptionsMenu hides Edit.
                    getActivity().supportInvalidateOptionsMenu();

                }
            }
        };

        // Spinner shown and list hidden until the first setCallHist or a load error swaps them.
        this.pbLoading = (ProgressBar) view.findViewById(R.id.callhist_loading);

        this.pbLoading.setVisibility(View.VISIBLE);
        this.adapter = new CallHistoryAdapter(getActivity());
        this.adapter.setActionListenr(actionListViewItemListener);
        listViewItems = (ListView) view.findViewById(R.id.listViewItemsCallHistory);


        this.pbLoading.setVisibility(View.VISIBLE);
        listViewItems.setVisibility(View.GONE);
        // The adapter is attached while still empty; loads later fill it with setData.
        listViewItems.setAdapter(this.adapter);

        listViewItems.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Starts at -1, so before the first state change only the everything-visible test
            // below can pass.
            int scrollState = -1;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                this.scrollState = scrollState;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // Visible missed calls are marked as seen.
                if (callHistoryCategory == CallHistoryCategory.MISSED) {

                    // Missed calls are cleared when the whole list fits on screen or scrolling has
                    // stopped, not during a fling.
                    if ((visibleItemCount == totalItemCount) || (scrollState == SCROLL_STATE_IDLE)) {
                        CallHistCont list = new CallHistCont();
                        // Clamps to the list size, e.g. first 3 and 5 visible with 6 items gives
                        // min(8, 6) = 6, so rows 3 to 5 are taken.
                        int lastVisibleItem = Math.min(firstVisibleItem + visibleItemCount, callHistoriesList.size());
                        // If the adapter reports rows past the list, the range is empty and
                        // nothing is copied.
                        if (firstVisibleItem < lastVisibleItem) {
                            list.addAll(callHistoriesList.subList(firstVisibleItem, lastVisibleItem));
                        }

                        List<String> phoneNumbers = new ArrayList<String>();
                        for (CallHistPair call : list) {
                            // clearMissedCall binds each number as a query argument.
                            phoneNumbers.add(call.first.getDialedNumber());
                        }

                        // Runs on every qualifying scroll callback; an empty list of numbers is
                        // still sent.
                        clearMissedCalls(phoneNumbers);
                    }
                }
            }
        });

        SegmentedButtonCallHistoryFilter = (SegmentedButton) view.findViewById(R.id.SegmentedButtonCallHistoryFilter);
        SegmentedButtonCallHistoryFilter.addButtons(getResources().getString(R.string.all), getResources().getString(R.string.missed));
        // Restores the filter chosen before the view was last torn down.
        if (CallHistoryFilterButtonIndex != -1) {
            SegmentedButtonCallHistoryFilter.setPushedButtonIndex(CallHistoryFilterButtonIndex);
        }
        // Changing the filter leaves edit mode and hides Edit before reloading; only indexes 0 and
        // 1 are handled.
        SegmentedButtonCallHistoryFilter.setOnClickListener(new SegmentedButton.OnClickListenerSegmentedButton() {
            @Override
            public void onClick(int index) {
                switch (index) {
                    case 0:
                        editMode = false;
                        edit_action.setVisible(false);
                        callHistoryCategory = CallHistoryCategory.ALL;
                        loadCalls();
                        break;
                    case 1:
                        editMode = false;
                        edit_action.setVisible(false);
                        callHistoryCategory = CallHistoryCategory.MISSED;
                        loadMissedCalls();
                        break;
                }

            }
        });
        setHasOptionsMenu(true);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Injection runs before any load or bus use below.
        getComponent().inject(this);
        // The all-calls load is posted to the UI thread, while the missed load starts directly.
        if (callHistoryCategory == CallHistoryCategory.ALL) {
            ThreadDispatcherHelper.runOnUIThread(new Runnable() {
                @Override
                public void run() {
                    loadCalls();
                }
            });
        } else {
            loadMissedCalls();
        }
        // Each call that reaches Released reloads whichever filter is selected, on the main
        // thread.
        callsRefreshSub = bus.observe()
                .ofType(CallEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<CallEvent, Boolean>() {
                    @Override
                    public Boolean call(final CallEvent callEvent) {
                        return callEvent.getState() == Call.State.Released;
                    }
                })
                .subscribe(new Action1<CallEvent>() {
                    @Override
                    public void call(CallEvent callEvent) {
                        if (callHistoryCategory == CallHistoryCategory.ALL) {
                            loadCalls();
                        } else {
                            loadMissedCalls();
                        }
                    }
                });
        // Resets the service's missed-call info, but only when VoipService is ready.
        if (VoipService.isReady()) {
            VoipService.getInstance().clearMissedInfoList();

        }

    }

    @Override
    public void onDestroyView() {
        // Cancels every pending load, count request, update and the bus subscription so no
        // callback touches a destroyed view.
        if (callsRefreshSub != null) {
            callsRefreshSub.unsubscribe();
        }
        if (callsRequestSub != null) {
            callsRequestSub.unsubscribe();
        }
        if (callsUpdateSub != null) {
            callsUpdateSub.unsubscribe();
        }
        if (callsMissedCountSub != null) {
            callsMissedCountSub.unsubscribe();
        }

        // getView can be null here, in which case no fade-out is attached.
        View v = this.getView();
        if (v != null) {
            if (newTabID == TabPageEnum.CHATLIST.ordinal()) {
                v.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
            } else {
                v.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
            }
        }

        super.onDestroyView();
    }

    /**
     * Runs on the io thread of the load. It first publishes the bare records with empty holders so
     * rows appear at once. It then fills each holder's contact in the same list object the adapter
     * already holds, and returns that list.
     */
    class CallHistorytoContact implements Func1<List<CallHistory>, Single<CallHistCont>> {
        @Override
        public Single<CallHistCont> call(final List<CallHistory> callHistories) {
            CallHistCont lsret = new CallHistCont();
            for (CallHistory ch : callHistories)
                lsret.add(new CallHistPair(ch, new CallHistC()));
            /*
            displays the table without details
             */
            setCallHist(lsret);
            for (CallHistPair ch : lsret) {
                // After removePlus, a value without the sip: prefix gets it, so a result of "1234"
                // is looked up as "sip:1234", while "sip:1234" stays as it is.
                String sip = ch.first.dialedNumber;
                String sip1 = PhoneNumberFormattingUtil.removePlus(sip);
                ContactService service = contactService;
                if (!sip1.startsWith("sip:"))
                    sip1 = "sip:" + sip1;
                // toBlocking().value() waits for each lookup in turn on this thread; a null result
                // leaves the row without a contact, and openDialNumber then dials the number
                // directly.
                Contact c = service.contactBySipOrPhone(sip1, QCApplication.QUICKCALLDOMAIN).toBlocking().value();
                ch.second.contact = c;
            }
            // The list wrapped here is the same object already passed to setCallHist.
            return Single.just(lsret);

        }
    }

    /**
     * Always tags the adapter as ALL; the missed loader re-tags it as MISSED afterwards. It may be
     * called off the main thread (from CallHistorytoContact), so the list, adapter, menu, progress
     * bar and list visibility are all changed in a runnable posted to the UI thread, and each call
     * also refreshes the missed count.
     */
    void setCallHist(final CallHistCont callHistories) {
        ThreadDispatcherHelper.runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The runnable may run after the fragment is detached; without this check
                // getActivity() would be null.
                if (!isAdded()) {
                    return;
                }
                // The field and the adapter data are swapped together so that tap positions stay
                // aligned.
                callHistoriesList = callHistories;
                adapter.setData(callHistories);
                adapter.setEditMode(editMode);
                adapter.setTabCall(CallHistoryCategory.ALL);
                // Rebuilding the menu makes onCreateOptionsMenu show or hide Edit from the new row
                // count.
                getActivity().supportInvalidateOptionsMenu();
                adapter.notifyDataSetChanged();
                ShowNumber();
                pbLoading.setVisibility(View.GONE);
                listViewItems.setVisibility(View.VISIBLE);
            }
        });

    }

    /**
     * Loads the all-calls list; the previous request is cancelled first, so only the latest result
     * reaches the adapter.
     */
    private void loadCalls() {
        if (this.callsRequestSub != null) {
            callsRequestSub.unsubscribe();
        }

        // The fetch and the contact lookups run on io, and the result is delivered on the main
        // thread.
        this.callsRequestSub = callService.getCalls(QCApplication.get().getConfiguration().UserId).flatMap(new CallHistorytoContact())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CallHistCont>() {

                    @Override
                    public void call(final CallHistCont callHistories) {
                        // Runs on the main thread.
                        setCallHist(callHistories);
                        // The load yields one value, so the subscription is released once it has
                        // been applied.
                        if (callsRequestSub != null) {
                            callsRequestSub.unsubscribe();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "loadCalls error");
                        // On failure the progress bar is hidden, the list shown and Edit hidden.
                        pbLoading.setVisibility(View.GONE);
                        listViewItems.setVisibility(View.VISIBLE);
                        edit_action.setVisible(false);
                        if (callsRequestSub != null) {
                            callsRequestSub.unsubscribe();
                        }
                    }
                });
    }


    void ShowNumber() {
        // Each load calls this twice; the earlier request is dropped so the field always holds
        // the one onDestroyView must cancel.
        RXUtils.Unsubscribe(callsMissedCountSub);
        // For a count of 3, the label becomes the missed text followed by " (3)"; for 0, it is the
        // missed text alone.
        this.callsMissedCountSub = callService.getMissedCallCount(QCApplication.get().getConfiguration().UserId)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {

                    @Override
                    public void call(final Long missedCallsCount) {
                        String suffix = "";
                        if (missedCallsCount > 0) {
                            suffix = " (" + missedCallsCount + ")";
                        }
                        SegmentedButtonCallHistoryFilter.setButtonName(1, getResources().getString(R.string.missed) + suffix);
                        RXUtils.Unsubscribe(callsMissedCountSub);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "displayMissedCalls");
                        RXUtils.Unsubscribe(callsMissedCountSub);
                    }
                });
    }


    /**
     * Same flow as loadCalls but fetches only missed calls; the map step passes the list through
     * unchanged.
     */
    private void loadMissedCalls() {
        if (this.callsRequestSub != null) {
            callsRequestSub.unsubscribe();
        }
        this.callsRequestSub = callService.getMissedCalls(QCApplication.get().getConfiguration().UserId).map(new Func1<List<CallHistory>, List<CallHistory>>() {
            @Override
            public List<CallHistory> call(final List<CallHistory> callHistories) {
                return callHistories;
            }
        })
                .flatMap(new CallHistorytoContact())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<CallHistCont>() {

                    @Override
                    public void call(final CallHistCont callHistories) {
                        // Delivered on the main thread after CallHistorytoContact has already
                        // shown the rows, so this pass sets the adapter to the missed tab and
                        // applies the looked-up contacts.
                        callHistoriesList = callHistories;
                        adapter.setData(callHistoriesList);
                        adapter.setTabCall(CallHistoryCategory.MISSED);
                        adapter.setEditMode(editMode);
                        getActivity().supportInvalidateOptionsMenu();
                        // Refreshing the rows and swapping the spinner for the list are posted to
                        // the UI thread.
                        ThreadDispatcherHelper.runOnUIThread(new Runnable() {
                            @Override
                            public void run() { adapter.notifyDataSetChanged();                        pbLoading.setVisibility(View.GONE);
                                listViewItems.setVisibility(View.VISIBLE); }
                        });
                        if (callsRequestSub != null) {
                            callsRequestSub.unsubscribe();
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "loadMissedCalls error");
                        pbLoading.setVisibility(View.GONE);
                        listViewItems.setVisibility(View.VISIBLE);
                        edit_action.setVisible(false);
                        if (callsRequestSub != null) {
                            callsRequestSub.unsubscribe();
                        }
                    }
                });
    }

    /**
     * Deletes every record for this number for the current user.
     */
    private void deleteCall(String phoneNumber) {

        // Kept apart from callsRequestSub, so loads are not affected; onDestroyView cancels it.
        // The completion is ignored and the list is not reloaded here.
        this.callsUpdateSub = callService.deleteCall(phoneNumber, QCApplication.get().getConfiguration().UserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "deleteCall error");
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                    }
                });
    }

    /**
     * Marks the given numbers as seen for the current user.
     */
    private void clearMissedCalls(List<String> missedNumber) {

        // Also held in callsUpdateSub; on completion the activity's displayMissedCalls is run.
        this.callsUpdateSub = callService.clearMissedCall(missedNumber, QCApplication.get().getConfiguration().UserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "clearMissedCalls error");
                    }
                }, new Action0() {
                    @Override
                    public void call() {
                        RefreshUI();
                    }
                });
    }

    /**
     * Lets the activity refresh its missed-call display once numbers have been cleared.
     */
    private void RefreshUI() {

        ((TabbedPageActivity) getActivity()).displayMissedCalls();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Keeps the selected filter so onCreateView can restore it when the view is recreated.
        CallHistoryFilterButtonIndex = SegmentedButtonCallHistoryFilter.getSelectedButtonIndex();
    }

    @Override
    public void onResume() {
        super.onResume();
        ((TabbedPageActivity) getActivity()).updateUIonTabChange(TabPageEnum.CALL_HISTORY.ordinal());
        NotificationManager notificationManager =
                (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Viewing the history dismisses the missed-calls notification.
        notificationManager.cancel(VoipService.NotificationTypes.MISSED_CALLS_NOTIF_ID.getValue());
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_call_history_list, menu);
        edit_action = menu.findItem(R.id.action_edit_call_list);
        ActionBar actionBar = getParentTabbedPageActivity().getSupportActionBar();
        // Shows the up arrow in the parent activity's action bar while this page is active.
        actionBar.setDisplayHomeAsUpEnabled(true);

        // Edit is offered only when the adapter has rows.
        if (adapter.getCount() > 0) {
            edit_action.setVisible(true);
        }

        else {
            edit_action.setVisible(false);
        }

        // The title reflects the current mode, so a rebuilt menu keeps "Done" while editing.
        if (editMode)
            edit_action.setTitle("Done");
        else
            edit_action.setTitle("Edit");

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Toggles edit mode and pushes the new mode to the adapter so rows redraw in that mode.
        if (item.getItemId() == R.id.action_edit_call_list) {
            if (editMode) {
                item.setTitle("Edit");
                editMode = false;
            } else {
                item.setTitle("Done");
                editMode = true;
            }

            if (this.adapter != null) {
                this.adapter.setEditMode(editMode);

                this.adapter.notifyDataSetChanged();

                // If the list has been emptied, Edit is hidden even while the mode toggles.
                if (adapter.getCount() == 0) {
                    edit_action.setVisible(false);
                }
            }
        }
        // The parent's result is returned even when this item was handled here.
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Repeats the view cleanup.
        if (callsRefreshSub != null) {
            callsRefreshSub.unsubscribe();
        }

        if (callsRequestSub != null) {
            callsRequestSub.unsubscribe();
        }


    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cancels the bus subscription and any pending load when the fragment leaves its activity.
        if (callsRefreshSub != null) {
            callsRefreshSub.unsubscribe();
        }
        if (callsRequestSub != null) {
            callsRequestSub.unsubscribe();
        }
    }

}
