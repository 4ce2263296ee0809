// Stand-in for Google Analytics' HitBuilders: builds the parameter map of a screen view or event hit.
package com.google.android.gms.analytics;

import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {
    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            Map<String, String> hit = new HashMap<>();
            hit.put("&t", "screenview");
            return hit;
        }
    }

    public static class EventBuilder {
        private final Map<String, String> hit = new HashMap<>();
        private int products;

        public EventBuilder() {
            hit.put("&t", "event");
        }

        public EventBuilder setCategory(String category) {
            hit.put("&ec", category);
            return this;
        }

        public EventBuilder setAction(String action) {
            hit.put("&ea", action);
            return this;
        }

        public EventBuilder addProduct(Product product) {
            products++;
            hit.putAll(product.params("&pr" + products));
            return this;
        }

        public EventBuilder setProductAction(ProductAction action) {
            // Only the action name of the ProductAction goes into this hit, as "&pa"; the library
            // also adds the action's other fields, such as a purchase's transaction id and
            // revenue.
            hit.put("&pa", action.action);
            return this;
        }

        public Map<String, String> build() {
            return new HashMap<>(hit);
        }
    }
}
