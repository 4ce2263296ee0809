/*
 * Shows the call-history entries for one number and group. onActivityCreated reads the number,
 * group id and history category left in QCApplication shared data, loads the matching calls
 * through callService on an IO thread, and fills the header text views and CallDetailAdapter on
 * the main thread. The list reloads whenever a CallEvent in Released state arrives on the event
 * bus. The adapter and header views from onCreateView must exist before results arrive, and the
 * fragment lifecycle guarantees this because onActivityCreated runs after onCreateView. onResume
 * and onDestroyView tell the TabbedPageActivity which tab is current: detail while shown, and call
 * history once the view is gone.
 */
package com.calratia.mobilesoftphone.quickcall.ui.callhistorydetail;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistory;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.CallHistoryCategory;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.event.CallEvent;
import com.calratia.mobilesoftphone.quickcall.ui.adapter.CallDetailAdapter;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.Call;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

public class CallHistoryDetailFragment extends TabPageFragment
{
    private final String TAG = "CallHistoryDtlFrgmnt";
    /**
     * Bus subscription set in onActivityCreated; onDestroyView checks it for null before
     * unsubscribing.
     */
    Subscription busSub;
    private View view;
    private Long UserId;
    private Long groupId;
    private ListView listViewItems;
    private TextView contactName;
    private TextView dialedDigits;
    private String phoneNumber;
    /**
     * Holds only the latest load request: setting a new one unsubscribes the previous, so a reload
     * replaces any request still in flight.
     */
    private SerialSubscription callsRequestSub;
    private CallDetailAdapter adapter;
    private CallHistoryCategory callHistoryCategory;

    public CallHistoryDetailFragment()
    {
        TabID = TabPageEnum.CALL_HISTORY_DETAIL;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);
        getComponent().inject(this);
        // Must exist before the first loadCallDetails call, which sets each request into it.
        callsRequestSub = new SerialSubscription();
        phoneNumber = (String) QCApplication.get().getSharedData(QCApplication.SHARED_DATA.CALL_NUMBER);
        groupId = (Long) QCApplication.get().getSharedData(QCApplication.SHARED_DATA.GROUP_ID);
        callHistoryCategory = (CallHistoryCategory) QCApplication.get().getSharedData(QCApplication.SHARED_DATA.HISTORY_CATEGORY);
        // Flag values passed to getDetailCalls, kept as quoted strings. For the MISSED category
        // only "'1'" remains; for any other category both "'0'" and "'1'" are sent. The same list
        // serves the first load and every bus-triggered reload.
        final List<String> missed_flag = new ArrayList<>();

        missed_flag.add("'0'");
        missed_flag.add("'1'");
        if(callHistoryCategory == CallHistoryCategory.MISSED ) {
            missed_flag.remove("'0'");
        }
        loadCallDetails(phoneNumber,groupId, missed_flag);
        busSub = bus.observe()
                .ofType(CallEvent.class)
                .observeOn(AndroidSchedulers.mainThread()).filter(new Func1<CallEvent, Boolean>()
                {
                    @Override
                    public Boolean call(CallEvent callEvent){
                        // Only Released calls pass, so the list refreshes when a call ends rather
                        // than on every state change.
                        return (callEvent.getState() == Call.State.Released) ? true: false;
                    }
                }).subscribe(new Action1<CallEvent>()
        {
            @Override
            public void call(CallEvent callEvent) {
                loadCallDetails(phoneNumber,groupId, missed_flag);
            }
        });
    }
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState){
        view = inflater.inflate(R.layout.fragment_callhistory_detail_list_view, container, false);
        contactName = (TextView)view.findViewById(R.id.textViewContactName);
        dialedDigits = (TextView)view.findViewById(R.id.textViewDialedDigits);
        adapter = new CallDetailAdapter(getContext());
        listViewItems = (ListView)view.findViewById(R.id.listViewItemsCallHistoryDetail);
        listViewItems.setAdapter(adapter);
        return view;
    }

    public void setTopInfo(String name, String number){
        contactName.setText(name);
        dialedDigits.setText(number);

    }

    private void loadCallDetails(@NonNull String phoneNumber, final Long groupId, final List<String> missed_flag){
        // UserId is re-read from the configuration on each load, so a reload uses the current
        // user.
        UserId = QCApplication.get().getConfiguration().UserId;
        callsRequestSub.set(callService.getDetailCalls(phoneNumber,groupId, missed_flag, UserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<CallHistory>>()
                {

                    @Override
                    public void call(final List<CallHistory> callHistories){

                        // The header takes the display name and dialed number of the first entry.
                        // An empty result leaves the header unchanged but still replaces the list
                        // through setData.
                        if ( !callHistories.isEmpty() ){
                            setTopInfo(callHistories.get(0).getDisplayName(), callHistories.get(0).getDialedNumber());
                        }
                        adapter.setData(callHistories);
                        adapter.notifyDataSetChanged();

                    }
                }, new Action1<Throwable>(){
                    @Override
                    public void call(final Throwable throwable){
                        Log.e(TAG, "Failed to load call details", throwable);
                    }
                }));

    }
    @Override
    public void onDestroyView()
    {
        // Cancels any pending load so its result cannot reach views being torn down.
        callsRequestSub.unsubscribe();
        ((TabbedPageActivity)getActivity()).updateUIonTabChange(TabPageEnum.CALL_HISTORY.ordinal());
        if (busSub != null){
            busSub.unsubscribe();}
        super.onDestroyView();

    }
    @Override
    public void onResume()
    {
        super.onResume();
        ((TabbedPageActivity)getActivity()).updateUIonTabChange(TabPageEnum.CALL_HISTORY_DETAIL.ordinal());

    }
}
