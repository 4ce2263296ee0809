/*
 * Shows one conversation, either in-app chat or SMS, with a single remote party inside a tabbed
 * activity, and sends text, SMS, location and image messages to that party. The remote SIP URI,
 * name, picture, chat-or-SMS mode, sending virtual number and any pending shared content are read
 * from QCApplication shared data when the view is created, and the mode held in chat0SMS1 then
 * steers sending, loading and display. History is read page by page from chatService, with missing
 * image sizes written back into data3, and each message becomes a MessageAdapterEntry in
 * ChatMessagesAdapter2; live sends and received events also add a BubbleChat view to
 * messagesLayout. Chat text, location and files go out through the Linphone ChatRoom, SMS through
 * apiService, and each sent message is recorded with the ORM before it is shown. The subscriptions
 * opened in onActivityCreated and by the history loader are released in onDestroyView.
 */
package com.calratia.mobilesoftphone.quickcall.ui.chat;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLog;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ChatLogMdl;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultGetReferralLink;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.RXUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.BitmapUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.ExtendedEditText;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.ExtendedScrollView;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.CallConfiguration;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.NetworkManager;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.ThreadDispatcherHelper;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.LocationActivity;
import com.calratia.mobilesoftphone.quickcall.MessageMediaGeo;
import com.calratia.mobilesoftphone.quickcall.MessageMediaVenue;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCApplication.SHARED_DATA;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.event.BaseEvent;
import com.calratia.mobilesoftphone.quickcall.event.CallEvent;
import com.calratia.mobilesoftphone.quickcall.event.ChatMessageReceivedEvent;
import com.calratia.mobilesoftphone.quickcall.file.FileUtils;
import com.calratia.mobilesoftphone.quickcall.file.ImageLoader;
import com.calratia.mobilesoftphone.quickcall.file.ImageSamples;
import com.calratia.mobilesoftphone.quickcall.file.StandardCallback;
import com.calratia.mobilesoftphone.quickcall.ui.ImageViewActivity;
import com.calratia.mobilesoftphone.quickcall.ui.IntentShareDataContaineed;
import com.calratia.mobilesoftphone.quickcall.ui.UIUtils;
import com.calratia.mobilesoftphone.quickcall.ui.chat.MessageAdapterEntry.PhotoSize;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;
import com.calratia.mobilesoftphone.quickcall.widgets.QCFrameLayout;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.linphone.core.ChatMessage;
import org.linphone.core.ChatRoom;
import org.linphone.core.Content;
import org.linphone.core.Core;
import org.linphone.core.Factory;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

/**
 * Acts as the click listener for the delete button, the message input and the send button,
 * dispatching on the view id in onClick; as a key listener it never consumes a key.
 */
public class ChatFragment extends TabPageFragment implements View.OnClickListener, View.OnKeyListener {
    private static final String TAG = "ChatFragment";
    /**
     * Conversation modes: chat0SMS1 holds one of these two values, and incoming events are matched
     * by comparing it with ChatLog.msgType.
     */
    public static final int MESSAGE_TYPE_CHAT = 0;
    public static final int MESSAGE_TYPE_SMS = 1;
    private static final int SIZE_MAX = 2048;
    /**
     * The number of the messages to load when entering the conversation.
     */
    private static final int MESSAGES_DISPLAY_STEP = 20;
    private ExtendedScrollView messagesScrollView;
    private ExtendedEditText message;
    private Uri outputCameraFileUri;
    /**
     * Id of the message that got the latest bubble; each new BubbleChat receives it before it is
     * overwritten, and a full reload resets it to -1.
     */
    private int previousMessageID;
    Core lc;
    private ChatRoom chatRoom;
    private ImageButton call_contact;
    private RelativeLayout messagesLayout;
    private TextWatcher textWatcher;
    private String sipUri;
    private String cName;
    private Bitmap cPicture;
    LinearLayout attachOptionsLayout;
    LinearLayout attachBottomLayout;
    private TextView contactName;
    private ImageView contactThumbnail;
    ImageButton btn_open_share_options;
    Button btnShareLocation;
    Button btnSharePic;
    Button btnShareCameraPhoto;
    Button sendMessage;
    private Button del_button;
    private boolean isNetworkReachableMobile;
    private boolean isNetworkReachableWifi;
    MenuItem edit_action;
    private RelativeLayout editModeActive;
    /**
     * These three are boxed and stay null until onCreateView sets them, so comparing them with
     * true before that point throws on unboxing.
     */
    private Boolean edit_mode;
    private Boolean delete_row;
    /**
     * View id of the one bubble whose delete button is showing, or -1 when none is; a long press
     * on another bubble is only honoured while this is -1.
     */
    private int delete_row_id;
    /**
     * Request code for LocationActivity; gallery and camera picks use 777 and 778, so the three
     * results can be told apart in onActivityResult.
     */
    int ACT_REQUEST_CODE_LOCATION = 18981;
    float LOCATION_REFRESH_DISTANCE = 1;
    long LOCATION_REFRESH_TIME = 100;//100milis
    /**
     * Virtual number this conversation sends from; onCreateView sets it to an empty string when
     * none was passed, and doSendSms refuses to send while it is empty.
     */
    String sendFromNumber;
    /**
     * 0 for chat (MESSAGE_TYPE_CHAT), 1 for SMS (MESSAGE_TYPE_SMS); taken from NEW_SMS_CHAT shared
     * data in onCreateView.
     */
    int chat0SMS1 = 0;
    int first_show = 1;
    private ImageView presence_status_image;
    LinearLayout sendMsgLayout;
    LinearLayout llNamePick;

    ListView lvMessagestList;
    ChatMessagesAdapter2 messagesAdapter;
    List<ChatLog> messagesList;
    LinearLayout llChatContaineer;

    MessageItemClickAdapterView lvMessageItemClickList;

    private RelativeLayout relLayInviteRellay;
    SwipeRefreshLayout swipeLayout;
    Subscription loadingLogSub;
    Button btndoCall;

    Contact chatContact;
    private Subscription newMessageRecieved;
    private Subscription subSms;
    private Subscription contactSubs;

    boolean isKeyboardVisible = false;

    /**
     * Static, so one downloader serves every instance of this fragment; onCreate builds it only
     * the first time it is null.
     */
    public static ImageLoader il_downloader;

    /**
     * Exclusive upper index into messagesList of the rows invalidate(int) has already shown; -1
     * means none yet, and onCreateView resets it.
     */
    int last_limit_msg = -1;
    private Handler mHandler = new Handler();
    /**
     * How many of the newest entries of messagesList should be visible; 0 means invalidate(List)
     * has not run its first pass yet.
     */
    private int messagesFilterLimit = 0;
    private Boolean no_refresh;
    private Boolean on_scroll_top;
    MessagesScrollListener msgScrollLst;
    /**
     * When a position fix arrives it is sent as an X-Srvr-Location data message in the form
     * "latitude, longitude"; a failed fix does nothing.
     */
    LocationWraper locationWrpr = new LocationWraper(new LocationWraper.LocationWraperDelegate() {
        @Override
        public void onLocationAcquired(Location location) {
            sendDataMessage("X-Srvr-Location", location.getLatitude() + ", " + location.getLongitude());
        }

        @Override
        public void onUnableLocationAcquire() {

        }
    });
    ChatFragment fragment;

    /**
     * Marks this page as the CHATUI tab and keeps a reference to itself in fragment.
     */
    public ChatFragment() {
        TabID = TabPageEnum.CHATUI;
        fragment = this;
    }

    /**
     * Appends a batch of entries to the adapter and jumps to the last row only if the batch made
     * the newest id larger. The caller must pass a non-empty batch, because the last entry is read
     * after adding.
     */
    private void displayMessage(ArrayList<MessageAdapterEntry> msgs) {

        // -1 stands for an empty adapter, so any first batch counts as newer.
        Long id = (messagesAdapter.data.size() > 0) ? messagesAdapter.data.get(messagesAdapter.data.size() - 1).msg.getId() : -1;
        messagesAdapter.addEntrys(msgs);
        messagesAdapter.notifyDataSetChanged();

        Long id2 = messagesAdapter.data.get(messagesAdapter.data.size() - 1).msg.getId();
        // Example: the last id was 40; after an older page is added the last id is still 40, so
        // the position is kept, while a new message with id 41 makes the list jump to the bottom.
        if (id2 > id) {
            fastScrollToPosition(messagesAdapter.getCount() - 1);
        }
    }

