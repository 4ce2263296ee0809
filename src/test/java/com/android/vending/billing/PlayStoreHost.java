package com.android.vending.billing;

import java.security.PrivateKey;

/** Test code only: reaches the billing stand-in's package-private switches, which no app code can. */
public final class PlayStoreHost {
    private PlayStoreHost() {
    }

    public static void setPaid(boolean isPaid, PrivateKey key, InAppBillingService.PaidListener listener) {
        InAppBillingService.setPaid(isPaid, key, listener);
    }

    public static void unpaid() {
        InAppBillingService.setPaid(false);
    }

    public static int buys() {
        return InAppBillingService.getInstance().buys();
    }

    public static int unconsumed() {
        return InAppBillingService.getInstance().unconsumed();
    }
}
