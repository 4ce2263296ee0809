/*
 * Base fragment for tab pages: it receives injected services, reports lifecycle and menu events to
 * the host activity's listener, and tracks the open tab in static fields shared by all instances.
 * onAttach binds the listener when the host implements iTabPageFragmentInteractionListener.
 * onResume records this instance and its TabID as current, shows a network notice when offline,
 * and pushes the stored header action. onDetach drops the listener. onCreateView forces a logout
 * instead of creating a view when StringUtils reports the auth token empty.
 */
package com.calratia.mobilesoftphone.quickcall.ui.tabpages;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.gcm.GcmNetworkManager;
import com.calratia.mobilesoftphone.androidmobilesoftphone.RxBus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.dao.SettingsDao;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.Bus;
import com.calratia.mobilesoftphone.androidmobilesoftphone.di.ComponentProvider;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ApiService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.CallService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ChatService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.ContactService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.Network;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.StringUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.NetworkManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.di.TabPageFragmentComponent;
import com.calratia.mobilesoftphone.quickcall.ui.dialogs.NotificationDialog;
import com.calratia.quickcall.shared.analytics.Analytics;

import javax.inject.Inject;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class TabPageFragment extends Fragment {
    public final static int REQUEST_CHOSE_IMAGE = 777, REQUEST_CAMERA = 778;
    /**
     * Set by onResume. Cleared by onDestroy only of the instance stored here.
     */
    static TabPageFragment currentOpenTab = null;
    /**
     * Shared by every instance; onResume overwrites it only when the resuming fragment has a
     * non-null TabID, so it holds the last non-null tab that resumed.
     */
    protected static TabPageEnum currentTabID;
    public static int newTabID;
    /**
     * Never assigned in this class; it stays null unless a subclass sets it, and it is passed as
     * is to the listener's menu callbacks.
     */
    protected TabPageEnum TabID;
    /**
     * Host activity cast in onAttach; null before attach, after onDetach, or when the host does
     * not implement the interface, which is why every forwarding method checks it first.
     */
    protected iTabPageFragmentInteractionListener Listener;
    /**
     * The header label and its action are held until onResume hands them to the listener; they
     * stay an empty string and null until setOnTabPageHeaderAction runs.
     */
    protected String titleActionName = "";
    protected iTabPageHeaderAction TabPageHeaderAction = null;
    /**
     * Reset to 0 on each resume and exposed through getActiviyRequestCode; this class sets no
     * other value.
     */
    protected int activiyRequestCode;
    /**
     * Filled by TabPageFragment_MembersInjector, which sets all nine injected fields below; they
     * stay null until the component injects this fragment.
     */
    @Inject
    protected ApiService apiService;
    @Inject
    protected ContactService contactService;
    @Inject
    protected CallService callService;
    @Inject
    protected ChatService chatService;
    @Inject
    protected SettingsService settingsService;
    @Inject
    protected GcmNetworkManager networkManager;
    @Inject
    protected SettingsDao daoMisc;
    @Bus
    @Inject
    protected RxBus bus;
    @Inject
    protected Analytics analytics;
    /**
     * Created lazily and then reused, so repeated offline resumes show the same dialog again
     * instead of stacking new ones.
     */
    NotificationDialog notificationDialog;
    /**
     * Kept apart from notificationDialog so the Wi-Fi-without-internet notice has its own
     * instance.
     */
    NotificationDialog noInternetDialog;

    /**
     * Acts only on Wi-Fi. It probes reachability on the io scheduler and handles the result on the
     * main thread. An exception from the probe or an error in the chain both become false, so only
     * a true result suppresses the notice. The first failure creates noInternetDialog and calls
     * WifiNoInternetNetwork. Later failures call network() only when that dialog is not showing.
     */
    void CheckIfWifiHasNoInternet() {
        if (NetworkManager.isConnectedWifi(getContext())) {
            Single.create(new Single.OnSubscribe<Boolean>() {
                @Override
                public void call(SingleSubscriber<? super Boolean> singleSubscriber) {
                    try {
                        boolean b = NetworkManager.adressReachable();
                        singleSubscriber.onSuccess(b);
                    } catch (Exception ex) {
                        singleSubscriber.onSuccess(false);
                    }
                }
            }).onErrorReturn(new Func1<Throwable, Boolean>() {
                @Override
                public Boolean call(Throwable throwable) {
                    return false;
                }
            }).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (!aBoolean) {
                                if (noInternetDialog == null) {
                                    noInternetDialog = new NotificationDialog(getActivity());
                                    noInternetDialog.WifiNoInternetNetwork();
                                } else if (!noInternetDialog.getDialog().isShowing()) {
                                    noInternetDialog.network();
                                }
                            }
                        }
                    });

        }

    }

    /**
     * Requires a host activity that implements ComponentProvider, otherwise the cast throws
     * ClassCastException. With no activity attached, getActivity() is null and the call throws
     * NullPointerException.
     */
    protected TabPageFragmentComponent getComponent() {
        return ((ComponentProvider<TabPageFragmentComponent>) getActivity()).getComponent();
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the runtime subclass name, so the tag names the concrete tab page rather than this
        // base class.
        Timber.tag(getClass().getName());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View ret = null;
        // When the token is reported empty, this asks the application to log out and returns null,
        // so no view is created. Otherwise the view comes from Fragment's implementation.
        if (StringUtils.isEmpty(AuthenticationHelper.getInstance().getAuthToken())) {
            QCApplication.get().ForceLogout(getActivity());

        } else {
            ret = super.onCreateView(inflater, container, savedInstanceState);
        }
        return ret;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only Activity contexts are considered. A failed cast is swallowed, which leaves Listener
        // as it was: null on first attach or after onDetach.
        if (context instanceof Activity){
            Activity activity = (Activity) context;
            try {
                Listener = (iTabPageFragmentInteractionListener) activity;
                if (Listener != null)
                    Listener.onTabPageAttached(this);
            } catch (ClassCastException e) {
            }
        }
    }

    @Override
    public void onResume() {
        // Set before super.onResume, so getCurrentTab already returns this fragment while the rest
        // of this method and the listener callbacks run.
        currentOpenTab = this;
        activiyRequestCode = 0;
        if (TabID != null) {
            currentTabID = TabID;
        }


        // On the first offline resume the notice dialog is built and shown. After that it is shown
        // again only when it is not already visible.
        if (!Network.isNetworkAvailable(getContext())) {


            if (notificationDialog == null) {
                notificationDialog = new NotificationDialog(getActivity());
                notificationDialog.network();


            } else if (notificationDialog != null && !notificationDialog.getDialog().isShowing()) {

                notificationDialog.network();

            }

        }

        // The host hears about the resume first, then receives the header label and action most
        // recently stored by setOnTabPageHeaderAction.
        if (Listener != null) {
            Listener.onTabPageResume(this);
            Listener.onTabPageHeaderAction(titleActionName, TabPageHeaderAction);
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Compares identity so that destroying an older tab does not clear a newer one. For
        // example, if A resumes, then B resumes, then A is destroyed, currentOpenTab stays B.
        if (currentOpenTab == this) {
            currentOpenTab = null;
        }
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The listener adds its items before Fragment's default handling runs.
        if (Listener != null)
            Listener.onCreateOptionsMenu(TabID, menu, inflater);
        super.onCreateOptionsMenu(menu, inflater);
    }


    /**
     * Results delivered to this fragment are ignored unless a subclass overrides this method.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // && binds tighter than ||, so this returns true when a listener exists and handles the
        // item, and otherwise falls back to Fragment's handling.
        return Listener != null && Listener.onOptionsItemSelected(TabID, item) || super.onOptionsItemSelected(item);
    }

    /**
     * These values are read only in onResume, so a change made after resume reaches the listener
     * on the next resume.
     */
    protected void setOnTabPageHeaderAction(String TitleActionName, iTabPageHeaderAction TabPageHeaderAction) {
        titleActionName = TitleActionName;
        this.TabPageHeaderAction = TabPageHeaderAction;
    }

    public TabPageEnum getTabID() {
        return TabID;
    }

    protected void onTabPageInteraction(TabPageEnum aTabPageID, Object aParam) {
        if (Listener != null)
            Listener.onFragmentInteraction(aTabPageID, this, aParam);
    }

    protected void onTabPageChanged(TabPageEnum aTabPageID) {
        if (Listener != null)
            Listener.onTabPageChanged(aTabPageID);
    }

    protected void onTabHide(Boolean mode) {
        if (Listener != null)
            Listener.onTabHide(mode);
    }

    /**
     * Throws ClassCastException if the host is another activity type; returns null when the
     * fragment is not attached.
     */
    public TabbedPageActivity getParentTabbedPageActivity() {
        return (TabbedPageActivity) getActivity();
    }

    /**
     * Returns false here; subclasses override it to report a different result to the caller.
     */
    public boolean onBackPressed() {

        return false;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the forwarding methods stop calling the detached host.
        Listener = null;

    }

    /**
     * Returns the most recently resumed tab that has not been destroyed since, or null.
     */
    public static TabPageFragment getCurrentTab() {
        return currentOpenTab;
    }

    public int getActiviyRequestCode() {
        return activiyRequestCode;
    }


    /**
     * Implemented by the host activity. The fragment calls it from its lifecycle, menu and
     * interaction helpers, always after a null check.
     */
    public interface iTabPageFragmentInteractionListener {
        void onFragmentInteraction(TabPageEnum aTabPageID, TabPageFragment fragment, Object param1);

        void onTabPageChanged(TabPageEnum aTabPageID);

        void onTabPageAttached(TabPageFragment fragment);

        void onTabPageResume(TabPageFragment fragment);

        void onCreateOptionsMenu(TabPageEnum TabID, Menu menu, MenuInflater inflater);

        boolean onOptionsItemSelected(TabPageEnum TabID, MenuItem item);

        void onTabPageHeaderAction(String header, TabPageFragment.iTabPageHeaderAction TabPageHeaderAction);

        void onTabHide(Boolean mode);
    }


    /**
     * Action handed to the listener together with the header label in onResume.
     */
    public interface iTabPageHeaderAction {
        void performTabPageHeaderAction(Object param);
    }
}
