package com.calratia.mobilesoftphone.quickcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;

import com.calratia.mobilesoftphone.androidmobilesoftphone.voip.VoipManager;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Test-host steps for the money pages: reaching a tab page, reading its dialogs, the server's balance. */
public final class MoneyHost {

    private MoneyHost() {
    }

    /** The logged-in start for a new account; the app's token from a former test is dropped, as a new process has none. */
    public static TabbedPageActivity main(String email) throws Exception {
        AuthenticationHelper.getInstance().setAuthToken("");
        TabbedPageActivity main = (TabbedPageActivity) AppHost.loggedIn(email, "secret1");
        // The host runs the VoIP service the main screen asked for (Robolectric starts no service).
        Intent voip = null;
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && VoipService.class.getName().equals(i.getComponent().getClassName())) {
                voip = i;
            }
        }
        if (voip != null) {
            Robolectric.buildService(VoipService.class, voip).create().startCommand(0, 1);
        }
        AppHost.await("the VoIP engine", new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                return VoipManager.isInstanciated() && VoipManager.getmLC() != null && VoipManager.getmLC().isNetworkReachable();
            }
        });
        return main;
    }

    /** The page of the tab, once it is resumed with a view. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T page(final TabbedPageActivity main, final TabPageEnum tab) {
        final String tag = main.getResources().getStringArray(R.array.tab_names_array)[tab.ordinal()];
        AppHost.await("the page " + tab, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
                return f != null && f.isResumed() && f.getView() != null;
            }
        });
        return (T) main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** Goes to the Home ("More") page and taps one of its buttons. */
    public static void fromHome(TabbedPageActivity main, int button) {
        main.onTabPageChanged(TabPageEnum.MORE);
        page(main, TabPageEnum.MORE).getView().findViewById(button).performClick();
    }

    /** Waits for an alert dialog shown after the one given (null: any) and returns it. */
    public static AlertDialog dialogAfter(final Dialog before, String what) {
        AppHost.await(what, new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
                return d != null && d != before && d.isShowing();
            }
        });
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static String message(AlertDialog dialog) {
        return String.valueOf(shadowOf(dialog).getMessage());
    }

    public static void tap(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
    }

    public static double balance(String email) {
        synchronized (AppHost.server.accounts()) {
            return AppHost.server.accounts().byEmail(email).balance;
        }
    }

    public static int currentTab(TabbedPageActivity main) {
        return ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab();
    }

    /**
     * What the browser engine does for the web view (Robolectric's loads nothing): from the last
     * loaded address, tells the view's client of each page it starts and follows the pages'
     * meta refreshes until a page has none.
     */
    public static void browse(WebView web) throws IOException {
        String url = shadowOf(web).getLastLoadedUrl();
        WebViewClient client = shadowOf(web).getWebViewClient();
        Pattern refresh = Pattern.compile("http-equiv=\"refresh\" content=\"\\d+;url=([^\"]+)\"");
        for (int pages = 0; url != null && pages < 5; pages++) {
            client.onPageStarted(web, url, null);
            InputStream in = new URL(url).openStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            in.close();
            Matcher m = refresh.matcher(new String(out.toByteArray(), StandardCharsets.UTF_8));
            url = m.find() ? new URL(new URL(url), m.group(1)).toString() : null;
        }
    }
}
