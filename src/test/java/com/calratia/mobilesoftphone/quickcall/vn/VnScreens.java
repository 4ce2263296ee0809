package com.calratia.mobilesoftphone.quickcall.vn;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.widgets.QCSearchListDialog;
import com.calratia.mobilesoftphone.quickcall.widgets.QCSearchSpinner;

import org.robolectric.shadows.ShadowDialog;

/** Test-host steps for the virtual-number, free-call and voicemail pages. */
final class VnScreens {

    private VnScreens() {
    }

    /** Opens the "More" (Home) page and then a button of the Home page. */
    static void fromHome(Activity main, int button) {
        // The drawer's and bottom bar's way to a page.
        ((TabbedPageActivity) main).onTabPageChanged(TabPageEnum.MORE);
        AppHost.await("the Home page", () -> shown(main, button));
        main.findViewById(button).performClick();
    }

    static boolean shown(Activity a, int id) {
        View v = a.findViewById(id);
        return v != null && v.isShown();
    }

    /** Opens the search spinner's list and taps the row whose title is text. */
    static void pick(QCSearchSpinner spinner, String text) {
        AppHost.await("a list under " + spinner.getHint(), () -> spinner.isEnabled() && spinner.getDataSize() > 0);
        spinner.performClick();
        QCSearchListDialog<?> dialog = (QCSearchListDialog<?>) ShadowDialog.getLatestDialog();
        ListAdapter adapter = dialog.mList.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            View row = adapter.getView(i, null, dialog.mList);
            if (text.equals(((TextView) row.findViewById(R.id.sli_title)).getText().toString())) {
                row.performClick();
                return;
            }
        }
        fail("no row " + text);
    }

    static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The account holds the number (a row as AddPrepaidVNService leaves it); returns its digits. */
    static String giveNumber(String email, String e164, String countryCode) {
        java.util.Map<String, Object> row = new java.util.LinkedHashMap<>();
        row.put("ServiceId", "VN" + e164);
        row.put("SIPServiceId", e164);
        row.put("VNumberE164", e164);
        row.put("VNumber", e164.substring(countryCode.length()));
        row.put("SmsEnabled", true);
        row.put("Nickname", "");
        row.put("CountryCode", countryCode);
        row.put("VNCountryCode", countryCode);
        row.put("IsRemovable", true);
        synchronized (AppHost.server.accounts()) {
            AppHost.server.accounts().byEmail(email).virtualNumbers.add(row);
        }
        return e164;
    }

    /** A new process for the app keeps no session: the former test's token (a static) is dropped. */
    static void freshStart() {
        com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper.getInstance().setAuthToken("");
    }
}
