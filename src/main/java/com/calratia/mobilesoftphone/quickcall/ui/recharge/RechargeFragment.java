/*
 * Shows the account recharge page: a spinner of payment types, rows of amount buttons fetched from
 * the server, and a button to the automatic recharge tab that is shown or hidden according to
 * whether the server reports payment info on file. onCreateView wires the views and starts the
 * amounts request and the payment-info request; each of these is held in a SerialSubscription that
 * onDestroy cancels. Tapping an amount asks for confirmation. It then either charges the account
 * directly, or requests a payment URL and passes it in a Bundle on the parent activity to the web
 * payment tab. Choosing Google Wallet routes to the Google billing tab, first fetching the in-app
 * billing key when the activity has no helper yet.
 */
package com.calratia.mobilesoftphone.quickcall.ui.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GetRechargeAmountsResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GlobalResult;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.RechargeAccountResponseRX;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.recharge.RechargeManager;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.NetworkManager;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;
import rx.subscriptions.SerialSubscription;

import timber.log.Timber;

/**
 * Registered as the check listener of the Google Wallet radio button in onCreateView; its
 * onCheckedChanged body is empty, so toggling that button has no effect here.
 */
public class RechargeFragment extends TabPageFragment implements CompoundButton.OnCheckedChangeListener {
    QCApplication app;
    View theView;

    LinearLayout noCardContainer;

    LinearLayout cardContainer;
    TextView txtRechargeMessage;
    TextView txtNoCard;
    /**
     * These three labels are the spinner entries and also the values that doRecharge and
     * makePaymentRespProc compare against, so renaming one changes which branch a payment takes.
     */
    final String payment_PayPla = "PayPal";
    final String payment_Credit = "Credit Card";
    final String payment_Google = "Google Wallet";
    /**
     * Order sets spinner positions: 0 is PayPal, 1 Credit Card, 2 Google Wallet. Every reset to
     * position 0 in this class therefore selects PayPal.
     */
    String dataPaymentTypes[] = {payment_PayPla, payment_Credit, payment_Google};
    Spinner types;

    ArrayAdapter<String> adapter;

    RechargeManager manager = new RechargeManager();
    ProgressBar progressBar;
    Button btnRechargeAmountItem;
    ListView listViewRechargeAmounts;

    /**
     * Starts false and is set only by getInfoPaymentOnFile; while that request is pending or after
     * it fails, doRecharge treats the user as having no payment info on file.
     */
    Boolean hasCardOnFile = false;

    /**
     * A SerialSubscription unsubscribes its previous subscription when set again, so calling a
     * request method twice leaves only the latest request live; onDestroy cancels whichever is
     * current.
     */
    private SerialSubscription productVersionKeyRequest = new SerialSubscription();
    private SerialSubscription rechargeAmountsRequestSub = new SerialSubscription();
    private SerialSubscription isPaymentInfoOnFileRequest = new SerialSubscription();

