/*
 * Hosts the app's main screen: a FragmentTabHost whose first five tabs form the bottom bar and
 * whose later tabs are hidden pages, reached through the navigation drawer, deep links, intent
 * extras or fragment callbacks that all end in onTabPageChanged. Each page switch pushes the
 * previous tab position onto BackButtonPageQueue so Back can return to it, and showing a primary
 * page empties that queue. On creation it builds its Dagger component, starts the VoIP service,
 * subscribes to the app RxBus for call, chat and contact events, and loads virtual numbers,
 * account settings and voice mails in the background. It also caches the last voice-mail response
 * for the pages, refreshes the missed-call and unread-chat badges, and owns the optional in-app
 * billing helper.
 */
package com.calratia.mobilesoftphone.quickcall.ui.tabpages;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.renmelia.etpushsdk.ETPush;
import com.renmelia.etpushsdk.event.RegistrationEvent;
import com.renmelia.etpushsdk.event.ServerErrorEvent;
import com.renmelia.etpushsdk.util.EventBus;
import com.facebook.FacebookSdk;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingMethod;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ORMException;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RMBResponceVM;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResponceVoiceMail;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResponseMessageBase;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultAccountSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNAdd;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.AndroidUtilities;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.MetricsUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.PhoneNumberFormattingUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.RXUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.StringUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.NotificationController;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.billing.IabHelper;
import com.calratia.mobilesoftphone.quickcall.billing.IabResult;
import com.calratia.mobilesoftphone.quickcall.di.DaggerTabbedPageActivityComponent;
import com.calratia.mobilesoftphone.quickcall.di.DaggerTabbedPageActivityComponent_TabbedPageActivityRetainedComponent;
import com.calratia.mobilesoftphone.quickcall.di.TabbedPageActivityComponent;
import com.calratia.mobilesoftphone.quickcall.event.BaseEvent;
import com.calratia.mobilesoftphone.quickcall.event.CallEvent;
import com.calratia.mobilesoftphone.quickcall.event.ContactChangedEvent;
import com.calratia.mobilesoftphone.quickcall.event.VoiceMailUpdateEvent;
import com.calratia.mobilesoftphone.quickcall.gcm.SimChangedReceiver;
import com.calratia.mobilesoftphone.quickcall.net.DeleteVoiceMail;
import com.calratia.mobilesoftphone.quickcall.net.GetVoiceMail;
import com.calratia.mobilesoftphone.quickcall.net.HttpBaseRunnable;
import com.calratia.mobilesoftphone.quickcall.net.HttpRequester;
import com.calratia.mobilesoftphone.quickcall.ui.IntentShareDataContaineed;
import com.calratia.mobilesoftphone.quickcall.ui.VoiceMail.VoiceMailFragment;
import com.calratia.mobilesoftphone.quickcall.ui.about.AboutTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.about.EchoTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.billing.GoogleBillingTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.callhistory.CallHistoryFragment;
import com.calratia.mobilesoftphone.quickcall.ui.callhistorydetail.CallHistoryDetailFragment;
import com.calratia.mobilesoftphone.quickcall.ui.callrate.CallRatePageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatFragment;
import com.calratia.mobilesoftphone.quickcall.ui.chat.ChatsFragment;
import com.calratia.mobilesoftphone.quickcall.ui.conference.ConferencesFragment;
import com.calratia.mobilesoftphone.quickcall.ui.contacts.ContactFragment;
import com.calratia.mobilesoftphone.quickcall.ui.contacts.ContactsFragment;
import com.calratia.mobilesoftphone.quickcall.ui.coupon.CouponTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.dialpad.DialpadTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.getfreecalls.GetFreeCallsFragment;
import com.calratia.mobilesoftphone.quickcall.ui.help.HelpViewTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.home.HomeTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.navmenu.CustomNavMenuAdapter;
import com.calratia.mobilesoftphone.quickcall.ui.navmenu.NavMenuItem;
import com.calratia.mobilesoftphone.quickcall.ui.rates.RatesFavoritesTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.rates.RatesListTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.rates.RatesTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.recharge.AutomaticRechargeFragment;
import com.calratia.mobilesoftphone.quickcall.ui.recharge.RechargeFragment;
import com.calratia.mobilesoftphone.quickcall.ui.recharge.RechargeOnlineFragment;
import com.calratia.mobilesoftphone.quickcall.ui.settings.SettingsTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.statements.StatementsTabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.virtualnumber.VirtualNumberFragment;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.LinkedList;
import java.util.List;

import javax.inject.Inject;

import org.linphone.core.Call;

import rx.Single;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

import timber.log.Timber;

/**
 * Acts as the listener every TabPageFragment reports to and as the provider of the activity-scoped
 * Dagger component; tab host positions, tabnames indexes and TabPageEnum ordinals are used
 * interchangeably throughout.
 */
