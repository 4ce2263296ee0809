/*
 * Checks the keypad page of the main screen and the two tutorial dialogs it shows on first use.
 * Each test opens a logged-in main screen with its own account through MainScreen.open, and
 * MainScreen.forget drops the token afterwards. Input is given by clicking the keypad's views.
 * Results are read back from the digits field through digits(), which strips every character
 * except digits, plus, star and hash. The paste test does not use a menu: it calls the field's
 * custom selection callback directly.
 */
package com.calratia.mobilesoftphone.quickcall.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.net.Uri;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.dialogs.DialogDemo2Startup;
import com.calratia.mobilesoftphone.quickcall.ui.dialogs.DialogDemoStartup;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The keypad page and its first-use tutorial. */
@RunWith(RobolectricTestRunner.class)
public class DialpadTest {

    @BeforeClass
    public static void server() {
        // Started once per class for the logins that MainScreen.open performs.
        AppHost.startServer();
    }

    @After
    public void logOut() {
        // Drops the login token so the next test starts logged out.
        MainScreen.forget();
    }

    /**
     * Keeps only 0-9, +, * and #, so any formatting in the field is ignored; for example "+1
     * 202-555-0123" becomes "+12025550123".
     */
    private static String digits(TabbedPageActivity main) {
        return ((TextView) main.findViewById(R.id.TextViewDigits)).getText().toString().replaceAll("[^0-9+*#]", "");
    }

    @Test
    public void keysTypeTheNumberShowItsCountryAndShortNumbersAreRefused() throws Exception {
        TabbedPageActivity main = MainScreen.open("keys@example.com");
        // The person allows the microphone when the keypad first asks.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // Keys are pressed only once VoipManager has an instance.
        AppHost.await("the calling service", VoipManager::isInstanciated);

        // A long press on 0 in an empty field gives a plus sign.
        main.findViewById(R.id.dialpad_0).performLongClick();
        assertEquals("+", digits(main));
        main.findViewById(R.id.dialpad_0).performLongClick(); // not empty any more: a 0
        assertEquals("+0", digits(main));
        // One click on clear removes the last character, the 0, leaving "+".
        main.findViewById(R.id.RelativeLayoutClearDigits).performClick();
        // With "+" in front, these eleven keys give "+12025550123".
        for (int id : new int[] {R.id.dialpad_1, R.id.dialpad_2, R.id.dialpad_0, R.id.dialpad_2, R.id.dialpad_5,
            R.id.dialpad_5, R.id.dialpad_5, R.id.dialpad_0, R.id.dialpad_1, R.id.dialpad_2, R.id.dialpad_3}) {
            main.findViewById(id).performClick();
        }
        assertEquals("+12025550123", digits(main));
        // The country label follows the typed number; for this +1 202 number it shows USA.
        assertEquals("USA", ((TextView) main.findViewById(R.id.destinationCountryTextView)).getText().toString());

        // One click removes the last digit, the 3.
        main.findViewById(R.id.RelativeLayoutClearDigits).performClick();
        assertEquals("+1202555012", digits(main));
        // A long press empties the whole field.
        main.findViewById(R.id.RelativeLayoutClearDigits).performLongClick();
        assertEquals("", digits(main));

        main.findViewById(R.id.dialpad_star).performClick();
        main.findViewById(R.id.dialpad_pound).performClick();
        assertEquals("*#", digits(main));
        // "*#" is refused as a number: the call key shows the check_dialed_number toast instead of
        // calling.
        main.findViewById(R.id.dialpad_call).performClick();
        assertEquals(main.getString(R.string.check_dialed_number), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theTutorialWalksThroughItsTipsOnFirstUse() throws Exception {
        TabbedPageActivity main = MainScreen.open("tutorial@example.com");
        // The latest dialog after opening must be the first tutorial, and it must be showing.
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first instanceof DialogDemoStartup);
        assertTrue(first.isShowing());
        View overlay = first.findViewById(R.id.top_layout);
        // Tips demoToolTip0 to demoToolTip3 are looked up by name from the loop index. Each must
        // be visible before the overlay click that moves past it.
        for (int tip = 0; tip < 4; tip++) {
            assertEquals(View.VISIBLE, first.findViewById(main.getResources()
                .getIdentifier("demoToolTip" + tip, "id", main.getPackageName())).getVisibility());
            overlay.performClick();
        }
        // The fourth click closes the first dialog, and the second tutorial becomes the latest
        // dialog.
        assertFalse(first.isShowing());
        Dialog second = ShadowDialog.getLatestDialog();
        assertTrue(second instanceof DialogDemo2Startup);
        // A single click on its layout closes it.
        second.findViewById(R.id.top_layout2).performClick();
        assertFalse(second.isShowing());

        // Leaves the keypad and comes back; if the latest dialog is still the second one, no new
        // tutorial dialog was shown.
        MainScreen.bottomBar(main, com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum.MORE);
        MainScreen.bottomBar(main, com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum.DIALPAD);
        assertTrue(ShadowDialog.getLatestDialog() == second); // done: no tutorial again
    }

    /** A link on the clipboard has no text: pasting it into the keypad field leaves the field as it was. */
    @Test
    public void pastingALinkLeavesTheNumberAsItIs() throws Exception {
        TabbedPageActivity main = MainScreen.open("paste@example.com");
        ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        // A raw URI clip carries no text for the paste action to use.
        clipboard.setPrimaryClip(ClipData.newRawUri("link", Uri.parse("https://example.com/rates")));
        // The paste item belongs to the field's custom selection callback, so an action mode is
        // started with that callback and its paste item is clicked directly.
        ActionMode.Callback paste = ((TextView) main.findViewById(R.id.TextViewDigits)).getCustomSelectionActionModeCallback();
        ActionMode mode = main.startActionMode(paste);
        paste.onActionItemClicked(mode, mode.getMenu().findItem(R.id.action_paste));
        assertEquals("", digits(main));
    }
}
