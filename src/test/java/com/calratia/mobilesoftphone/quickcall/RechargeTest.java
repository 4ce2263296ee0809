/*
 * Exercises the Recharge page reached from Home. openRecharge waits until the amounts and the
 * card-on-file answer are shown, and recharge taps an amount and confirms it; MoneyRulesTest
 * reuses both. Without a card on file, $20 leads to the server's payment page, and leaving it
 * unpaid ends on the More tab with the balance unchanged. With a card on file and the second
 * payment type, $10 is charged at once, and the result dialog, the server's balance and the More
 * tab all show $15.
 */
package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class RechargeTest extends MoneyTestBase {

    /** The Recharge page from Home, once its amounts and the card-on-file answer are in. */
    public static View openRecharge(TabbedPageActivity main, final boolean card) {
        MoneyHost.fromHome(main, R.id.recharge_button);
        final View page = MoneyHost.page(main, TabPageEnum.RECHARGE).getView();
        AppHost.await("the amounts", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                ListView list = page.findViewById(R.id.listViewRechargeAmounts);
                // Two laid-out rows of up to three amount buttons each are expected; the card
                // button's visibility must also match the card argument, so a stale answer keeps
                // the wait going.
                return list.getChildCount() == 2
                    && page.findViewById(R.id.btnRechargeAmountItem).getVisibility() == (card ? View.VISIBLE : View.GONE);
            }
        });
        return page;
    }

    /** Taps the amount button and confirms the amount. */
    public static void recharge(View page, String amount) {
        Button button = null;
        ListView list = page.findViewById(R.id.listViewRechargeAmounts);
        // Every button in every row is checked and the last one whose text equals the amount is
        // kept.
        for (int row = 0; row < list.getChildCount(); row++) {
            for (int id : new int[] {R.id.btnRechargeAmount1, R.id.btnRechargeAmount2, R.id.btnRechargeAmount3}) {
                Button b = list.getChildAt(row).findViewById(id);
                if (b.getText().toString().equals(amount)) {
                    button = b;
                }
            }
        }
        button.performClick();
        // Passing null waits for the first dialog rather than one newer than a given dialog.
        AlertDialog confirm = MoneyHost.dialogAfter(null, "the confirmation");
        // The confirmation must end with the amount and currency, e.g. "$20 USD.".
        assertTrue(MoneyHost.message(confirm).endsWith(amount + " USD."));
        MoneyHost.tap(confirm, DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void withNoCardTheAmountOpensThePaymentPageWhichEndsUnpaidOnTheBalance() throws Exception {
        String email = "recharge1@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        View page = openRecharge(main, false);
        // The third button of the second row is the largest offered amount, $100.
        assertEquals("$100", ((Button) ((ListView) page.findViewById(R.id.listViewRechargeAmounts)).getChildAt(1)
            .findViewById(R.id.btnRechargeAmount3)).getText().toString());

        recharge(page, "$20");
        final WebView web = MoneyHost.page(main, TabPageEnum.WEBPMT).getView().findViewById(R.id.rechargeWebView);
        AppHost.await("the payment page", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // The payment page must be served from the test server's /pay/ path.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(AppHost.server.baseUrl() + "/pay/"));

        MoneyHost.browse(web);
        MoneyHost.page(main, TabPageEnum.MORE);
        assertEquals(TabPageEnum.MORE.ordinal(), MoneyHost.currentTab(main));
        // The payment page was left unpaid, so the balance stays at its starting 5.0.
        assertEquals(5.0, MoneyHost.balance(email), 0.001);
    }

    @Test
    public void aCardOnFileIsChargedAndTheResultShowsItsTrackingNumber() throws Exception {
        String email = "recharge2@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        // The card is set before the page opens so openRecharge sees the card button.
        AppHost.server.setCardOnFile(email, true);
        View page = openRecharge(main, true);
        ((Spinner) page.findViewById(R.id.rech_fv_types_spin)).setSelection(1);

        recharge(page, "$10");
        // Waiting for a dialog after the latest one skips the confirmation that was just tapped.
        AlertDialog result = MoneyHost.dialogAfter(MoneyHost.latestDialog(), "the recharge result");
        assertEquals(main.getString(R.string.recharge_success), String.valueOf(shadowOf(result).getTitle()));
        // 10 charged on top of 5 gives a balance of 15; the tracking number is TRK followed by
        // digits.
        assertTrue(MoneyHost.message(result), MoneyHost.message(result).matches(
            "Your account was recharged with \\$10\\.00\\. Your balance is \\$15\\.00\\. Tracking number: TRK\\d+"));
        assertEquals(15.0, MoneyHost.balance(email), 0.001);

        MoneyHost.tap(result, DialogInterface.BUTTON_POSITIVE);
        // Switches straight to the More tab, whose balance is refreshed and awaited below.
        main.onTabPageChanged(TabPageEnum.MORE);
        final TextView balance = MoneyHost.page(main, TabPageEnum.MORE).getView().findViewById(R.id.txtBalance);
        AppHost.await("the new balance", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return balance.getText().toString().contains("15");
            }
        });
    }
}
