/*
 * Wraps the billing service in a callback API with three phases: startSetup, then
 * queryInventoryAsync, launchPurchaseFlow and consumeAsync, each of which throws until setup has
 * succeeded, and finally dispose. Setup and purchase answers are posted to a main-thread handler;
 * inventory and consume calls do their service work on a new thread each and post the result back,
 * dropping it if dispose ran in between. Purchase data goes through verifyPurchase both when owned
 * items are read and when a purchase answer arrives. At most one purchase is pending at a time,
 * tracked by its request code and listener.
 */
package com.calratia.mobilesoftphone.quickcall.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;

import org.json.JSONException;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

/**
 * In-app billing (billing API 3) for one-time products through the billing service. Every
 * purchase must carry a signature that the app's public key (base64, from GetProductionVersionKey)
 * verifies; a purchase that fails the check is never handed on. Listeners are called on the main
 * thread.
 */
public class IabHelper {
    /**
     * Only 0 makes IabResult.isSuccess true; the negative codes below are produced by this helper,
     * not by the service.
     */
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int IABHELPER_BAD_RESPONSE = -1002;
    static final int IABHELPER_VERIFICATION_FAILED = -1003;
    static final int IABHELPER_USER_CANCELLED = -1005;
    static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;
    static final int IABHELPER_MISSING_TOKEN = -1007;

    /**
     * Passed to every service call as the billing API version.
     */
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String TAG = "IabHelper";

