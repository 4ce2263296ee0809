/*
 * Robolectric tests of the virtual-number pages. They cover buying a number with enough balance
 * and with too little, the details screen's rename, default, share and delete actions, and storing
 * a number without a nickname in the local database. The UI tests move through the app with
 * VnScreens, reaching the Home page button, picking in search spinners and using the latest
 * dialog. After each action they check both the screen and the account record on AppHost.server.
 * The last test skips the UI and calls SettingsService directly.
 */
package com.calratia.mobilesoftphone.quickcall.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNAdd;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.VirtualNumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.service.SettingsService;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.widgets.QCSearchSpinner;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.TabHost;

import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.QCConfiguration;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.virtualnumber.VirtualNumberDetailsActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.List;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VirtualNumberTest {

    @BeforeClass
    public static void server() {
        // Started once and shared by all tests in the class; each test uses a different email, so
        // their accounts and balances stay apart.
        AppHost.startServer();
    }

    @Before
    public void freshStart() {
        // Clears the static auth token a previous test left, so AppHost.loggedIn starts a new
        // session.
        VnScreens.freshStart();
    }

    /** Country, state, area code and option, agreement, Buy, confirm: the number is listed and the price is taken. */
    @Test
    public void buyingANumberListsItAndTakesThePrice() throws Exception {
        String email = "vn-buy@example.com";
        Activity main = AppHost.loggedIn(email, "secret1");
        // A balance of 20.00 covers the 4.99 option, so Buy goes to the confirm dialog rather than
        // offering credits.
        AppHost.server.setBalance(email, 20.00);
        VnScreens.fromHome(main, R.id.virtual_number_button);
        AppHost.await("the purchase form", () -> VnScreens.shown(main, R.id.buy_vn_lay_main));

        // Each pick waits until its spinner is enabled and filled, so the four picks must run in
        // this order: country, state, area code, then option.
        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_country2), "United States");
        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_state), "New York");
        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_code), "212");
        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_subs), "1 month");
        assertEquals("$4.99", ((TextView) main.findViewById(R.id.vn_mounth_price)).getText().toString());
        // The Buy button is only checked after the agreement box is clicked.
        main.findViewById(R.id.vn_cnb_agree).performClick();
        assertTrue(main.findViewById(R.id.vn_get).isEnabled());
        main.findViewById(R.id.vn_get).performClick();

        Dialog confirm = VnScreens.latestDialog();
        assertEquals("$4.99 USD", ((TextView) confirm.findViewById(R.id.vn_dlg_confirm_cost)).getText().toString());
        confirm.findViewById(R.id.vn_dlg_confirm_buy).performClick();
        // The purchase runs asynchronously; the latest dialog gains the close button once the
        // purchase has ended.
        AppHost.await("the purchase to end", () -> VnScreens.latestDialog().findViewById(R.id.vn_purchase_close) != null);
        VnScreens.latestDialog().findViewById(R.id.vn_purchase_close).performClick();

        ListView list = main.findViewById(R.id.vn_list);
        AppHost.await("the number in the list", () -> list.getAdapter().getCount() == 1);
        // The new number starts with country code 1 and the picked area code 212.
        assertEquals("12125550100", ((com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNAdd) list.getAdapter().getItem(0)).vNumberE164());
        // 20.00 minus the 4.99 price leaves 15.01 on the server; the delta of 0.001 allows for
        // floating-point rounding.
        assertEquals(15.01, AppHost.server.accounts().byEmail(email).balance, 0.001);
        // The balance label updates separately from the server, so the test waits for it as well.
        AppHost.await("the balance shown", () -> ((TextView) main.findViewById(R.id.txtBalance)).getText().toString().equals("$15.01"));
    }

    /** With less balance than the option's price the page says so, and Buy offers credits (Recharge) instead of buying. */
    @Test
    public void tooLittleBalanceOffersRechargeInsteadOfBuying() throws Exception {
        String email = "vn-short@example.com";
        Activity main = AppHost.loggedIn(email, "secret1");
        // 4.98 is one cent below the 4.99 price the first test showed for a one-month option, so
        // the page should report too little money.
        AppHost.server.setBalance(email, 4.98);
        VnScreens.fromHome(main, R.id.virtual_number_button);
        // Waits until the page shows the new 4.98 balance, so it is already known when the option
        // is picked below.
        AppHost.await("the balance", () -> "$4.98".equals(((TextView) main.findViewById(R.id.txtBalance)).getText().toString()));
        AppHost.await("the purchase form", () -> VnScreens.shown(main, R.id.buy_vn_lay_main));
        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_country2), "United States");
        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_state), "California");
        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_code), "415");
        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_subs), "1 month");
        // Checked right after picking the option, before the agreement is ticked.
        assertTrue(main.findViewById(R.id.noMoneyLay).isShown());
        main.findViewById(R.id.vn_cnb_agree).performClick();
        main.findViewById(R.id.vn_get).performClick();

        // With too little balance, the dialog after Buy offers credits instead of a purchase.
        VnScreens.latestDialog().findViewById(R.id.vn_dlg_get_credits).performClick();
        // Compares the tab index with the enum ordinal, so this holds only while the tabs are
        // added in TabPageEnum order.
        AppHost.await("the Recharge page", () -> ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab() == TabPageEnum.RECHARGE.ordinal());
        // Nothing was bought: the account has no number and the balance is unchanged.
        assertTrue(AppHost.server.accounts().byEmail(email).virtualNumbers.isEmpty());
        assertEquals(4.98, AppHost.server.accounts().byEmail(email).balance, 0.001);
    }

    /** The details screen: rename, default for calls and SMS, share, delete (the number leaves the list). */
    @Test
    public void detailsRenameDefaultShareAndDelete() throws Exception {
        String email = "vn-details@example.com";
        Activity main = AppHost.loggedIn(email, "secret1");
        // Puts the number straight into the server account with country code 1 and an empty
        // nickname; giveNumber returns the e164 digits, which are used below as the expected
        // default number.
        String number = VnScreens.giveNumber(email, "13125550142", "1");
        VnScreens.fromHome(main, R.id.virtual_number_button);
        AppHost.await("the list", () -> VnScreens.shown(main, R.id.vn_list)
            && ((ListView) main.findViewById(R.id.vn_list)).getAdapter().getCount() == 1);
        ListView list = main.findViewById(R.id.vn_list);
        // Clicking with a null view still passes position 0 to the list's click listener.
        list.performItemClick(null, 0, 0);
        // The list starts the details screen for a result; Robolectric only records the intent, so
        // the test builds the activity from it by hand.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        Activity details = Robolectric.buildActivity(VirtualNumberDetailsActivity.class, open).setup().get();
        // The digits 13125550142 are shown as +1 312-555-0142.
        assertEquals("+1 312-555-0142", ((TextView) details.findViewById(R.id.vndetails_number)).getText().toString());

        details.findViewById(R.id.vndetails_name).performClick();
        Dialog rename = VnScreens.latestDialog();
        ((EditText) rename.findViewById(R.id.vn_dialog_nickname)).setText("Work");
        rename.findViewById(R.id.vn_dlg_save).performClick();
        AppHost.await("the nickname", () -> "Work".equals(((TextView) details.findViewById(R.id.vndetails_name)).getText().toString()));
        // Checks that the rename was saved in the server's row, not only on the screen.
        assertEquals("Work", AppHost.server.accounts().byEmail(email).virtualNumbers.get(0).get("Nickname"));

        CheckedTextView useAsDefault = details.findViewById(R.id.vndetails_useasdefaild);
        useAsDefault.performClick();
        QCConfiguration configuration = QCApplication.get().getConfiguration();
        // Setting the default is only done once the configuration holds this number and
        // AlwaysUseVirtualNumber is true; the box is then expected to be checked.
        AppHost.await("the default number", () -> number.equals(configuration.virtualNumber) && configuration.AlwaysUseVirtualNumber);
        assertTrue(useAsDefault.isChecked());

        details.findViewById(R.id.vndetails_share).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        // The chooser wraps the send intent in EXTRA_INTENT; the shared text must end with the
        // formatted number.
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT), shared.getStringExtra(Intent.EXTRA_TEXT).endsWith("+1 312-555-0142"));

        details.findViewById(R.id.vndetails_delete).performClick();
        VnScreens.latestDialog().findViewById(R.id.vn_rmv_confirm).performClick();
        // Waits for two things: the server's list must be empty, and the latest dialog must be an
        // AlertDialog with a positive button, which is dismissed below.
        AppHost.await("the number deleted", () -> AppHost.server.accounts().byEmail(email).virtualNumbers.isEmpty()
            && VnScreens.latestDialog() instanceof AlertDialog && ((AlertDialog) VnScreens.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE) != null);
        ((AlertDialog) VnScreens.latestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppHost.await("the details to close", details::isFinishing);
        // Robolectric does not pass the result back on its own, so the details screen's result
        // code and data are handed to the main activity here.
        shadowOf(main).receiveResult(open, shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        // With no numbers left, the main page shows the purchase form instead of the list.
        AppHost.await("the emptied list", () -> VnScreens.shown(main, R.id.buy_vn_lay_main));
    }

    /** A number the server lists without a nickname is stored, and read back without one. */
    @Test
    public void aNumberWithoutANicknameIsStoredAndReadBack() {
        SettingsService settings = QCApplication.get().component().settingsService();
        // The builder sets no nickname, so the stored row has no name.
        ResultVNAdd bare = ResultVNAdd.builder().vNumberE164("12125550199").countryCode("1")
            .isRemovable(true).smsEnabled(false).build();
        // flatMap starts the read only after the save has emitted, so getVNFromDB sees the saved
        // row; toBlocking().value() waits for the result on the test thread.
        List<VirtualNumber> stored = settings.saveVNinfoToDB(Collections.singletonList(bare))
            .flatMap(saved -> settings.getVNFromDB()).toBlocking().value();
        assertEquals(1, stored.size());
        assertEquals("12125550199", stored.get(0).number());
        // A number saved without a nickname must read back as a null name.
        assertNull(stored.get(0).name());
    }
}
