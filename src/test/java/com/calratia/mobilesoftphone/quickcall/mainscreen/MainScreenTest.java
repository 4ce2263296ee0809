/*
 * Covers the main screen's tab shell. It checks the starting page, page switches from the bottom
 * bar, the drawer and the More buttons, and back navigation. It also checks the balance in the
 * title, drawer header and More page, the update prompt, deep links through the splash screen, the
 * default-tab extra, and a rotation. Every test opens a logged-in main screen with its own
 * account. The MainScreen helpers let the looper settle after each tap, so the page is current
 * before it is checked. A production version set at the server is cleared in finally.
 */
package com.calratia.mobilesoftphone.quickcall.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.widget.TextView;

import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** The tab shell: pages, balance, home, deep links. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @After
    public void logOut() {
        MainScreen.forget();
    }

    @Test
    public void opensOnTheDialpadAndTheBarAndDrawerSwitchPagesAndBackReturns() throws Exception {
        TabbedPageActivity main = MainScreen.open("shell@example.com");
        assertEquals(TabPageEnum.DIALPAD, MainScreen.current(main));
        assertNotNull(main.findViewById(R.id.dialpad_call));

        MainScreen.bottomBar(main, TabPageEnum.CONTACTS);
        assertEquals(TabPageEnum.CONTACTS, MainScreen.current(main));
        // Drawer rows are chosen by position in the drawer's order.
        MainScreen.drawer(main, 6); // Help
        assertEquals(TabPageEnum.HELP, MainScreen.current(main));
        MainScreen.drawer(main, 0); // Recharge
        assertEquals(TabPageEnum.RECHARGE, MainScreen.current(main));

        // Back retraces Recharge, Help and Contacts in reverse. Contacts was reached from the
        // bottom bar, so the following back finishes the activity.
        main.onBackPressed();
        MainScreen.settle();
        assertEquals(TabPageEnum.HELP, MainScreen.current(main));
        main.onBackPressed();
        MainScreen.settle();
        assertEquals(TabPageEnum.CONTACTS, MainScreen.current(main));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theServersBalanceShowsInTitleDrawerAndHomeAndFollowsAChange() throws Exception {
        TabbedPageActivity main = MainScreen.open("balance@example.com");
        // The server's balance appears as the activity title, formatted as dollars with two
        // decimals.
        AppHost.await("the balance", () -> "$5.00".contentEquals(main.getTitle()));
        MainScreen.bottomBar(main, TabPageEnum.CONTACTS); // the drawer header follows each page change
        assertEquals("Balance: $5.00", ((TextView) main.findViewById(R.id.txtDrawerBalance)).getText().toString());

        // After the change to 12.50, the More page's label must show "$12.50". Back on the
        // dialpad, the title and drawer header must show it too.
        AppHost.server.setBalance("balance@example.com", 12.5);
        MainScreen.bottomBar(main, TabPageEnum.MORE);
        TextView home = main.findViewById(R.id.txtBalance);
        AppHost.await("the new balance on home", () -> "$12.50".contentEquals(home.getText()));
        MainScreen.bottomBar(main, TabPageEnum.DIALPAD);
        assertEquals("$12.50", main.getTitle().toString());
        assertEquals("Balance: $12.50", ((TextView) main.findViewById(R.id.txtDrawerBalance)).getText().toString());
    }

    @Test
    public void homeButtonsOpenTheirPagesAndANewerStoreVersionPromptsAnUpdate() throws Exception {
        // Set before login, so the More page finds a store version newer than the app's on its
        // first load.
        AppHost.server.setProductionVersion("1.1");
        try {
            TabbedPageActivity main = MainScreen.open("home@example.com");
            MainScreen.bottomBar(main, TabPageEnum.MORE);
            AppHost.await("the update prompt", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
            assertEquals(main.getString(R.string.update_available),
                AppHost.visibleTexts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).get(0));
            // The negative button closes the prompt so the button loop below can run.
            ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

            // Buttons and pages are paired by index. More is reopened before each tap because
            // every button leaves it.
            int[] buttons = {R.id.rates_button, R.id.recharge_button, R.id.virtual_number_button, R.id.settings_button,
                R.id.coupon_button, R.id.help_button, R.id.conferences_button};
            TabPageEnum[] pages = {TabPageEnum.RATES, TabPageEnum.RECHARGE, TabPageEnum.VIRTUAL_NUMBER, TabPageEnum.SETTINGS,
                TabPageEnum.COUPON, TabPageEnum.HELP, TabPageEnum.CONFERENCES};
            for (int i = 0; i < buttons.length; i++) {
                MainScreen.bottomBar(main, TabPageEnum.MORE);
                MainScreen.click(main, buttons[i]);
                assertEquals(pages[i], MainScreen.current(main));
            }
        } finally {
            AppHost.server.setProductionVersion(null);
        }
    }

    @Test
    public void aDeepLinkAndTheDefaultTabExtraOpenThePageTheyName() throws Exception {
        MainScreen.open("links@example.com");
        TabbedPageActivity linked = MainScreen.restart(new Intent(Intent.ACTION_VIEW, Uri.parse("quickcall://home/recharge")));
        assertEquals(TabPageEnum.RECHARGE, MainScreen.current(linked));
        TabbedPageActivity chats = MainScreen.restart(new Intent(Intent.ACTION_VIEW, Uri.parse("quickcall://chat")));
        assertEquals(TabPageEnum.CHATLIST, MainScreen.current(chats));

        // start skips the splash screen; the extra holds the tab as its TabPageEnum ordinal.
        TabbedPageActivity settings = MainScreen.start(new Intent().putExtra(TabbedPageActivity.EXTRA_DEFAULT_TAB_INDEX, TabPageEnum.SETTINGS.ordinal()));
        assertEquals(TabPageEnum.SETTINGS, MainScreen.current(settings));
    }

    @Test
    public void turningThePhoneKeepsTheMainScreenAndItsPage() throws Exception {
        MainScreen.open("turn@example.com");
        // A second main activity with its own controller, so the configuration change can be
        // applied to it.
        ActivityController<TabbedPageActivity> controller = Robolectric.buildActivity(TabbedPageActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), TabbedPageActivity.class)).setup();
        MainScreen.settle();
        MainScreen.bottomBar(controller.get(), TabPageEnum.CONTACTS);

        // Landscape with width and height swapped; for example, 360x640 dp becomes 640x360 dp. The
        // height is read from the unchanged resources, not from turned.
        Configuration turned = new Configuration(controller.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = controller.get().getResources().getConfiguration().screenWidthDp;
        controller.configurationChange(turned).visible(); // not handled by the manifest: the activity is made again
        MainScreen.settle();

        TabbedPageActivity after = controller.get();
        // The recreated activity reopens on Contacts, the page chosen before turning.
        assertEquals(TabPageEnum.CONTACTS, MainScreen.current(after));
        // Its tabs still work after recreation: switching to the dialpad shows the call key.
        MainScreen.bottomBar(after, TabPageEnum.DIALPAD);
        assertNotNull(after.findViewById(R.id.dialpad_call));
    }
}
