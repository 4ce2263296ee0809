/*
 * Parses one purchase's JSON in the constructor and keeps the raw text next to the fields read
 * from it; nothing changes afterwards. Malformed JSON throws JSONException, which IabHelper turns
 * into a bad-response result.
 */
package com.calratia.mobilesoftphone.quickcall.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One in-app purchase as the billing service reports it, read from its JSON.
 */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    /**
     * Package-private so that Inventory and IabHelper read it directly.
     */
    final String sku;
    private final String developerPayload;
    private final String token;

    public Purchase(String itemType, String jsonPurchaseInfo) throws JSONException {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString gives an empty string for a missing key, so a purchase without a token reaches
        // consumeAsync as a missing-token result.
        sku = o.optString("productId");
        developerPayload = o.optString("developerPayload");
        token = o.optString("purchaseToken");
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): " + originalJson;
    }
}
