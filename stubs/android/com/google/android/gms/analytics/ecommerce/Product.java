// Stand-in for Google Analytics' ecommerce Product.
package com.google.android.gms.analytics.ecommerce;

import java.util.HashMap;
import java.util.Map;

public class Product {
    private String name;
    private Double price;

    public Product setName(String name) {
        this.name = name;
        return this;
    }

    public Product setPrice(double price) {
        this.price = price;
        return this;
    }

    // The hit parameters of this product, each key starting with the given prefix.
    public Map<String, String> params(String prefix) {
        Map<String, String> params = new HashMap<>();
        if (name != null) {
            params.put(prefix + "nm", name);
        }
        if (price != null) {
            params.put(prefix + "pr", String.valueOf(price));
        }
        return params;
    }
}
