/*
 * Robolectric tests of buying credit through Google Play billing from the Recharge page, with
 * PlayStoreHost acting as the store. Before each test a new RSA pair is made and the server is
 * given its Base64 public half. The paid tests have the store sign either with the matching
 * private half or with no key. walletPage picks payment type index 2 and waits for Play's
 * inventory and the product row, and product reads a button from that row. Each test checks the
 * server's recorded store order, the balance (5.0 when nothing is credited) and any dialog left
 * showing. PlayStoreHost.unpaid runs after each test.
 */
package com.calratia.mobilesoftphone.quickcall.ui.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Spinner;

import com.android.vending.billing.InAppBillingService;
import com.android.vending.billing.PlayStoreHost;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.MoneyHost;
import com.calratia.mobilesoftphone.quickcall.MoneyTestBase;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.RechargeTest;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class GoogleBillingTest extends MoneyTestBase {
    /**
     * Made per test; its private half is handed only to the store in the test whose signature must
     * verify.
     */
    private KeyPair billingKeys;

    /** The app's billing key: the test makes the pair, the server hands out its public half. */
    @Before
    public void billingKey() throws Exception {
        // A new pair every test, so a signature made with another test's key would not verify
        // against this server key.
        billingKeys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        // getEncoded gives the X.509 form of the RSA public key, encoded with the standard Base64
        // alphabet.
        AppHost.server.setBillingKey(Base64.getEncoder().encodeToString(billingKeys.getPublic().getEncoded()));
    }

    @After
    public void unpaid() {
        PlayStoreHost.unpaid();
    }

    /** Recharge, payment type Google Wallet: the purchase page, once Play's inventory is in. */
    private static GoogleBillingTabPageFragment walletPage(TabbedPageActivity main) {
        View recharge = RechargeTest.openRecharge(main, false);
        ((Spinner) recharge.findViewById(R.id.rech_fv_types_spin)).setSelection(2);
        final GoogleBillingTabPageFragment page = MoneyHost.page(main, TabPageEnum.GOOGLE_BILLING);
        AppHost.await("the products and Play's inventory", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Both conditions are needed: the inventory has arrived and the list holds its
                // single row, which carries the three amount buttons.
                return page.theInventory != null
                    && ((ListView) page.getView().findViewById(R.id.listViewRechargeAmountsGoogle)).getChildCount() == 1;
            }
        });
        return page;
    }

    private static Button product(GoogleBillingTabPageFragment page, int id) {
        // Only row 0 exists, so the button is found by id within it.
        return (Button) ((ListView) page.getView().findViewById(R.id.listViewRechargeAmountsGoogle)).getChildAt(0).findViewById(id);
    }

    @Test
    public void googleWalletShowsTheProductsAndAnUnpaidPurchaseCreditsNothing() throws Exception {
        String email = "play1@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        GoogleBillingTabPageFragment page = walletPage(main);
        assertEquals(TabPageEnum.GOOGLE_BILLING.ordinal(), MoneyHost.currentTab(main));
        assertEquals(Arrays.asList("$5", "$10", "$20"), Arrays.asList(product(page, R.id.btnRechargeAmount1).getText().toString(),
            product(page, R.id.btnRechargeAmount2).getText().toString(), product(page, R.id.btnRechargeAmount3).getText().toString()));

        // The store's purchase counter before the click; reaching one more shows the purchase flow
        // got to the store.
        final int before = PlayStoreHost.buys();
        product(page, R.id.btnRechargeAmount1).performClick();
        AppHost.await("the purchase screen", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return PlayStoreHost.buys() == before + 1;
            }
        });
        // Already true, so this call serves only for what await does before it checks, after the
        // store answers unpaid.
        AppHost.await("the cancel", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return true;
            }
        });
        // One order recorded as unpaid and not credited; the balance stays 5.0 and no result
        // dialog is left showing.
        assertEquals(Collections.singletonList("credit_5 unpaid not credited"), AppHost.server.storeOrders(email));
        assertEquals(5.0, MoneyHost.balance(email), 0.001);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void aPaidPurchaseIsValidatedConsumedAndCredited() throws Exception {
        final String email = "play2@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        // The store: signs with the private half of the test's key, whose public half the server hands the app, and tells the server.
        PlayStoreHost.setPaid(true, billingKeys.getPrivate(), new InAppBillingService.PaidListener() {
            @Override
            public void paid(String developerPayload) {
                AppHost.server.markPurchasePaid(developerPayload);
            }
        });
        GoogleBillingTabPageFragment page = walletPage(main);
        // The unconsumed count before buying; the purchase adds one and consuming it must bring
        // the count back to this value.
        final int unconsumed = PlayStoreHost.unconsumed();
        product(page, R.id.btnRechargeAmount2).performClick();

        AlertDialog result = MoneyHost.dialogAfter(null, "the order's result");
        // The dialog text is passed as the failure message, so a wrong text is shown in full.
        assertTrue(MoneyHost.message(result), MoneyHost.message(result).startsWith("Thank you! $10.00 was added to your balance"));
        AppHost.await("the purchase consumed", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return PlayStoreHost.unconsumed() == unconsumed;
            }
        });
        assertEquals(Collections.singletonList("credit_10 paid credited"), AppHost.server.storeOrders(email));
        // 5.0 before plus the $10 product gives 15.0.
        assertEquals(15.0, MoneyHost.balance(email), 0.001);
        // The purchase must also be reported: some log entry under this tag starting with
        // af_purchase.
        AppHost.await("the purchase at AppsFlyer", () -> ShadowLog.getLogsForTag("AppsFlyer").stream().anyMatch(l -> l.msg.startsWith("af_purchase")));
    }

    @Test
    public void aPaidPurchaseWhoseSignatureDoesNotVerifyIsNeitherValidatedNorCredited() throws Exception {
        final String email = "play3@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        // The store takes the money but signs with no key: the app's check against its key must refuse it.
        PlayStoreHost.setPaid(true, null, new InAppBillingService.PaidListener() {
            @Override
            public void paid(String developerPayload) {
                AppHost.server.markPurchasePaid(developerPayload);
            }
        });
        GoogleBillingTabPageFragment page = walletPage(main);
        final int before = PlayStoreHost.buys();
        product(page, R.id.btnRechargeAmount3).performClick();
        AppHost.await("the purchase screen", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return PlayStoreHost.buys() == before + 1;
            }
        });
        AppHost.await("the purchase's answer", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return true;
            }
        });
        // The order is recorded as paid but not credited, and the balance stays at 5.0.
        assertEquals(Collections.singletonList("credit_20 paid not credited"), AppHost.server.storeOrders(email));
        assertEquals(5.0, MoneyHost.balance(email), 0.001);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog() == null || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }
}
