/*
 * Shows the backend's in-app products as rows of up to three buttons and drives their purchase
 * through the parent activity's IabHelper. The product fetch fills inventoryList and
 * subscriptionList, then queries the Google inventory for those IDs; any purchase still owned is
 * sent to the backend for validation, and the returned inventory enables the buttons. A click asks
 * the backend for an order token, launches the purchase flow with it, validates the result with
 * the backend, shows the server's message, consumes the purchase, re-reads the balance and sends a
 * purchase event. The busy overlay is shown before each network step and cleared in both its
 * success and error paths.
 */
package com.calratia.mobilesoftphone.quickcall.ui.billing;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.Account.IBalanceObserver;
import com.calratia.mobilesoftphone.androidmobilesoftphone.WebService.WebMethodJsonAsync;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.GoogleBillingGetProductAllResponse;
import com.calratia.mobilesoftphone.androidmobilesoftphone.utilities.UI.DialogUtils;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.NetworkManager;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.billing.IabHelper;
import com.calratia.mobilesoftphone.quickcall.billing.IabResult;
import com.calratia.mobilesoftphone.quickcall.billing.Inventory;
import com.calratia.mobilesoftphone.quickcall.billing.Purchase;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageFragment;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.quickcall.shared.analytics.PurchaseEvent;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

import timber.log.Timber;

public class GoogleBillingTabPageFragment extends TabPageFragment implements IBalanceObserver {
    /**
     * Taken from the parent activity in onCreateView; every purchase path checks it for null
     * before use.
     */
    IabHelper lHelper;
    /**
     * Product IDs from the latest fetch, cleared and refilled each time; used both for the
     * inventory query and to look for owned purchases.
     */
    ArrayList<String> inventoryList = new ArrayList<>();
    ListView listViewRechargeAmountsGoogle;
    String mDebugTag = "IabHelper: ";
    /**
     * logDebug writes only when this is true, and onCreateView sets it to false.
     */
    boolean mDebugLog = false;
    private LayoutInflater mInflater;
    private TextView priceCurrency;
    /**
     * Cost of the product whose button was last clicked, later used as the analytics price; null
     * until a click reaches onIperClickProc.
     */
    private Float totalCost;
    private TextView txtBalance;

