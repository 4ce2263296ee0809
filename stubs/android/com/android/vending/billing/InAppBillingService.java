// Stand-in for Google Play's in-app billing service (billing API 3): it answers UNPAID. Billing is
// supported, the requested products are listed, nobody owns any of them, every purchase ends as if
// the user cancelled it, and nothing is consumed. Only a test may switch it to paid (setPaid, package-private,
// reached from test code in this package alone); then
// a purchase succeeds, signed with the private key the test hands over (the half of the app's
// billing key that the store holds; without it the signature is empty and the app refuses the
// purchase), and is reported to the test's listener, as the store reports it to the seller's server.
package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.PrivateKey;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;

public class InAppBillingService {
    public static final int RESULT_OK = 0;
    public static final int RESULT_USER_CANCELED = 1;
    public static final int RESULT_ERROR = 6;
    public static final int RESULT_ITEM_NOT_OWNED = 8;

    private static final InAppBillingService instance = new InAppBillingService();

    // Set only by tests; no start, setting or app class sets them.
    private static boolean paid = false;
    private static PrivateKey signingKey;
    private static PaidListener paidListener;

    /** Told the developer payload of each paid purchase. */
    public interface PaidListener {
        void paid(String developerPayload);
    }

    private final Set<String> unconsumedTokens = new HashSet<>();
    private int purchaseCount = 0;
    private int buys = 0;

    public static InAppBillingService getInstance() {
        return instance;
    }

    // For tests only.
    static synchronized void setPaid(boolean isPaid) {
        setPaid(isPaid, null, null);
    }

    // For tests only: key signs paid purchases, listener (may be null) hears of them.
    static synchronized void setPaid(boolean isPaid, PrivateKey key, PaidListener listener) {
        paid = isPaid;
        signingKey = isPaid ? key : null;
        paidListener = isPaid ? listener : null;
    }

    private static synchronized boolean isPaid() {
        return paid;
    }

    private static synchronized String sign(String data) {
        if (signingKey == null) {
            return "";
        }
        try {
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(signingKey);
            signer.update(data.getBytes(StandardCharsets.UTF_8));
            return Base64.getEncoder().encodeToString(signer.sign());
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    private static synchronized PaidListener paidListener() {
        return paidListener;
    }

    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return RESULT_OK;
    }

    // Lists each requested product id ("ITEM_ID_LIST") in "DETAILS_LIST".
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        Bundle answer = new Bundle();
        ArrayList<String> details = new ArrayList<>();
        ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
        if (skus != null) {
            for (String sku : skus) {
                try {
                    JSONObject o = new JSONObject();
                    o.put("productId", sku);
                    o.put("type", type);
                    o.put("title", sku);
                    details.add(o.toString());
                } catch (JSONException e) {
                    answer.putInt("RESPONSE_CODE", RESULT_ERROR);
                    return answer;
                }
            }
        }
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    // Lists no owned purchase (a paid one made here is not listed either): the three lists are
    // empty and there is no continuation token.
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return answer;
    }

    // The purchase screen answers at once, with no screen: it fills resultData with what the real
    // screen returns through onActivityResult and returns the activity result code. Unpaid: the
    // user's cancel. Paid: a purchase signed with the key the test gave (else an empty signature).
    public int buy(String packageName, String sku, String type, String developerPayload, Intent resultData) {
        synchronized (this) {
            buys++;
        }
        if (!isPaid()) {
            resultData.putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            return Activity.RESULT_CANCELED;
        }
        String token;
        String orderId;
        synchronized (this) {
            purchaseCount++;
            token = "standin-token-" + purchaseCount;
            orderId = "standin-order-" + purchaseCount;
            unconsumedTokens.add(token);
        }
        try {
            JSONObject o = new JSONObject();
            o.put("orderId", orderId);
            o.put("packageName", packageName);
            o.put("productId", sku);
            o.put("purchaseTime", System.currentTimeMillis());
            o.put("purchaseState", 0);
            o.put("developerPayload", developerPayload);
            o.put("purchaseToken", token);
            resultData.putExtra("RESPONSE_CODE", RESULT_OK);
            resultData.putExtra("INAPP_PURCHASE_DATA", o.toString());
            resultData.putExtra("INAPP_DATA_SIGNATURE", sign(o.toString()));
            PaidListener listener = paidListener();
            if (listener != null) {
                listener.paid(developerPayload);
            }
            return Activity.RESULT_OK;
        } catch (JSONException e) {
            resultData.putExtra("RESPONSE_CODE", RESULT_ERROR);
            return Activity.RESULT_OK;
        }
    }

    // For tests: purchase screens shown, and paid purchases not yet consumed.
    synchronized int buys() {
        return buys;
    }

    synchronized int unconsumed() {
        return unconsumedTokens.size();
    }

    // Only a token from a paid purchase made here, not yet consumed, can be consumed.
    public synchronized int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        if (unconsumedTokens.remove(purchaseToken)) {
            return RESULT_OK;
        }
        return RESULT_ITEM_NOT_OWNED;
    }
}
