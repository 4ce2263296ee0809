/*
 * Checks that choosing the first payment type (spinner position 0, which the expected page text
 * names as PayPal) still opens the web payment page even when the account has a card on file, and
 * that the balance does not change. paymentPage reuses RechargeTest's openRecharge and recharge
 * helpers, waits for the payment WebView to be given a URL, then fetches that URL itself and
 * returns the HTML. MoneyTestBase starts the server once for the class and clears the auth token
 * after each test.
 */
package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.Spinner;

import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MoneyRulesTest extends MoneyTestBase {

    /** Picks the payment type, recharges $5 and returns the text of the payment page that opens. */
    private static String paymentPage(TabbedPageActivity main, boolean card, int type) throws Exception {
        // With card true, openRecharge waits until the card-on-file button is visible, so the
        // server must already report the card.
        View page = RechargeTest.openRecharge(main, card);
        ((Spinner) page.findViewById(R.id.rech_fv_types_spin)).setSelection(type);
        // The amount string must equal a button's text exactly, so "$5" has to be one of the
        // offered amounts.
        RechargeTest.recharge(page, "$5");
        final WebView web = MoneyHost.page(main, TabPageEnum.WEBPMT).getView().findViewById(R.id.rechargeWebView);
        AppHost.await("the payment page", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // The WebView's shadow only records loadUrl, so a non-null last URL means the app
                // has chosen the payment page.
                return shadowOf(web).getLastLoadedUrl() != null;
            }
        });
        // The page is fetched over HTTP here because the recorded URL is never loaded by the
        // WebView in this host.
        InputStream in = new URL(shadowOf(web).getLastLoadedUrl()).openStream();
        // The "\A" delimiter makes next() return the whole stream as one token.
        String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        in.close();
        return html;
    }

    @Test
    public void withACardOnFilePayPalStillGoesToThePaymentPage() throws Exception {
        String email = "rules1@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        // The card is set before paymentPage so openRecharge's wait for the card button can
        // succeed.
        AppHost.server.setCardOnFile(email, true);
        assertTrue(paymentPage(main, true, 0).contains("$5.00 for rules1@example.com by PayPal"));
        // 5.0 is the balance before any recharge, so only opening the payment page must not charge
        // the card.
        assertEquals(5.0, MoneyHost.balance(email), 0.001);
    }
}
