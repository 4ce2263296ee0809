/*
 * Holds the lines of a purchase and turns them into JSON: toJson puts each line's own JSON, in
 * list order, into a "cart_items" array, which PiOrder nests under "cart".
 */
package com.renmelia.etpushsdk.data;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a purchase.
 */
public class PiCart {

    private final List<PiCartItem> cartItems;

    public PiCart(List<PiCartItem> cartItems) {
        // The list is copied, so later changes to the caller's list do not alter the cart.
        this.cartItems = new ArrayList<>(cartItems);
    }

    JSONObject toJson() throws JSONException {
        JSONArray items = new JSONArray();
        for (PiCartItem cartItem : cartItems) {
            items.put(cartItem.toJson());
        }
        JSONObject json = new JSONObject();
        json.put("cart_items", items);
        return json;
    }
}