    /**
     * Sends an SMS from sendFromNumber to the given number through apiService, provided that
     * number is one of the configured virtual numbers with smsenabled() equal to 1. Either way the
     * result is stored with the ORM and shown as a bubble, marked as sent or failed.
     */
    void doSendSms(final String to, final String messageToSend) {

        if (sendFromNumber == null || sendFromNumber.length() == 0) {
            return;
        }

        // Scans every configured virtual number; the flag is set only when the number matches
        // sendFromNumber exactly and its SMS flag is 1.
        boolean ems_enabled = false;
        for (int i = 0; i < QCApplication.get().getConfiguration().virtualNumbers.size(); i++)
            if (QCApplication.get().getConfiguration().virtualNumbers.get(i).number().equals(sendFromNumber) && QCApplication.get().getConfiguration().virtualNumbers.get(i).smsenabled() == 1)
                ems_enabled = true;

        if (ems_enabled) {
            // The current value is captured so the callbacks record the number this send used,
            // even if the field changes before the reply arrives.
            final String fCallingNumber = sendFromNumber;
            // The request runs on the io scheduler and the reply is handled on the main thread,
            // where views can be touched.
            subSms = apiService.sendSMS(sendFromNumber, to, messageToSend)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<GlobalResult>() {
                        @Override

                        public void call(GlobalResult globalResult) {

                            // On success the row is stored with the last numeric flag at 1 and
                            // shown with success true; the error path below stores 0 there and
                            // shows it as failed.
                            ChatLog sms = QCApplication.get().getORM().onMessageSentReceive(to, messageToSend, 1, 1, 1, 1,
                                    fCallingNumber, QCApplication.get().getConfiguration().UserId,
                                    Long.valueOf(ChatMessagesDataTypes.CMDTE_TEXT.ordinal()), "", "", "");

                            displayMessage(sms, messagesLayout, messagesScrollView.getWidth(), false, 1, true);
                            scrollToEnd();

                            // The subscription is released from inside its own callback once the
                            // single reply has been handled.
                            if (subSms != null) {
                                subSms.unsubscribe();
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.e(throwable, "Error calling service sendSMS");

                            // Here the destination is reduced to its digits before it is stored,
                            // unlike on the success path; the failed bubble gets a resend handler
                            // in displayMessage.
                            ChatLog sms = QCApplication.get().getORM().onMessageSentReceive(PhoneNumberFormattingUtil.keepDigitsOnly(to),
                                    messageToSend, 1, 1, 1, 0, fCallingNumber, QCApplication.get().getConfiguration().UserId,
                                    Long.valueOf(ChatMessagesDataTypes.CMDTE_TEXT.ordinal()), "", "", "");

                            displayMessage(sms, messagesLayout, messagesScrollView.getWidth(), false, 1, false);
                            scrollToEnd();


                            // The service error text is shown to the user as a long toast.
                            Toast.makeText(getContext(), throwable.getMessage(), Toast.LENGTH_LONG).show();

                            if (subSms != null) {
                                subSms.unsubscribe();
                            }
                        }
                    });
        } else {
            Toast.makeText(getContext(), "Sms is not enabled!", Toast.LENGTH_LONG).show();
        }
    }

    public String getSipUri() {
        return sipUri;
    }

    /**
     * Publishes the contact through shared data and moves to another tab. If a PICK_CONTACT tab
     * was stored, control returns to that tab; otherwise the lookup key and raw contact id are
     * stored as well and the contact detail tab opens.
     */
    protected void gotoContactDetail(Contact contact) {

        QCApplication.get().setSharedData(SHARED_DATA.CONTACT, contact);

        if (QCApplication.get().getSharedData(SHARED_DATA.PICK_CONTACT) != null) {
            TabPageEnum tab2ReturnTo = (TabPageEnum) QCApplication.get().getSharedData(SHARED_DATA.PICK_CONTACT);
            onTabPageChanged(tab2ReturnTo);
        } else {
            QCApplication.get().setSharedData(SHARED_DATA.CONTACT_LOOKUP, contact.lookup());
            QCApplication.get().setSharedData(SHARED_DATA.CONTACT_RAW_ID, contact.rawContactId());
            getParentTabbedPageActivity().onTabPageChanged(TabPageEnum.CONTACTS_DETAIL);
        }
    }

