/*
 * Covers the coupon page and the transaction history against the server, building on MoneyTestBase
 * and MoneyHost. Each test logs in a new account, reaches its page from the More page, and checks
 * both the dialogs the app shows and the balance the server keeps. Passing the earlier dialog to
 * dialogAfter makes each step wait for a new dialog rather than reread an old one.
 */
package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.ui.transactionhistory.TransactionHistoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class CouponAndHistoryTest extends MoneyTestBase {

    /**
     * Types the code and taps apply; with before set, only a different dialog that is showing
     * counts as the answer, and null accepts any.
     */
    private static AlertDialog apply(View page, String code, AlertDialog before) {
        ((EditText) page.findViewById(R.id.textViewCoupon)).setText(code);
        page.findViewById(R.id.btnApplyCoupon).performClick();
        return MoneyHost.dialogAfter(before, "the coupon's answer");
    }

    @Test
    public void aValidCouponCreditsOnceAndAReusedCodeIsRefused() throws Exception {
        String email = "coupon1@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        MoneyHost.fromHome(main, R.id.coupon_button);
        View page = MoneyHost.page(main, TabPageEnum.COUPON).getView();

        AlertDialog accepted = apply(page, "WELCOME5", null);
        assertEquals("Coupon accepted: $5.00 was added to your balance.", MoneyHost.message(accepted));
        assertEquals(10.0, MoneyHost.balance(email), 0.001);

        // The balance is unchanged from the first check, so the refused code credits nothing.
        AlertDialog reused = apply(page, "WELCOME5", accepted);
        assertEquals("You have already used the coupon code \"WELCOME5\".", MoneyHost.message(reused));
        assertEquals(10.0, MoneyHost.balance(email), 0.001);
    }

    @Test
    public void theHistoryPagesListTheAccountsTransactions() throws Exception {
        String email = "history1@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        // The card is put on file on the server before the coupon is applied; this test reads no
        // coupon dialog.
        AppHost.server.setCardOnFile(email, true);
        MoneyHost.fromHome(main, R.id.coupon_button);
        apply(MoneyHost.page(main, TabPageEnum.COUPON).getView(), "FRIENDS2", null);

        MoneyHost.fromHome(main, R.id.transaction_hist_button);
        // Started activities are drained until the history one; if none is found, started is null
        // and the assertion below throws.
        Intent started = shadowOf(main).getNextStartedActivity();
        while (started != null && !TransactionHistoryActivity.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(TransactionHistoryActivity.class.getName(), started.getComponent().getClassName());
        // The history activity is built from the recorded intent, since the tap only records the
        // start.
        final Activity history = Robolectric.buildActivity(TransactionHistoryActivity.class, started).setup().get();
        // Polls the whole window's texts until the coupon's row has loaded, then checks the period
        // labels and the amount, with the full text list as the failure message.
        AppHost.await("the history pages", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return AppHost.visibleTexts(history.getWindow().getDecorView()).contains("Coupon FRIENDS2");
            }
        });
        List<String> texts = AppHost.visibleTexts(history.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("10 Days") && texts.contains("20 Days") && texts.contains("30 Days"));
        assertTrue(texts.toString(), texts.contains("$2.00"));
    }
}