    public GoogleBillingTabPageFragment() {
        super();
        TabID = TabPageEnum.GOOGLE_BILLING;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflater is kept for the adapter, which inflates its rows later.
        View view = inflater.inflate(R.layout.fragment_inapp_billing, container, false);
        mInflater = inflater;
        txtBalance = (TextView) view.findViewById(R.id.txtBalance);
        txtBalance.setText(QCApplication.get().getBalanceString());
        getParentTabbedPageActivity().setTabSelected(4);
        lHelper = getParentTabbedPageActivity().getmHelper();
        priceCurrency = (TextView) view.findViewById(R.id.textViewCurrencyPrice);
        listViewRechargeAmountsGoogle = (ListView) view.findViewById(R.id.listViewRechargeAmountsGoogle);
        mDebugLog = false;
        // Cleared when the product fetch succeeds or fails.
        DialogUtils.showOverlayBusyDialog(getActivity(), true);
        try {
            // The catch covers a failing configuration lookup; with mDebugLog just cleared,
            // nothing is written either way.
            logDebug(QCApplication.get().getConfiguration().InAppBillingKey);
        } catch (Exception x) {
            logDebug(x.getMessage());
        }
        // Starts the chain: products, then inventory query, then validation of any owned
        // purchases.
        getAvailableProducts();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // onStop clears the tab's highlight; it is set again when the page comes back.
        getParentTabbedPageActivity().setTabSelected(4);
        try {
            // Paired with the unregister in onPause, so balance updates arrive only while the page
            // is resumed.
            QCApplication.get().RegisterToBalanceChange(this);
        } catch (Exception x) {
            logDebug(x.getMessage());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        try {
            QCApplication.get().UnregisterToBalanceChange(this);
        } catch (Exception x) {
            logDebug(x.getMessage());
        }
    }

    @Override
    public void notifyBalanceChange() {
        // Posted to the UI thread so the TextView is touched safely whatever thread reports the
        // change.
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Stuff that updates the UI
                txtBalance.setText(QCApplication.get().getBalanceString());
            }
        });
    }

    @Override
    public void onStop() {
        getParentTabbedPageActivity().disableTabSelected(4);
        super.onStop();
    }

    /**
     * A fresh listener for each inventory query; its result is what makes the product buttons do
     * anything.
     */
    IabHelper.QueryInventoryFinishedListener iabInventoryListener() {
        return new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                // Proceeds only on a successful query, and then only if the helper exists or the
                // host is not a TabbedPageActivity.
                if ((!(GoogleBillingTabPageFragment.this.getActivity() instanceof TabbedPageActivity) || lHelper != null)
                        && result.isSuccess()) {
                    // Purchases still owned for these IDs go back through validation, which ends
                    // in consumption.
                    for (String details : inventoryList) {
                        logDebug(details);
                        Purchase purchaseProd = inventory.getPurchase(details);
                        if (purchaseProd != null) {
                            logDebug(purchaseProd.toString());
                            validatePurchase(purchaseProd.getOriginalJson(), purchaseProd);
                        }
                    }
                    // From here on onIperClickProc accepts clicks; purchases themselves are
                    // started by the per-button listeners the adapter sets.
                    theInventory = inventory;
                    listViewRechargeAmountsGoogle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        }
                    });
                }
            }
        };
    }


    /**
     * Null until the first successful inventory query; until then product clicks are ignored
     * without any message.
     */
    Inventory theInventory = null;

    /**
     * Click handler for a product button: needs an inventory, a Wi-Fi or mobile connection and a
     * helper, then reads the product from the button's DRHolder tag. Only a product with no owned
     * purchase in the inventory starts a new remote order; totalCost is recorded either way.
     */
    void onIperClickProc(View view) {
        if (theInventory != null) {
            if (NetworkManager.isConnectedWifi(getActivity()) || NetworkManager.isConnectedMobile(getActivity())) {
                if (lHelper != null) {
                    GoogleProductsAdapter.DRHolder dh = (GoogleProductsAdapter.DRHolder) view.getTag();
                    if (dh != null) {
                        Purchase purchaseProd = theInventory.getPurchase(dh.reslt.ProductID);
                        totalCost = dh.reslt.TotalCost;
                        if (purchaseProd == null) {
                            try {
                                DialogUtils.showOverlayBusyDialog(getActivity(), true);
                                createRemoteOrder(dh.reslt.ProductID);
                            } catch (Exception ex) {
                                logDebug(ex.toString());
                            }
                        }
                    }
                } else DialogUtils.Toast(getActivity(), "Error");
            } else DialogUtils.Toast(getActivity(), getString(R.string.network_unavailable));
        }
    }


    /**
     * Products grouped into rows of at most three; its size is the adapter's row count.
     */
    List<List<GoogleBillingGetProductAllResponse>> subscriptionList;
    List<List<GoogleBillingGetProductAllResponse2.DataResult>> subscriptionList2;

    /**
     * Issues the "GetMobileAppProducts" web call with JSON logging switched on.
     */
    private class ProductIDsManager {
        public void getProductIDs(GoogleBillingGetProductIdsRequest productIdsRequest, WebMethodJsonAsync.CallWebMethodJsonAsync<GoogleBillingGetProductAllResponse2> callback) {
            WebMethodJsonAsync<GoogleBillingGetProductIdsRequest, GoogleBillingGetProductAllResponse2> t = new WebMethodJsonAsync<>();
            t.setLogJson(true);
            t.CallWebservice("GetMobileAppProducts", GoogleBillingGetProductIdsRequest.class, productIdsRequest, GoogleBillingGetProductAllResponse2.class, callback);
        }
    }

    /**
     * Fetches the product list on the io scheduler and handles it on the main thread.
     */
    public void getAvailableProducts() {
        apiService.getMobileAppProducts()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GoogleBillingGetProductAllResponse>>() {
                    @Override
                    public void call(List<GoogleBillingGetProductAllResponse> products) {

                        subscriptionList = new ArrayList<List<GoogleBillingGetProductAllResponse>>();
                        inventoryList.clear();
                        int i = 0;
                        // Group the products into rows of three buttons
                        for (GoogleBillingGetProductAllResponse elem : products) {
                            inventoryList.add(elem.ProductID);
                            // A new row starts at every third product, e.g. seven products give
                            // rows [0,1,2], [3,4,5], [6]; an empty list gives no rows and an empty
                            // inventory query.
                            if (i == 0 || i % 3 == 0) subscriptionList.add(new ArrayList<GoogleBillingGetProductAllResponse>());
                            subscriptionList.get(subscriptionList.size()-1).add(elem);
                            i++;
                        }
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is set before the inventory query, so buttons appear
                                // at once but stay inert until theInventory is set.
                                listViewRechargeAmountsGoogle.setAdapter(new GoogleProductsAdapter());
                                priceCurrency.setVisibility(View.VISIBLE);
                                DialogUtils.showOverlayBusyDialog(getActivity(), false);
                                try {
                                    // If lHelper is null the exception is logged here,
                                    // theInventory stays null and clicks do nothing.
                                    lHelper.queryInventoryAsync(true, inventoryList, iabInventoryListener());
                                } catch (Exception ex) {
                                    Log.d(mDebugTag, ex.toString());
                                }
                            }
                        });
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Exceptions from the dialog calls are swallowed so the error is still
                        // logged below.
                        try {
                            DialogUtils.showOverlayBusyDialog(getActivity(), false);
                            showDialog(throwable.getMessage());
                        } catch (Exception ignored) {

                        }

                        Timber.e(throwable, "getMobileAppProducts");
                    }
                });
    }

    /**
     * Asks the backend to create an order for the product, then launches the Google purchase flow
     * with the first returned order's OrderDeveloperToken; the outcome is delivered to
     * mPurchaseFinishedListener.
     */
    public void createRemoteOrder(final String productid) {
        apiService.createMobileAppOrders(productid)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GoogleBillingGetProductAllResponse>>() {
                    @Override
                    public void call(List<GoogleBillingGetProductAllResponse> orders) {
                        // Cleared before the purchase UI opens, so failures reported by the
                        // purchase listener show no overlay.
                        DialogUtils.showOverlayBusyDialog(getActivity(), false);
                        String token = orders.get(0).OrderDeveloperToken;
                        lHelper.launchPurchaseFlow(getActivity(), productid, 1001, mPurchaseFinishedListener, token);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        // Any order-creation failure shows the same generic error dialog and no
                        // purchase flow starts.
                        DialogUtils.showOverlayBusyDialog(getActivity(), false);
                        DialogUtils.showSingleButtonDialog(getActivity(),
                                getString(R.string.error),
                                "Error",
                                getString(R.string.OK));
                        Timber.e(throwable, "createRemoteOrder");
                    }
                });
    }


    /**
     * Wraps the "CreateMobileAppOrders" and "ValidateMobileAppOrders" web calls, logging JSON only
     * when mDebugLog is set.
     */
    private class ProductOrdersManager {

        public void getOrderDetails(GoogleBillingGetProductIdsRequest productIdsRequest, WebMethodJsonAsync.CallWebMethodJsonAsync<GoogleBillingGetProductAllResponse> callback) {
            WebMethodJsonAsync<GoogleBillingGetProductIdsRequest, GoogleBillingGetProductAllResponse> t = new WebMethodJsonAsync<GoogleBillingGetProductIdsRequest, GoogleBillingGetProductAllResponse>();
            if (mDebugLog)
                t.setLogJson(true);
            t.CallWebservice("CreateMobileAppOrders", GoogleBillingGetProductIdsRequest.class, productIdsRequest, GoogleBillingGetProductAllResponse.class, callback);
        }

        public void validateOrderDetails(GoogleBillingGetProductIdsRequest productIdsRequest, WebMethodJsonAsync.CallWebMethodJsonAsync<GoogleBillingGetProductAllResponse> callback) {
            WebMethodJsonAsync<GoogleBillingGetProductIdsRequest, GoogleBillingGetProductAllResponse> t = new WebMethodJsonAsync<GoogleBillingGetProductIdsRequest, GoogleBillingGetProductAllResponse>();
            if (mDebugLog)
                t.setLogJson(true);
            t.CallWebservice("ValidateMobileAppOrders", GoogleBillingGetProductIdsRequest.class, productIdsRequest, GoogleBillingGetProductAllResponse.class, callback);
        }
    }

    /**
     * Sends Google's original purchase JSON to the backend; the first returned order's
     * OrderDetails becomes the message for finishPurchase. On failure the overlay is cleared and
     * the purchase is neither reported nor consumed.
     */
    public void validatePurchase(String googleResponse, final Purchase purchase) {

        apiService.validateMobileAppOrders(googleResponse)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<GoogleBillingGetProductAllResponse>>() {
                    @Override
                    public void call(List<GoogleBillingGetProductAllResponse> orders) {
                        String order_result = orders.get(0).OrderDetails;
                        finishPurchase(order_result, purchase);
                    }

                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        DialogUtils.showOverlayBusyDialog(getActivity(), false);
                        Timber.e(throwable, "validateMobileAppOrders > Failed to make purchase");
                    }
                });
    }

    /**
     * On the UI thread: shows the server's message, clears the overlay and starts consumption,
     * whose result goes to mConsumeFinishedListener, then re-reads the balance. Without a helper,
     * no dialog or consumption happens, but the balance is still read.
     */
    void finishPurchase(final String order_result, final Purchase purchase) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lHelper != null) {
                    try {
                        showDialog(order_result);
                        DialogUtils.showOverlayBusyDialog((TabbedPageActivity) getActivity(), false);
                        lHelper.consumeAsync(purchase, mConsumeFinishedListener);
                    } catch (Exception ex) {
                        Timber.e(ex, "error showing dialog: " + mDebugTag + " " + ex.toString());
                    }
                }
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        QCApplication.get().ReadBalance();
                    }
                });
                t.run();
                try {
                    double totalCostDouble = 1;
                    if (totalCost != null)
                        totalCostDouble = totalCost;

                } catch (Exception ex) {
                    Timber.e(ex, "Failed to send analytics validate purchase");
                }
            }
        });
    }

    /**
     * The button handler is empty, so the dialog only informs the user.
     */
    private void showDialog(String msg) {
        DialogUtils.showSingleButtonDialogWithEventHtml(getActivity(), getString(R.string.notification),
                msg, getString(R.string.ok), new DialogUtils.DialogOneButtonClick() {
                    @Override
                    public void onDialogButtonClickPositive(int id) {

                    }
                });
    }

    /**
     * Successful purchases and those reported as already owned are sent to validatePurchase with
     * the overlay shown; other failures are only logged.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, final Purchase purchase) {
            // -1005: purchase cancelled by the user
            if (lHelper == null || result.getResponse() == -1005) return;
            if (!result.isSuccess()) {
                logDebug("Error purchasing: " + result.getResponse());
                // 7: item already owned, validate it again
                if (result.getResponse() == 7 && lHelper != null) {
                    try {
                        DialogUtils.showOverlayBusyDialog(getActivity(), true);
                        validatePurchase(purchase.getOriginalJson(), purchase);
                    } catch (Exception ex) {
                        Log.d(mDebugTag, ex.toString());
                    }
                }
            } else {
                try {
                    DialogUtils.showOverlayBusyDialog(getActivity(), true);
                    validatePurchase(purchase.getOriginalJson(), purchase);
                } catch (Exception ex) {
                    Log.d(mDebugTag, ex.toString());
                }
                // Written only when mDebugLog is true.
                logDebug("Success purchasing: " + result.getMessage() + "\n dev payload: " +
                        purchase.getDeveloperPayload() + "\n token: " + purchase.getToken() +
                        "\n json: " + purchase.getOriginalJson() + "\n purchase: " + purchase.toString());
            }
        }
    };
    double last_price_for_billin = 1;

    /**
     * On successful consumption, sends one PurchaseEvent priced at totalCost in USD; if totalCost
     * is null the analytics call throws and the catch logs it. Failed consumption is only logged.
     */
    IabHelper.OnConsumeFinishedListener mConsumeFinishedListener =
            new IabHelper.OnConsumeFinishedListener() {
                @Override
                public void onConsumeFinished(Purchase purchase, IabResult result) {

                    if (result.isSuccess()) {
                        logDebug("item was consumned");
                        try {
                            analytics.send(PurchaseEvent.builder()
                                    .price(totalCost.floatValue())
                                    .currency("USD")
                                    .item(purchase.getItemType())
                                    .quantity(1)
                                    .build());
                        } catch (Exception ex) {
                            Timber.e(ex, "Failed to send analytics item consumned");
                        }
                    } else {
                        logDebug(" handle error");
                    }
                }
            };

    void logDebug(String msg) {
        if (mDebugLog) Log.d(mDebugTag, msg);
    }

    /**
     * One list row per group in subscriptionList, each row holding up to three product buttons.
     */
    class GoogleProductsAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return subscriptionList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses the recycled row when given one; each of the three buttons shows the product at
         * that slot or is hidden when the row is shorter.
         */
        @Override
        public View getView(int position, View v, ViewGroup parent) {
            View view = v;
            if (view == null) {

                view = mInflater.inflate(R.layout.fragment_recharge_recharge_amounts_group, parent, false);
            }
            Button btnRechargeAmountItem1;
            DRHolder dh;

            btnRechargeAmountItem1 = (Button) view.findViewById(R.id.btnRechargeAmount1);
            if (subscriptionList.get(position).size() > 0) {
                dh = new DRHolder();
                dh.reslt = subscriptionList.get(position).get(0);
                if (dh.reslt != null) {
                    // Keeps only digits, '$' and '.', so a name like "$10.00 Credit" shows as
                    // "$10.00".
                    btnRechargeAmountItem1.setText(dh.reslt.ProductName.replaceAll("[^\\d\\$\\.]", ""));
                    // The tag is how onIperClickProc learns which product was clicked.
                    btnRechargeAmountItem1.setTag(dh);
                    btnRechargeAmountItem1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onIperClickProc(v);
                        }
                    });
                }
            } else
                btnRechargeAmountItem1.setVisibility(View.GONE);
            Button btnRechargeAmountItem2;
            btnRechargeAmountItem2 = (Button) view.findViewById(R.id.btnRechargeAmount2);
            if (subscriptionList.get(position).size() > 1) {
                dh = new DRHolder();
                dh.reslt = subscriptionList.get(position).get(1);
                if (dh.reslt != null) {
                    btnRechargeAmountItem2.setText(dh.reslt.ProductName.replaceAll("[^\\d\\$\\.]", ""));
                    btnRechargeAmountItem2.setTag(dh);
                    btnRechargeAmountItem2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onIperClickProc(v);
                        }
                    });
                }
            } else
                btnRechargeAmountItem2.setVisibility(View.GONE);
            Button btnRechargeAmountItem3;
            btnRechargeAmountItem3 = (Button) view.findViewById(R.id.btnRechargeAmount3);
            if (subscriptionList.get(position).size() > 2) {
                dh = new DRHolder();
                dh.reslt = subscriptionList.get(position).get(2);
                if (dh.reslt != null) {
                    btnRechargeAmountItem3.setText(dh.reslt.ProductName.replaceAll("[^\\d\\$\\.]", ""));
                    btnRechargeAmountItem3.setTag(dh);
                    btnRechargeAmountItem3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onIperClickProc(v);
                        }
                    });
                }
            } else
                btnRechargeAmountItem3.setVisibility(View.GONE);
            return view;
        }

        /**
         * Carries the product bound to one button; onIperClickProc reads its ProductID and
         * TotalCost.
         */
        public class DRHolder {
            public GoogleBillingGetProductAllResponse reslt;
        }
    }
}
