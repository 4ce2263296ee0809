/*
 * Fetches a referral link from the API service and lets the user share it through a system
 * chooser. onActivityCreated starts the request early so the link is cached in referals. The share
 * button sets allowShowChoser and goes through getReferText into makeRequest, which waits for a
 * running request, reuses the cached link, or starts a new request. actionShare then builds a base
 * mail intent plus one labeled send intent per matching installed app, each filled from the
 * referral property for its channel. onDestroyView drops the subscription so no chooser opens
 * after the view is gone.
 */
package com.calratia.mobilesoftphone.quickcall.ui.getfreecalls;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.Contact;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultGetReferralLink;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultGetReferralLinkPropierties;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class GetFreeCallsFragment extends TabPageFragment
{

    final String TAG = GetFreeCallsFragment.class.getName();

    String refBtn = null;
    Contact pickedContact;
    ResultGetReferralLink referals;
    private Subscription getReferTextRequestSubs;
    /**
     * Decides whether a referral response opens the chooser: false for the early fetch from
     * onActivityCreated, true once the share button is pressed, and reset only when the activity
     * is created again.
     */
    Boolean allowShowChoser = false;



    public GetFreeCallsFragment(){
        // Marks this page as the SHARE tab for the tabbed activity.
        TabID = TabPageEnum.SHARE;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getComponent().inject(this);
        // Reset before the early fetch so the response for this load only caches the link and does
        // not pop up a chooser unasked.
        allowShowChoser = false;
        this.makeRequest();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);
        // Clears any contact left in shared application data so an earlier selection does not
        // carry into this page.
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.CONTACT, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View theView = inflater.inflate(R.layout.fragment_get_free_calls, container, false);

        // Highlights tab index 4 in the parent activity while this page is shown.
        this.getParentTabbedPageActivity().setTabSelected(4);


        theView.findViewById(R.id.btnShareLink).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before requesting: if the early fetch is still running, its callback sees
                // the flag and opens the chooser when the link arrives.
                allowShowChoser = true;
                getReferText("");
            }
        });

        return theView;
    }

    void pickContact4FreeCall()
    {
        QCApplication.get().setSharedData(QCApplication.SHARED_DATA.PICK_CONTACT, TabPageEnum.SHARE);
        getParentTabbedPageActivity().onTabPageChanged(TabPageEnum.CONTACTS);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent data) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop clears the tab's highlight; it is set again when the page comes back.
        this.getParentTabbedPageActivity().setTabSelected(4);


        ((TabbedPageActivity)this.getActivity()).updateTitleTabChange("");
    }

    @Override
    public void onStop() {
        // Cleared before super.onStop; onResume restores it.
        this.getParentTabbedPageActivity().disableTabSelected(4);

        super.onStop();
    }

    /**
     * Builds the share chooser from a fetched referral. The base target is a message/rfc822 intent
     * with the "mail" text and subject, and the extra targets are built one per app from the
     * plain-text ACTION_SEND handlers. When a property type is missing, that target is still
     * listed but carries no text.
     */
    void actionShare(ResultGetReferralLink referal)
    {

        Intent emailIntent = new Intent();
        emailIntent.setAction(Intent.ACTION_SEND);


        ResultGetReferralLinkPropierties prop = referal.getPropByType("mail");
        if(prop != null) {
            // Text is the message, a space, then the shared URL; for example, message "Try it" and
            // URL u give "Try it u".
            emailIntent.putExtra(Intent.EXTRA_TEXT, prop.message() + " " + referal.sharedUrl());
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, prop.title());
        }
        emailIntent.setType("message/rfc822");

        PackageManager pm = this.getActivity().getPackageManager();
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        sendIntent.setType("text/plain");

        Intent openInChooser = Intent.createChooser(emailIntent, "Chooser");

        // Handlers are looked up for a plain-text send rather than the mail type, so messaging and
        // social apps show up as candidates.
        List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
        List<LabeledIntent> intentList = new ArrayList<>();
        for (int i = 0; i < resInfo.size(); i++) {
            // Extract the label, append it, and repackage it in a LabeledIntent
            ResolveInfo ri = resInfo.get(i);
            String packageName = ri.activityInfo.packageName;

            // Package names are matched by substring; a mail package is not added as an extra
            // target but pins the base mail intent to that package.
            if(packageName.contains("android.email")) {
                emailIntent.setPackage(packageName);
            } else if(packageName.contains("twitter") || packageName.contains("facebook")
                    || packageName.contains("android.gm") || packageName.contains("google.android.apps.plus") || packageName.contains("com.whatsapp") || packageName.contains("mms") || packageName.contains("messaging")) {
                // Each extra target names the exact activity component, so the chooser launches
                // that app directly with the text built for it.
                Intent intent = new Intent();
                intent.setComponent(new ComponentName(packageName, ri.activityInfo.name));
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");

                // The inner branches are tested in this order, so a package matching several
                // substrings gets the text of the first match.
                if(packageName.contains("twitter")) {
                    prop = referal.getPropByType("twitter");

                    if(prop != null)
                        intent.putExtra(Intent.EXTRA_TEXT, prop.message() + " " + referal.sharedUrl());
                }
                else if(packageName.contains("facebook")) {
                    prop = referal.getPropByType("facebook");
                    if(prop != null) {
                        // Only the URL goes in the text here; the property's message is not used,
                        // only its title as the subject.
                        intent.putExtra(Intent.EXTRA_TEXT, referal.sharedUrl());
                        intent.putExtra(Intent.EXTRA_SUBJECT, prop.title());
                    }
                }
                else if (packageName.contains("apps.plus")) {
                    prop = referal.getPropByType("googleplus");
                    if(prop != null) {
                        // The order is reversed here: URL first, then the message.
                        intent.putExtra(Intent.EXTRA_TEXT, referal.sharedUrl() + " " + prop.message());
                        intent.putExtra(Intent.EXTRA_SUBJECT, prop.title());
                    }
                }
                else if (packageName.contains("android.gm")) {
                    prop = referal.getPropByType("mail");
                    if(prop != null) {
                        intent.putExtra(Intent.EXTRA_TEXT, prop.message() + " " + referal.sharedUrl());
                        intent.putExtra(Intent.EXTRA_SUBJECT, prop.title());
                    }

                    // Switched to the mail type so the mail app receives it as an email with a
                    // subject.
                    intent.setType("message/rfc822");
                }
                else if (packageName.contains("com.whatsapp")) {
                    prop = referal.getPropByType("whatsapp");
                    if(prop != null) {
                        intent.putExtra(Intent.EXTRA_TEXT, prop.message() + " " + referal.sharedUrl());

                    }

                }
                else if (packageName.contains("mms") || packageName.contains("messaging") ) {
                    prop = referal.getPropByType("sms");
                    if(prop != null) {
                        intent.putExtra(Intent.EXTRA_TEXT, prop.message() + " " + referal.sharedUrl());
                    }
                }

                // Label and icon come from the resolved activity, so the entry looks like the
                // app's own entry in the chooser.
                intentList.add(new LabeledIntent(intent, packageName, ri.loadLabel(pm), ri.icon));
            }
        }

        // convert intentList to array
        LabeledIntent[] extraIntents = intentList.toArray( new LabeledIntent[intentList.size()] );

        // The labeled intents are shown in the chooser alongside the apps that handle the base
        // mail intent.
        openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
        startActivity(openInChooser);
    }


    void makeRequest()
    {
        // Once a response is cached, later calls reuse it. While the first response is pending,
        // later calls wait for it instead of starting another request.
        if(referals == null) {
            if(getReferTextRequestSubs != null && !getReferTextRequestSubs.isUnsubscribed()) {
                return;
            }
             // The network call runs on the io scheduler and its result is delivered on the main
             // thread, where the field is written and the chooser can be started.
             getReferTextRequestSubs = apiService.GetReferralLink()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<ResultGetReferralLink>() {
                    @Override
                    public void call(ResultGetReferralLink _referals) {
                        referals = _referals;
                        if(allowShowChoser)
                        {
                            actionShare(referals);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Errors are only logged; the subscription has ended and referals is still
                        // null, so the next call sends a new request.
                        Log.e(TAG,"",throwable);
                    }
                });
        }else if(allowShowChoser)
        {
            actionShare(referals);
        }
    }

    public void getReferText(String number)
    {
        // Stores the passed number in refBtn; the request itself does not use it.
        refBtn = number;
        makeRequest();
    }

    @Override
    public void onDestroyView() {
        if(getReferTextRequestSubs != null){
            // Stops delivery so a late response cannot start the chooser after the view is gone.
            getReferTextRequestSubs.unsubscribe();
        }
        super.onDestroyView();
    }
}
