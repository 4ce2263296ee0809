/*
 * Robolectric tests for the main screen's Settings tab and the About, Help and Echo pages reached
 * from it, run against the local server that AppHost starts once for the class. Each test logs in
 * with MainScreen.open and reaches Settings through openSettings. It then reads views by id
 * through text. The first test changes three settings, restarts the app, and checks those choices
 * in the stored AppSettings row and in the views. It then turns logging on and waits for a coupon
 * request's log lines to reach the server. The second test checks the About text and terms link,
 * the Help page's URL and the echo calibration's result.
 */
package com.calratia.mobilesoftphone.quickcall.mainscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.androidmobilesoftphone.model.DialingMethod;
import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.AppHost;
import com.calratia.mobilesoftphone.quickcall.QCApplication;
import com.calratia.mobilesoftphone.quickcall.R;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.mobilesoftphone.quickcall.ui.WebViewActivity;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Settings, About, Help and Echo. */
@RunWith(RobolectricTestRunner.class)
public class SettingsPagesTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    /**
     * Runs after every test, failed ones included, so the next test's MainScreen.open begins from
     * whatever state forget leaves.
     */
    @After
    public void logOut() {
        MainScreen.forget();
    }

    /**
     * The Settings button lives on the More tab, so the bottom bar must switch to MORE first; the
     * assertion stops the test at the navigation step if the page shown is not SETTINGS.
     */
    private static void openSettings(TabbedPageActivity main) {
        MainScreen.bottomBar(main, TabPageEnum.MORE);
        MainScreen.click(main, R.id.settings_button);
        assertEquals(TabPageEnum.SETTINGS, MainScreen.current(main));
    }

    /**
     * Casts to TextView, so the id must name a TextView or one of its subclasses; an id absent
     * from the layout gives a NullPointerException.
     */
    private static String text(TabbedPageActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void choicesAreStoredAndShownAgainTheAccessNumberShowsAndLogsReachTheCollector() throws Exception {
        String email = "settings@example.com";
        // The start right after the login schedules GetAvailableServicesTask, which brings the country's access numbers.
        TabbedPageActivity main = MainScreen.open(email);
        // Each poll runs the services the start scheduled and succeeds once the preferred access
        // number is non-empty; reading the access-number row before this could find it unfilled.
        AppHost.await("the calling services", () -> {
            MainScreen.runStartedServices();
            return !QCApplication.get().getConfiguration().getPreferredPrepaidServiceAccessNumber().isEmpty();
        });
        openSettings(main);
        assertEquals(View.VISIBLE, main.findViewById(R.id.access_number_settings).getVisibility());
        // Non-digits are stripped first, so only the trailing digits are compared and the label's
        // spacing or prefix format does not matter.
        assertTrue(text(main, R.id.accessNumberValue).replaceAll("\\D", "").endsWith("2079460123"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.show_logout_settings).getVisibility());

        MainScreen.click(main, R.id.dialing_method_settings);
        // getLatestDialog returns the most recently shown dialog, so it must be read right after
        // the click that opens the dialing-method chooser.
        Dialog dialingMethod = ShadowDialog.getLatestDialog();
        dialingMethod.findViewById(R.id.RelativeLayoutLocalMinutes).performClick();
        assertEquals(main.getString(R.string.preferred_dialing_status), text(main, R.id.dialingMethodActiveLabel));
        MainScreen.click(main, R.id.autoLoginCheckbox);
        assertEquals(main.getString(R.string.auto_login_status), text(main, R.id.autoLoginLabel));
        ((CheckBox) main.findViewById(R.id.enableLogstashCheckbox)).setChecked(true);
        assertEquals(main.getString(R.string.logstash_all), text(main, R.id.enableLogstashActiveLabel));
        // Called before the restart so that work started by the three changes gets to run before
        // the stored settings are read back.
        MainScreen.settle();

        // The next start reads the stored choices back.
        TabbedPageActivity again = MainScreen.restart(null);
        // Reads the row for this email straight from the ORM, so the check is on what was
        // persisted rather than on what the views show.
        AppSettings stored = QCApplication.get().getORM().getAppSettings(email);
        // The dialing method is stored as the enum's ordinal, matching the local-minutes row
        // clicked in the dialog; ticking the logging checkbox stored mode 1.
        assertEquals(DialingMethod.LOCALMINUTES.ordinal(), stored.DialMethod);
        assertTrue(stored.AutoLogin);
        assertEquals(1, stored.logstashNetworkingMode);
        openSettings(again);
        // The same string resource is used for both activities, so the label from the first
        // activity's resources is the expected text on the restarted one.
        assertEquals(main.getString(R.string.preferred_dialing_status), text(again, R.id.dialingMethodActiveLabel));
        assertTrue(((CheckBox) again.findViewById(R.id.autoLoginCheckbox)).isChecked());
        assertTrue(((CheckBox) again.findViewById(R.id.enableLogstashCheckbox)).isChecked());

        // With logging on (the server's enable_sip_logs push does this), the coupon call's log batch
        // reaches the log collector.
        QCApplication.get().enagleLogstash(1);
        MainScreen.bottomBar(again, TabPageEnum.MORE);
        MainScreen.click(again, R.id.coupon_button);
        ((EditText) again.findViewById(R.id.textViewCoupon)).setText("NOSUCHCODE");
        MainScreen.click(again, R.id.btnApplyCoupon);
        // The coupon code need not exist; only the request matters, and the test polls the
        // server's received log lines until one mentions VerifyPromoCode.
        AppHost.await("the coupon's log batch", () -> AppHost.server.logs().stream().anyMatch(l -> l.contains("VerifyPromoCode")));

        openSettings(again);
        MainScreen.click(again, R.id.autoLoginCheckbox); // a later settings save keeps logging on
        // The row is loaded again by id because the stored object read earlier does not show a
        // later save.
        assertEquals(1, AppSettings.findById(AppSettings.class, stored.getId()).logstashEmabled);
        MainScreen.click(again, R.id.show_logout_settings);
        // Logging out must start the splash screen; the started activity is taken from the
        // application's shadow, not the activity's.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashscreenActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void aboutShowsTheVersionAndTermsHelpShowsTheServersLinkEchoCalibrates() throws Exception {
        TabbedPageActivity main = MainScreen.open("about@example.com");
        openSettings(main);
        MainScreen.click(main, R.id.about_settings);
        assertEquals(TabPageEnum.ABOUT, MainScreen.current(main));
        // The expected prefix is built from the running package info, so the check follows
        // whatever version name and code the build carries.
        assertTrue(text(main, R.id.textViewAbout).startsWith("QuickCall version "
            + QCApplication.get().QCPackageInfo.versionName + " (build " + QCApplication.get().QCPackageInfo.versionCode + ")"));
        MainScreen.click(main, R.id.fr_about_legal_docs);
        // The legal-documents link must open WebViewActivity and pass an http(s) address in the
        // documentsurl extra.
        Intent terms = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), terms.getComponent().getClassName());
        assertTrue(terms.getStringExtra("documentsurl").startsWith("http"));

        MainScreen.drawer(main, 6); // Help
        assertEquals(TabPageEnum.HELP, MainScreen.current(main));
        WebView help = main.findViewById(R.id.helpWebView);
        // The WebView's load is waited for until some URL is recorded; the exact URL is then
        // compared against the server's base plus /docs/help.
        AppHost.await("the help page", () -> shadowOf(help).getLastLoadedUrl() != null);
        assertEquals(AppHost.server.baseUrl() + "/docs/help", shadowOf(help).getLastLoadedUrl());

        // The Echo page needs the VoipManager instance; waiting here keeps the start button from
        // being pressed before the calling service exists.
        AppHost.await("the calling service", VoipManager::isInstanciated);
        openSettings(main);
        MainScreen.click(main, R.id.show_echo_settings);
        assertEquals(TabPageEnum.ECHO, MainScreen.current(main));
        MainScreen.click(main, R.id.echoStart);
        // Waits for any status starting with "Echo calibration", since other statuses can show
        // first, then asserts the exact failure text.
        AppHost.await("the calibration's result", () -> text(main, R.id.echoStatus).startsWith("Echo calibration"));
        assertEquals("Echo calibration failed.", text(main, R.id.echoStatus)); // the stand-in engine has no echo canceller
    }
}
