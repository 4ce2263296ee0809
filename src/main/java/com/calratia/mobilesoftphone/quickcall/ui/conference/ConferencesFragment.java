/*
 * Shows the conferences tab: a list of conferences the user owns, loaded from the settings
 * database, with a Join button that places a call into each one. The tab can also open
 * CreateConferenceActivity to create a conference or to invite users. onCreateView wires both
 * ListViews to their adapters, hides every section and starts RefreshConfList. A successful result
 * from the create activity triggers another refresh. Loading runs on an IO thread and its result
 * is applied on the main thread, because it changes views.
 */
package com.calratia.mobilesoftphone.quickcall.ui.conference;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.calratia.mobilesoftphone.androidmobilesoftphone.Account.IBalanceObserver;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Conference;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.CallConfiguration;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;

import java.util.ArrayList;
import java.util.List;

import org.linphone.core.CoreException;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class ConferencesFragment extends TabPageFragment implements IBalanceObserver {
    static final String TAG = ConferencesFragment.class.getName();
    /**
     * Self-reference set in onCreateView. openCreateConferenceActivity takes its context from it,
     * so that method needs onCreateView to have run first.
     */
    ConferencesFragment fragment;
    OwnedConfAdapter ownedAdapter;
    JoinedConfAdapter joinedConfAdapter;
    LinearLayout fr_conf_ll_inner;
    LinearLayout fr_conf_ll_your_conf;
    LinearLayout fr_conf_ll_joined_conf;
    ListView fr_cf_list_conferences;
    ListView fr_cf_list_joined_conferences;
    /**
     * Request code that onActivityResult uses to recognise results from CreateConferenceActivity.
     */
    int CREATE_CONF_ACTIVITY_RESULT = 555;
    public ConferencesFragment() {
        super();
        TabID = TabPageEnum.CONFERENCES;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getComponent().inject(this);

    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragment = this;
        // Injection happens here, before RefreshConfList below reads settingsService.
        getComponent().inject(this);
        Timber.tag("ConferencesFragment");
        View theView = inflater.inflate(R.layout.fragment_conferences, container, false);
        fr_cf_list_conferences = (ListView) theView.findViewById(R.id.fr_cf_list_conferences);
        ownedAdapter = new OwnedConfAdapter(getContext());
        fr_cf_list_conferences.setAdapter(ownedAdapter);
        fr_cf_list_joined_conferences = (ListView) theView.findViewById(R.id.fr_cf_list_joined_conferences);
        joinedConfAdapter = new JoinedConfAdapter(getContext());
        fr_cf_list_joined_conferences.setAdapter(joinedConfAdapter);
        fr_conf_ll_inner = (LinearLayout) theView.findViewById(R.id.fr_conf_ll_inner);
        // All three sections start hidden. RefreshConfList reveals them only when at least one
        // owned conference is found.
        fr_conf_ll_inner.setVisibility(View.GONE);

        fr_conf_ll_your_conf = (LinearLayout) theView.findViewById(R.id.fr_conf_ll_your_conf);
        fr_conf_ll_your_conf.setVisibility(View.GONE);

        fr_conf_ll_joined_conf = (LinearLayout) theView.findViewById(R.id.fr_conf_ll_joined_conf);
        fr_conf_ll_joined_conf.setVisibility(View.GONE);

        Button create = (Button) theView.findViewById(R.id.fr_conf_btn_cre_new);
        create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateConferenceActivity(false,"");
            }
        });
        RefreshConfList();
        return theView;
    }
    /**
     * The invite extras are added only when sendInvites is true, so a plain create passes no
     * number. The result comes back to onActivityResult under CREATE_CONF_ACTIVITY_RESULT.
     */
    void openCreateConferenceActivity(boolean sendInvites, String number) {
        Intent show_intent = new Intent(fragment.getContext(), CreateConferenceActivity.class);
        if (sendInvites) {
            show_intent.putExtra("sendInvites",true);
            show_intent.putExtra("number",number);
        }
        startActivityForResult(show_intent, CREATE_CONF_ACTIVITY_RESULT);
    }

    void showCreateConferenceActivity(boolean sendInvites, String number) {
        // A user can own one conference at a time in this flow, so a non-empty owned list first
        // asks for confirmation. Cancel does nothing. With no owned rows, or before the adapter
        // exists, the activity opens straight away.
        if ((ownedAdapter != null ) && (ownedAdapter.getCount() > 0)) {
            DialogUtils.showTwoButtonDialogWithEvent(getParentTabbedPageActivity(), "New Conference", "This will replace your current conference", "Create", "Cancel", new DialogUtils.DialogTwoButtonClick() {
                @Override
                public void onDialogButtonClickPositive(int pos_id) {
                    openCreateConferenceActivity(sendInvites,number);
                }
                @Override
                public void onDialogButtonClickNegative(int neg_id) {
                }
            });
        }else {
            openCreateConferenceActivity(sendInvites,number);
        }
    }

    @Override
    public void notifyBalanceChange(){
    }

    void RefreshConfList() {
        // The query runs on an IO thread and is delivered on the main thread, because the callback
        // changes adapters and views.
        settingsService.getConferencesFromDB().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<Conference>>() {
                    @Override
                    public void call(List<Conference> conferences) {
                        // The owned list is rebuilt from scratch on each load, and all sections
                        // are hidden again. Then each conference whose owned() equals 1 is added,
                        // and the sections are made visible. For example, flags [0, 1, 0] give one
                        // row and visible sections, while all zeros leave everything hidden. The
                        // adapter is notified only when a row is added.
                        ownedAdapter.setData(new ArrayList<Object>());
                        fr_cf_list_conferences.setVisibility(View.GONE);
                        fr_conf_ll_your_conf.setVisibility(View.GONE);
                        fr_conf_ll_inner.setVisibility(View.GONE);
                        for(int i=0;i < conferences.size();i++){
                            Conference aa = conferences.get(i);
                            if (aa.owned() == 1) {
                                ownedAdapter.addData(conferences.get(i));
                                ownedAdapter.notifyDataSetChanged();
                                fr_cf_list_conferences.setVisibility(View.VISIBLE);
                                fr_conf_ll_your_conf.setVisibility(View.VISIBLE);
                                fr_conf_ll_inner.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result with this request code reloads the list. A cancelled create
        // leaves it as it was.
        if (resultCode == Activity.RESULT_OK) {
            if ( requestCode == CREATE_CONF_ACTIVITY_RESULT) {
                RefreshConfList();
            }
        }
    }
    /**
     * Adapter for joined conferences; each row shows a conference number and a Join button.
     * setData keeps the given list by reference, and addData creates a list on first use. getCount
     * reports 0 while there is no list, but getItem and getView expect one to exist.
     */
    public static class JoinedConfAdapter extends BaseAdapter {
        List<Object> data;
        Context c;
        LayoutInflater inflater;
        int layoutResourceId = R.layout.list_cell_joined_conferences;
        public JoinedConfAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            c = context;
        }

        public void setData(List<Object> data) {
            this.data = data;
        }

        public void addData(Object o) {
            if (data == null) data = new ArrayList<Object>();
            data.add(o);
        }

        @Override
        public int getCount() {
            return (data != null ? data.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Standard view-holder reuse: a row is inflated only when no recycled view is offered,
            // and its child views are cached in the tag.
            View row = convertView;
            VNHolder holder = null;
            if(row == null)
            {
                holder = new VNHolder();

                row = inflater.inflate(layoutResourceId, parent, false);
                holder.vn_cell_tv_number = (TextView)row.findViewById(R.id.vn_cell_tv_number);
                holder.button_join = (Button) row.findViewById(R.id.cell_conf_btn_join);
                row.setTag(holder);
            }
            else
            {
                holder = (VNHolder)row.getTag();
            }

            // Every item must be a Conference, or this cast throws ClassCastException. The local c
            // hides the Context field of the same name.
            final Conference c = (Conference)data.get(position);
            holder.vn_cell_tv_number.setText(c.number());
            // The listener is replaced on every bind, so a recycled row calls the conference it
            // now shows.
            holder.button_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds an in-network SIP call using the app-wide virtual-number settings.
                    // For example, number 1234 dials "1234@" followed by QUICKCALLDOMAIN. A
                    // CoreException from starting the call is printed and reported with a short
                    // toast.
                    CallConfiguration callConfig = new CallConfiguration();
                    callConfig.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
                    callConfig.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                    callConfig.toSipNumber = c.number() + "@" + QCApplication.QUICKCALLDOMAIN;
                    callConfig.isInNetwork = true;
                    try {
                        VoipManager.getInstance().newOutgoingCall(callConfig);
                    } catch (CoreException e) {
                        e.printStackTrace();
                        Toast.makeText(v.getContext(), "Unable to start the call", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            return row;
        }
        class VNHolder
        {
            TextView vn_cell_tv_number;
            Button button_join;
        }
    }

    /**
     * Adapter for the user's own conferences, with the same Join behaviour as JoinedConfAdapter
     * plus an add-users button. It is a non-static inner class so that the button can call the
     * fragment's openCreateConferenceActivity.
     */
    public class OwnedConfAdapter extends BaseAdapter {
        List<Object> data;
        Context c;
        LayoutInflater inflater;
        int layoutResourceId = R.layout.list_cell_created_conferences;
        public OwnedConfAdapter(Context context) {
            inflater = LayoutInflater.from(context);
            c = context;
        }

        public void setData(List<Object> data) {
            this.data = data;
        }

        public void addData(Object o) {
            if (data == null) data = new ArrayList<Object>();
            data.add(o);
        }

        @Override
        public int getCount() {
            return (data != null ? data.size() : 0);
        }

        @Override
        public Object getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            VNHolder holder = null;
            if(row == null)
            {
                holder = new VNHolder();

                row = inflater.inflate(layoutResourceId, parent, false);
                holder.vn_cell_tv_number = (TextView)row.findViewById(R.id.vn_cell_tv_number);
                holder.button_join = (Button) row.findViewById(R.id.cell_conf_btn_join);
                holder.button_add_users = (ImageButton) row.findViewById(R.id.button_add_users);
                row.setTag(holder);
            }
            else
            {
                holder = (VNHolder)row.getTag();
            }

            // Every item must be a Conference, and each row keeps a reference to its conference
            // for both listeners.
            final Conference c = (Conference)data.get(position);
            holder.vn_cell_tv_number.setText(c.number());
            holder.button_join.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CallConfiguration callConfig = new CallConfiguration();
                    callConfig.useGloabalVN = QCApplication.get().getConfiguration().AlwaysUseVirtualNumber;
                    callConfig.globalVNl = QCApplication.get().getConfiguration().virtualNumber;
                    callConfig.toSipNumber = c.number() + "@" + QCApplication.QUICKCALLDOMAIN;
                    callConfig.isInNetwork = true;
                    try {
                        VoipManager.getInstance().newOutgoingCall(callConfig);
                    } catch (CoreException e) {
                        e.printStackTrace();
                        Toast.makeText(v.getContext(), "Unable to start the call", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            holder.button_add_users.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the create activity in invite mode for this conference's number. It
                    // calls openCreateConferenceActivity directly, so no replace confirmation is
                    // shown.
                    openCreateConferenceActivity(true,c.number());
                }
            });
            return row;
        }
        /**
         * Caches the row's child views so that findViewById runs only once per inflated row.
         */
        class VNHolder
        {
            TextView vn_cell_tv_number;
            Button button_join;
            ImageButton button_add_users;
        }
    }
}
