/*
 * Formats amounts as US dollar strings through one lazily created Locale.US currency NumberFormat
 * that both overloads share, so 1234.5 becomes "$1,234.50".
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import java.math.BigDecimal;
import java.text.NumberFormat;
import java.util.Locale;

public class CurrencyFormattingUtils {
    private static NumberFormat numberFormat = null;

    public static NumberFormat getNumberFormat() {
        if (numberFormat == null) {
            numberFormat = NumberFormat.getCurrencyInstance(Locale.US);
        }

        return numberFormat;
    }

    public static String getUSDString(BigDecimal amount) {
        return getNumberFormat().format(amount);
    }

    public static String getUSDString(Double amount) {
        // A null Double yields an empty string instead of reaching the formatter.
        return amount != null ? getNumberFormat().format(amount) : "";
    }
}
