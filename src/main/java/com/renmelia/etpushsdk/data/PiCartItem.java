/*
 * Holds one purchase line and gives it as a JSON object with "item", "quantity" and "price" keys,
 * the form that PiCart.toJson puts in its array.
 */
package com.renmelia.etpushsdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One line of a purchase: item name, quantity and unit price.
 */
public class PiCartItem {

    private final String item;
    private final int quantity;
    private final double price;

    public PiCartItem(String item, int quantity, double price) {
        this.item = item;
        this.quantity = quantity;
        this.price = price;
    }

    JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("item", item);
        json.put("quantity", quantity);
        // The price is put unchanged and is not multiplied by the quantity: quantity 3 at 2.5
        // writes 2.5.
        json.put("price", price);
        return json;
    }
}
