package com.calratia.mobilesoftphone.quickcall.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases the user owns, by product id.
 */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    /**
     * Null when the product is not owned.
     */
    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.sku, purchase);
    }
}