    /**
     * Sets the tab identity at construction; onCreateView copies it into currentTabID each time
     * the view is built.
     */
    public RechargeFragment() {
        TabID = TabPageEnum.RECHARGE;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection happens here because the lifecycle runs onCreate before onCreateView, which
        // immediately issues apiService requests.
        getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        currentTabID = TabID;
        theView = inflater.inflate(R.layout.fragment_recharge, container, false);

        cardContainer = (LinearLayout) theView.findViewById(R.id.cardOnFileContainer);
        listViewRechargeAmounts = (ListView) theView.findViewById(R.id.listViewRechargeAmounts);
        // Removes the ListView dividers so the rows of amount buttons stack without separators.
        listViewRechargeAmounts.setDivider(null);
        listViewRechargeAmounts.setDividerHeight(0);

        // Looked up inside cardContainer rather than theView; the error callbacks of the amount
        // and payment requests write into this text view.
        txtRechargeMessage = (TextView) cardContainer.findViewById(R.id.txtRechargeMessage);

        RadioButton payWithGoogleWallet = (RadioButton) theView.findViewById(R.id.payWithGoogleWallet);
        payWithGoogleWallet.setOnCheckedChangeListener(this);

        progressBar = (ProgressBar) theView.findViewById(R.id.progressBar);

        btnRechargeAmountItem = (Button) theView.findViewById(R.id.btnRechargeAmountItem);
        // Leads to the automatic recharge tab; getInfoPaymentOnFile later hides or shows this
        // button depending on the server's answer.
        btnRechargeAmountItem.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(Listener != null)
                    Listener.onTabPageChanged(TabPageEnum.AUTOMATICRECHARGE);
            }
        });

        app = QCApplication.get();

        // Both requests start before the spinner is wired; their callbacks run later on the main
        // thread and touch listViewRechargeAmounts, txtRechargeMessage and btnRechargeAmountItem,
        // all of which are assigned above.
        showRechargeAmounts();
        getInfoPaymentOnFile();

        types = (Spinner) theView.findViewById(R.id.rech_fv_types_spin);

        //Creating the ArrayAdapter instance having the payment type list
        adapter = new ArrayAdapter<String>(getContext(),android.R.layout.simple_spinner_item,dataPaymentTypes);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        types.setAdapter(null);
        types.setAdapter(adapter);
        // The post defers selecting PayPal until the main thread's queue reaches it, after
        // onViewCreated has already selected position 0 and attached the listener.
        types.post(new Runnable() {
            @Override
            public void run() {
                types.setSelection(0);
            }
        });

        return theView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener below acts only on Google Wallet, so this reset and the others to position
        // 0 never start the Google flow.
        types.setSelection(0);
        types.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Only Google Wallet has a handler; picking PayPal or Credit Card just changes the
                // type that doRecharge reads later. Google Wallet needs Play Services, a Wi-Fi or
                // mobile connection and a VoipManager instance; a failed check shows a toast
                // instead.
                if(adapter.getItem(position).toString().equals(payment_Google)) {
                    if (GooglePlayServicesUtil.isGooglePlayServicesAvailable(getActivity()) == ConnectionResult.SUCCESS) {
                        if ((NetworkManager.isConnectedWifi(getActivity()) || NetworkManager.isConnectedMobile(getActivity())) && VoipManager.getInstance() != null) {
                            // A null helper means no billing session exists yet, so
                            // getProductVersion fetches the key and opens the billing tab itself;
                            // otherwise the tab is opened directly.
                            if (getParentTabbedPageActivity().getmHelper() == null) {
                                getProductVersion();
                            } else {
                                getParentTabbedPageActivity().onTabPageChanged(TabPageEnum.GOOGLE_BILLING);
                            }
                        } else {
                            DialogUtils.Toast(getActivity(), getString(R.string.network_unavailable));
                        }
                    } else {
                        //show error message
                        DialogUtils.Toast(getActivity(), "Error! Google Play Services Not Available!");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) { }
        });
    }

    /**
     * Scans every entry and keeps the last position equal to myString; returns 0 when nothing
     * matches, which is also PayPal's position. Example: getIndex("Google Wallet") gives 2.
     */
    private int getIndex(String myString)
    {
        int index = 0;
        for (int i=0;i<types.getCount();i++){
            if (types.getItemAtPosition(i).equals(myString)){
                index = i;
            }
        }
        return index;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting to PayPal on each resume means that picking Google Wallet again after
        // returning from the billing tab is a real change of selection, which the spinner needs
        // before it calls onItemSelected.
        types.setSelection(0);
    }

    void showRechargeAmounts() {

        // Fetches the amounts on an io thread, delivers the result on the main thread, and fails
        // if no response comes within 32 seconds.
        rechargeAmountsRequestSub.set(
                apiService.getRechargeAmounts()
                .timeout(32L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GetRechargeAmountsResponse.DataResult>>() {
                    @Override
                    public void call(List<GetRechargeAmountsResponse.DataResult> response) {
                        List<Double> items = null;
                        ArrayList<ListGroup> groups = new ArrayList<ListGroup>();
                        for (int i = 0; i < response.size(); i++) {
                            // Only the first entry whose Key is RechargeAmountAvailable is used;
                            // if none exists, items stays null.
                            if (response.get(i).Key.equals("RechargeAmountAvailable")) {
                                items = response.get(i).Value;
                                break;
                            }
                        }

                        ParentCustomAdapter adapter;
                        // One group is always added, so an empty or missing amount list still
                        // yields one row whose three buttons stay invisible.
                        groups.add(new ListGroup());
                        // each group holds up to three amounts, one row of buttons
                        for (int index = 0; items != null && items.size() > 0 && index < items.size(); index++) {
                            // A new group starts at indices 3, 6, 9 and so on, while index 0 goes
                            // into the group added above. Example: seven amounts give rows
                            // [0,1,2], [3,4,5] and [6].
                            if (index > 1 && index % 3 == 0) {
                                groups.add(new ListGroup());
                            }
                            groups.get(groups.size() - 1).Items.add(items.get(index));
                        }

                        // The layout id passed here goes to ArrayAdapter, but getView inflates its
                        // own group layout instead.
                        adapter = new ParentCustomAdapter(getActivity(),
                                R.layout.fragment_recharge_recharge_amount_item, groups);
                        listViewRechargeAmounts.setAdapter(adapter);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Unable to read recharge amounts!");
                        // Shows the error text and hides the progress bar; outside this path, the
                        // progress bar is hidden only after a successful direct recharge.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                txtRechargeMessage.setText(getString(R.string.error));
                                progressBar.setVisibility(View.GONE);
                            }
                        });
                    }
                }));
    }

    /**
     * Each list item is one ListGroup rendered as a row of up to three amount buttons.
     */
    public class ParentCustomAdapter extends ArrayAdapter<ListGroup>
    {
        private ListView listView;

        public ParentCustomAdapter(Context context,int layoutResourceId,List<ListGroup> objects)
        {
            super(context,layoutResourceId,objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            ListGroup items = getItem(position);
            View rowView = convertView;
            // Buttons are filled only when a new row is inflated; a convertView passed in for
            // reuse is returned as it is.
            if (rowView == null) {
                LayoutInflater inflater = ((Activity)getContext()).getLayoutInflater();
                rowView = inflater.inflate(R.layout.fragment_recharge_recharge_amounts_group, parent, false);
                LinearLayout btnRechargeGroup = (LinearLayout) rowView.findViewById(R.id.btnRechargeAmountGroup);
                int buttonIndex = 0;
                // All three buttons start INVISIBLE, which keeps their space, so a short last row
                // such as [6] shows one button in the first slot and leaves the other two blank
                // but aligned.
                rowView.findViewById(R.id.btnRechargeAmount3).setVisibility(View.INVISIBLE);
                rowView.findViewById(R.id.btnRechargeAmount2).setVisibility(View.INVISIBLE);
                rowView.findViewById(R.id.btnRechargeAmount1).setVisibility(View.INVISIBLE);
                for(Double itm : items.Items){
                    Button btnRechargeAmountItem = null;
                    // Slots 0 to 2 map to buttons 1 to 3; a fourth item would find no button and
                    // is skipped by the null check.
                    switch (buttonIndex){
                        case 0:
                            btnRechargeAmountItem = (Button) rowView.findViewById(R.id.btnRechargeAmount1);
                            break;
                        case 1:
                            btnRechargeAmountItem = (Button) rowView.findViewById(R.id.btnRechargeAmount2);
                            break;
                        case 2:
                            btnRechargeAmountItem = (Button) rowView.findViewById(R.id.btnRechargeAmount3);
                            break;
                    }
                    if(btnRechargeAmountItem != null) {
                        btnRechargeAmountItem.setText(String.format("%s", format(itm)));
                        // The tag carries the raw amount to rechargeOnClick, which reads it back
                        // instead of parsing the button text.
                        btnRechargeAmountItem.setTag(itm);
                        btnRechargeAmountItem.setOnClickListener(new rechargeOnClick());
                        btnRechargeAmountItem.setVisibility(View.VISIBLE);
                    }
                    buttonIndex++;
                }
            }
            return rowView;
        }

        /**
         * Drops any fraction by rounding down and puts the USD string resource in front; digit
         * grouping follows the default locale. Example: 24.99 becomes 24, and in a US locale
         * 1500.0 becomes 1,500, each after the prefix.
         */
        public String format(Double n) {
            NumberFormat format = DecimalFormat.getInstance();
            format.setRoundingMode(RoundingMode.FLOOR);
            format.setMinimumFractionDigits(0);
            format.setMaximumFractionDigits(0);
            return getResources().getString(R.string.USD).concat(format.format(n));
        }

        class rechargeOnClick implements View.OnClickListener {
            @Override
            public void onClick(View v)
            {
                // Asks the user to confirm the amount before anything is charged; only the OK
                // button calls doRecharge.
                final Double rechargeAmount = (Double) v.getTag();

                String confirmationText =
                        getResources().getString(R.string.recharge_confirmation_message)
                        .concat(" ")
                        .concat(format(rechargeAmount))
                        .concat(" " + getResources().getString(R.string.sUSD) + ".");

                AlertDialog.Builder builder;

                builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(confirmationText)
                        .setTitle(R.string.recharge_confirmation_title);
                builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener()
                {
                    public void onClick(DialogInterface dialog, int id) {

                        if(hasCardOnFile != null) {
                            doRecharge(rechargeAmount);
                        }else{
                            Timber.e("No response from method IsPaymentInfoOnFile!");
                        }
                    }
                });
                builder.setNegativeButton(R.string.Cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // cancel action
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }

            void doRecharge(final Double rechargeAmount) {

                // Branches on the spinner selection at the moment OK is pressed. With payment info
                // on file and Credit Card or Google Wallet selected, the account is charged
                // directly. In every other case, a payment request returns a URL for the web
                // payment tab.
                String type = types.getSelectedItem().toString();
                if (hasCardOnFile && !type.equals(payment_PayPla)) {
                    apiService.rechargeAccount(rechargeAmount)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<RechargeAccountResponseRX>() {
                                @Override
                                public void call(RechargeAccountResponseRX rechargeAccountResponseRX) {
                                    // The success text joins the server message, the tracking
                                    // number label and the tracking number, separated by spaces.
                                    String confirmationText =
                                            rechargeAccountResponseRX.messageField.concat(" ")
                                            .concat(getResources().getString(R.string.recharge_tracking_number))
                                            .concat(" ")
                                            .concat(rechargeAccountResponseRX.trackingNoField);

                                    AlertDialog.Builder builder;

                                    builder = new AlertDialog.Builder(getActivity());
                                    builder.setMessage(confirmationText)
                                            .setTitle(R.string.recharge_success);
                                    builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // nothing to do
                                        }
                                    });

                                    final AlertDialog theDialog = builder.create();

                                    progressBar.setVisibility(View.GONE);

                                    theDialog.show();
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    // On failure the exception message is shown in
                                    // txtRechargeMessage and no dialog appears.
                                    txtRechargeMessage.setText(throwable.getMessage());
                                    Timber.e(throwable, "rechargeAccount error");
                                }
                            });
                } else {
                    // PayPal maps to ECHECKOUT; Credit Card and Google Wallet both map to CCARD.
                    // Example: Google Wallet without payment info on file sends CCARD.
                    apiService.makePaymentRequest(rechargeAmount, types.getSelectedItem().toString().equals(payment_PayPla) ? "ECHECKOUT" : "CCARD")
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<String>() {
                                @Override
                                public void call(String s) {
                                    makePaymentRespProc(s, rechargeAmount);
                                    // Hides the overlay busy dialog after the response is handed
                                    // on; the error callback makes the same call.
                                    DialogUtils.showOverlayBusyDialog(getActivity(), false);
                                }
                            }, new Action1<Throwable>() {
                                @Override
                                public void call(Throwable throwable) {
                                    txtRechargeMessage.setText(throwable.getMessage());
                                    DialogUtils.showOverlayBusyDialog(getActivity(), false);
                                    Timber.e(throwable, "RechargeFragment > makePaymentRequest");
                                }
                            });
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }


    /**
     * One row of the amount list; showRechargeAmounts puts at most three amounts in each.
     */
    public class ListGroup
    {
        public List<Double> Items = new ArrayList<>();
    }

    /**
     * Fetches the in-app billing key with a two-second timeout. Only response code 1 proceeds: the
     * key is stored in the application configuration, a billing session is started with it, and
     * the Google billing tab is opened. Other codes change nothing, and errors are only logged.
     */
    public void getProductVersion() {
        productVersionKeyRequest.set(
        apiService.getProductionVersionKey()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .subscribe(new Action1<GlobalResult>() {
                    @Override
                    public void call(final GlobalResult response) {
                        if(response.code() == 1) {
                            QCApplication.get().getConfiguration().InAppBillingKey = response.message();
                            TabbedPageActivity act = getParentTabbedPageActivity();
                            act.startBillingSession(response.message());
                            act.onTabPageChanged(TabPageEnum.GOOGLE_BILLING);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Unable to read production version key!");
                    }
                }));
    }

    /**
     * Code 0 means no payment info on file and hides the automatic recharge button; any other code
     * sets hasCardOnFile and shows the button. On error or timeout, both keep their previous
     * state.
     */
    public void getInfoPaymentOnFile() {
        isPaymentInfoOnFileRequest.set(
        apiService.getIsPaymentInfoOnFile()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .timeout(2, TimeUnit.SECONDS)
                .subscribe(new Action1<GlobalResult>() {
                    @Override
                    public void call(final GlobalResult response) {
                        if(response.code() == 0){
                            hasCardOnFile = false;
                            btnRechargeAmountItem.setVisibility(View.GONE);
                        }else{
                            hasCardOnFile = true;
                            btnRechargeAmountItem.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        Timber.e(throwable, "Unable to read info payment!");
                    }
                }));
    }

    /**
     * Runs on the view's message queue, so it reads the spinner selection when the Runnable runs
     * rather than when the response arrived.
     */
    void makePaymentRespProc(final String responce, final double rechargeAmount) {

        theView.post(new Runnable() {
            @Override
            public void run() {
                Bundle bundle = new Bundle();
                // The Bundle carries the payment method code, the returned URL, and the target
                // fragment's class string. It is placed in the activity's SharedData before the
                // tab change so that the web payment page can read it.
                bundle.putString("paymentMethod", types.getSelectedItem().toString().equals(payment_PayPla) ? "ECHECKOUT" : "CCARD");
                bundle.putString("url", responce);
                bundle.putString("forFragment", RechargeOnlineFragment.class.toString());
                TabbedPageActivity activity = getParentTabbedPageActivity();
                activity.SharedData = bundle;
                activity.onTabPageChanged(TabPageEnum.WEBPMT);
                activity.updateTitleTabChange("Add credit");
            }
        });
    }

    @Override
    public void onStop() {
        getParentTabbedPageActivity().disableTabSelected(4);
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancels the three held requests so their callbacks do not run against this fragment's
        // views after it is destroyed.
        if(rechargeAmountsRequestSub != null){
            rechargeAmountsRequestSub.unsubscribe();
        }
        if(productVersionKeyRequest != null){
            productVersionKeyRequest.unsubscribe();
        }
        if(isPaymentInfoOnFileRequest != null){
            isPaymentInfoOnFileRequest.unsubscribe();
        }
        super.onDestroy();
    }
}
