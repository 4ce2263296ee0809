package com.calratia.quickcall.shared.analytics;

import com.google.j2objc.annotations.ObjectiveCName;

import javax.annotation.Nullable;

/**
 * This is the event sent to analytics on a purchase.
 */
public abstract class PurchaseEvent implements Event {
    public static final String PURCHASE = "Purchased";

    /**
     * Returns an empty builder. item, quantity and price must all be set before build(), and
     * currency may stay null.
     */
    public static Builder builder() {
        return new AutoValue_PurchaseEvent.Builder();
    }

    /**
     * @return item Title or other identifier of the product being purchased.
     */
    public abstract String item();

    /**
     * @return quantity The quantity being purchased.
     */
    public abstract int quantity();

    /**
     * @return price Price per item.
     */
    public abstract double price();

    /**
     * @return currency The currency being used in the purchase.
     */
    @Nullable
    public abstract String currency();

    /**
     * Builder class for purchase event
     */
    public abstract static class Builder {
        /**
         * @param item The item name being purchased.
         * @return builder object
         */
        @ObjectiveCName("item:")
        public abstract Builder item(String item);

        /**
         * @param quantity The quantity being purchased.
         * @return builder object
         */
        @ObjectiveCName("quantity:")
        public abstract Builder quantity(int quantity);

        /**
         * @param price The price of a single item.
         * @return builder object
         */
        @ObjectiveCName("price:")
        public abstract Builder price(double price);

        /**
         * @param currency The currency being used in the purchase.
         * @return builder object
         */
        @ObjectiveCName("currency:")
        public abstract Builder currency(@Nullable String currency);

        /**
         * Throws IllegalStateException naming each of item, quantity or price that was never set.
         */
        public abstract PurchaseEvent build();
    }
}
