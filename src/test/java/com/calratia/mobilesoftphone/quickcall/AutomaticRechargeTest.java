package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class AutomaticRechargeTest extends MoneyTestBase {

    /** Recharge, then its automatic recharge button: the page once its setting and lists are in. */
    private static View open(TabbedPageActivity main, final String status) {
        RechargeTest.openRecharge(main, true).findViewById(R.id.btnRechargeAmountItem).performClick();
        final View page = MoneyHost.page(main, TabPageEnum.AUTOMATICRECHARGE).getView();
        AppHost.await("the automatic recharge setting", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Both conditions must hold, because reading a selection before the threshold
                // spinner has an adapter would find nothing selected.
                return ((TextView) page.findViewById(R.id.lblAutoRechargeStatusValue)).getText().toString().equals(status)
                    && ((Spinner) page.findViewById(R.id.ddlWhen)).getAdapter() != null;
            }
        });
        return page;
    }

    /**
     * Throws if the spinner has no selected item; open's wait makes sure the threshold list is
     * loaded first.
     */
    private static String selected(View page, int spinner) {
        return ((Spinner) page.findViewById(spinner)).getSelectedItem().toString();
    }

    @Test
    public void theSettingShowsAndIsEnabledSavedAndDisabled() throws Exception {
        String email = "auto1@example.com";
        TabbedPageActivity main = MoneyHost.main(email);
        AppHost.server.setCardOnFile(email, true);
        View page = open(main, "Disabled");
        // A disabled setting shows an amount of $0, and Save stays off until the status is
        // changed.
        assertEquals("$0", selected(page, R.id.ddlAmount));
        assertTrue(!page.findViewById(R.id.btnAutomaticRechargeSave).isEnabled());

        // This first toggle changes the label at once with no dialog, while turning it off later
        // is answered with a dialog.
        page.findViewById(R.id.btnAutomaticRechargeStatusChange).performClick();
        assertEquals("Enabled", ((TextView) page.findViewById(R.id.lblAutoRechargeStatusValue)).getText().toString());
        ((Spinner) page.findViewById(R.id.ddlAmount)).setSelection(2);
        ((Spinner) page.findViewById(R.id.ddlWhen)).setSelection(2);
        // Index 2 in the amount list is $20 and index 2 in the threshold list is $5, as the saved
        // message and the reloaded selections show.
        page.findViewById(R.id.btnAutomaticRechargeSave).performClick();
        AlertDialog saved = MoneyHost.dialogAfter(null, "the saved setting");
        assertEquals("Automatic recharge is on: $20.00 will be added when your balance falls below $5.00.", MoneyHost.message(saved));

        // Leaving for More and reopening the page makes it read the setting anew rather than keep
        // what was typed.
        main.onTabPageChanged(TabPageEnum.MORE);
        page = open(main, "Enabled");
        assertEquals("$20", selected(page, R.id.ddlAmount));
        assertEquals("$5", selected(page, R.id.ddlWhen));

        page.findViewById(R.id.btnAutomaticRechargeStatusChange).performClick();
        AlertDialog off = MoneyHost.dialogAfter(saved, "the cancel");
        assertEquals("Automatic recharge is off.", MoneyHost.message(off));
        assertEquals("Disabled", ((TextView) page.findViewById(R.id.lblAutoRechargeStatusValue)).getText().toString());
    }
}
