package com.calratia.mobilesoftphone.quickcall.vn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.widgets.QCSearchSpinner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class VirtualNumberTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    /** Country, state, area code and option, agreement, Buy, confirm: the number is listed and the price is taken. */
    @Test
    public void buyingANumberListsItAndTakesThePrice() throws Exception {
        String email = "vn-buy@example.com";
        Activity main = AppHost.loggedIn(email, "secret1");
        AppHost.server.setBalance(email, 20.00);
        VnScreens.fromHome(main, R.id.virtual_number_button);
        AppHost.await("the purchase form", () -> VnScreens.shown(main, R.id.buy_vn_lay_main));

        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_country2), "United States");
        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_state), "New York");
        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_code), "212");
        VnScreens.pick((QCSearchSpinner) main.findViewById(R.id.vn_spinner_subs), "1 month");
        assertEquals("$4.99", ((TextView) main.findViewById(R.id.vn_mounth_price)).getText().toString());
        main.findViewById(R.id.vn_cnb_agree).performClick();
        assertTrue(main.findViewById(R.id.vn_get).isEnabled());
        main.findViewById(R.id.vn_get).performClick();

        Dialog confirm = VnScreens.latestDialog();
        assertEquals("$4.99 USD", ((TextView) confirm.findViewById(R.id.vn_dlg_confirm_cost)).getText().toString());
        confirm.findViewById(R.id.vn_dlg_confirm_buy).performClick();
        AppHost.await("the purchase to end", () -> VnScreens.latestDialog().findViewById(R.id.vn_purchase_close) != null);
        VnScreens.latestDialog().findViewById(R.id.vn_purchase_close).performClick();

        ListView list = (ListView) main.findViewById(R.id.vn_list);
        AppHost.await("the number in the list", () -> list.getAdapter().getCount() == 1);
        assertEquals("12125550100", ((com.calratia.mobilesoftphone.androidmobilesoftphone.model.ResultVNAdd) list.getAdapter().getItem(0)).vNumberE164());
        assertEquals(15.01, AppHost.server.accounts().byEmail(email).balance, 0.001);
        AppHost.await("the balance shown", () -> ((TextView) main.findViewById(R.id.txtBalance)).getText().toString().equals("$15.01"));
    }
}