    /**
     * Loads the whole conversation for this party, mode, sending number and user, fills in missing
     * image sizes, and passes the list to invalidate(List); a read error passes an empty list
     * instead.
     */
    private void invalidate() {
        // observeOn comes before flatMap here, so the size reads and the blocking database update
        // below run on the main thread, unlike in loadMessagePage.
        loadingLogSub = chatService.getChatByDstNumber(sipUri, chat0SMS1, sendFromNumber, QCApplication.get().getConfiguration().UserId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(new Func1<List<ChatLog>, Single<List<ChatLog>>>() {
                    @Override
                    public Single<List<ChatLog>> call(List<ChatLog> chatLogs) {

                        for (ChatLog cl : chatLogs) {
                            if (cl.dataType == ChatMessagesDataTypes.CMDTE_IMAGE.ordinal()) {

                                // An image row needs a size when data3 is empty or lacks either
                                // the width or the height field.
                                boolean noSize = false;
                                if (cl.data3 == null || cl.data3.length() == 0) {
                                    noSize = true;
                                } else {
                                    String h = ChatLogMdl.getData3SizeH(cl.data3);
                                    String w = ChatLogMdl.getData3SizeW(cl.data3);
                                    if (w == null || h == null)
                                        noSize = true;
                                }

                                if (noSize) {
                                    MessageAdapterEntry.PhotoSize sz = null;
                                    // The size is read from the stored local file or URI; rows
                                    // without msgData stay without a size.
                                    if (cl.msgData != null && cl.msgData.length() > 0) {
                                        sz = ImageLoader.readImageSize(cl.msgData, Uri.parse(cl.msgData));
                                    }

                                    if (sz != null) {
                                        // The size is written as "w=<width>;h=<height>", e.g.
                                        // "w=640;h=480" for a 640 by 480 image.
                                        cl.data3 = "w=" + sz.w + ";h=" + sz.h;
                                        // Only data3, id, data type, message type, send status and
                                        // msgData carry the row's values; the other fields are
                                        // filled with zeros or empty strings, and what the update
                                        // does with them is decided by chatService.
                                        final ChatLogMdl cm = ChatLogMdl.builder().data3(cl.data3).id(cl.getId()).is_Read(0L).cust_Id(0L).direction(0L).dst_Number("")
                                                .origin_number("").msg_Text("").msg_Time(0L).data_type(cl.dataType).msg_type(cl.msgType.longValue()).send_success(cl.sendSuccess.longValue())
                                                .msg_data(cl.msgData).build();
                                        // toBlocking waits for the update to finish, so each fixed
                                        // row is stored before the list is emitted.
                                        chatService.updateChatMessage(cm).toSingleDefault(0).toBlocking().value();
                                    }
                                }
                            }
                        }

                        return Single.just(chatLogs);
                    }
                })
                .subscribe(new Action1<List<ChatLog>>() {
                    @Override
                    public void call(List<ChatLog> chatLogs) {
                        invalidate(chatLogs);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Error DB Reading > invalidate()");
                        // On a read error an empty list still goes through invalidate(List), so
                        // the loading state is still ended.
                        invalidate(new ArrayList<ChatLog>());
                    }
                });
    }

    /**
     * Adds one entry to the adapter only; no bubble view is created for messagesLayout.
     */
    void invalidate(ChatLog cl) {
        MessageAdapterEntry me = new MessageAdapterEntry(cl, 0, true, chat0SMS1, cl.sendSuccess != null && cl.sendSuccess == 1);
        messagesAdapter.addEntry(me);
        messagesAdapter.notifyDataSetChanged();
    }

    /**
     * Grows the number of visible messages and redraws. The first call shows just the newest
     * message and schedules a second call 250 ms later that adds the next 20. Example with 50
     * rows: invalidate(1) shows index 49, then invalidate(21) shows indices 29 to 48; each later
     * call adds 20 more until all 50 are shown. With 5 rows the second call sets the limit to 5
     * and shows indices 0 to 3.
     */
    void invalidate(final List<ChatLog> log) {

        messagesList = log;
        if (messagesFilterLimit == 0) {
            if (messagesList.size() > MESSAGES_DISPLAY_STEP) {
                messagesFilterLimit = MESSAGES_DISPLAY_STEP;
            } else {
                messagesFilterLimit = messagesList.size();
            }
            // Any non-empty list overrides the value computed just above, so the first pass always
            // shows a single message.
            if (messagesList.size() > 0) {
                messagesFilterLimit = 1;
                lvMessagestList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        invalidate(log);
                    }
                }, 250);
            }
        } else if (messagesFilterLimit + MESSAGES_DISPLAY_STEP <= messagesList.size()) {
            messagesFilterLimit = messagesFilterLimit + MESSAGES_DISPLAY_STEP;
        } else {
            messagesFilterLimit = messagesList.size();
        }

        // The full-list load is finished, so its subscription is released before drawing.
        RXUtils.Unsubscribe(loadingLogSub);
        invalidate(messagesFilterLimit);
    }

    /**
     * Shows the rows of messagesList from size minus limit up to last_limit_msg, so each call adds
     * only the rows older than those already shown, then moves last_limit_msg down to the new
     * lower bound.
     */
    private void invalidate(final int limit) {
        // The bubble layout is cleared now, while the adapter entries are built later on the
        // handler.
        messagesLayout.removeAllViews();

        mHandler.post(new Runnable() {
            @Override
            public void run() {
                previousMessageID = -1;
                delete_row_id = -1;
                int index = 0;
                ArrayList<MessageAdapterEntry> alMe = new ArrayList<>();

                // On the first pass the upper bound is the end of the list.
                if (last_limit_msg == -1)
                    last_limit_msg = messagesList.size();

                // Example: with 50 rows, last_limit_msg at 49 and a limit of 21, the loop reads
                // indices 29 to 48 and then sets last_limit_msg to 29.
                for (index = messagesList.size() - limit; index < last_limit_msg; index++) {
                    ChatLog msg = messagesList.get(index);
                    MessageAdapterEntry me = new MessageAdapterEntry(msg, 0, true, chat0SMS1, msg.sendSuccess != null && msg.sendSuccess == 1);
                    alMe.add(me);
                }
                last_limit_msg = messagesList.size() - limit;

                if (alMe.size() > 0)
                    displayMessage(alMe);
                // Once everything is shown, the scroll view no longer reports scrolling to a
                // listener.
                if (limit >= messagesList.size())
                    messagesScrollView.setScrollViewListener(null);
                no_refresh = false;
                messageLoadingFinished();
            }
        });
    }

    /**
     * Loads one page of history through chatService, where last is passed as the paging anchor (-1
     * for the newest page, or the id of the oldest shown message) and size as the page length,
     * both narrowed to int. Image sizes are filled in on the io thread, then showMessagePage runs
     * on the main thread.
     */
    void loadMessagePage(long last, long size) {
        loadingLogSub = chatService.getChatByDstNumber(sipUri, chat0SMS1, sendFromNumber, QCApplication.get().getConfiguration().UserId, (int) last, (int) size)
                .subscribeOn(Schedulers.io())
                .flatMap(new Func1<List<ChatLog>, Single<List<ChatLog>>>() {
                    @Override
                    public Single<List<ChatLog>> call(List<ChatLog> chatLogs) {

                        for (ChatLog cl : chatLogs) {
                            if (cl.dataType == ChatMessagesDataTypes.CMDTE_IMAGE.ordinal()) {

                                boolean noSize = false;
                                if (cl.data3 == null || cl.data3.length() == 0) {
                                    noSize = true;
                                } else {
                                    String h = ChatLogMdl.getData3SizeH(cl.data3);
                                    String w = ChatLogMdl.getData3SizeW(cl.data3);
                                    if (w == null || h == null)
                                        noSize = true;
                                }

                                if (noSize) {
                                    MessageAdapterEntry.PhotoSize sz = null;
                                    if (cl.msgData != null && cl.msgData.length() > 0) {
                                        sz = ImageLoader.readImageSize(cl.msgData, Uri.parse(cl.msgData));
                                    }

                                    if (sz != null) {
                                        cl.data3 = "w=" + sz.w + ";h=" + sz.h;
                                        final ChatLogMdl cm = ChatLogMdl.builder().data3(cl.data3).id(cl.getId()).is_Read(0L).cust_Id(0L).direction(0L).dst_Number("")
                                                .origin_number("").msg_Text("").msg_Time(0L).data_type(cl.dataType).msg_type(cl.msgType.longValue()).send_success(cl.sendSuccess.longValue())
                                                .msg_data(cl.msgData).build();
                                        chatService.updateChatMessage(cm).toSingleDefault(0).toBlocking().value();
                                    }
                                }
                            }
                        }

                        return Single.just(chatLogs);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<ChatLog>>() {
                    @Override
                    public void call(List<ChatLog> chatLogs) {
                        // Results reach the main thread only after the current main-thread task
                        // finishes, which lets onCreateView call this before it creates the
                        // adapter and list.
                        showMessagePage(chatLogs);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Error DB Reading > invalidate()");
                        // An empty page still ends loading, so the swipe spinner stops after a
                        // read error.
                        showMessagePage(new ArrayList<ChatLog>());
                    }
                });
    }

    /**
     * Turns one loaded page into adapter entries on the handler and then restores the scroll
     * position through messageLoadingFinished; an empty page adds nothing but still finishes
     * loading.
     */
    void showMessagePage(final List<ChatLog> log) {
        // Clears the bubble layout; the page is shown through the list adapter.
        messagesLayout.removeAllViews();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ArrayList<MessageAdapterEntry> alMe = new ArrayList<>();

                for (int i = 0; i < log.size(); i++) {
                    ChatLog msg = log.get(i);
                    MessageAdapterEntry me = new MessageAdapterEntry(msg, 0, true, chat0SMS1, msg.sendSuccess != null && msg.sendSuccess == 1);
                    alMe.add(me);
                }
                no_refresh = false;
                if (alMe.size() > 0)
                    displayMessage(alMe);
                messageLoadingFinished();
            }
        });
    }

    /**
     * Ends a load: scrolls the bubble layout to the bottom of its twentieth child when one exists,
     * stops the swipe spinner, and selects the row whose id the scroll listener last saw at the
     * top, so the same message stays in view after older rows are added.
     */
    void messageLoadingFinished() {
        try {
            // Index 19 is the twentieth child; with exactly 19 children getChildAt returns null
            // and the null check skips the scroll.
            if (messagesScrollView != null && messagesLayout != null && messagesLayout.getChildCount() >= 19) {
                View child = messagesLayout.getChildAt(19);
                if (child != null)
                    messagesScrollView.scrollTo(0, child.getBottom());
            }
        } catch (Exception e) {
            Timber.e(e, " messageLoadingFinished() ");
        }
        swipeLayout.setRefreshing(false);
        // top_element_id starts at 0, so before any scroll the selection uses whatever position
        // getPositionById returns for id 0.
        lvMessagestList.setSelection(messagesAdapter.getPositionById(msgScrollLst.top_element_id));
        on_scroll_top = true;
    }

    /**
     * Starts two listeners: a lookup of the contact for this SIP URI, which sets presence, the
     * invite banner and the avatar, and a bus subscription that feeds received chat messages to
     * onMessageRecieved. Both are released in onDestroyView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        chatContact = null;
        if (sipUri != null) {
            // The lookup always uses the "sip:" form, adding the prefix when sipUri lacks it.
            contactSubs = contactService.contactBySipOrPhone((sipUri.startsWith("sip:") ? sipUri : "sip:" + sipUri), QCApplication.QUICKCALLDOMAIN)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Contact>() {
                        @Override
                        public void call(Contact contact) {

                            if (contact != null) {
                                chatContact = contact;

                                // INVISIBLE keeps the icon's space in the layout, so the header
                                // does not shift when presence changes.
                                presence_status_image.setVisibility(contact.isOnlineContact() ? ImageView.VISIBLE : ImageView.INVISIBLE);

                                // The invite banner is shown only in SMS mode and only when the
                                // contact is outside the network or not found at all; it starts
                                // hidden in onCreateView.
                                if (contact.inNetworkContact()) {
                                    relLayInviteRellay.setVisibility(View.GONE);
                                } else {
                                    if (chat0SMS1 == MESSAGE_TYPE_SMS) {
                                        relLayInviteRellay.setVisibility(View.VISIBLE);
                                    }
                                }

                                if (contact.photo_thumb_uri() != null && contact.photo_thumb_uri().length() > 0) {
                                    try {
                                        // The avatar is read through the content resolver and
                                        // drawn with rounded corners of radius 50; a load failure
                                        // leaves the earlier thumbnail in place.
                                        Bitmap b = MediaStore.Images.Media.getBitmap(getActivity().getContentResolver(), Uri.parse(contact.photo_thumb_uri()));
                                        contactThumbnail.setImageBitmap(BitmapUtils.getRoundRectBitmap(b, 50));
                                    } catch (Exception e) {
                                        Timber.w(e, "Error loading avatar.");
                                    }
                                }

                            } else {
                                if (chat0SMS1 == MESSAGE_TYPE_SMS) {
                                    relLayInviteRellay.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, new Action1<Throwable>() {
                        @Override
                        public void call(Throwable throwable) {
                            Timber.e(throwable, "error finding contact by sip");
                        }
                    });
        }

        // onBackpressureLatest keeps only the newest pending event when events arrive faster than
        // the main thread handles them.
        newMessageRecieved = bus.observe()
                .onBackpressureLatest()
                .ofType(ChatMessageReceivedEvent.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChatMessageReceivedEvent>() {
                    @Override
                    public void call(ChatMessageReceivedEvent event) {
                        onMessageRecieved(event.getChatLog(), event.getSip());
                    }
                });


    }

    /**
     * Shows a received message only when its type matches this conversation's mode and the sender
     * equals sipUri either as given or reduced to its digits, then marks it read.
     */
    public void onMessageRecieved(ChatLog chatLog, String senderSip) {
        // Both comparisons ignore case; the digits-only form lets a sender written with a plus
        // sign or spaces match a number stored as plain digits.
        if (chat0SMS1 == chatLog.msgType && (senderSip.equalsIgnoreCase(sipUri)
                || PhoneNumberFormattingUtil.keepDigitsOnly(senderSip).equalsIgnoreCase(sipUri))) {
            displayMessage(chatLog, messagesLayout, messagesScrollView.getWidth(), false, 0, true);
            // Marking it read at once keeps it out of the unread counts while the conversation is
            // open.
            QCApplication.get().getORM().markAsReadByChat(chatLog);

        }
    }

    /**
     * Wraps a ChatLog in an entry with the given width, first-init flag, mode and send result,
     * then shows it.
     */
    private void displayMessage(ChatLog msg, RelativeLayout layout, int scroll_view_width, boolean first_init, int message_type, boolean success) {
        displayMessage(new MessageAdapterEntry(msg, scroll_view_width, first_init, message_type, success), layout);
    }

    /**
     * Shows one entry in both places at once: adds it to the list adapter and scrolls there, and
     * adds a BubbleChat view to the given layout.
     */
    private void displayMessage(MessageAdapterEntry entry, RelativeLayout layout) {

        // The bubble is built while previousMessageID still holds the earlier message, before it
        // is updated below.
        BubbleChat bubble = new BubbleChat(layout.getContext(), entry.msg, previousMessageID, entry.parent_x, entry.first_init, entry.chat_sms_type, entry.success);
        messagesAdapter.addEntry(entry);
        messagesAdapter.notifyDataSetChanged();
        fastScrollToPosition(messagesAdapter.getCount() - 1);


        View v = bubble.getView();
        // Only outgoing (direction 1) SMS that failed become tappable, opening the resend dialog.
        if (!entry.success && entry.msg.direction == 1 && entry.chat_sms_type == MESSAGE_TYPE_SMS) {
            v.setOnClickListener(new ResendMsgClickList(entry.msg, v));
        }

        // Recorded for the next bubble.
        previousMessageID = entry.msg.getId().intValue();
        layout.addView(v);
        // Registering the bubble lets a long press reach onCreateContextMenu, which is used as the
        // edit-mode delete hook.
        registerForContextMenu(v);

        scrollToEnd();
    }

    /**
     * Posted to the list so the selection is applied after the list has taken in the changed data.
     */
    void fastScrollToPosition(final int position) {
        lvMessagestList.post(new Runnable() {
            @Override
            public void run() {
                lvMessagestList.setSelection(position);
            }
        });
    }

    /**
     * The 200 ms delay leaves time for a newly added bubble to be laid out before scrolling to the
     * bottom.
     */
    private void scrollToEnd() {
        messagesScrollView.postDelayed(new Runnable() {
            @Override
            public void run() {
                messagesScrollView.fullScroll(View.FOCUS_DOWN);
            }
        }, 200);
    }

    @Override
    public void onStart() {
        super.onStart();
        VoipService vsrc = null;
        try {
            VoipService.getInstance();
        } catch (Exception e) {
            Timber.e(e, "onStart()");
        }

        if (vsrc != null)
            vsrc.chatTabIsVisible = true;

    }

    /**
     * The text watcher is removed here and added again in onResume, so a pause and resume never
     * attach it twice.
     */
    @Override
    public void onPause() {
        message.clearFocus();
        message.removeTextChangedListener(textWatcher);

        super.onPause();
        if (VoipService.isReady()) {
            VoipService.getInstance().chatTabIsVisible = false;
        }
    }

    @Override
    public void onStop() {
        // Undoes the setTabSelected(0) made in onCreateView.
        getParentTabbedPageActivity().disableTabSelected(0);

        super.onStop();
        if (VoipService.isReady()) {
            VoipService.getInstance().chatTabIsVisible = false;
        }
    }

    /**
     * Releases the bus, contact and history subscriptions and the adapter's resources together
     * with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        RXUtils.Unsubscribe(newMessageRecieved);
        RXUtils.Unsubscribe(contactSubs);
        RXUtils.Unsubscribe(loadingLogSub);

        if (VoipService.isReady())
            VoipService.getInstance().chatTabIsVisible = false;

        messagesAdapter.recycle();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Serves as the long-press hook for bubble views rather than building a menu. In edit mode it
     * slides the bubble's delete button in from the right edge and records that bubble, allowing
     * only one at a time; outside edit mode, or for a different bubble while one is active, it
     * hides the button and clears the selection.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        Log.d("edit mode is: ", String.valueOf(delete_row_id));

        // A press passes when no bubble is selected (-1) or when it is the bubble already
        // selected.
        if (edit_mode == true && (delete_row_id == v.getId() || delete_row_id == -1)) {
            del_button = (Button) v.findViewById(R.id.clearChatLine);

            if (delete_row == true) {
                Log.d("delete row: ", String.valueOf(delete_row));
            } else {
                // Moves the button over one second from the right edge of the scroll view to 110
                // pixels inside it.
                ObjectAnimator anim = ObjectAnimator.ofFloat(del_button, "x", messagesScrollView.getWidth(), messagesScrollView.getWidth() - 110);
                anim.setDuration(1000);
                anim.start();

                delete_row = true;
                delete_row_id = v.getId();
                del_button.setOnClickListener(this);
                // The tag carries the bubble's view id, which onClick also uses as the message id
                // when deleting.
                del_button.setTag(v.getId());
                del_button.setVisibility(View.VISIBLE);
            }

        } else {
            delete_row = false;
            delete_row_id = -1;

            if (del_button != null)
                del_button.setVisibility(View.GONE);
            Log.d("edit mode is: ", edit_mode + " row delete");
        }

    }

    /**
     * Handles three views by id: the delete button removes a bubble and its stored message, a tap
     * on the input field opens the bottom area, and the send button sends as chat or SMS according
     * to the mode. Any other id throws.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.clearChatLine:
                if (view.getTag() != null) {
                    // The tag holds the view id set in onCreateContextMenu; it is cleared
                    // afterwards so a second tap does nothing.
                    String viewid = view.getTag().toString();
                    getView().findViewById(Integer.valueOf(viewid)).setVisibility(View.GONE);
                    // The same number is used as the message id for the ORM lookup and delete.
                    QCApplication.get().getORM().getMessageById(Integer.valueOf(view.getTag().toString())).delete();
                    delete_row = false;
                    delete_row_id = -1;
                    view.setTag(null);
                }
                break;
            case R.id.fr_chat_message_enter:
                // Shows the bottom area where the keyboard will appear, closes the attachment
                // options and hides the navigation panel; when no keyboard height is known yet (0)
                // the area is hidden again.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (attachBottomLayout.getVisibility() == View.GONE) {
                            attachBottomLayout.setVisibility(View.VISIBLE);
                        }
                        if (attachOptionsLayout.getVisibility() == View.VISIBLE) {
                            attachOptionsLayout.setVisibility(View.GONE);
                        }
                        getParentTabbedPageActivity().showNavigationPanel(false);
                        scrollToEndOnKeyboard();
                        if (AndroidUtilities.keyboardHeight == 0) {
                            attachBottomLayout.setVisibility(View.GONE);
                        }
                    }
                });
                break;
            case R.id.sendMessage:

                if (chat0SMS1 == MESSAGE_TYPE_CHAT) {
                    sendTextMessage();
                } else {
                    sendSMSMessage();
                }
                break;
            default:
                // Reaching this means a view was registered with this listener without a case
                // here.
                throw new RuntimeException("Unknow button ID");
        }
    }

    /**
     * Injects dependencies and creates the shared image downloader on first use, using the display
     * metrics, cache directory and files directory of the current context.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getComponent().inject(this);

        // The item-click handler is created once per fragment and attached to the list in
        // onCreateView.
        lvMessageItemClickList = new MessageItemClickAdapterView(getParentTabbedPageActivity().getBaseContext());

        if (il_downloader == null) {
            Context c = getContext();
            il_downloader = new ImageLoader(c.getResources().getDisplayMetrics(), c.getCacheDir(), AndroidUtilities.getFilesDirFixed(c));
        }
    }

    /**
     * Builds the conversation screen: reads the conversation parameters from shared data, wires
     * the input, attachment, call, invite and list controls, starts loading the newest page of
     * history, finds the Linphone chat room, and sends any content shared into the app. The text
     * watcher is built here but attached only in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d("fragment", "ChatFragment onCreateView");

        // Paired with disableTabSelected(0) in onStop.
        getParentTabbedPageActivity().setTabSelected(0);

        QCFrameLayout view = (QCFrameLayout) inflater.inflate(R.layout.fragment_chatui, container, false);
        edit_mode = false;
        delete_row = false;
        on_scroll_top = false;
        no_refresh = true;
        presence_status_image = (ImageView) view.findViewById(R.id.presence_status_image);

        sipUri = (String) QCApplication.get().getSharedData(SHARED_DATA.CONTACT_SIPURL);
        cName = (String) QCApplication.get().getSharedData(SHARED_DATA.CONTACT_NAME);
        cPicture = (Bitmap) QCApplication.get().getSharedData(SHARED_DATA.CONTACT_THUMBNAIL);

        // The chat-or-SMS mode is consumed: after reading it the shared value is reset to 0, so
        // the next conversation opened without it starts as chat.
        if (QCApplication.get().getSharedData(SHARED_DATA.NEW_SMS_CHAT) != null) {
            chat0SMS1 = (int) QCApplication.get().getSharedData(SHARED_DATA.NEW_SMS_CHAT);
            QCApplication.get().setSharedData(SHARED_DATA.NEW_SMS_CHAT, 0);
        }

        sendFromNumber = "";
        // The sending virtual number is consumed the same way, and cleared to null.
        if (QCApplication.get().getSharedData(SHARED_DATA.NEW_SMS_VN) != null) {
            sendFromNumber = (String) QCApplication.get().getSharedData(SHARED_DATA.NEW_SMS_VN);
            QCApplication.get().setSharedData(SHARED_DATA.NEW_SMS_VN, null);
        }

        TextView tv = (TextView) view.findViewById(R.id.chf_chat_type_label);
        // The header label reads "chat" or "text" according to the mode.
        tv.setText(chat0SMS1 == MESSAGE_TYPE_CHAT ? getResources().getString(R.string.chat) : getResources().getString(R.string.text));

        messagesFilterLimit = 0;
        contactName = (TextView) view.findViewById(R.id.contactName);
        message = (ExtendedEditText) view.findViewById(R.id.fr_chat_message_enter);
        message.setOnClickListener(this);
        message.requestFocus();

        message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    Log.e(TAG, "focuschpocus" + hasFocus);
                }
            }
        });

        llNamePick = (LinearLayout) view.findViewById(R.id.chr_pict_name_lay);
        llNamePick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (chatContact != null)
                    gotoContactDetail(chatContact);
            }
        });

        // Handles the back key while the input has the IME. Returning false lets the key go on
        // when the keyboard height is known and the bottom area is already hidden; every other
        // back release is consumed after closing the keyboard or the bottom area and scrolling to
        // the end.
        message.setKeyImeChangeListener(new ExtendedEditText.KeyImeChange() {
            @Override
            public boolean onKeyIme(int keyCode, KeyEvent event) {
                boolean r = false;
                // Only the release of the back key is handled, so one press acts once.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    if (AndroidUtilities.keyboardHeight > 0) {
                        if (attachBottomLayout.getVisibility() == View.GONE) {
                            return r;
                        } else if (attachOptionsLayout.getVisibility() == View.VISIBLE) {
                            attachBottomLayout.setVisibility(View.GONE);
                            AndroidUtilities.hideKeyboard(message);
                        } else if (attachBottomLayout.getVisibility() == View.VISIBLE) {
                            if (AndroidUtilities.isKeyboardShowed(message)) {
                                AndroidUtilities.hideKeyboard(message);
                            }
                            attachBottomLayout.setVisibility(View.GONE);
                            getParentTabbedPageActivity().showNavigationPanel(true);
                        }
                    } else {
                        AndroidUtilities.hideKeyboard(message);
                        if (attachBottomLayout.getVisibility() == View.VISIBLE) {
                            attachBottomLayout.setVisibility(View.GONE);
                        }
                        getParentTabbedPageActivity().showNavigationPanel(true);
                    }
                    scrollToEnd();
                    r = true;
                }
                return r;
            }
        });

        editModeActive = (RelativeLayout) view.findViewById(R.id.editModeActive);
        sendMsgLayout = (LinearLayout) view.findViewById(R.id.messageLayout);

        relLayInviteRellay = (RelativeLayout) view.findViewById(R.id.chf_invite_advise_rellay);
        relLayInviteRellay.setVisibility(View.GONE);
        ImageButton closebtn = (ImageButton) view.findViewById(R.id.chfr_close_advice_btn);
        closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                relLayInviteRellay.setVisibility(View.GONE);
            }
        });

        Button invtBtn = (Button) view.findViewById(R.id.chfr_invite_advice_btn);
        invtBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apiService.GetReferralLink().subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<ResultGetReferralLink>() {
                            @Override
                            public void call(ResultGetReferralLink _referals) {
                                // The shared text is the SMS-type referral message, a space, then
                                // the shared link.
                                UIUtils.actionShare(getActivity(), _referals.getPropByType("sms").message() + " " + _referals.sharedUrl());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Log.e(TAG, "", throwable);
                            }
                        });
            }
        });


        sendMessage = (Button) view.findViewById(R.id.sendMessage);
        sendMessage.setOnClickListener(this);
        // The send button starts disabled at half opacity (128 of 255); the text watcher raises it
        // to full once the field has text.
        sendMessage.setEnabled(false);
        sendMessage.getBackground().setAlpha(128);


        attachOptionsLayout = (LinearLayout) view.findViewById(R.id.attachOptionsLayout);
        attachBottomLayout = (LinearLayout) view.findViewById(R.id.attachBottomLayout);

        // Each layout size change reports the keyboard height; a positive height is saved under
        // "kbd_height" in the "emoji" preferences and marks the keyboard visible, and zero marks
        // it hidden.
        view.setDelegate(new QCFrameLayout.SizeNotifierFrameLayoutDelegate() {
            @Override
            public void onSizeChanged(final int keyboardHeight, final boolean isWidthGreater) {
                if (keyboardHeight > 0) {
                    SharedPreferences preferences = QCApplication.get().getSharedPreferences("emoji", Activity.MODE_PRIVATE);
                    final SharedPreferences.Editor editor = preferences.edit();
                    editor.putInt("kbd_height", keyboardHeight);
                    editor.apply();
                    isKeyboardVisible = true;
                } else {
                    isKeyboardVisible = false;
                }
            }
        });


        // Giving the bottom area the keyboard's height lets the attachment panel take the
        // keyboard's place.
        if (AndroidUtilities.keyboardHeight > 0) {
            attachBottomLayout.setMinimumHeight(AndroidUtilities.keyboardHeight);
        }
        attachOptionsLayout.setVisibility(View.GONE);
        attachBottomLayout.setVisibility(View.GONE);

        btn_open_share_options = (ImageButton) view.findViewById(R.id.btn_open_share_options);
        // Toggles the attachment area. With a known keyboard height, taps cycle: show area and
        // options, then show options after hiding the keyboard, then hide the area. Without a
        // known height the keyboard is hidden and the area simply toggles.
        btn_open_share_options.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (AndroidUtilities.keyboardHeight > 0) {
                    if (attachBottomLayout.getVisibility() == View.GONE) {
                        attachBottomLayout.setVisibility(View.VISIBLE);
                        attachOptionsLayout.setVisibility(View.VISIBLE);
                        getParentTabbedPageActivity().showNavigationPanel(false);
                    } else if (attachOptionsLayout.getVisibility() == View.GONE) {
                        AndroidUtilities.hideKeyboard(message);
                        attachOptionsLayout.setVisibility(View.VISIBLE);
                    } else {
                        attachBottomLayout.setVisibility(View.GONE);
                        getParentTabbedPageActivity().showNavigationPanel(true);

                    }
                } else {
                    AndroidUtilities.hideKeyboard(message);
                    if (attachBottomLayout.getVisibility() == View.GONE) {
                        attachBottomLayout.setVisibility(View.VISIBLE);
                        attachOptionsLayout.setVisibility(View.VISIBLE);
                    } else {
                        attachBottomLayout.setVisibility(View.GONE);
                        getParentTabbedPageActivity().showNavigationPanel(true);
                    }

                }

            }
        });

        btnShareLocation = (Button) view.findViewById(R.id.btnShareLocation);
        btnShareLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendLocationData();
            }
        });
        btnSharePic = (Button) view.findViewById(R.id.btnSharePic);
        btnSharePic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImageIntent();
            }
        });
        btnShareCameraPhoto = (Button) view.findViewById(R.id.btnCapPhoto);
        btnShareCameraPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCameraIntent();
            }
        });

        // Starts a call to sipUri, shared by the header call button and the call button.
        View.OnClickListener callClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //-- to call from contact sipuri
                CallConfiguration callConfig = new CallConfiguration();

                // A conversation with its own sending number always calls from it; otherwise the
                // global virtual-number settings from the configuration apply.
                if (sendFromNumber != null && sendFromNumber.length() != 0) {
                    callConfig.globalVNl = sendFromNumber;
                    callConfig.useGloabalVN = true;
                } else {
                    callConfig.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
                    callConfig.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                }

                // Without a looked-up contact, a temporary one carrying only the display name is
                // used; both branches mark the call as in-network.
                if (chatContact == null) {

                    Contact temp = Contact.builder()
                            .display_name(cName).build();

                    callConfig.isInNetwork = true;
                    callConfig.contactTo = temp;
                    callConfig.toSipNumber = sipUri;
                } else {
                    callConfig.isInNetwork = true;
                    callConfig.contactTo = chatContact;
                    callConfig.toSipNumber = sipUri;
                }
                QCApplication.get().DialNumber(getActivity(), callConfig);
            }
        };

        call_contact = (ImageButton) view.findViewById(R.id.imageButtonMethodCallFromChat);
        call_contact.setOnClickListener(callClick);

        btndoCall = (Button) view.findViewById(R.id.btndoCall);
        btndoCall.setOnClickListener(callClick);

        contactThumbnail = (ImageView) view.findViewById(R.id.imageViewChatUiThumbnail);
        if (cPicture == null)
            contactThumbnail.setImageResource(R.drawable.ic_avatar_default2);
        else
            contactThumbnail.setImageBitmap(cPicture);


        messagesLayout = (RelativeLayout) view.findViewById(R.id.messages);
        // messagesLayout and messagesScrollView must be assigned before refreshMessages, whose
        // scrollToEnd posts work against the scroll view; the adapter and list it later needs are
        // created below, before its results arrive.
        messagesScrollView = (ExtendedScrollView) view.findViewById(R.id.chatScrollView);
        // Show the messages of this chatroom
        refreshMessages(sipUri, cName);

        // The chat room exists only when the VoIP manager and its Core are available; otherwise
        // chatRoom stays null and the chat, location and file sends skip the network send.
        if (VoipManager.isInstanciated()) {
            lc = VoipManager.getmLC();
            if (lc != null) {
                chatRoom = lc.getChatRoomFromUri(sipUri);
            }
        }


        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any text enables the send button, even spaces, which sendTextMessage and
                // sendSMSMessage then ignore.
                if (message.getText().toString().equals("")) {
                    sendMessage.setEnabled(false);
                    sendMessage.getBackground().setAlpha(128);
                } else {
                    sendMessage.setEnabled(true);
                    sendMessage.getBackground().setAlpha(255);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };

        setHasOptionsMenu(true);
        llChatContaineer = (LinearLayout) view.findViewById(R.id.fr_chat_ll_chatlistcontaineer);
        lvMessagestList = (ListView) view.findViewById(R.id.messagesListView);
        // A fresh adapter for each view, released in onDestroyView.
        messagesAdapter = new ChatMessagesAdapter2(getContext());
        lvMessagestList.setAdapter(messagesAdapter);
        // In edit mode a long press marks the row for deletion in the adapter and fades its delete
        // button in over 500 ms; outside edit mode it hides the row's button and drops its click
        // handler.
        lvMessagestList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
                if (edit_mode) {
                    final Button del_button = (Button) view.findViewById(R.id.clearChatLine);
                    messagesAdapter.enableDelete(position);
                    ObjectAnimator anim = ObjectAnimator.ofFloat(del_button, View.ALPHA, 0f, 1f);

                    anim.setDuration(500);
                    anim.start();
                    messagesAdapter.assignDelete(del_button, position);
                    delete_row = true;
                    delete_row_id = view.getId();
                    del_button.setVisibility(View.VISIBLE);
                } else {
                    final Button del_button = (Button) view.findViewById(R.id.clearChatLine);
                    if (del_button != null) {
                        del_button.setVisibility(View.GONE);
                        del_button.setOnClickListener(null);
                    }
                }
                // Returning false leaves the long press unconsumed.
                return false;
            }
        });
        lvMessagestList.setOnItemClickListener(lvMessageItemClickList);


        // The scroll listener keeps the id of the top visible row, which messageLoadingFinished
        // uses to restore the position.
        msgScrollLst = new MessagesScrollListener();
        lvMessagestList.setOnScrollListener(msgScrollLst);

        // Reset so invalidate(int) starts again from the end of the list.
        last_limit_msg = -1;
        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_container);
        swipeLayout.setOnRefreshListener(new SwipteChat());


        // Content shared into the app is consumed once: the shared value is cleared, every image
        // is sent, and any text goes through the same path as a tap on send.
        IntentShareDataContaineed isdc = (IntentShareDataContaineed) QCApplication.get().getSharedData(QCApplication.SHARED_DATA.SHARING_ISDC_TEMP);
        if (isdc != null) {
            QCApplication.get().setSharedData(QCApplication.SHARED_DATA.SHARING_ISDC_TEMP, null);
            sendFile(isdc);
            if (isdc.sendingText != null && isdc.sendingText.length() > 0) {
                message.setText(isdc.sendingText);
                // onClick calls the send method directly, so this works even though the send
                // button is still disabled.
                onClick(sendMessage);
            }
        }

        return view;
    }

    /**
     * Marks all unread messages of this party and mode as read and lowers the service's message
     * notification count by how many there were, never below zero.
     */
    void markUnreadMessages(String remote_contact) {
        // The unread count is taken before marking, since it would be zero afterwards.
        long unread_contact_messages = QCApplication.get().getORM().getUnreadMessageCount(remote_contact, chat0SMS1, QCApplication.get().getConfiguration().UserId);
        QCApplication.get().getORM().markAsRead(remote_contact, chat0SMS1, QCApplication.get().getConfiguration().UserId);


        VoipService vsrc = null;
        try {
            // getInstance is static, so it is called through the type even though the local is
            // null; an exception only leaves the count unchanged.
            vsrc = vsrc.getInstance();
        } catch (Exception e) {
            Timber.e(e, "refreshMessages VoipService.getInstance()");
        }

        if (vsrc != null) {
            // Example: a count of 5 with 3 unread becomes 2; a count of 2 with 3 unread becomes 0.
            if (vsrc.mMsgNotifCount > unread_contact_messages) {
                vsrc.mMsgNotifCount = (int) (vsrc.mMsgNotifCount - unread_contact_messages);
            } else {
                vsrc.mMsgNotifCount = 0;
            }
        }
    }

    /**
     * Marks the conversation read, checks that an SMS sending number still exists, resets the
     * input, attaches the text watcher, hides the keyboard and bottom area after 200 ms, flags the
     * chat tab as visible to the service, and cancels the message notification.
     */
    @Override
    public void onResume() {
        super.onResume();

        markUnreadMessages(sipUri);

        // An SMS conversation whose sending number is no longer configured is locked: the input is
        // disabled and shows the not-available text, and the message area turns grey.
        if (chat0SMS1 == MESSAGE_TYPE_SMS) {
            List<VirtualNumber> lvn = QCApplication.get().getConfiguration().virtualNumbers;
            boolean number_still_exists = false;
            for (VirtualNumber v : lvn) {
                if (sendFromNumber.equals(v.number())) {
                    number_still_exists = true;
                    break;
                }
            }
            if (!number_still_exists) {
                message.setEnabled(false);
                message.setBackgroundColor(getResources().getColor(R.color.qc_grey));
                message.setText(getString(R.string.no_available));

                messagesLayout.setEnabled(false);
                messagesLayout.setBackgroundColor(getResources().getColor(R.color.qc_grey));
                messagesScrollView.setBackgroundColor(getResources().getColor(R.color.qc_grey));
                llChatContaineer.setBackgroundColor(getResources().getColor(R.color.qc_grey));
            } else {
                message.setText("");
            }
        } else {
            message.setText("");
        }

        // Replaces the logging focus listener set in onCreateView: gaining focus closes the
        // attachment options and losing it hides the keyboard.
        message.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    attachOptionsLayout.setVisibility(View.GONE);
                } else {
                    AndroidUtilities.hideKeyboard(message);
                }
            }
        });

        message.addTextChangedListener(textWatcher);
        message.requestFocus();

        if (attachBottomLayout.getVisibility() == View.VISIBLE) {
            getParentTabbedPageActivity().showNavigationPanel(false);
        }

        // The delay lets the focus request settle before the keyboard and bottom area are closed
        // and the navigation panel is shown again.
        message.postDelayed(new Runnable() {
            @Override
            public void run() {

                if (getActivity() instanceof TabbedPageActivity) {
                    InputMethodManager imm = (InputMethodManager) getActivity().getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(message.getWindowToken(), 0);
                }

                if (attachBottomLayout.getVisibility() == View.VISIBLE) {
                    attachBottomLayout.setVisibility(View.GONE);
                }

                getParentTabbedPageActivity().showNavigationPanel(true);
            }
        }, 200);


        VoipService vsrc = null;
        try {
            vsrc = vsrc.getInstance();
        } catch (Exception e) {
            Timber.e(e, "onResume()");
        }

        if (vsrc != null)
            vsrc.chatTabIsVisible = true;


        // The message notification is cleared once the user is looking at a conversation.
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(VoipService.NotificationTypes.MESSAGE_NOTIF_ID.getValue());

    }


    /**
     * When the menu is rebuilt while edit mode is on, the edit item shows the done title again.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_chat, menu);
        edit_action = menu.findItem(R.id.action_edit_conversation);
        if (edit_mode == true) {
            edit_action.setTitle(R.string.done);
        }
        edit_action.setEnabled(true);

        //Back Action Bar button
        ActionBar actionBar = getParentTabbedPageActivity().getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The edit item toggles edit mode: on, it swaps the input bar for the edit banner, puts the
     * adapter in delete mode and closes the attachment area; off, it restores the input and clears
     * any delete selection. Home pops the back stack and then still reaches the superclass
     * handler.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_edit_conversation) {

            if (edit_mode == true) {
                item.setTitle("Edit");
                editModeActive.setVisibility(View.GONE);
                sendMsgLayout.setVisibility(View.VISIBLE);
                edit_mode = false;
                messagesAdapter.delete_mode = false;
                delete_row = false;
                delete_row_id = -1;

                if (del_button != null) {
                    del_button.setVisibility(View.GONE);
                }
            } else {
                editModeActive.setVisibility(View.VISIBLE);
                sendMsgLayout.setVisibility(View.GONE);
                item.setTitle("Done");
                edit_mode = true;
                messagesAdapter.delete_mode = true;
                hideAttacmnetLay();
            }

            return true;
        }

        //Back Action bar button handler
        if (id == android.R.id.home) {
            getFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles three kinds of result: a location pick is sent as a location data message, and any
     * other successful result is treated as images from the camera or gallery, each sent with
     * sendFile.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK && requestCode == ACT_REQUEST_CODE_LOCATION) {
            if (data != null) {
                Bundle b = data.getExtras();
                if (b != null) {
                    // The picked place comes under the key "loc"; only a MessageMediaGeo is sent,
                    // as "latitude, longitude", and a venue is ignored.
                    Parcelable o = b.getParcelable("loc");
                    if (o instanceof MessageMediaVenue) {

                    }
                    if (o instanceof MessageMediaGeo) {
                        MessageMediaGeo geo = (MessageMediaGeo) o;
                        sendDataMessage("X-Srvr-Location", geo.geo.mLat + ", " + geo.geo.mLong);
                    }
                }
            }
        } else if (resultCode == Activity.RESULT_OK) {

            boolean isCamera;
            // A camera capture with EXTRA_OUTPUT may return no Intent, or one without an action. A
            // null result or the camera request (778) is therefore read as the photo saved at
            // outputCameraFileUri.
            if (data == null || requestCode == 778) {
                isCamera = true;
            } else {
                final String action = data.getAction();
                isCamera = MediaStore.ACTION_IMAGE_CAPTURE.equals(action);
            }
            // One slot is enough for the camera and for a single pick; a multiple pick replaces
            // the array with one slot per item.
            Uri[] selectedImageUri = new Uri[1];
            if (isCamera) {
                selectedImageUri[0] = outputCameraFileUri;
            } else {
                // getClipData exists from API 16; when several images are chosen they arrive as
                // ClipData, a single image usually through getData.
                if (Build.VERSION.SDK_INT >= 16) {
                    ClipData cd = data.getClipData();
                    if (cd != null) {
                        selectedImageUri = new Uri[cd.getItemCount()];
                        for (int i = 0; i < selectedImageUri.length; i++) {
                            selectedImageUri[i] = cd.getItemAt(i).getUri();
                        }
                    } else {
                        selectedImageUri[0] = data.getData();
                    }
                } else {

                    // Below API 16 only the data string is read; if parsing throws, the slot stays
                    // null and is skipped below.
                    String data_s = data.getDataString();
                    Timber.e(" IMPORTING FILES ON DRIOD < 16 ver. DATA:" + data_s);
                    try {
                        selectedImageUri[0] = Uri.parse(data_s);
                    } catch (Exception e) {
                        Timber.e(e, "Error converting imported files uri");
                    }
                }
            }

            // Null slots are skipped, so a result without a usable URI sends nothing.
            for (int i = 0; i < selectedImageUri.length; i++) {
                if (selectedImageUri[i] != null) sendFile(selectedImageUri[i]);
            }
        }
    }

    /**
     * Consumes back only to close an open attachment area and show the navigation panel; otherwise
     * the activity handles it.
     */
    @Override
    public boolean onBackPressed() {
        boolean r = false;

        if (attachBottomLayout.getVisibility() == View.VISIBLE) {
            attachBottomLayout.setVisibility(View.GONE);
            getParentTabbedPageActivity().showNavigationPanel(true);
            r = true;
        }

        return r;
    }

    /**
     * Closes the bottom area and its options, shows the navigation panel and returns focus to the
     * input.
     */
    void hideAttacmnetLay() {
        if (attachBottomLayout.getVisibility() == View.VISIBLE) {
            attachBottomLayout.setVisibility(View.GONE);
        }
        if (attachOptionsLayout.getVisibility() == View.VISIBLE) {
            attachOptionsLayout.setVisibility(View.GONE);
        }
        getParentTabbedPageActivity().showNavigationPanel(true);
        message.requestFocus();
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        return false;
    }

    /**
     * Opens the camera with a new random file in the image media directory as its output;
     * onActivityResult reads the photo from outputCameraFileUri for request 778.
     */
    void openCameraIntent() {
        outputCameraFileUri = null;

        Random r = new Random();
        // The name is the MD5 of two random longs with a .jpg suffix, so each capture gets a new
        // file.
        String fname = AndroidUtilities.calcMD5("" + r.nextLong() + r.nextLong()) + ".jpg";

        File root = FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_IMAGE);

        // The directory is created in case it does not exist yet, before the camera writes to it.
        root.mkdirs();
        final File sdImageMainDirectory = new File(root, fname);
        outputCameraFileUri = Uri.fromFile(sdImageMainDirectory);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputCameraFileUri);
        startActivityForResult(cameraIntent, 778);

        activiyRequestCode = 778;
    }

    /**
     * Opens a chooser for one or more images; the result comes back with request code 777.
     */
    private void openImageIntent() {

        Intent galleryIntent = new Intent();
        galleryIntent.setType("image/*");
        galleryIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        galleryIntent.setAction(Intent.ACTION_GET_CONTENT);

        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Source");
        startActivityForResult(chooserIntent, 777);

        activiyRequestCode = 777;
    }

    /**
     * Clears the adapter when one exists, shows the name, and starts loading the newest page
     * (anchor -1) of MESSAGES_DISPLAY_STEP messages; on the first onCreateView the adapter is
     * still null, so nothing is cleared.
     */
    private void refreshMessages(String remote_contact, String name) {
        if (messagesAdapter != null) {
            messagesAdapter.clearData();
        }

        contactName.setText(name);
        loadMessagePage(-1, MESSAGES_DISPLAY_STEP);
        scrollToEnd();

        // Posts a chat event with no call to the bus.
        bus.post(new CallEvent(null, BaseEvent.EventType.CHAT_EVENT));

    }

    /**
     * After 400 ms, so the keyboard has resized the layout, scrolls the bubble layout to its last
     * child; with one child or none it does nothing.
     */
    private void scrollToEndOnKeyboard() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (messagesLayout.getChildCount() > 1) {
                    messagesScrollView.scrollTo(0, messagesLayout.getChildAt(messagesLayout.getChildCount() - 1).getBottom());
                }
            }
        }, 400);
    }

    /**
     * Sends a value in a custom header of a chat message and records it as a location message. It
     * needs mobile or Wi-Fi connectivity, a chat room and non-empty data; otherwise it shows the
     * network-unavailable toast.
     */
    void sendDataMessage(String header, String data) {
        isNetworkReachableMobile = NetworkManager.isConnectedMobile(getParentTabbedPageActivity());
        isNetworkReachableWifi = NetworkManager.isConnectedWifi(getParentTabbedPageActivity());

        if ((isNetworkReachableMobile == true || isNetworkReachableWifi == true) && chatRoom != null && data != null && data.length() > 0) {


            String to = sipUri;
            // The data is stored both as the text and in the data field of the row, typed
            // CMDTE_LOCATION.
            ChatLog chat = QCApplication.get().getORM().onMessageSentReceive(to, data, 1, 1, 0, 1,
                    sendFromNumber, QCApplication.get().getConfiguration().UserId,
                    Long.valueOf(ChatMessagesDataTypes.CMDTE_LOCATION.ordinal()),
                    data, "", "");


            // The body is fixed fallback text; the value travels only in the header, e.g. "12.5,
            // -3.25" under X-Srvr-Location.
            ChatMessage chatMessage = chatRoom.createMessage("Please update you app version.");
            chatMessage.addCustomHeader(header, data);
            chatRoom.sendChatMessage(chatMessage);

            displayMessage(chat, messagesLayout, messagesScrollView.getWidth(), false, 0, true);
        } else {
            DialogUtils.Toast(getParentTabbedPageActivity(), getString(R.string.network_unavailable));
            Log.d("sendTextMessage: ", "Chat network not available");
        }

    }

    /**
     * Sends each image listed in the shared data container, in its order.
     */
    void sendFile(IntentShareDataContaineed isdc) {

        for (Uri photo : isdc.photoPathsArray) {
            sendFile(photo);
        }
    }

    /**
     * Records an outgoing image message, shows it at once with an upload callback, and hands the
     * upload to a LoadFileRunnable prepared on the io thread. When the URI has no local file path,
     * the data points at a cache file named by the MD5 of the URI plus .jpg, which saveThumb later
     * writes.
     */
    void sendFile(Uri photo) {
        String path = photo.toString();
        String tpath = AndroidUtilities.getPath(photo, QCApplication.get().getBaseContext());
        ChatLog chat = null;
        LoadFileRunnable lfr = null;
        String saveName = null;
        String savePath = null;

        if (tpath == null) {
            saveName = AndroidUtilities.calcMD5(path) + ".jpg";
            savePath = Uri.fromFile(new File(FileUtils.getInstance().getDirectory(FileUtils.MediaDir.MEDIA_DIR_CACHE), saveName)).toString();
        }

        ChatLogMdl.Builder cmdb = ChatLogMdl.builder();
        PhotoSize sz = null;
        try {
            // A failed size read is logged and leaves data3 unset, so the row is stored without a
            // size.
            sz = ImageLoader.readImageSize(null, photo);
            if (sz != null) {
                cmdb.data3("w=" + sz.w + ";h=" + sz.h);
            }
        } catch (Exception e) {
            Timber.e(e, "sendFile readImageSize" + path);
        }


        ChatLogMdl.Builder b = cmdb
                .dst_Number(sipUri)
                .direction(1L)
                .msg_Text(Uri.parse(path).getLastPathSegment());


        // The stored data is the cache location when a copy is made, otherwise the original URI
        // string.
        if (savePath != null)
            b = b.msg_data(savePath);
        else
            b = b.msg_data(path);

        ChatLogMdl cml = b.user_id(QCApplication.get().getConfiguration().UserId)
                .data_type((long) ChatMessagesDataTypes.CMDTE_IMAGE.ordinal())
                .is_Read(1L)
                .msg_Time(0L)
                .msg_type(0L)
                .cust_Id(0L)
                .origin_number(sendFromNumber)
                .id(0L)
                .send_success(1L).build();

        // The row is stored first, so the listener and the bubble work with the stored message.
        chat = QCApplication.get().getORM().onMessageSentReceive(cml);

        //-- Prapre Linphone Message call bakc listener
        LinphoneChatMessageListenerQC lcmc = LinphoneChatMessageListenerQC.create(chat, getParentTabbedPageActivity().getContentResolver());
        // Upload failures reach lcmcError, which marks the row as not sent.
        lcmc.setErrorCallback(new lcmcError());
        lfr = new LoadFileRunnable(path, savePath, saveName, sz, lcmc);


        sendFileRx(lfr);

        // Shown as successful, as image mode 0; the listener later reports the real outcome
        // through the upload callback.
        MessageAdapterEntry me = new MessageAdapterEntry(chat, messagesScrollView.getWidth(), false, 0, true);
        me.setUploadCallback(lcmc);
        displayMessage(me, messagesLayout);
    }

    /**
     * Runs prepare on the io thread, then dispatches the runnable through ThreadDispatcherHelper
     * from the main thread, where its run method sends the message or reports failure.
     */
    void sendFileRx(final LoadFileRunnable lfr) {
        Single<LoadFileRunnable> sendFile = Single.create(new Single.OnSubscribe<LoadFileRunnable>() {
            @Override
            public void call(SingleSubscriber<? super LoadFileRunnable> singleSubscriber) {
                if (lfr != null) {
                    lfr.prepare();
                }
                // The runnable is emitted even if prepare built no message, so run still reports
                // the failure.
                singleSubscriber.onSuccess(lfr);
            }
        });

        Action1<LoadFileRunnable> onActionLFR = new Action1<LoadFileRunnable>() {
            @Override
            public void call(LoadFileRunnable loadFileRunnable) {
                if (loadFileRunnable != null) {
                    ThreadDispatcherHelper.Dispatch(loadFileRunnable);
                }
            }
        };

        sendFile.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onActionLFR);
    }

    /**
     * Opens LocationActivity; the pick returns to onActivityResult under
     * ACT_REQUEST_CODE_LOCATION.
     */
    void sendLocationData() {
        Intent i = new Intent()
                .setClass(getActivity(), LocationActivity.class);
        startActivityForResult(i, ACT_REQUEST_CODE_LOCATION);
    }

    /**
     * Sends the input text as an SMS to sipUri and clears the input, even when doSendSms then
     * refuses the send.
     */
    private void sendSMSMessage() {
        String messageToSend = message.getText().toString();
        // Only spaces are removed for this check, so text made of spaces alone is ignored while
        // text of line breaks still goes out; the text with its spaces is what gets sent.
        String messageToSendT = messageToSend.replace(" ", "");
        if (messageToSendT.length() == 0) {
            return;
        }

        message.setText("");
        doSendSms(sipUri, messageToSend);
    }

    /**
     * Sends the input text as a chat message through the chat room, storing and showing it first;
     * without connectivity or a chat room the text stays in the input and a toast is shown.
     */
    private void sendTextMessage() {
        String messageToSend = message.getText().toString();
        String messageToSendT = messageToSend.replace(" ", "");
        if (messageToSendT.length() == 0) {
            return;
        }

        isNetworkReachableMobile = NetworkManager.isConnectedMobile(getParentTabbedPageActivity());
        isNetworkReachableWifi = NetworkManager.isConnectedWifi(getParentTabbedPageActivity());
        // The input is cleared only once these checks pass.
        if ((isNetworkReachableMobile == true || isNetworkReachableWifi == true) && chatRoom != null && message != null && message.getText().length() > 0) {
            message.setText("");

            String to = sipUri;
            ChatLog chat = QCApplication.get().getORM().onMessageSentReceive(to, messageToSend, 1, 1, 0, 1,
                    sendFromNumber, QCApplication.get().getConfiguration().UserId,
                    Long.valueOf(ChatMessagesDataTypes.CMDTE_TEXT.ordinal()),
                    "", "", "");

            ChatMessage chatMessage = chatRoom.createMessage(messageToSend);
            chatRoom.sendChatMessage(chatMessage);

            // Show the message in the UI
            // This message is now stored in the database
            displayMessage(chat, messagesLayout, messagesScrollView.getWidth(), false, 0, true);
            scrollToEnd();


        } else {
            DialogUtils.Toast(getParentTabbedPageActivity(), getString(R.string.network_unavailable));
            Log.d("sendTextMessage: ", "Chat network not available");
        }
    }

    /**
     * Plays the push-up animation on the bottom area, making it visible when the animation starts
     * and removing the listener when it ends.
     */
    void showAttactOptionsLayout() {


        Animation fadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.push_up_in);
        Animation animation = fadeIn;
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                attachBottomLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                animation.setAnimationListener(null);
            }
        });
        attachBottomLayout.startAnimation(animation);

    }

    /**
     * Pull-to-refresh handler that loads the page of messages older than the oldest one shown.
     */
    class SwipteChat implements SwipeRefreshLayout.OnRefreshListener {

        @Override
        public void onRefresh() {
            try {
                // The oldest loaded message is at adapter position 0, and its id marks where the
                // older page starts. With an empty adapter getItem(0) throws, and the catch below
                // only stops the spinner.
                Long i = ((MessageAdapterEntry) messagesAdapter.getItem(0)).getMsg().getId();
                loadMessagePage(i, MESSAGES_DISPLAY_STEP);
            } catch (Exception e) {
                Timber.e(e, "SwipteChat > onRefresh");
                swipeLayout.setRefreshing(false);
            }
        }
    }

    /**
     * Click handler on a failed outgoing SMS bubble: after confirmation it sends the text again as
     * a new SMS, deletes the old row and hides the old bubble.
     */
    class ResendMsgClickList implements View.OnClickListener {
        ChatLog msg;
        View vv;

        public ResendMsgClickList(ChatLog msg, View v) {
            this.msg = msg;
            vv = v;
        }

        @Override
        public void onClick(View v) {
            DialogUtils.showTwoButtonDialogWithEvent(getContext(), "Resend", getResources().getString(R.string.chat_sure_resend),
                    getResources().getString(R.string.ok), getResources().getString(R.string.cancel),
                    new DialogUtils.DialogThreeButtonClick() {
                        @Override
                        public void onDialogButtonClickPositive(int which) {
                            // The resend creates a new row and bubble through doSendSms; the old
                            // one is removed below.
                            doSendSms(sipUri, msg.msgText);

                            // The old bubble is hidden only once the delete completes; an error is
                            // logged and the bubble stays.
                            chatService.deleteMessage(msg.getId()).subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new Action1<Throwable>() {
                                        @Override
                                        public void call(Throwable throwable) {
                                            Timber.e(throwable, "error deleting message");
                                        }
                                    }, new Action0() {
                                        @Override
                                        public void call() {
                                            if (vv != null)
                                                vv.setVisibility(View.GONE);
                                        }
                                    });
                        }

                        @Override
                        public void onDialogButtonClickNeutral(int which) {

                        }

                        @Override
                        public void onDialogButtonClickNegative(int which) {

                        }
                    });
        }
    }

    /**
     * Carries one image upload: prepare reads the file and builds a Linphone file-transfer
     * message, and run sends it. It also writes the thumbnail and, when a cache copy is used, that
     * copy.
     */
    class LoadFileRunnable implements Runnable {
        LinphoneChatMessageListenerQC lcmc;
        String finalPath;
        String savePath;
        String saveName;
        PhotoSize finalSz;
        ChatMessage message;

        public LoadFileRunnable(String path, String saveP, String saveN, PhotoSize sz, LinphoneChatMessageListenerQC _lcmc) {
            finalPath = path;
            finalSz = sz;
            lcmc = _lcmc;
            savePath = saveP;
            saveName = saveN;
        }

        /**
         * Loads a bitmap scaled to fit 900 by 900 for the thumbnail, reads the whole file into
         * memory, and when a chat room exists builds a file-transfer message carrying those bytes.
         * message stays null when the file cannot be read or there is no chat room.
         */
        public void prepare() {
            String extension = AndroidUtilities.getExtensionFromFileName(finalPath);

            // With no extension in the path, ".jpg" is used as the content subtype.
            if (extension == null) {
                extension = ".jpg";
            }
            byte[] byteArray = null;

            Log.e("ChatFragment", "---------------------------" + Thread.currentThread().getName());
            // saveThumb recycles this bitmap, so it must not be used afterwards.
            Bitmap b = ImageLoader.loadBitmap(null, Uri.parse(finalPath), 900.0f, 900.0f, true);
            saveThumb(b);
            InputStream is = null;
            try {
                is = getParentTabbedPageActivity().getContentResolver().openInputStream(Uri.parse(finalPath));
                // The stream is closed on success and again on failure, after which byteArray
                // stays null.
                byteArray = FileUtils.LoadDataFromStream(is);
                is.close();
            } catch (Exception e1) {
                Timber.e(e1, "");
                if (is != null) try { is.close(); } catch (Exception e2) { Timber.e(e2, ""); }
            }

            if (byteArray != null && chatRoom != null) {

                Content lc = Factory.instance().createContent();
                // The transfer is named "transfer_" plus the file name, with the read byte count
                // as its size.
                lc.setName("transfer_" + AndroidUtilities.getFileName(finalPath));
                lc.setSubtype(extension);
                lc.setSize(byteArray.length);

                message = chatRoom.createFileTransferMessage(lc);

                // The listener holds the bytes and the path, and the path is also the message's
                // app data.
                lcmc.setUploadingImage(byteArray);
                lcmc.setName(finalPath);
                message.setListener(lcmc);
                message.setAppdata(finalPath);

                // When the scaled load failed, the thumbnail is made from the read bytes instead.
                if (b == null) {
                    b = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    saveThumb(b);
                }
            }
        }

        /**
         * Writes a 90 by 90 thumbnail at quality 55 named "thmb_" plus the MD5 of the stored path
         * (the cache path when there is one) and .jpg, and, for a cache copy, writes the image
         * itself at quality 80. Then it recycles the bitmap and refreshes the list so rows pick up
         * the new files.
         */
        void saveThumb(Bitmap b) {
            // A null bitmap writes nothing and leaves the list as is.
            if (b == null) return;
            String encodeName;
            if (savePath == null) encodeName = finalPath;
            else encodeName = savePath;

            String hashFilename = AndroidUtilities.calcMD5(encodeName) + ".jpg";
            ImageLoader.scaleAndSaveImage(b, 90, 90, 55, false, 0, 0, "thmb_" + hashFilename, finalSz != null ? finalSz.rotation : null);

            // The copy is limited to 900 by 900 only when both sides exceed 900; otherwise it
            // keeps the bitmap's size. The rotation from the size read is applied when known.
            if (saveName != null && b.getWidth() > 900 && b.getHeight() > 900) {
                ImageLoader.scaleAndSaveImage(b, 900, 900, 80, false, 0, 0, saveName, finalSz != null ? finalSz.rotation : null);
            } else {
                ImageLoader.scaleAndSaveImage(b, b.getWidth(), b.getHeight(), 80, false, 0, 0, saveName, finalSz != null ? finalSz.rotation : null);
            }
            b.recycle();
            // Posted to the list because prepare runs on the io thread.
            lvMessagestList.post(new Runnable() {
                @Override
                public void run() {
                    messagesAdapter.notifyDataSetChanged();
                }
            });
        }

        /**
         * Sends the prepared message through the chat room, whose listener then reports progress
         * and outcome.
         */
        @Override
        public void run() {
            if (message == null) {
                // Nothing could be built to send: reported as a failed message, which marks the
                // row as not sent and drops the listener from the pool.
                lcmc.onMsgStateChanged(null, ChatMessage.State.NotDelivered);
                return;
            }
            chatRoom.sendChatMessage(message);
        }
    }

    /**
     * Error callback of the upload listener: for a ChatLog it stores send_success 0 on the io
     * scheduler; other or null data is ignored, and progress and error codes do nothing.
     */
    class lcmcError implements StandardCallback {
        @Override
        public void fire(Object data) {

            if (data == null)
                return;

            if (data instanceof ChatLog) {

                // Copies the ChatLog into a model with only the send status changed.
                ChatLogMdl cl = ChatLogMdl.builder((ChatLog) data).send_success(0L).build();
                chatService.updateChatMessage(cl).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action0() {
                    @Override
                    public void call() {

                    }
                });
            }
        }

        @Override
        public void progress(int total, int offcet) {

        }

        @Override
        public void error(int err) {

        }
    }

    /**
     * Opens or fetches an image when an image row is tapped; other rows do nothing. Outgoing
     * images and incoming ones already on disk open in ImageViewActivity with their name and
     * location; an incoming image with no local file is queued for download instead.
     */
    class MessageItemClickAdapterView implements AdapterView.OnItemClickListener {

        Context context;

        MessageItemClickAdapterView(Context c) {
            context = c;
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // getItem may give null here, which the next line checks before use.
            MessageAdapterEntry mae = (MessageAdapterEntry) messagesAdapter.getItem(position);
            if (mae != null && mae.msg.dataType == ChatMessagesDataTypes.CMDTE_IMAGE.ordinal()) {
                Intent show = new Intent(getContext(), ImageViewActivity.class);

                File img = null;
                if (mae.msg.msgData != null) {
                    String URL = Uri.fromFile(new File(mae.msg.msgData)).toString();
                    AndroidUtilities.getPath(Uri.parse(URL), context);
                    img = new File(mae.msg.msgData);
                }

                if (mae.msg.direction == BubbleChat.DIRECTION_INCOMING) {
                    // The download starts when there is no stored path or the file at it does not
                    // exist.
                    if (mae.msg.msgData == null || mae.msg.msgData.length() <= 0 || img == null || !img.exists()) {
                        Integer ln = 0;
                        // The expected download size comes from data3; without it the size passed
                        // is 0.
                        String sln = ChatLogMdl.getData3SizeLN(mae.msg.data3);
                        if (sln != null) {
                            ln = Integer.parseInt(sln);
                        }
                        // The download source is the row's data2, and the entry is attached so the
                        // downloader can update that row.
                        ImageSamples is = new ImageSamples(mae.msg.data2, 0);
                        is.setDownloadFileSize(ln);
                        is.setChatLog(mae);
                        il_downloader.queImageDownload(is);
                        // Refreshed so the row can show that the download has started.
                        messagesAdapter.notifyDataSetChanged();
                    } else {
                        show.putExtra("image_name", mae.msg.msgText);
                        show.putExtra("image_uri", mae.msg.msgData);
                        startActivity(show);
                    }
                } else {
                    show.putExtra("image_name", mae.msg.msgText);
                    show.putExtra("image_uri", mae.msg.msgData);
                    startActivity(show);
                }
            }


        }
    }

    /**
     * Remembers the id of the row at the top of the list as it scrolls, so a reload can return to
     * it; it stays 0 until the first scroll.
     */
    class MessagesScrollListener implements AbsListView.OnScrollListener {

        public Long top_element_id = 0L;
        boolean first_scroll = true;

        @Override
        public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The index check skips callbacks that name a row past the adapter's data.
            if (firstVisibleItem < messagesAdapter.data.size() ) {
                top_element_id = messagesAdapter.data.get(firstVisibleItem).msg.getId();
            }
        }
    }
}