    private final Context context;
    private final String signatureBase64;
    /**
     * Bound to the main looper, so posted callbacks run on the main thread whichever thread posts
     * them.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by startSetup and cleared to null by dispose.
     */
    private InAppBillingService service;
    /**
     * Becomes true only inside the posted setup check when billing is supported; dispose resets
     * it.
     */
    private boolean setupDone = false;
    /**
     * Once set it is never cleared; every posted callback checks it before calling a listener.
     */
    private boolean disposed = false;
    private boolean debugLog = false;
    private int purchaseRequestCode;
    /**
     * Cleared as soon as an answer is handled, so the same purchase answer cannot reach a listener
     * twice.
     */
    private OnIabPurchaseFinishedListener purchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeping only the application context stops the helper from holding on to the activity
        // that created it.
        context = ctx.getApplicationContext();
        signatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /**
     * Connects to the billing service and checks that it supports one-time products. The listener
     * is called later, on the main thread, unless the helper is disposed first.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Only a successful setup blocks a second call; after an unsupported answer setupDone
        // stays false and startSetup may be called again.
        if (setupDone) {
            throw new IllegalStateException("IAB helper is already set up.");
        }
        service = InAppBillingService.getInstance();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // If dispose ran before this posted task, service is already null, so the check
                // must come before its use and the listener is never called.
                if (disposed) {
                    return;
                }
                int response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    listener.onIabSetupFinished(new IabResult(response, "Billing is not supported"));
                    return;
                }
                // Set before the listener runs, so the listener may start queries or purchases
                // straight away.
                setupDone = true;
                logDebug("Setup successful");
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful"));
            }
        });
    }

    public void dispose() {
        setupDone = false;
        disposed = true;
        service = null;
        purchaseListener = null;
    }

    /**
     * Reads the owned products (only those whose signature verifies) and, when querySkuDetails is
     * set, asks for the given products. Throws IllegalStateException before setup has finished.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        checkSetupDone("queryInventory");
        // Copied into a local so the background thread keeps a usable service even if dispose
        // clears the field meanwhile.
        final InAppBillingService billing = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                final IabResult result = queryInventory(billing, querySkuDetails, moreSkus, inventory);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The inventory is delivered together with any failure result; after
                        // dispose both are dropped.
                        if (!disposed) {
                            listener.onQueryInventoryFinished(result, inventory);
                        }
                    }
                });
            }
        }).start();
    }

    private IabResult queryInventory(InAppBillingService billing, boolean querySkuDetails, List<String> skus,
                                     Inventory inventory) {
        // A null token asks for the first page of owned items.
        String continuationToken = null;
        do {
            Bundle owned = billing.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, continuationToken);
            // Bundle.getInt returns 0 when the key is absent, and 0 counts as success here.
            int response = owned.getInt("RESPONSE_CODE");
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying owned items)");
            }
            ArrayList<String> dataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            // Data and signatures are paired by index, so any mismatch rejects the whole page.
            if (dataList == null || signatureList == null || dataList.size() != signatureList.size()) {
                return new IabResult(IABHELPER_BAD_RESPONSE, "Bad answer for owned items");
            }
            for (int i = 0; i < dataList.size(); i++) {
                // An unverified purchase is not an error: the query goes on and the inventory
                // simply lacks that product.
                if (!verifyPurchase(dataList.get(i), signatureList.get(i))) {
                    Log.w(TAG, "Owned purchase left out, its signature does not verify: " + dataList.get(i));
                    continue;
                }
                try {
                    // Inventory keys by product id, so a second purchase of the same product
                    // replaces the first.
                    inventory.addPurchase(new Purchase(ITEM_TYPE_INAPP, dataList.get(i)));
                } catch (JSONException e) {
                    // One malformed entry ends the query with a failure, but purchases already
                    // added stay in the inventory handed to the listener.
                    return new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data: " + dataList.get(i));
                }
            }
            // Example: the first page returns a token, the next call passes it back, the second
            // page returns none, and the loop stops after two calls.
            continuationToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (!TextUtils.isEmpty(continuationToken));

        // Details are asked for only when requested and the product list is non-empty; otherwise
        // only owned items are read.
        if (querySkuDetails && skus != null && !skus.isEmpty()) {
            Bundle request = new Bundle();
            // putStringArrayList needs an ArrayList, so any List is copied into one.
            request.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus));
            Bundle details = billing.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, request);
            int response = details.getInt("RESPONSE_CODE");
            // No caller reads the product details, so only the answer's code counts.
            if (response != BILLING_RESPONSE_RESULT_OK) {
                return new IabResult(response, "Error refreshing inventory (querying product details)");
            }
        }
        return new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful");
    }

    /**
     * Starts the billing service's purchase of one product. Its answer is what the purchase screen
     * hands back for requestCode, and it goes through handleActivityResult, which calls the
     * listener.
     */
    public void launchPurchaseFlow(Activity act, String sku, final int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        // A second launch before the first answer overwrites both, so only the latest purchase is
        // pending.
        purchaseRequestCode = requestCode;
        purchaseListener = listener;
        final Intent data = new Intent();
        // buy runs synchronously on the calling thread and fills data with the answer.
        final int resultCode = service.buy(context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData, data);
        // Posting delays the answer to a later main-loop turn, so the listener is never called
        // from inside launchPurchaseFlow.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handleActivityResult(requestCode, resultCode, data);
            }
        });
    }

    /**
     * Returns false when the result is not the answer to a pending purchase.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Returning false lets the caller handle results meant for something else, and makes a
        // repeated answer a no-op.
        if (requestCode != purchaseRequestCode || purchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = purchaseListener;
        // Cleared before any listener call, so a listener may start a new purchase without it
        // being overwritten afterwards.
        purchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "No data in the purchase answer"), null);
            return true;
        }
        // A missing RESPONSE_CODE counts as success, which leaves the outcome to resultCode and
        // the signature check.
        int response = data.getIntExtra("RESPONSE_CODE", BILLING_RESPONSE_RESULT_OK);
        logDebug("Purchase answer: result " + resultCode + ", response " + response);

        // Example: resultCode RESULT_OK with response 7 gives IabResult(7, "Purchase failed");
        // RESULT_CANCELED gives -1005 whatever the response; any other resultCode gives -1006.
        if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            if (purchaseData == null) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "No purchase data in the answer"), null);
                return true;
            }
            // A missing signature fails here, because verifyPurchase rejects empty input.
            if (!verifyPurchase(purchaseData, signature)) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed"), null);
                return true;
            }
            Purchase purchase;
            try {
                purchase = new Purchase(ITEM_TYPE_INAPP, purchaseData);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Bad purchase data"), null);
                return true;
            }
            listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful"), purchase);
        } else if (resultCode == Activity.RESULT_OK) {
            listener.onIabPurchaseFinished(new IabResult(response, "Purchase failed"), null);
        } else if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User cancelled"), null);
        } else {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase answer"), null);
        }
        return true;
    }

    /**
     * Consumes a bought product so that it can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        checkSetupDone("consume");
        final InAppBillingService billing = service;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final IabResult result;
                // Without a token the service is not called and the result is -1007.
                if (TextUtils.isEmpty(purchase.getToken())) {
                    result = new IabResult(IABHELPER_MISSING_TOKEN, "No token for " + purchase.sku);
                } else {
                    int response = billing.consumePurchase(API_VERSION, context.getPackageName(), purchase.getToken());
                    result = new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
                            ? "Consumed " + purchase.sku : "Error consuming " + purchase.sku);
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!disposed) {
                            // The purchase is passed back so the listener knows which product the
                            // result refers to.
                            listener.onConsumeFinished(purchase, result);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * True only when signature is the RSA (SHA1withRSA) signature of signedData under the app's
     * public key. A missing key, data or signature never verifies.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        // TextUtils.isEmpty is true for both null and "", so either form of missing input returns
        // false.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signatureBase64) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: key, data or signature missing");
            return false;
        }
        try {
            // The key is parsed on every call from the base64 of its X.509 encoding.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(signatureBase64, Base64.DEFAULT)));
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(key);
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            Log.w(TAG, "Purchase verification failed: " + e);
            return false;
        }
    }

    /**
     * Throws IllegalStateException naming the operation; called before each operation that needs
     * the service.
     */
    private void checkSetupDone(String operation) {
        if (!setupDone) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d(TAG, msg);
        }
    }

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }
}
