package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest extends MoneyTestBase {

    /** Picks the payment type, recharges $5 and returns the text of the payment page that opens. */
    private static String paymentPage(TabbedPageActivity main, boolean card, int type) throws Exception {
        View page = RechargeTest.openRecharge(main, card);
        ((Spinner) page.findViewById(R.id.rech_fv_types_spin)).setSelection(type);
        RechargeTest.recharge(page, "$5");
        final WebView web = (WebView) MoneyHost.page(main, TabPageEnum.WEBPMT).getView().findViewById(R.id.rechargeWebView);
        AppHost.await("the payment page", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return html;
    }

    @Test
    public void withACardOnFilePayPalStillGoesToThePaymentPage() throws Exception {
        String email = "rules1@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        AppHost.server.setCardOnFile(email, true);
        assertTrue(paymentPage(main, true, 0).contains("$5.00 for rules1@example.com by PayPal"));
        assertEquals(5.0, MoneyHost.balance(email), 0.001);
    }

    @Test
    public void withNoCardOnFileCreditCardGoesToThePaymentPage() throws Exception {
        String email = "rules2@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        assertTrue(paymentPage(main, false, 1).contains("$5.00 for rules2@example.com by credit card"));
        assertEquals(5.0, MoneyHost.balance(email), 0.001);
    }

    @Test
    public void anAutomaticRechargeAmountOfAThousandIsSavedAsAThousand() throws Exception {
        String email = "rules3@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        AppHost.server.setCardOnFile(email, true);
        AppHost.server.setAutoRechargeAmounts(Arrays.asList(10.0, 1000.0));
        try {
            RechargeTest.openRecharge(main, true).findViewById(R.id.btnRechargeAmountItem).performClick();
            final View page = MoneyHost.page(main, TabPageEnum.AUTOMATICRECHARGE).getView();
            AppHost.await("the amounts", new BooleanSupplier() {
                @Override
                public boolean getAsBoolean() {
                    return ((Spinner) page.findViewById(R.id.ddlWhen)).getAdapter() != null
                        && ((TextView) page.findViewById(R.id.lblAutoRechargeStatusValue)).length() > 0;
                }
            });
            page.findViewById(R.id.btnAutomaticRechargeStatusChange).performClick();
            ((Spinner) page.findViewById(R.id.ddlAmount)).setSelection(2);
            ((Spinner) page.findViewById(R.id.ddlWhen)).setSelection(1);
            page.findViewById(R.id.btnAutomaticRechargeSave).performClick();
            AlertDialog saved = MoneyHost.dialogAfter(null, "the saved setting");
            assertEquals("Automatic recharge is on: $1000.00 will be added when your balance falls below $2.00.",
                MoneyHost.message(saved));
        } finally {
            AppHost.server.setAutoRechargeAmounts(Arrays.asList(10.0, 20.0, 25.0, 50.0));
        }
    }
}