public class TabbedPageActivity extends AppCompatActivity implements TabPageFragment.iTabPageFragmentInteractionListener,
        ComponentProvider<TabbedPageActivityComponent> {


    /**
     * Intent extra holding a TabPageEnum ordinal; onCreate reads it with a default of 3, the
     * dialpad position, and precessIntentData applies it again through onTabPageChanged when
     * present.
     */
    public static final String EXTRA_DEFAULT_TAB_INDEX = "DEFAULT_TAB_INDEX";
    public Bundle SharedData;
    final String TAG = "TabbedPageActivity";
    /**
     * Set in onCreate so anonymous Rx callbacks can hand the activity to
     * NotificationController.setBadge.
     */
    TabbedPageActivity mThisActivity;
    /**
     * Survives configuration changes through onRetainCustomNonConfigurationInstance, while
     * activityComponent is rebuilt for each new activity instance on top of it.
     */
    private TabbedPageActivityComponent.TabbedPageActivityRetainedComponent retainedComponent;
    private TabbedPageActivityComponent activityComponent;
    private FragmentTabHost tabHost;
    private DrawerLayout mDrawerLayout;
    private TextView txtDrawerBalance;
    private TextView missedCalls;
    private TextView missedChats;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private List<NavMenuItem> NavmenuItemList;
    LinearLayout main_layout_tabbed, ll_navmenu_header;
    /**
     * Last header action a page registered through onTabPageHeaderAction; it is only stored here.
     */
    TabPageFragment.iTabPageHeaderAction TabPageHeaderAction = null;
    HttpRequester httpRequester;
    int currentTab;
    /**
     * Labels from R.array.tab_names_array indexed by TabPageEnum ordinal; they double as the tab
     * tags, which getTabindex maps back to indexes.
     */
    String[] tabnames;
    /**
     * Holder for the logo image view that onCreateOptionsMenu binds for the MORE and HELP pages.
     */
    protected final ShowLogo showLogo;
    /**
     * Billing helper; null until startBillingSession creates it and set back to null after
     * onDestroy disposes it.
     */
    IabHelper mHelper;
    /**
     * Last-in-first-out history of tab positions: onTabPageChanged pushes the current position,
     * onBackPressed pops it, and updateUIonTabChange clears it whenever a primary page (ordinal up
     * to MORE's) is shown.
     */
    Deque<Integer> BackButtonPageQueue;
    /**
     * Cached contacts list; null until setPhoneContacts supplies one, and reset to null when a
     * ContactChangedEvent arrives on the bus.
     */
    List<Contact> phoneContacts;
    @Inject
    protected SettingsService settingsService;
    @Inject
    protected ContactService contactsService;
    @Inject
    protected ChatService chatService;
    @Inject
    protected CallService callService;
    @Inject
    protected ApiService apiService;
    @Bus
    @Inject
    protected RxBus bus;
    /**
     * Unsubscribed by the account-settings chain's own success and error callbacks rather than in
     * onDestroy.
     */
    private Subscription subHetAccountSettings;
    private Subscription subUpdPushId;
    /**
     * Outer virtual-number load chain, with saveVNNumbers below as its inner save step; both are
     * unsubscribed in onDestroy.
     */
    private Subscription getVNNumbers;
    private Subscription saveVNNumbers;
    /**
     * Last voice-mail response from getVoiceMails, shared with voice-mail pages through the getter
     * and the VoiceMailUpdateEvent posted by the setter.
     */
    RMBResponceVM tempVoiceMessage;
    private Subscription callStateSubs;
    /**
     * Setting a new subscription on a SerialSubscription unsubscribes the previous one, so
     * repeated badge refreshes keep only the newest count query alive.
     */
    private SerialSubscription callsRequestSub;
    private SerialSubscription chatMsgSub;

    private SimChangedReceiver simChangedReceiver;

    /**
     * Collections and helpers are created in the constructor so they exist before any lifecycle
     * callback touches them; phoneContacts starts as null, meaning no cached list.
     */
    public TabbedPageActivity() {
        NavmenuItemList = new ArrayList<>();
        httpRequester = new HttpRequester();
        showLogo = new ShowLogo();
        BackButtonPageQueue = new LinkedList<>();
        phoneContacts = null;
    }

    /**
     * Get component to inject to this module
     */
    @Override
    public TabbedPageActivityComponent getComponent() {
        // Builds the component lazily, once per activity instance. After a configuration change
        // the retained component from the previous instance is reused, so everything scoped to it
        // survives rotation; only the activity module, which holds this instance, is built anew.
        if (activityComponent == null) {
            retainedComponent = (TabbedPageActivityComponent.TabbedPageActivityRetainedComponent) getLastCustomNonConfigurationInstance();
            if (retainedComponent == null) {
                retainedComponent = DaggerTabbedPageActivityComponent_TabbedPageActivityRetainedComponent.builder()
                        .applicationComponent(((QCApplication) getApplication()).component())
                        .build();
            }
            activityComponent = DaggerTabbedPageActivityComponent.builder()
                    .tabbedPageActivityModule(new TabbedPageActivityComponent.TabbedPageActivityModule(this))
                    .tabbedPageActivityRetainedComponent(retainedComponent)
                    .build();
        }
        return activityComponent;
    }

    @Override
    public Object onRetainCustomNonConfigurationInstance() {
        // Hands the retained component to the next instance; it is null if getComponent was never
        // called on this one.
        return retainedComponent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FacebookSdk.sdkInitialize(getApplicationContext());

        // Looks up the platform status bar height by resource name; getIdentifier returns 0 when
        // the dimension does not exist, and the previously stored height is then kept.
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            AndroidUtilities.statusBarHeight = getResources().getDimensionPixelSize(resourceId);
        }
        // Keyboard height saved in the "emoji" preferences, 0 when never recorded; onTabPageResume
        // treats 0 as unknown and lets the chat page resize the window.
        AndroidUtilities.keyboardHeight = getSharedPreferences("emoji", Context.MODE_PRIVATE).getInt("kbd_height", 0);
        MetricsUtils.displayMetrics = getResources().getDisplayMetrics();

        /* Dependency Injection Stuff */
        getComponent().inject(this);

        // Injection has already run at this point, so bus and the services are ready for the rest
        // of onCreate. The push subscriber key is the customer id as text, and a failure is only
        // logged so startup continues.
        try {
            ETPush.getInstance().setSubscriberKey(QCApplication.get().getConfiguration().CustId + "");
        } catch (Exception e) {
            Timber.e(e, "setSubscriberKey Error CustId=" + QCApplication.get().getConfiguration().CustId);
        }
        // Registers for the push SDK's RegistrationEvent and ServerErrorEvent callbacks, handled
        // by the onEvent methods; onDestroy unregisters.
        EventBus.getDefault().register(this);

        mThisActivity = this;

        SharedPreferences.Editor editor;
        // Sets the VoipReloadService flag in the Notifications preferences on every creation;
        // apply writes it asynchronously.
        SharedPreferences prefs = getSharedPreferences("Notifications", Context.MODE_PRIVATE);
        editor = prefs.edit();
        editor.putBoolean("VoipReloadService", true);
        editor.apply();

        try {
            // Loads configuration from stored app settings only when it has not been initialized
            // yet; errors are logged and startup goes on with whatever configuration exists.
            if (!QCApplication.get().getConfiguration().initialized) {
                AuthenticationHelper.getInstance().LoadConfigurationFromAppSettings(this);
            }
        } catch (Exception e) {
            Timber.e(e, "Error initializing configuration.");
        }

        // Starts the VoIP service only when it is not ready yet, so recreating the activity does
        // not start it a second time.
        if (VoipService.isReady()) {
            Log.e("VoipManager", "App start VoipService already started");
        } else {
            QCApplication.startVOIPService();
        }

        // Marks the VoIP service as not working in the background while this activity is created.
        VoipService.worksInBackground = false;
        setContentView(R.layout.activity_tabbed_page);

        Resources res = getResources();
        tabnames = res.getStringArray(R.array.tab_names_array);

        // Drawer entries in display order; each pairs a TabPageEnum with its label from tabnames,
        // an empty and a filled icon, an icon tint and the background color.
        NavmenuItemList.add(new NavMenuItem(TabPageEnum.RECHARGE, tabnames[TabPageEnum.RECHARGE.ordinal()], R.drawable.recharge_empty, R.drawable.recharge_filled, res.getColor(R.color.qc_navmenu_blueicon), ContextCompat.getColor(this, R.color.qc_goliaf_softonic)));
        NavmenuItemList.add(new NavMenuItem(TabPageEnum.CONTACTS, tabnames[TabPageEnum.CONTACTS.ordinal()], R.drawable.contacts_empty, R.drawable.contacts_filled, res.getColor(R.color.qc_navmenu_blueicon), ContextCompat.getColor(this, R.color.qc_goliaf_softonic)));
        NavmenuItemList.add(new NavMenuItem(TabPageEnum.CALL_HISTORY, tabnames[TabPageEnum.CALL_HISTORY.ordinal()], R.drawable.history_empty, R.drawable.history_filled, res.getColor(R.color.qc_navmenu_blueicon), ContextCompat.getColor(this, R.color.qc_goliaf_softonic)));
        NavmenuItemList.add(new NavMenuItem(TabPageEnum.DIALPAD, tabnames[TabPageEnum.DIALPAD.ordinal()], R.drawable.keypad_empty, R.drawable.keypad_filled, res.getColor(R.color.qc_navmenu_blueicon), ContextCompat.getColor(this, R.color.qc_goliaf_softonic)));
        NavmenuItemList.add(new NavMenuItem(TabPageEnum.CHATLIST, tabnames[TabPageEnum.CHATLIST.ordinal()], R.drawable.chat_empty, R.drawable.chat_filled, res.getColor(R.color.qc_navmenu_blueicon), ContextCompat.getColor(this, R.color.qc_goliaf_softonic)));
        NavmenuItemList.add(new NavMenuItem(TabPageEnum.SHARE, tabnames[TabPageEnum.SHARE.ordinal()], R.drawable.share_empty, R.drawable.share_filled, res.getColor(R.color.qc_navmenu_blueicon), ContextCompat.getColor(this, R.color.qc_goliaf_softonic)));
        NavmenuItemList.add(new NavMenuItem(TabPageEnum.HELP, tabnames[TabPageEnum.HELP.ordinal()], R.drawable.help_empty, R.drawable.help_filled, res.getColor(R.color.qc_navmenu_blueicon), ContextCompat.getColor(this, R.color.qc_goliaf_softonic)));
        // MORE uses the constructor that takes a single icon instead of an empty and filled pair.
        NavmenuItemList.add(new NavMenuItem(TabPageEnum.MORE, tabnames[TabPageEnum.MORE.ordinal()], R.drawable.more, res.getColor(R.color.qc_navmenu_blueicon), ContextCompat.getColor(this, R.color.qc_goliaf_softonic)));

        // Logout is tinted red and is handled by DrawerItemClickListener instead of opening a
        // page.
        NavmenuItemList.add(new NavMenuItem(TabPageEnum.LOGOUT, tabnames[TabPageEnum.LOGOUT.ordinal()], R.drawable.logout_empty, R.drawable.logout_filled, res.getColor(R.color.qc_navmenu_red), ContextCompat.getColor(this, R.color.qc_goliaf_softonic)));

        mDrawerLayout = findViewById(R.id.drawer_layout);
        main_layout_tabbed = findViewById(R.id.main_layout_tabbed);
        ll_navmenu_header = findViewById(R.id.ll_navmenu_header);
        mDrawerList = findViewById(R.id.left_drawer);
        txtDrawerBalance = findViewById(R.id.txtDrawerBalance);

        // The adapter keeps the checked state that updateUIonTabChange and the click listener set
        // through setItemChecked.
        mDrawerList.setAdapter(new CustomNavMenuAdapter(this, mDrawerList, R.layout.drawer_list_item, NavmenuItemList));

        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        mDrawerList.setItemsCanFocus(true);
        mDrawerList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        // ActionBarDrawerToggle ties together the proper interactions between the sliding drawer and the action bar app icon
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawerLayout, R.string.drawer_open, R.string.drawer_close) {

            /** Called when a drawer has settled in a completely closed state. */
            public void onDrawerClosed(View view) {
                // When the drawer closes, updateUIonTabClosed may replace the page title with the
                // balance, which happens only on the dialpad tab.
                super.onDrawerClosed(view);
                updateUIonTabClosed(tabHost.getCurrentTab());
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()

            }

            /** Called when a drawer has settled in a completely open state. */
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // When the drawer opens, title, balance line and checked drawer item are refreshed
                // for the current tab; because clear is true this also empties the back queue when
                // the current tab is a primary page.
                updateUIonTabChange(tabHost.getCurrentTab());
                invalidateOptionsMenu(); // creates call to onPrepareOptionsMenu()
            }
        };
        mDrawerLayout.setDrawerListener(mDrawerToggle);


        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }

        tabHost = findViewById(android.R.id.tabhost);
        // Setup tabhost
        tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
        tabHost.getTabContentView().setBackgroundColor(getResources().getColor(R.color.qc_goliaf_softonic));
        tabHost.getTabWidget().setDividerDrawable(new ColorDrawable(getResources().getColor(R.color.qc_goliaf_softonic)));
        tabHost.getTabWidget().setBackgroundColor(ContextCompat.getColor(this, R.color.qc_goliaf_softonic));


        // Custom indicator views exist only for the six tabs that can appear in the bar; every
        // later tab gets a plain text indicator because it is hidden below.
        TabSpecContentsView[] tabSpecContentsViews = new TabSpecContentsView[6];
        tabSpecContentsViews[0] = TabSpecContentsView.Create(this, tabnames[TabPageEnum.CHATLIST.ordinal()], R.drawable.ic_message_icon2);
        tabSpecContentsViews[1] = TabSpecContentsView.Create(this, tabnames[TabPageEnum.CALL_HISTORY.ordinal()], R.drawable.ic_history_icon);
        tabSpecContentsViews[2] = TabSpecContentsView.Create(this, tabnames[TabPageEnum.CONTACTS.ordinal()], R.drawable.ic_contacts_icon);
        tabSpecContentsViews[3] = TabSpecContentsView.Create(this, tabnames[TabPageEnum.DIALPAD.ordinal()], R.drawable.ic_dialtab_icon);
        tabSpecContentsViews[4] = TabSpecContentsView.Create(this, tabnames[TabPageEnum.MORE.ordinal()], R.drawable.ic_more_icon);
        tabSpecContentsViews[5] = TabSpecContentsView.Create(this, tabnames[TabPageEnum.ABOUT.ordinal()], R.drawable.ic_more_icon);

        // The order of these addTab calls fixes each tab's position. onTabPageChanged passes a
        // TabPageEnum ordinal straight to setCurrentTab, and getTabindex maps tags to tabnames
        // indexes, so positions must follow the enum's ordinal order for the right page to open.
        // Several pages reuse AboutTabPageFragment under different tags.
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.CHATLIST.ordinal()]).setIndicator(tabSpecContentsViews[0]), ChatsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.CALL_HISTORY.ordinal()]).setIndicator(tabSpecContentsViews[1]), CallHistoryFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.CONTACTS.ordinal()]).setIndicator(tabSpecContentsViews[2]), ContactsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.DIALPAD.ordinal()]).setIndicator(tabSpecContentsViews[3]), DialpadTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.MORE.ordinal()]).setIndicator(tabSpecContentsViews[4]), HomeTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.ABOUT.ordinal()]).setIndicator(tabSpecContentsViews[5]), AboutTabPageFragment.class, null);

        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.RATES.ordinal()]).setIndicator(tabnames[TabPageEnum.RATES.ordinal()]), RatesTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.STATEMENTS.ordinal()]).setIndicator(tabnames[TabPageEnum.STATEMENTS.ordinal()]), StatementsTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.CALL_HISTORY_DETAIL.ordinal()]).setIndicator(tabnames[TabPageEnum.CALL_HISTORY_DETAIL.ordinal()]), CallHistoryDetailFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.CHATUI.ordinal()]).setIndicator(tabnames[TabPageEnum.CHATUI.ordinal()]), ChatFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.CONTACTS_DETAIL.ordinal()]).setIndicator(tabnames[TabPageEnum.CONTACTS_DETAIL.ordinal()]), ContactFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.CUSTOMER_SERVICE.ordinal()]).setIndicator(tabnames[TabPageEnum.CUSTOMER_SERVICE.ordinal()]), AboutTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.SETTINGS.ordinal()]).setIndicator(tabnames[TabPageEnum.SETTINGS.ordinal()]), SettingsTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.RECHARGE.ordinal()]).setIndicator(tabnames[TabPageEnum.RECHARGE.ordinal()]), RechargeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.SHARE.ordinal()]).setIndicator(tabnames[TabPageEnum.SHARE.ordinal()]), GetFreeCallsFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.HELP.ordinal()]).setIndicator(tabnames[TabPageEnum.HELP.ordinal()]), HelpViewTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.LOGOUT.ordinal()]).setIndicator(tabnames[TabPageEnum.LOGOUT.ordinal()]), AboutTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.AUTOMATICRECHARGE.ordinal()]).setIndicator(tabnames[TabPageEnum.AUTOMATICRECHARGE.ordinal()]), AutomaticRechargeFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.RATESVIEW.ordinal()]).setIndicator(tabnames[TabPageEnum.RATESVIEW.ordinal()]), RatesListTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.RATESFAVORITES.ordinal()]).setIndicator(tabnames[TabPageEnum.RATESFAVORITES.ordinal()]), RatesFavoritesTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.WEBPMT.ordinal()]).setIndicator(tabnames[TabPageEnum.WEBPMT.ordinal()]), RechargeOnlineFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.COUPON.ordinal()]).setIndicator(tabnames[TabPageEnum.COUPON.ordinal()]), CouponTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.ECHO.ordinal()]).setIndicator(tabnames[TabPageEnum.ECHO.ordinal()]), EchoTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.CALL_RATE.ordinal()]).setIndicator(tabnames[TabPageEnum.CALL_RATE.ordinal()]), CallRatePageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.GOOGLE_BILLING.ordinal()]).setIndicator(tabnames[TabPageEnum.GOOGLE_BILLING.ordinal()]), GoogleBillingTabPageFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.VIRTUAL_NUMBER.ordinal()]).setIndicator(tabnames[TabPageEnum.VIRTUAL_NUMBER.ordinal()]), VirtualNumberFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.VOICE_MAIL.ordinal()]).setIndicator(tabnames[TabPageEnum.VOICE_MAIL.ordinal()]), VoiceMailFragment.class, null);
        tabHost.addTab(tabHost.newTabSpec(tabnames[TabPageEnum.CONFERENCES.ordinal()]).setIndicator(tabnames[TabPageEnum.CONFERENCES.ordinal()]), ConferencesFragment.class, null);

        // hide the tab views from index 5 on
        for (int i = 5; i < tabHost.getTabWidget().getTabCount(); i++) {
            // Positions 0 to 4 form the visible bottom bar; every later tab, including ABOUT at
            // position 5, stays reachable only through setCurrentTab.
            tabHost.getTabWidget().getChildTabViewAt(i).setVisibility(View.GONE);
        }

        // Fires on every tab switch, including those made by setCurrentTab, so title, drawer check
        // and back-queue clearing happen for every navigation path. The tag is mapped back to its
        // index, which is also published in TabPageFragment.newTabID.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            public void onTabChanged(String tabId) {
                resetSharedData();
                updateUIonTabChange(getTabindex(tabId));
                TabPageFragment.newTabID = getTabindex(tabId);
            }
        });

        // Defaults to 3, the dialpad position; an out-of-range value leaves the tab host on its
        // initial tab. This direct setCurrentTab pushes nothing onto the back queue.
        int defaultTabIndex = getIntent().getIntExtra(EXTRA_DEFAULT_TAB_INDEX, 3);
        if ((defaultTabIndex > -1) && (defaultTabIndex < TabPageEnum.values().length)) {
            tabHost.setCurrentTab(defaultTabIndex);
            updateUIonTabChange(defaultTabIndex);
        }

        // Deep links are handled before intent extras, so a page chosen by an extra such as
        // OPEN_CALL_HIST wins; each of them navigates through onTabPageChanged and therefore adds
        // to the back queue.
        processDeepLinks();

        Intent intent = getIntent();
        precessIntentData(intent);
        // Created before the bus subscription below because its handler calls displayMissedCalls
        // and displayUnreadChatMsgs, which set these.
        callsRequestSub = new SerialSubscription();
        chatMsgSub = new SerialSubscription();

        // Buffers bursts from the bus and handles events on the main thread because the handlers
        // update views; only call and contact events pass the filter.
        callStateSubs = bus.observe()
                .onBackpressureBuffer()
                .observeOn(AndroidSchedulers.mainThread())
                .filter(new Func1<Object, Boolean>() {
                    @Override
                    public Boolean call(Object o) {
                        return (o instanceof CallEvent || o instanceof ContactChangedEvent);
                    }
                })
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (o instanceof CallEvent) {
                            CallEvent ce = ((CallEvent) o);
                            // Counts are refreshed only when a call has been released or the event
                            // carries no state, and the event type picks the badge: for example
                            // the null-state CHAT_EVENT posted in onResume takes the unread-chat
                            // branch.
                            if (Call.State.Released.equals(ce.getState()) || ce.getState() == null) {
                                if (ce.geteType() == BaseEvent.EventType.CALL_EVENT) {
                                    displayMissedCalls();
                                }

                                if (ce.geteType() == BaseEvent.EventType.CHAT_EVENT) {
                                    displayUnreadChatMsgs();
                                }
                            }
                        }

                        if (o instanceof ContactChangedEvent) {
                            ContactChangedEvent event = (ContactChangedEvent) o;
                            // A contact change drops the cached list, so getPhoneContacts returns
                            // null until a new list is set.
                            setPhoneContacts(null);
                        }
                    }
                });

        // The three background loads start after the tab UI exists; their results feed the
        // configuration and the voice-mail cache.
        GetVNSettings();
        getAccountSettings();

        //get voicemails
        getVoiceMails(null);
    }


    /**
     * Fetches voice mails for the SIP user with formatting removed, on an IO thread, and delivers
     * on the main thread. On success the response is stored through setTempVoiceMessage, which
     * posts a VoiceMailUpdateEvent, and is passed to cb; on failure the error is logged and cb
     * receives null. cb may be null.
     */
    public void getVoiceMails(QCSimpleCallback cb) {
        String number = PhoneNumberFormattingUtil.removeFormatting(QCApplication.get().getConfiguration().getSipUser());

        httpRequester.doRxRequest(new GetVoiceMail(GetVoiceMail.buildUrl(number))).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                onErrorReturn(new Func1<Throwable, HttpBaseRunnable>() {
                    @Override
                    public HttpBaseRunnable call(Throwable throwable) {
                        // Turning the error into a null item keeps the stream from failing; the
                        // subscriber recognizes the null and skips the success handling.
                        Timber.e(throwable, "getVoiceMails()");
                        if (cb != null) {

                            cb.call(null);
                        }

                        return null;
                    }
                }).
                subscribe(new Action1<HttpBaseRunnable>() {
                    @Override
                    public void call(HttpBaseRunnable o) {
                        // the error path already notified the callback
                        if (o == null) {
                            return;
                        }

                        // The result is cast to ResponseMessageBase and then to RMBResponceVM; a
                        // null result is stored as null, no update event is posted, and cb
                        // receives null.
                        ResponseMessageBase base = (ResponseMessageBase) o.getResult();
                        setTempVoiceMessage((RMBResponceVM) base);
                        if (cb != null) {

                            cb.call(tempVoiceMessage);
                        }


                    }
                });
    }


    // delete a voice mail, then reload the voice mails and hand them to cb
    public void voiceMailsDelete(QCSimpleCallback cb, String id) {

        // The delete URL combines the plain number, the voice-mail id, the app and device
        // identifiers and the current auth token.
        String number = PhoneNumberFormattingUtil.removeFormatting(QCApplication.get().getConfiguration().getSipUser());
        httpRequester.doRxRequest(new DeleteVoiceMail(DeleteVoiceMail.buildUrl(number, id, QCApplication.get().getConfiguration().AppUUID, QCApplication.get().getConfiguration().DeviceUID, AuthenticationHelper.getInstance().getAuthToken()))).
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                onErrorReturn(new Func1<Throwable, HttpBaseRunnable>() {
                    @Override
                    public HttpBaseRunnable call(Throwable throwable) {
                        Timber.e(throwable, "getVoiceMails()");
                        if (cb != null) {

                            cb.call(null);
                        }

                        return null;
                    }
                }).
                subscribe(new Action1<HttpBaseRunnable>() {
                    @Override
                    public void call(HttpBaseRunnable o) {
                        // Reloads the list after the delete response so that tempVoiceMessage and
                        // cb reflect the server's current list.
                        getVoiceMails(cb);
                    }
                });
    }


    /**
     * Shows a one-button alert when notifications are disabled for the app; onResume calls this,
     * so the alert appears again on every resume until notifications are enabled.
     */
    void checkForNotifications() {
        NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(this);
        boolean areNotificationsEnabled = notificationManagerCompat.areNotificationsEnabled();
        if (!areNotificationsEnabled) {
            DialogUtils.showSingleButtonDialog(this, getString(R.string.alert), getString(R.string.notification_alert), getString(R.string.ok));
        }
    }

    /* Get user's virtual numbers from the back end and store in db */
    void GetVNSettings() {

        QCConfiguration configuration = QCApplication.get().getConfiguration();

        // Nothing is loaded while no SIP user is configured.
        if (configuration.getSipUser() != null) {

            final String number = PhoneNumberFormattingUtil.removeFormatting(configuration.getSipUser());

            // Step one: virtual numbers cached in the database, with a read error treated as an
            // empty list, go into the configuration at once so they are available before the
            // server answers.
            getVNNumbers = settingsService.getVNFromDB().onErrorReturn(new Func1<Throwable, List<VirtualNumber>>() {
                @Override
                public List<VirtualNumber> call(Throwable throwable) {
                    return null;
                }
            }).flatMap(new Func1<List<VirtualNumber>, Single<List<ResultVNAdd>>>() {
                @Override
                public Single<List<ResultVNAdd>> call(List<VirtualNumber> virtualNumbers) {

                    if (virtualNumbers == null) {
                        virtualNumbers = new ArrayList<>();
                    }

                    QCConfiguration configuration = QCApplication.get().getConfiguration();
                    configuration.virtualNumbers = virtualNumbers;

                    // Step two: the server's list for the plain number; a failure becomes null and
                    // the subscriber below then skips saving.
                    return apiService.getVNService(number)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .onErrorReturn(new Func1<Throwable, List<ResultVNAdd>>() {
                                @Override
                                public List<ResultVNAdd> call(Throwable throwable) {
                                    return null;
                                }
                            });

                }
            }).subscribe(new Action1<List<ResultVNAdd>>() {
                @Override
                public void call(List<ResultVNAdd> resultVNAdds) {
                    if (resultVNAdds != null) {

                        // Step three: the server list is saved and the saved numbers replace the
                        // configuration's list; a save error is logged and yields an empty list.
                        saveVNNumbers = settingsService.saveVNinfoToDB(resultVNAdds)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .onErrorReturn(new Func1<Throwable, List<VirtualNumber>>() {
                                    @Override
                                    public List<VirtualNumber> call(Throwable throwable) {
                                        Timber.e(throwable, "Saving Virtual Numbers");
                                        return null;
                                    }
                                })
                                .subscribe(new Action1<List<VirtualNumber>>() {
                                    @Override
                                    public void call(List<VirtualNumber> virtualNumbers) {

                                        if (virtualNumbers == null)
                                            virtualNumbers = new ArrayList<>();


                                        final QCConfiguration configuration = QCApplication.get().getConfiguration();

                                        configuration.virtualNumbers = virtualNumbers;

                                        // Contacts are checked against the new numbers on an IO
                                        // thread; the subscription is not kept in a field and
                                        // errors are only logged.
                                        contactsService.checkContactsVirtualNuvers(virtualNumbers)
                                                .subscribeOn(Schedulers.io())
                                                .observeOn(Schedulers.io())
                                                .onErrorReturn(new Func1<Throwable, Boolean>() {
                                                    @Override
                                                    public Boolean call(Throwable throwable) {
                                                        Timber.e(throwable, "checkContactsVirtualNumbers");
                                                        return null;
                                                    }
                                                }).subscribe();


                                        // With at least one number and no registered number, the
                                        // first virtual number becomes the number in use and is
                                        // always used. Example: two numbers saved and
                                        // RegisteredNumber empty give AlwaysUseVirtualNumber true
                                        // and virtualNumber equal to the first entry's number.
                                        if ((configuration.virtualNumbers.size() > 0) && ((configuration.RegisteredNumber == null) || (configuration.RegisteredNumber.length() == 0))) {
                                            configuration.AlwaysUseVirtualNumber = true;
                                            configuration.virtualNumber = configuration.virtualNumbers.get(0).number();
                                        }

                                        // When a virtual number is set, checkGlobalVN checks it
                                        // against the list and freshly read app settings; if the
                                        // pair's second value is false, the pair's first value
                                        // becomes the virtual number and always-use is turned off.
                                        if (!((configuration.virtualNumber == null) || (configuration.virtualNumber.length() == 0))) {
                                            AppSettings newAppSettings = QCApplication.get().getORM().getNewAppSettings(configuration.Email);

                                            settingsService.checkGlobalVN(configuration.virtualNumber,
                                                    virtualNumbers,
                                                    newAppSettings)
                                                    .subscribeOn(Schedulers.io())
                                                    .observeOn(AndroidSchedulers.mainThread())
                                                    .subscribe(new Action1<Pair<String, Boolean>>() {
                                                        @Override
                                                        public void call(Pair<String, Boolean> stringBooleanPair) {
                                                            if (!stringBooleanPair.second) {
                                                                configuration.virtualNumber = stringBooleanPair.first;
                                                                configuration.AlwaysUseVirtualNumber = stringBooleanPair.second;
                                                            }
                                                        }
                                                    }, new Action1<Throwable>() {
                                                        @Override
                                                        public void call(Throwable throwable) {
                                                            Timber.e(throwable, "checkGlobalVN");
                                                        }
                                                    });


                                        }
                                    }
                                });
                    }
                }
            }, new Action1<Throwable>() {
                @Override
                public void call(Throwable throwable) {
                    Timber.e(throwable, "Error in GetVNSettings()");
                }
            });
        }
    }

    /**
     * Fetches account settings, copies website name and URL into the configuration, then stores
     * the SMS flag as 1 or 0 through enableSMSService, whose result becomes smsServiceEnabled. The
     * chain runs and is observed on IO threads, so these configuration fields are written off the
     * main thread.
     */
    void getAccountSettings() {
        subHetAccountSettings = apiService.PrepaidCheckAccountSettings().flatMap(new Func1<ResultAccountSettings, Single<Boolean>>() {
            @Override
            public Single<Boolean> call(ResultAccountSettings resultAccountSettings) {
                QCApplication.get().getConfiguration().websiteName = resultAccountSettings.websiteName();
                QCApplication.get().getConfiguration().websiteURL = resultAccountSettings.websiteURL();
                return settingsService.enableSMSService(resultAccountSettings.smsEnabled() ? 1 : 0);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean b) {
                // A true result gives 1 and false gives 0.
                QCApplication.get().getConfiguration().smsServiceEnabled = b ? 1 : 0;
                RXUtils.Unsubscribe(subHetAccountSettings);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                Timber.e(throwable, "Error retrieving getAccountSettings()");
                RXUtils.Unsubscribe(subHetAccountSettings);
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent to the running activity goes through the same extra handling as the launch
        // intent, while deep links are read only from the launch intent in onCreate.
        precessIntentData(intent);
    }

    /**
     * Handles each known extra in turn; every navigation goes through onTabPageChanged, so when
     * several extras are present the last one handled decides the visible page and earlier pages
     * sit on the back queue.
     */
    void precessIntentData(Intent intent) {

        // The extras class loader is set so the parcelable IntentShareDataContaineed inside the
        // share bundle can be unmarshalled.
        intent.setExtrasClassLoader(IntentShareDataContaineed.class.getClassLoader());
        try {
            if (intent.hasExtra(EXTRA_DEFAULT_TAB_INDEX)) {
                int defaultTabIndex = intent.getIntExtra(EXTRA_DEFAULT_TAB_INDEX, -1);
                // Only ordinals inside the enum's range are applied; any exception is logged so
                // the remaining extras are still handled.
                if ((defaultTabIndex > -1) && (defaultTabIndex < TabPageEnum.values().length)) {
                    onTabPageChanged(TabPageEnum.values()[defaultTabIndex]);
                }
            }
        } catch (Exception ex) {
            Timber.e(ex, "precessIntentData");
        }

        // A SIPURL extra opens a chat; msg_type defaults to 0 and the virtual number to an empty
        // string when those extras are absent.
        if (intent.hasExtra("SIPURL")) {
            String vn_notif = "";
            int type_msg = 0;
            if (intent.hasExtra("msg_type")) {
                type_msg = intent.getIntExtra("msg_type", 0);
            }
            if (intent.hasExtra("msg_nitif_vn")) {
                vn_notif = intent.getStringExtra("msg_nitif_vn");
            }

            displayChat(intent.getStringExtra("SIPURL"),
                    intent.getStringExtra("NAME"),
                    (Bitmap) intent.getParcelableExtra("PICTURE"), type_msg, vn_notif);
        }

        if (intent.hasExtra("OPEN_CALL_HIST")) {
            onTabPageChanged(TabPageEnum.CALL_HISTORY);
        }

        intent.setExtrasClassLoader(IntentShareDataContaineed.class.getClassLoader());
        // Shared content is stored in application shared data under SHARING_ISDC and the chat list
        // page is opened.
        if (intent.hasExtra("shareDataBundle")) {
            Bundle mBundleSharedIntentData = intent.getBundleExtra("shareDataBundle");
            IntentShareDataContaineed mIsdc = (IntentShareDataContaineed) mBundleSharedIntentData.getParcelable("shareData");
            QCApplication.get().setSharedData(QCApplication.SHARED_DATA.SHARING_ISDC, mIsdc);
            onTabPageChanged(TabPageEnum.CHATLIST);
        }
    }

    /**
     * Stores contact details in application shared data and opens the chat page; NEW_SMS_CHAT and
     * NEW_SMS_VN keep whatever values they already held.
     */
    public void displayChat(String SIPURL, String NAME, Bitmap PICTURE) {
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT_SIPURL, SIPURL);
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT_NAME, NAME);
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT_THUMBNAIL, PICTURE);
        onTabPageChanged(TabPageEnum.CHATUI);
    }

    /**
     * Same as the five-argument form, but first stores isdc under SHARING_ISDC_TEMP.
     */
    public void displayChat(String SIPURL, String NAME, Bitmap PICTURE, int sms, String vn, IntentShareDataContaineed isdc) {
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.SHARING_ISDC_TEMP, isdc);
        displayChat(SIPURL, NAME, PICTURE, sms, vn);
    }

    /**
     * The values are stored before the switch so they are in place when the chat page is shown.
     */
    public void displayChat(String SIPURL, String NAME, Bitmap PICTURE, int sms, String vn) {
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT_SIPURL, SIPURL);
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT_NAME, NAME);
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT_THUMBNAIL, PICTURE);
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.NEW_SMS_CHAT, sms);
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.NEW_SMS_VN, vn);
        onTabPageChanged(TabPageEnum.CHATUI);
    }

    /**
     * Linear search for a tab tag in tabnames; the first matching label wins and -1 means no
     * match. Since tags were made from tabnames[ordinal], a found index equals the page's
     * TabPageEnum ordinal.
     */
    private int getTabindex(String tabspec) {
        int idx = -1;
        for (int i = 0; i < tabnames.length; ++i) {
            if (tabnames[i].equals(tabspec)) {
                idx = i;
                break;
            }
        }
        return idx;
    }

    private TabPageEnum getTabPageEnum(String tabspec) {
        // Expects a tag that exists in tabnames.
        return TabPageEnum.values()[getTabindex(tabspec)];
    }


    public IabHelper getmHelper() {
        return mHelper;
    }

    /**
     * Refreshes with back-queue clearing turned on.
     */
    public void updateUIonTabChange(int tabIdx) {
        updateUIonTabChange(tabIdx, true);
    }

    /**
     * Sets the title from tabnames, refreshes the drawer balance line and checks the matching
     * drawer item. With clear true, showing any page whose ordinal is at most MORE's empties the
     * back queue, so primary pages start a fresh history while secondary pages keep it.
     */
    public void updateUIonTabChange(int tabIdx, boolean clear) {
        setTitle(tabnames[tabIdx]);
        if (txtDrawerBalance != null)
            txtDrawerBalance.setText(getString(R.string.drawer_balance) + " " + QCApplication.get().getBalanceString());

        ((CustomNavMenuAdapter) mDrawerList.getAdapter()).setItemChecked(TabPageEnum.values()[tabIdx]);
        if (clear) {
            // Because onTabPageChanged pushes before switching and this runs from the tab listener
            // afterwards, opening a primary page leaves the queue empty, and Back from there
            // leaves the activity.
            if (tabIdx != -1 && tabIdx <= TabPageEnum.MORE.ordinal()) {
                BackButtonPageQueue.clear();
            }
        }
    }

    /**
     * Only position 3, the dialpad, gets a special title when the drawer closes: the balance
     * string replaces the page name; other tabs keep their title.
     */
    public void updateUIonTabClosed(int tabIndex) {
        switch (tabIndex) {
            case 3:
                setTitle(QCApplication.get().getBalanceString());
                break;
        }
    }

    public void updateTitleTabChange(String tabTitle) {
        setTitle(tabTitle);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        mDrawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Pass any configuration change to the drawer toggle
        mDrawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new receiver is registered for SIM state changes on each resume and unregistered in
        // onPause, so it listens only while the activity is in the foreground.
        simChangedReceiver = new SimChangedReceiver();
        IntentFilter intentFilter = new IntentFilter("android.intent.action.SIM_STATE_CHANGED");
        this.registerReceiver(simChangedReceiver, intentFilter);

        // With a non-empty auth token the UI is refreshed at once and the app marked visible;
        // otherwise a token is requested from the account manager and the UI refreshed only if a
        // non-empty token comes back.
        if ((AuthenticationHelper.getInstance().getAuthToken() != null) && (!AuthenticationHelper.getInstance().getAuthToken().equals(""))) {
            updateUIonTabChange(tabHost.getCurrentTab());
            QCApplication.get().setVisible(true);
        } else {
            AccountManagerCallback<Bundle> callback = new AccountManagerCallback<Bundle>() {

                @Override
                public void run(AccountManagerFuture<Bundle> result) {
                    Bundle bnd = null;
                    try {
                        bnd = result.getResult();
                        // Cancellation, authenticator and IO failures are only printed, and the
                        // title and balance are then not refreshed by this callback.
                        if ((bnd.getString(AccountManager.KEY_AUTHTOKEN) != null) && (!bnd.getString(AccountManager.KEY_AUTHTOKEN).equals(""))) {
                            AuthenticationHelper.getInstance().setAuthToken(bnd.getString(AccountManager.KEY_AUTHTOKEN));
                            updateUIonTabChange(tabHost.getCurrentTab());
                        }
                    } catch (OperationCanceledException | AuthenticatorException | IOException e) {
                        e.printStackTrace();
                    }
                }
            };
            getIntent().putExtra("MODE", "CONTINUE");
            AuthenticationHelper.getInstance().GetToken(this, callback);
        }

        //check chat/call missed
        displayMissedCalls();
        displayUnreadChatMsgs();

        // A null-state CHAT_EVENT matches the case the onCreate subscriber handles by refreshing
        // the unread-chat badge, and it also reaches any other bus listeners.
        bus.post(new CallEvent(null, BaseEvent.EventType.CHAT_EVENT));

        checkForNotifications();

        QCApplication.get().readNewSms("");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unregistering a receiver that is not registered throws, so the error is logged instead
        // of ending the pause.
        try {
            this.unregisterReceiver(simChangedReceiver);
        } catch (Exception ex) {
            Timber.e(ex, "Error unregistring receiver > onPause()");
        }
        // Cleared here and set again in onResume once an auth token is present.
        QCApplication.get().setVisible(false);
    }

    @Override
    public void onCreateOptionsMenu(TabPageEnum tabPage, Menu menu, MenuInflater inflater) {
        // Only MORE and HELP get the logo action view; its image view is kept in showLogo.
        switch (tabPage) {
            case MORE:
            case HELP:
                getMenuInflater().inflate(R.menu.menu_show_logo, menu);

                View showLogo_Local = menu.findItem(R.id.menu_show_logo).getActionView();
                showLogo.ImageViewIcon = showLogo_Local.findViewById(R.id.menuLogoIcon);

                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(TabPageEnum tabPage, MenuItem item) {
        // Page-level menu items are not handled here; false tells the caller the item was not
        // consumed.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (mDrawerToggle.onOptionsItemSelected(item) || (item.getItemId() == R.id.action_settings)) {
            return true;
        }
        // Handle your other action bar items...
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {

        // Back is offered first to the current page, then closes an open drawer, then returns to
        // the last tab on the back queue, and only when the queue is empty falls through to the
        // default behaviour.
        boolean skip = false;

        TabPageFragment tbf = TabPageFragment.getCurrentTab();
        if (tbf != null) {
            skip = tbf.onBackPressed();
        }

        if (skip == false) {

            if (mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                mDrawerLayout.closeDrawer(Gravity.LEFT);
            } else {

                if (BackButtonPageQueue.size() > 0) {
                    // pop takes the most recently pushed position; this setCurrentTab pushes
                    // nothing, and the tab listener clears the rest of the queue if the restored
                    // page is a primary one.
                    int newTab = BackButtonPageQueue.pop();
                    tabHost.setCurrentTab(newTab);
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public void onTabPageAttached(TabPageFragment tabPageFragment) {

    }

    @Override
    public void onTabPageResume(TabPageFragment tabPageFragment) {

        // The chat page resizes the window while the keyboard height is still unknown (0); every
        // other case keeps the layout fixed and shows the bottom bar again.
        if (tabPageFragment instanceof ChatFragment && AndroidUtilities.keyboardHeight == 0) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
            onTabHide(false);
        }

        TabPageEnum tabid = tabPageFragment.getTabID();
        // ReadBalance is called on every page resume except for these pages, and not at all when
        // the page reports a null TabPageEnum.
        TabPageEnum excluded_tabs[] = {
                TabPageEnum.CHATLIST,
                TabPageEnum.CHATUI,
                TabPageEnum.CALL_HISTORY,
                TabPageEnum.CALL_HISTORY_DETAIL,
                TabPageEnum.CONTACTS,
                TabPageEnum.CONTACTS_DETAIL,
                TabPageEnum.ABOUT,
                TabPageEnum.ECHO,
                TabPageEnum.RATESFAVORITES,
                TabPageEnum.COUPON,
                TabPageEnum.RATES,
                TabPageEnum.RATESVIEW,
                TabPageEnum.SHARE
        };

        if (tabid != null && !Arrays.asList(excluded_tabs).contains(tabid)) {
            QCApplication.get().ReadBalance();
        }
    }

    @Override
    public void onFragmentInteraction(TabPageEnum tabPage, TabPageFragment tpf, Object data) {

    }

    @Override
    public void onTabPageChanged(TabPageEnum tabPage) {
        // The ordinal is used directly as the tab host position, and the current position is
        // pushed before switching so Back can return to it. Example: from the dialpad at position
        // 3, opening a secondary page pushes 3, and Back later pops 3 and shows the dialpad again.
        int page = tabPage.ordinal();

        if ((page >= 0) && (page < tabHost.getTabWidget().getTabCount())) {
            int test = tabHost.getCurrentTab();
            BackButtonPageQueue.push(test);
            tabHost.setCurrentTab(page);
        }
    }

    @Override
    public void onTabPageHeaderAction(String titleActionName, TabPageFragment.iTabPageHeaderAction action) {
        TabPageHeaderAction = action;
    }

    @Override
    public void onTabHide(Boolean mode) {
        // A true mode hides the bottom bar, so the value is inverted for showNavigationPanel.
        showNavigationPanel(!mode);
    }

    /**
     * Shows or hides only positions 0 to 4, the bar tabs; tabs from position 5 on stay hidden
     * either way.
     */
    public void showNavigationPanel(Boolean mode) {
        for (int i = 0; i < 5; i++) {
            if (mode == false) {
                tabHost.getTabWidget().getChildTabViewAt(i).setVisibility(View.GONE);
            } else {
                tabHost.getTabWidget().getChildTabViewAt(i).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Changes only the indicator's selected state; the current tab is not switched.
     */
    public void setTabSelected(Integer tab_number) {
        tabHost.getTabWidget().getChildTabViewAt(tab_number).setSelected(true);
    }

    public void disableTabSelected(Integer tab_number) {
        tabHost.getTabWidget().getChildTabViewAt(tab_number).setSelected(false);
    }

    /**
     * Has an empty body, so the calls from the tab listener and the drawer have no effect.
     */
    void resetSharedData() {
    }

    /**
     * Counts missed calls for the current user, shows the number on the BANGLE_CALL badge or hides
     * it at zero, then passes the count to NotificationController.setBadge with -1 in the chat
     * slot. The last observeOn decides delivery, so the subscriber runs on the main thread.
     */
    public void displayMissedCalls() {

        callsRequestSub.set(
                callService.getMissedCallCount(QCApplication.get().getConfiguration().UserId)
                        .observeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<Long>() {
                            @Override
                            public void call(Long missedCallsCount) {

                                // The badge view is looked up from the decor view on every update.
                                missedCalls = (TextView) getWindow().getDecorView().findViewById(R.id.BANGLE_CALL);

                                if (missedCallsCount > 0) {
                                    missedCalls.setVisibility(View.VISIBLE);
                                    missedCalls.setText(String.valueOf(missedCallsCount));
                                } else {
                                    missedCalls.setVisibility(View.GONE);
                                }
                                NotificationController.setBadge(mThisActivity, -1, missedCallsCount.intValue());
                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                Timber.e(throwable, "displayMissedCalls");
                            }
                        })
        );
    }

    /**
     * Same flow for unread chat messages, except that a missing BANGLE_CHAT view is tolerated;
     * setBadge still receives the count in the chat slot and -1 for calls.
     */
    public void displayUnreadChatMsgs() {

        chatMsgSub.set(chatService.getUnreadMessagesCount(QCApplication.get().getConfiguration().UserId)
                .observeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Long>() {
                    @Override
                    public void call(Long count) {
                        missedChats = (TextView) getWindow().getDecorView().findViewById(R.id.BANGLE_CHAT);

                        if (missedChats != null) {
                            if (count > 0) {

                                missedChats.setVisibility(View.VISIBLE);
                                missedChats.setText(String.valueOf(count));

                            } else {
                                missedChats.setVisibility(View.GONE);
                            }
                        }
                        NotificationController.setBadge(mThisActivity, count.intValue(), -1);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "displayUnreadChatMsgs");
                    }
                })
        );

    }

    @Override
    public void startActivity(Intent intent) {
        // Logs action, scheme and flags of every activity started from here, including the store
        // links opened by RateAppActivity.
        Log.d("Call: ", intent.getAction() + " " + intent.getScheme() + " " + intent.getFlags());
        super.startActivity(intent);
    }

    /**
     * Reads deepLinkHost and deepLinkPath extras from the launch intent and opens the matching
     * page; an empty or missing host does nothing and an unknown host leaves the current tab.
     * Example: host "home" with path "recharge" opens RECHARGE, and host "home" with no path opens
     * MORE.
     */
    void processDeepLinks() {
        final Intent intent = getIntent();
        final String deepLinkHost = intent.getStringExtra("deepLinkHost");
        final String deepLinkPath = intent.getStringExtra("deepLinkPath");
        if (deepLinkHost != null) {
            Log.e(TAG, deepLinkHost);
            if (deepLinkPath != null) Log.e(TAG, deepLinkPath);
        }
        if (StringUtils.isEmpty(deepLinkHost)) return;

        switch (deepLinkHost) {
            case "chat":
                onTabPageChanged(TabPageEnum.CHATLIST);
                break;
            case "history":
                onTabPageChanged(TabPageEnum.CALL_HISTORY);
                break;
            case "keypad":
                onTabPageChanged(TabPageEnum.DIALPAD);
                break;
            case "rates":
                onTabPageChanged(TabPageEnum.RATES);
                break;
            case "contacts":
                onTabPageChanged(TabPageEnum.CONTACTS);
                break;
            case "help":
                onTabPageChanged(TabPageEnum.HELP);
                break;
            case "home":
                if (!StringUtils.isEmpty(deepLinkPath)) {
                    switch (deepLinkPath) {
                        case "help":
                            onTabPageChanged(TabPageEnum.HELP);
                            break;
                        case "recharge":
                            onTabPageChanged(TabPageEnum.RECHARGE);
                            break;
                        case "rates":
                            onTabPageChanged(TabPageEnum.RATES);
                            break;
                        case "freecall":
                            onTabPageChanged(TabPageEnum.SHARE);
                            break;
                        case "":
                            onTabPageChanged(TabPageEnum.MORE);
                            break;
                        default:
                            // unknown path: stay on the current tab
                            break;
                    }
                } else {
                    onTabPageChanged(TabPageEnum.MORE);
                }
                break;
        }
    }


    // Ask the user to rate the app unless it was already rated
    public void rateApp(final Integer day) {

        // A stored RateApp value of 1 suppresses the prompt; any other value shows it.
        int numberRate = QCApplication.get().getORM().getNewAppSettings(QCApplication.get().getConfiguration().Email).RateApp;
        Log.d("TAG", String.valueOf(numberRate));
        if (QCApplication.get().getORM().getNewAppSettings(QCApplication.get().getConfiguration().Email).RateApp != 1) {

            // Later stores 0 so the prompt can come back, No stores 1, and Rate opens the store
            // page, which stores 1 when it succeeds.
            DialogUtils.showThreeButtonDialogWithEvent(this, "Rate callapp.example",
                    getString(R.string.rate_app_text), "Rate callapp.example",
                    "No, Thanks",
                    "Later",
                    new DialogUtils.DialogThreeButtonClick() {
                        @Override
                        public void onDialogButtonClickNeutral(int which) {
                            closeOptionsMenu();
                            try {
                                QCApplication.get().SetRateApp(0);
                            } catch (ORMException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onDialogButtonClickPositive(int which) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            String appPackageName = getPackageName();
                            // The market scheme is tried first; if no app handles it the web store
                            // page is tried, and a toast follows when neither opens.
                            intent.setData(Uri.parse("market://details?id=" + appPackageName));

                            if (!RateAppActivity(intent)) {
                                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));

                                if (!RateAppActivity(intent)) {
                                    Toast.makeText(TabbedPageActivity.this, "Could not open Android market, please install the market app.", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void onDialogButtonClickNegative(int which) {


                            try {
                                QCApplication.get().SetRateApp(1);
                            } catch (ORMException e) {
                                e.printStackTrace();
                            }

                        }

                    });

            // The dialog does not block, so the day is recorded as soon as the prompt is shown,
            // whichever button is chosen later.
            try {

                QCApplication.get().SetRateDay(day);
            } catch (ORMException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns true after starting the activity and storing RateApp 1; ActivityNotFoundException
     * means nothing can handle the intent, and false is returned without storing anything.
     */
    private boolean RateAppActivity(Intent aIntent) {
        try {
            startActivity(aIntent);
            try {
                QCApplication.get().SetRateApp(1);
            } catch (ORMException e) {
                e.printStackTrace();
            }
            return true;
        } catch (ActivityNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result for request code 120 opens the recharge page; every result is also
        // offered to the billing helper when one exists.
        if (resultCode == RESULT_OK && requestCode == 120) {
            onTabPageChanged(TabPageEnum.RECHARGE);
        }

        if (null != getmHelper()) {
            Log.d("IabHelper: ", "OnActivityResult: " + requestCode + " " + resultCode + " " + data);
            // handleActivityResult returns false for results it does not handle; those are only
            // logged.
            if (!getmHelper().handleActivityResult(requestCode, resultCode, data)) {
                Log.d("IabHelper: ", "OnActivityResult: " + requestCode + " " + resultCode + " " + data);
            }
        }
    }

    @Override
    public void onDestroy() {
        // Cancels the subscriptions kept in fields, cleans up notification state, disposes the
        // billing helper and sets it to null so a pending setup callback returns early, then
        // unregisters from the push event bus joined in onCreate.
        super.onDestroy();
        RXUtils.Unsubscribe(callStateSubs);
        RXUtils.Unsubscribe(callsRequestSub);
        RXUtils.Unsubscribe(chatMsgSub);
        RXUtils.Unsubscribe(getVNNumbers);
        RXUtils.Unsubscribe(saveVNNumbers);
        RXUtils.Unsubscribe(subUpdPushId);

        NotificationController.cleanUp();

        if (getmHelper() != null) {
            getmHelper().dispose();
            mHelper = null;
        }

        EventBus.getDefault().unregister(this);
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView parent, View view, int position, long id) {
            ((CustomNavMenuAdapter) mDrawerList.getAdapter()).setItemChecked(position);
            // Each row view carries its NavMenuItemHolder as tag, which gives the row's
            // TabPageEnum.
            CustomNavMenuAdapter.NavMenuItemHolder nmih = (CustomNavMenuAdapter.NavMenuItemHolder) view.getTag();
            // Logout is handed to the application's Logout; every other entry switches pages
            // through onTabPageChanged like any other navigation. The drawer closes in both cases.
            if (nmih.tabPageEnum == TabPageEnum.LOGOUT) {
                QCApplication.get().Logout(TabbedPageActivity.this);
            } else {
                resetSharedData();
                onTabPageChanged(nmih.tabPageEnum);
            }
            mDrawerLayout.closeDrawers();
        }
    }


    /**
     * Called through the push SDK's event bus after registration; it only logs the identifiers.
     */
    public void onEvent(RegistrationEvent registrationEvent) {
        Log.d(TAG, "EtAppId: " + registrationEvent.getEtAppId());
        Log.d(TAG, "DeviceId: " + registrationEvent.getDeviceId());
        Log.d(TAG, "DeviceToken: " + registrationEvent.getSystemToken());
    }

    public void onEvent(ServerErrorEvent serverErrorEvent) {
        Log.e(TAG, "ServerErrorEvent: " + serverErrorEvent.getMessage());
    }

    /**
     * A billing helper is created with opt and its setup started only when Google Play services
     * report SUCCESS. Setup finishes asynchronously: the callback returns early if the helper was
     * disposed in the meantime, and a failed setup is logged.
     */
    public void startBillingSession(String opt) {
        if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
            try {
                mHelper = new IabHelper(this, opt);
            } catch (Exception exc) {
                Log.d(TAG, exc.toString());
            }

            getmHelper().startSetup(new IabHelper.OnIabSetupFinishedListener() {
                public void onIabSetupFinished(IabResult result) {
                    if (getmHelper() == null)
                        return;

                    if (!result.isSuccess()) {
                        Log.d("IabHelper: ", "Problem setting up In-app Billing: " + result);
                    }

                    getmHelper().enableDebugLogging(false);

                    Log.d("IabHelper: ", "Success In-app Billing: " + result);
                }
            });
        }
    }


    public RMBResponceVM getTempVoiceMessage() {
        return tempVoiceMessage;
    }

    /**
     * Stores the response and, when it is not null, posts a VoiceMailUpdateEvent so listeners
     * receive the new list.
     */
    public void setTempVoiceMessage(RMBResponceVM tempVoiceMessage) {
        this.tempVoiceMessage = tempVoiceMessage;
        if (tempVoiceMessage != null) {
            bus.post(new VoiceMailUpdateEvent(tempVoiceMessage));
        }
    }


    /**
     * Marks the first entry with this id that is still unread (read_epoch 0) by setting read_epoch
     * to 1; entries already read, or an id not in the list, leave the list unchanged. No request
     * is sent.
     */
    public void setReadedEpoch(long id) {
        for (ResponceVoiceMail vm : tempVoiceMessage.DataResult) {
            if (vm.id == id && vm.read_epoch == 0) {
                vm.read_epoch = 1;
                break;
            }
        }
    }


    public void removeVMFromList(int i) {


        // Removes by position only when i is below the list size, so an index at or past the end
        // is ignored.
        if (i < tempVoiceMessage.DataResult.size()) {
            tempVoiceMessage.DataResult.remove(i);
        }
    }


    /**
     * Holds the logo image view bound from the options menu; Clear drops the reference.
     */
    protected class ShowLogo {
        public ImageView ImageViewIcon;

        public void Clear() {
            ImageViewIcon = null;
        }
    }

    /**
     * Pairs a wifi icon view and label view that SetDialingMethod fills for the current dialing
     * method.
     */
    protected class ActionViewWifi {
        public ImageView ImageViewIcon;
        public TextView TextViewLabel;

        public void Clear() {
            ImageViewIcon = null;
            TextViewLabel = null;
        }

        /**
         * Does nothing until both views are set. The label is the "using" text, a newline and
         * either the wifi connection mode text, picked from wifi_connection_mode by the configured
         * mode's ordinal, or the minutes text; other dialing methods leave both views unchanged.
         */
        public void SetDialingMethod(DialingMethod dialingMethod) {
            if ((ImageViewIcon == null) || (TextViewLabel == null)) {
                return;
            }

            String[] wcm = getResources().getStringArray(R.array.wifi_connection_mode);
            String wifimethod = wcm[QCApplication.get().getConfiguration().wifiConnectionMode.ordinal()];
            String using = getResources().getString(R.string.using);
            String minutes = getResources().getString(R.string.minutes);
            switch (dialingMethod) {
                case VOIP: {
                    ImageViewIcon.setImageResource(R.drawable.wifi);
                    TextViewLabel.setText(using + "\n" + wifimethod);
                    break;
                }
                case LOCALMINUTES: {
                    ImageViewIcon.setImageResource(R.drawable.local_minutes);
                    TextViewLabel.setText(using + "\n" + minutes);
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    public List<Contact> getPhoneContacts() {
        return phoneContacts;
    }

    /**
     * The setter is synchronized on the activity while the getter is not.
     */
    public synchronized void setPhoneContacts(List<Contact> phoneContacts) {
        this.phoneContacts = phoneContacts;
    }

}
