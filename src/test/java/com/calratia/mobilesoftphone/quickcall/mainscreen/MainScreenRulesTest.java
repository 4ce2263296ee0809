/*
 * Checks two rules of the main screen: which store versions make the More page prompt for an
 * update, and how back navigation treats pages reached from inside a page versus pages reached
 * from the bottom bar. promptsForUpdate sets the server's production version and starts a new main
 * screen on More. It reports whether a new alert is showing, and dismisses it so the next call
 * starts with none showing. The version test clears the server's version in finally.
 */
package com.calratia.mobilesoftphone.quickcall.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;

import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The rules the main screen's pages rest on. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenRulesTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @After
    public void logOut() {
        MainScreen.forget();
    }

    private static boolean promptsForUpdate(String storeVersion) {
        AppHost.server.setProductionVersion(storeVersion);
        // The previous latest dialog is kept so that a dialog from an earlier call is not counted
        // as a new prompt.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        TabbedPageActivity home = MainScreen.start(new Intent().putExtra(TabbedPageActivity.EXTRA_DEFAULT_TAB_INDEX, TabPageEnum.MORE.ordinal()));
        MainScreen.settle();
        AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
        boolean prompted = latest != null && latest != before && latest.isShowing();
        if (prompted) {
            // A prompt must be the update dialog: its first visible text is update_available.
            assertEquals(home.getString(R.string.update_available),
                AppHost.visibleTexts(latest.getWindow().getDecorView()).get(0));
            latest.dismiss();
        }
        return prompted;
    }

    @Test
    public void onlyANewerMajorOrMinorStoreVersionPromptsAnUpdate() throws Exception {
        MainScreen.open("versions@example.com"); // the app is 1.0
        try {
            // Against the app's 1.0: the same version, an older one, and 1.0.7, which differs only
            // in a third part, do not prompt.
            assertFalse(promptsForUpdate("1.0"));
            assertFalse(promptsForUpdate("0.9"));
            assertFalse(promptsForUpdate("1.0.7"));
            // 1.10, 2.0 and 1.1 with a parenthesized part after it all prompt.
            assertTrue(promptsForUpdate("1.10"));
            assertTrue(promptsForUpdate("2.0"));
            assertTrue(promptsForUpdate("1.1(12)"));
        } finally {
            // Cleared even when an assertion fails, so later tests see no update prompt.
            AppHost.server.setProductionVersion(null);
        }
    }

    @Test
    public void backRetracesInnerPagesButABottomBarPageStartsAfresh() throws Exception {
        TabbedPageActivity main = MainScreen.open("back@example.com");
        MainScreen.drawer(main, 6); // Help, from the dialpad
        MainScreen.bottomBar(main, TabPageEnum.MORE);
        // Settings is opened from More and About from Settings: two inner steps that back must
        // retrace.
        MainScreen.click(main, R.id.settings_button);
        MainScreen.click(main, R.id.about_settings);
        assertEquals(TabPageEnum.ABOUT, MainScreen.current(main));

        main.onBackPressed();
        MainScreen.settle();
        assertEquals(TabPageEnum.SETTINGS, MainScreen.current(main));
        main.onBackPressed();
        MainScreen.settle();
        assertEquals(TabPageEnum.MORE, MainScreen.current(main));
        // After two backs the activity is still open, on More.
        assertFalse(main.isFinishing());
        main.onBackPressed(); // the way to More went through the bottom bar: nothing before it
        assertTrue(main.isFinishing());
    }
}
