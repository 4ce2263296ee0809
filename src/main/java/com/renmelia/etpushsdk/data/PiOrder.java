package com.renmelia.etpushsdk.data;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A completed purchase: its cart, order number, shipping and discount.
 */
public class PiOrder {

    private final PiCart cart;
    private final String orderNumber;
    private final double shipping;
    private final double discount;

    public PiOrder(PiCart cart, String orderNumber, double shipping, double discount) {
        this.cart = cart;
        this.orderNumber = orderNumber;
        this.shipping = shipping;
        this.discount = discount;
    }

    /**
     * The order as the JSON payload of its analytic item.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("cart", cart.toJson());
        json.put("order_number", orderNumber);
        json.put("shipping", shipping);
        json.put("discount", discount);
        return json;
    }
}
