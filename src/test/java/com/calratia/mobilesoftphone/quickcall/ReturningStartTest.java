/*
 * Checks that a second start finds the account saved by an earlier sign-in. The account is created
 * on the server, signed in through a first launch, and the in-memory auth token is cleared as a
 * new process would start without it. A second launch must then start TabbedPageActivity itself,
 * keep the splash panel hidden and load the same email into the configuration.
 */
package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import android.content.Intent;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The returning start in a JVM of its own (surefire starts one per test class): a start that
 * finds the account of a former run, as a new process does.
 */
@RunWith(RobolectricTestRunner.class)
public class ReturningStartTest {

    @BeforeClass
    public static void server() {
        AppHost.startServer();
    }

    @Test
    public void aReturningStartWithTheAccountGoesStraightToTheMainScreen() throws Exception {
        // A fresh email keeps this account apart from accounts created by other tests.
        String email = AccountTest.freshEmail("back");
        AccountTest.serverAccount(email, "secret2");
        AccountScreens.logIn(AppHost.launch(), email, "secret2");
        // Only the in-memory token is dropped, so the saved account is all the next start can
        // find.
        AuthenticationHelper.getInstance().setAuthToken("");

        ActivityController<SplashscreenActivity> again = AppHost.launch();
        final Intent[] next = new Intent[1];
        AppHost.await("the main screen", () -> {
            // getNextStartedActivity hands each intent out once, so the match is kept in next[0]
            // across polls; intents without a component are skipped.
            Intent started = shadowOf(again.get()).getNextStartedActivity();
            if (started != null && started.getComponent() != null) {
                next[0] = started;
            }
            return next[0] != null;
        });
        assertEquals(TabbedPageActivity.class.getName(), next[0].getComponent().getClassName());
        // The splash panel must not be shown, since the second start skips the sign-in choice.
        assertFalse(again.get().findViewById(R.id.splash_screen_main).isShown());
        assertEquals(email, QCApplication.get().getConfiguration().Email);
    }
}
