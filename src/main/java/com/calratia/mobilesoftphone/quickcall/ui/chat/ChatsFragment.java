/*
 * Shows the chat conversation list as a tab page, filters it by the text typed in the search
 * field, and opens a chat when a row is tapped. Each refresh cancels the previous query and loads
 * the user's chat logs on an io thread. It pairs each shown log with its contact and disables rows
 * whose originating number is not among the configured virtual numbers, then hands the list to the
 * adapter on the main thread. Logs that were never sent set off a reload of SMS and a separate
 * deletion of error messages, which ends by posting a chat event on the bus. A
 * MessageReceivedEventChatsList on the bus triggers a refresh, and shared data stored under
 * SHARING_ISDC can open a chat on resume.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.RXUtils;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.event.BaseEvent;
import com.calratia.mobilesoftphone.quickcall.event.CallEvent;
import com.calratia.mobilesoftphone.quickcall.event.MessageReceivedEventChatsList;
import com.calratia.mobilesoftphone.quickcall.ui.IntentShareDataContaineed;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ChatsFragment extends TabPageFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
    final String TAG = "ChatsFragment";
    ChatListAdapter listAdapter;
    private ListView chatList;
    /**
     * Current chat-list query. rxRefresh unsubscribes it before starting a new one, and it
     * unsubscribes itself once its result or error arrives, so only the latest query can deliver
     * to the adapter.
     */
    private Subscription chatListSub;
    private EditText searchView;
    private TextWatcher textWatcher;
    private Subscription callStateSubs;
    /**
     * Edit menu item. It is null until onCreateOptionsMenu runs, so rxRefresh checks it before
     * changing its visibility.
     */
    MenuItem edit_action;
    /**
     * Error-message cleanup started by rxRefresh. Both of its callbacks unsubscribe it through
     * this field after they run.
     */
    private Subscription subDeleteErrorMsgs;
    private Handler mHandler = new Handler();
    /**
     * Decides what a row tap does in onItemClick. The edit menu item switches it between
     * CM_DEFAULT and CM_EDIT, and onCreateView resets it to CM_DEFAULT.
     */
    private ChatMode the_mode = ChatMode.CM_DEFAULT;
    private LayoutInflater mInflater;
    /**
     * Last text read from the search field. It outlives the view, so onCreateView reruns the same
     * filter whenever it is not null.
     */
    private String search_text;

    public ChatsFragment() {
        super();
        TabID = TabPageEnum.CHATLIST;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("fragment", "ChatsFragment onCreateView");
        // Highlights tab 0 for this page; onStop clears the highlight.
        getParentTabbedPageActivity().setTabSelected(0);
        mInflater = inflater;
        View view = inflater.inflate(R.layout.fragment_chatlist, container, /*attachToRoot=*/ false);

        // Every new view starts in default mode, so edit mode does not carry over when the view is
        // recreated.
        the_mode = ChatMode.CM_DEFAULT;

        this.chatList = (ListView) view.findViewById(R.id.chatList);
        this.chatList.setOnItemClickListener(this);

        listAdapter = new ChatListAdapter(getContext());
        chatList.setAdapter(listAdapter);

        view.startAnimation(AnimationUtils.loadAnimation(getContext(),
                R.anim.fadein));

        currentTabID = TabPageEnum.CHATLIST;
        searchView = (EditText) view.findViewById(R.id.menu_search);

        // Only onTextChanged does work. It compares the whole field text with the last value it
        // saw, so a callback whose text has not changed does not start another query. For example,
        // typing "a" then "ab" runs two filtered refreshes, and clearing the field runs one
        // unfiltered refresh.
        textWatcher = new TextWatcher() {
            String s = "";

            @Override
            public void afterTextChanged(Editable arg0) {

            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                search_text = searchView.getText().toString();
                if (!s.equals(search_text)) {
                    s = search_text;

                    // The adapter receives the new search text before the query result arrives.
                    if (listAdapter != null)
                        listAdapter.setSearchText(search_text);

                    if (search_text.equals(""))
                        refresh();
                    else
                        refresh_with_param(search_text);

                }
            }
        };

        // Null means nothing has been typed in this fragment instance yet. A cleared field leaves
        // "", which also gives an unfiltered query, because refresh_with_param passes "" straight
        // to rxRefresh.
        if (search_text == null) {
            refresh();
        } else {
            refresh_with_param(search_text);
        }


        // The keyboard is hidden only when the host is a TabbedPageActivity.
        if (getActivity() instanceof TabbedPageActivity) {
            InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

        setHasOptionsMenu(true);

        return view;
    }

    /**
     * Opens a chat from the fields of a shared dialog id. id is parsed as a long contact id and tp
     * as the int message type, and a non-numeric value throws NumberFormatException. The contact
     * lookup blocks the calling thread until it returns.
     */
    void startChat(String id, String uri, String dst, String tp){
        Long li = Long.parseLong(id);
        Contact c = contactService.contact(li, false).toBlocking().value();
        displayChat( uri, c.display_name(), null, Integer.parseInt(tp), dst);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Kept for the life of the fragment and unsubscribed in onDestroyView and onDestroy. Each
        // MessageReceivedEventChatsList reloads the list with an empty filter, and only the latest
        // event is kept if the main thread falls behind.
        callStateSubs = bus.observe()
                .onBackpressureLatest()
                .ofType(MessageReceivedEventChatsList.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<MessageReceivedEventChatsList>() {
                    @Override
                    public void call(MessageReceivedEventChatsList callReceivedEvent) {
                        refresh();
                    }
                });
    }

    @Override
    public void onPause() {
        // Paired with addTextChangedListener in onResume, so the watcher is attached only while
        // the page is resumed and is never added twice.
        searchView.removeTextChangedListener(textWatcher);
        super.onPause();
    }

    @Override
    public void onResume() {
        searchView.addTextChangedListener(textWatcher);
        super.onResume();
        // onStop clears the tab's highlight; it is set again when the page comes back.
        getParentTabbedPageActivity().setTabSelected(0);

        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // The pending message notification is cancelled whenever the chat list comes to the front.
        notificationManager.cancel(VoipService.NotificationTypes.MESSAGE_NOTIF_ID.getValue());

        IntentShareDataContaineed isdc = (IntentShareDataContaineed) QCApplication.get().getSharedData(QCApplication.SHARED_DATA.SHARING_ISDC);


        // dialogId format: id,uri,dst,tp
        if (isdc != null && isdc.dialogId != null){
            // Example: "42,sip:x@host,5550100,1" gives contact id 42, uri "sip:x@host",
            // destination "5550100" and type 1. Fewer than four fields are ignored. startChat goes
            // through displayChat, which clears the shared data, so a later resume does not open
            // the same chat again.
            String[] s = isdc.dialogId.split(",");

            if (s.length >= 4)
                startChat( s[0], s[1], s[2], s[3] );
        }
    }

    @Override
    public void onItemClick(final AdapterView<?> adapter, final View view, final int position, long id) {
        // In edit mode a tap only logs the row's SIP uri. In share mode a tap returns to default
        // mode without opening a chat.
        if (the_mode == ChatMode.CM_EDIT) {
            Log.d("on click item edit mode", view.getTag(R.id.TAG_CONTACT_SIPURI).toString());
        } else if (the_mode == ChatMode.CM_SHARE) {
            // if SHARE MODE
            the_mode = ChatMode.CM_DEFAULT;
        } else
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    // Message type and origin number default to 0 and "" when the row has no
                    // untyped tag. The SIP uri and name tags must be present, otherwise toString
                    // throws.
                    int t_msg_type_chat0_sms1 = 0;
                    String originNumber = "";
                    if (view.getTag() != null){
                        @SuppressWarnings("unchecked")
                        ChatLog cl = ((Pair<ChatLog,String>) view.getTag()).first;
                        t_msg_type_chat0_sms1 = cl.msgType;
                        originNumber = cl.originNumber;
                    }

                    Object o1 = view.getTag(R.id.TAG_CONTACT_SIPURI);
                    Object o2 = view.getTag(R.id.TAG_CONTACT_NAME);
                    displayChat(o1.toString(), o2.toString(), null, t_msg_type_chat0_sms1, originNumber);
                }
            }, 50);
    }

    /**
     * Takes the data stored under SHARING_ISDC only once. It is cleared before the activity opens
     * the chat, so a later tap or resume passes null instead.
     */
    void displayChat(String sipUri, String name, Bitmap picture, int sms, String vn){
        IntentShareDataContaineed isdc = null;

        if (QCApplication.get().getSharedData(QCApplication.SHARED_DATA.SHARING_ISDC) != null) {
            isdc = (IntentShareDataContaineed) QCApplication.get().getSharedData(QCApplication.SHARED_DATA.SHARING_ISDC);
            QCApplication.get().setSharedData(QCApplication.SHARED_DATA.SHARING_ISDC, null);
        }

        getParentTabbedPageActivity().displayChat(sipUri, name, picture, sms, vn, isdc);
    }

    @Override
    public void onClick(View view) {
        Log.d("on click", view.getTag().toString());
    }

    public void refresh() {
        rxRefresh("");
    }

    /**
     * Behaves the same as refresh when param is "".
     */
    public void refresh_with_param(String param) {
        rxRefresh(param);
    }

    /**
     * Runs the chat-list query for filter p. The flatMap body runs on an io thread and performs
     * one blocking contact lookup for each shown row.
     */
    void rxRefresh(String p) {
        if (chatListSub != null)
            chatListSub.unsubscribe();
        chatListSub = chatService
                .getChatList(p, QCApplication.get().getConfiguration().UserId)
                .flatMap(new Func1<List<ChatLog>, Single<List<ChatListPair>>>() {
                    @Override
                    public Single<List<ChatListPair>> call(List<ChatLog> chatLogs) {
                        List<ChatListPair> pairList = new ArrayList<ChatListPair>();
                        // Configured virtual numbers. A row counts as enabled only if its origin
                        // number matches one of these.
                        List<VirtualNumber> lvn = QCApplication.get().getConfiguration().virtualNumbers;

                        ChatListAdapter.UnSuccessMsgList reloadMsg = new ChatListAdapter.UnSuccessMsgList();

                        for (int i = 0; i < chatLogs.size(); i++) {
                            // A row is shown when sendSuccess or direction is nonzero. A log where
                            // both are 0 counts as never sent and is queued for cleanup instead.
                            if (chatLogs.get(i).sendSuccess != 0 || chatLogs.get(i).direction != 0) {
                                String sip = chatLogs.get(i).dstNumber;
                                // A bare number gets a "sip:" prefix before the lookup: "1234"
                                // becomes "sip:1234", while "sip:1234" is left unchanged.
                                Contact c = contactService.contactBySipOrPhone(sip.startsWith("sip:")?sip:"sip:"+sip, QCApplication.QUICKCALLDOMAIN).toBlocking().value();
                                ChatListPair p = new ChatListPair(chatLogs.get(i), c);

                                // lets set a default Originating Number
                                if (p.first.originNumber == null || p.first.originNumber.length() == 0) {
                                    p.first.originNumber = QCApplication.get().getConfiguration().RegisteredNumber;
                                }

                                // With an empty virtual-number list every row ends up disabled.
                                boolean number_still_exists = false;
                                for (VirtualNumber v : lvn) {
                                    if (p.first.originNumber.equals(v.number())) {
                                        number_still_exists = true;
                                        break;
                                    }
                                }

                                p.enabled = number_still_exists;
                                pairList.add(p);
                            } else {
                                // messages that were not sent at all
                                reloadMsg.add(chatLogs.get(i));
                            }

                        }
                        if (reloadMsg.size() > 0) {
                            // ask for reload
                            QCApplication.get().readNewSms("");
                            // and also delete from chat log db
                            subDeleteErrorMsgs = chatService.getAllErrorMessages()
                                    .toObservable()
                                    .flatMap(new Func1<List<ChatLog>, Observable<ChatLog>>() {
                                        @Override
                                        public Observable<ChatLog> call(List<ChatLog> chatLogs) {
                                            return Observable.from(chatLogs);
                                        }
                                    })
                                    .flatMap(new Func1<ChatLog, Observable<ChatLog>>() {
                                        @Override
                                        public Observable<ChatLog> call(ChatLog chatLog) {
                                            return chatService.deleteMessage(chatLog.getId()).toObservable();
                                        }
                                    })
                                    .toList()
                                    .toSingle()
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(Schedulers.io())
                                    .subscribe(new Action1<List<ChatLog>>() {
                                        @Override
                                        public void call(List<ChatLog> lo) {
                                            for (ChatLog o : lo) {
                                                Log.w(TAG, "Row deleted. " + o.getId());
                                            }
                                            // Success and failure both post a CHAT_EVENT on the
                                            // bus.
                                            bus.post(new CallEvent(null, BaseEvent.EventType.CHAT_EVENT));
                                            subDeleteErrorMsgs.unsubscribe();
                                        }
                                    }, new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Log.e(TAG, "Error deleteing row", throwable);
                                            bus.post(new CallEvent(null, BaseEvent.EventType.CHAT_EVENT));
                                            subDeleteErrorMsgs.unsubscribe();
                                        }
                                    });

                        }

                        // Only the shown rows are emitted, and the list is returned without
                        // waiting for the cleanup to finish.
                        return Single.just(pairList);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ChatListPair>>() {
                    @Override
                    public void call(List<ChatListPair> chatLogs) {
                        // An empty result hides the edit action; a non-empty result shows it.
                        if(chatLogs.size() == 0){
                            if(edit_action != null)
                                edit_action.setVisible(false);
                        } else if(edit_action != null) {
                            edit_action.setVisible(true);
                        }
                        // SetData runs on the main thread. notifyDataSetChanged is posted to the
                        // list view's queue, so it runs after this callback returns.
                        listAdapter.SetData(chatLogs);
                        chatList.post(new Runnable() {
                            @Override
                            public void run() {
                                listAdapter.notifyDataSetChanged();
                            }
                        });
                        // The query ends after its first result, so a later data change needs
                        // another refresh.
                        RXUtils.Unsubscribe(chatListSub);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Error reading chat list > refresh()");
                        RXUtils.Unsubscribe(chatListSub);
                    }
                });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_chat_list, menu);

        edit_action = menu.findItem(R.id.action_edit_list);
        if(the_mode == ChatMode.CM_EDIT)
            edit_action.setTitle(R.string.done);
        // Hides the edit item when the ORM reports no chats for the user. This query runs
        // synchronously on the calling thread.
        if(QCApplication.get().getORM().getChatList(QCApplication.get().getConfiguration().UserId).size() == 0){
            edit_action.setVisible(false);
        }
        ActionBar actionBar = (getParentTabbedPageActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        int id = item.getItemId();

        // Marks that a new chat is wanted and switches to the contacts tab.
        if (id == R.id.action_go) {
            QCApplication.get().setSharedData(QCApplication.SHARED_DATA.NEW_CHAT, true);
            getParentTabbedPageActivity().onTabPageChanged(TabPageEnum.CONTACTS);
            handled = true;
        } else if(id == R.id.action_edit_list){
            // Toggles between edit and default mode. The item title shows the action that the next
            // tap will perform.
            if(the_mode == ChatMode.CM_EDIT) {
                item.setTitle(R.string.edit);
                the_mode = ChatMode.CM_DEFAULT;
            } else {
                item.setTitle(R.string.done);
                the_mode = ChatMode.CM_EDIT;
            }

            if(listAdapter != null){
                listAdapter.setEdit_mode(the_mode == ChatMode.CM_EDIT);
                listAdapter.notifyDataSetChanged();
            }

            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    /**
     * onItemClick handles CM_EDIT and CM_SHARE itself; any other value, including CM_NONE, opens
     * the chat as CM_DEFAULT does.
     */
    enum ChatMode {
        CM_DEFAULT, // tap = get in chat
        CM_EDIT,
        CM_SHARE,
        CM_NONE
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RXUtils.Unsubscribe(callStateSubs);
    }

    @Override
    public void onDestroyView() {
        View v = getView();
        if(v != null)
            v.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.fadeout));
        super.onDestroyView();
        // Stops any running query so its result cannot reach the destroyed list; the bus
        // subscription is released here and again in onDestroy.
        RXUtils.Unsubscribe(chatListSub);
        RXUtils.Unsubscribe(callStateSubs);
    }

    @Override
    public void onStop() {
        // Clears the tab highlight; onResume sets it again.
        getParentTabbedPageActivity().disableTabSelected(0);
        super.onStop();
    }
}
