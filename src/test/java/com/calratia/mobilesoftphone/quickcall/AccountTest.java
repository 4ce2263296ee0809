/*
 * Runs the app's account screens end to end under Robolectric against a server that AppHost starts
 * once for the class. The flows covered are account creation with phone verification, login, the
 * name step, password reset by phone and by email, country choice, logout from the drawer, and the
 * field errors each form shows. Screens started for a result are stepped with AccountScreens.next
 * and handed back with back, in reverse order of opening. Before each test, only the token in
 * memory and the app's system accounts are cleared; server accounts remain, so tests make fresh
 * emails and numbers.
 */
package com.calratia.mobilesoftphone.quickcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.calratia.mobilesoftphone.androidmobilesoftphone.model.AppSettings;
import com.calratia.mobilesoftphone.quickcall.authentication.AuthenticationHelper;
import com.calratia.mobilesoftphone.quickcall.authentication.QCEnterPhoneNumberActivity;
import com.calratia.mobilesoftphone.quickcall.authentication.QCEnterVerificationCodeActivity;
import com.calratia.mobilesoftphone.quickcall.authentication.QCLoginActivity;
import com.calratia.mobilesoftphone.quickcall.authentication.QCRegister;
import com.calratia.mobilesoftphone.quickcall.authentication.QCSelectCountryActivity;
import com.calratia.mobilesoftphone.quickcall.authentication.ResetPasswordActivity;
import com.calratia.mobilesoftphone.quickcall.ui.EnterNameActivity;
import com.calratia.mobilesoftphone.quickcall.ui.SplashscreenActivity;
import com.calratia.mobilesoftphone.quickcall.ui.navmenu.CustomNavMenuAdapter;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabPageEnum;
import com.calratia.mobilesoftphone.quickcall.ui.tabpages.TabbedPageActivity;
import com.calratia.mobilesoftphone.quickcall.voip.VoipService;
import com.orm.SugarRecord;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import standin.server.Accounts;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * Account type that the app's accounts are kept under in AccountManager. Both accounts() and
     * newProcess filter by it.
     */
    private static final String TYPE = "com.calratia.mobilesoftphone.quickcall";
    /**
     * Shared counter that keeps freshEmail and freshMobile values apart even when nanoTime
     * repeats.
     */
    private static final AtomicInteger SEQ = new AtomicInteger();

    @BeforeClass
    public static void server() {
        // Runs once per class. Accounts created on this server stay there for the later tests.
        AppHost.startServer();
    }

    /**
     * Each test is a new process of the app on a phone without the app's account: no token in
     * memory yet, and none of the accounts that a former test's login thread may still have added.
     */
    @Before
    public void newProcess() {
        // The empty string is the no-token value that the logout and wrong-password tests assert
        // afterwards.
        AuthenticationHelper.getInstance().setAuthToken("");
        // Removing while looping is fine here because accounts() returns an array, not a live
        // view.
        for (Account account : accounts()) {
            AccountManager.get(RuntimeEnvironment.getApplication()).removeAccountExplicitly(account);
        }
    }

    static String freshEmail(String who) {
        return who + SEQ.incrementAndGet() + "." + System.nanoTime() % 100000 + "@example.com";
    }

    /** A UK mobile number (national form) no other test uses. */
    private static String freshMobile() {
        // 10000 + (x % 80000) lies in 10000..89999 when x is not negative, so the result has 11
        // digits. For example, a remainder of 2345 gives "07400012345". verifyPhone turns this
        // into "+447400012345" for the server lookup.
        return "074000" + (10000 + (System.nanoTime() / 1000 + SEQ.incrementAndGet()) % 80000);
    }

    private static Account[] accounts() {
        return AccountManager.get(RuntimeEnvironment.getApplication()).getAccountsByType(TYPE);
    }

    static Accounts.Account serverAccount(String email, String password) {
        // Names are given here so that login does not open the name screen.
        Accounts.Account a = AppHost.server.accounts().create(email, password, "Bo", "Ray", Accounts.DEFAULT_MARKET);
        // Set on the server's own account object. The five-digit tail is 10000 + custId % 90000,
        // so custId 123 gives "447400910123". Reset tests strip the "44" and prefix "0" to type
        // the national form.
        a.registeredNumber = "4474009" + (10000 + a.custId % 90000);
        return a;
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /**
     * Null while the field shows no error, which is why tests await a non-null value.
     */
    private static CharSequence error(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getError();
    }

    /** Registration form: names, email, password, terms; returns the form after Register was tapped. */
    private static QCRegister register(QCLoginActivity login, String email, String password) throws Exception {
        // The login screen must already have started the form for a result; next waits for it. The
        // form is returned unfinished: callers pass it to back when they expect success, or read
        // its errors.
        QCRegister form = AccountScreens.next(login);
        type(form, R.id.editTextFirstName, "Cleo");
        type(form, R.id.editTextLastName, "Diaz");
        type(form, R.id.editTextLoginEmail, email);
        type(form, R.id.editTextLoginPassword, password);
        ((CheckBox) form.findViewById(R.id.checkBoxAgreeToTermsRegiter)).setChecked(true);
        // Registration runs asynchronously; nothing here waits for it.
        form.findViewById(R.id.btnRegister).performClick();
        return form;
    }

    /** The phone screens the login screen opened: a UK mobile number and the code from the SMS. */
    private static void verifyPhone(QCLoginActivity login, String mobile) throws Exception {
        // Order matters: the phone screen, then the country picker and its result, then the
        // number, then the code screen. The two backs at the end close these screens in reverse
        // order.
        QCEnterPhoneNumberActivity phone = AccountScreens.next(login);
        phone.findViewById(R.id.spinnerCountry).performClick();
        QCSelectCountryActivity countries = AccountScreens.next(phone);
        AccountScreens.pickCountry(countries, "United Kingdom");
        AccountScreens.back(phone, countries);
        type(phone, R.id.editTextPhoneNumber, mobile);
        phone.findViewById(R.id.btnSubmitPhoneNumber).performClick();

        QCEnterVerificationCodeActivity code = AccountScreens.next(phone);
        // The server keys codes by the international number: "07400012345" becomes
        // "+447400012345".
        String sms = AppHost.server.lastVerificationCode("+44" + mobile.substring(1));
        assertNotNull("the server sent no SMS", sms);
        type(code, R.id.editTextVerificationCode, sms);
        // tap rather than performClick, since this control acts on touch events.
        AccountScreens.tap(code.findViewById(R.id.textViewSubmit));
        AccountScreens.back(phone, code);
        AccountScreens.back(login, phone);
    }

    // ---- account flows ----

    @Test
    public void createAnAccountWithAVerifiedPhoneEndsOnTheMainScreen() throws Exception {
        String email = freshEmail("New.User");
        String mobile = freshMobile();
        ActivityController<SplashscreenActivity> splash = AppHost.launch();
        // Create-account path. The returned login screen is the parent of every screen that
        // follows.
        QCLoginActivity login = AppHost.fromSplash(splash.get(), R.id.btnCreateNewAccount, "CREATE");

        // The finished form's result goes back to the login screen, which then starts phone
        // verification.
        AccountScreens.back(login, register(login, email, "pass99"));
        verifyPhone(login, mobile);
        // The login screen finishes only once the system account has been added.
        AppHost.await("the account to be added", login::isFinishing);

        // afterLogin skips the starts recorded earlier, resumes the splash screen and returns
        // where it goes next.
        Intent next = AccountScreens.afterLogin(splash);
        assertEquals(TabbedPageActivity.class.getName(), next.getComponent().getClassName());
        // The account is stored under the lowercased email, and freshEmail here has capitals.
        assertEquals(email.toLowerCase(), accounts()[0].name);
        AppSettings row = SugarRecord.find(AppSettings.class, "email = ?", email.toLowerCase()).get(0);
        // The number is stored without the plus or the leading 0: "07400012345" becomes
        // "447400012345".
        assertEquals("44" + mobile.substring(1), row.RegisteredNumber);
        // The local settings row must carry the same customer id that the server assigned.
        assertEquals(AppHost.server.accounts().byEmail(email).custId, row.CustId);
        assertEquals("44" + mobile.substring(1), AppHost.server.accounts().byEmail(email).registeredNumber);
        assertEquals("Cleo", AppHost.server.accounts().byEmail(email).firstName);
    }

    @Test
    public void loginWithAnExistingAccountEndsOnTheMainScreen() throws Exception {
        // AppHost.loggedIn runs the whole start through to the main screen.
        Activity main = AppHost.loggedIn("ann@example.com", "secret1");
        assertEquals(TabbedPageActivity.class, main.getClass());
        assertEquals("ann@example.com", accounts()[0].name);
    }

    @Test
    public void loginWithoutANumberOrANameVerifiesThePhoneAndAsksTheName() throws Exception {
        String email = freshEmail("nonumber");
        // Empty first and last names and no registered number, so after the password the login
        // screen asks for the phone and then the name.
        AppHost.server.accounts().create(email, "secret9", "", "", Accounts.DEFAULT_MARKET);
        ActivityController<SplashscreenActivity> splash = AppHost.launch();
        QCLoginActivity login = AppHost.fromSplash(splash.get(), R.id.btnLogin, "LOGIN");
        type(login, R.id.editTextLoginEmail, email);
        type(login, R.id.editTextLoginPassword, "secret9");
        login.findViewById(R.id.btnLogin).performClick();
        verifyPhone(login, freshMobile());
        EnterNameActivity name = AccountScreens.next(login);
        // A name with an accented letter must reach the server unchanged.
        type(name, R.id.editTextFirstName, "Tomás");
        name.findViewById(R.id.textViewSubmit).performClick();
        AccountScreens.back(login, name);
        AppHost.await("the account to be added", login::isFinishing);
        assertEquals(email, accounts()[0].name);
        assertEquals("Tomás", AppHost.server.accounts().byEmail(email).firstName);
    }

    @Test
    public void forgotPasswordByPhoneSetsTheNewPasswordAndLogsIn() throws Exception {
        String email = freshEmail("forgot");
        Accounts.Account account = serverAccount(email, "oldpass");
        ActivityController<SplashscreenActivity> splash = AppHost.launch();
        QCLoginActivity login = AppHost.fromSplash(splash.get(), R.id.btnLogin, "LOGIN");
        login.findViewById(R.id.btnForgotPassword).performClick();

        ResetPasswordActivity reset = AccountScreens.next(login);
        ((RadioButton) reset.findViewById(R.id.resetModePhone)).setChecked(true);
        reset.findViewById(R.id.spinnerCountry).performClick();
        QCSelectCountryActivity countries = AccountScreens.next(reset);
        AccountScreens.pickCountry(countries, "United Kingdom");
        AccountScreens.back(reset, countries);
        // National form of the registered number: "447400910123" becomes "07400910123".
        type(reset, R.id.editTextResetValue, "0" + account.registeredNumber.substring(2));
        reset.findViewById(R.id.btnResetSend).performClick();

        // The code field appears only after the server accepted the request, so it is polled for.
        AppHost.await("the code step", () -> reset.findViewById(R.id.editTextConfirmationCode) != null);
        // For a phone reset, the code is keyed by "+" and the registered number.
        type(reset, R.id.editTextConfirmationCode, AppHost.server.lastVerificationCode("+" + account.registeredNumber));
        type(reset, R.id.editTextNewPassword, "newpass1");
        type(reset, R.id.editTextNewPasswordConfirmation, "newpass1");
        reset.findViewById(R.id.btnNewResetPassword).performClick();
        AccountScreens.back(login, reset);

        AppHost.await("the login with the new password", login::isFinishing);
        // account is the server's own object, so the password change is visible on it directly.
        assertEquals("newpass1", account.password);
        assertEquals(email, accounts()[0].name);
        assertEquals(TabbedPageActivity.class.getName(), AccountScreens.afterLogin(splash).getComponent().getClassName());
    }

    @Test
    public void selectCountryListsTheServersCountriesAndReturnsTheChoice() throws Exception {
        ActivityController<SplashscreenActivity> splash = AppHost.launch();
        QCLoginActivity login = AppHost.fromSplash(splash.get(), R.id.btnLogin, "LOGIN");
        login.findViewById(R.id.btnForgotPassword).performClick();
        ResetPasswordActivity reset = AccountScreens.next(login);
        ((RadioButton) reset.findViewById(R.id.resetModePhone)).setChecked(true);
        reset.findViewById(R.id.spinnerCountry).performClick();

        QCSelectCountryActivity countries = AccountScreens.next(reset);
        AccountScreens.pickCountry(countries, "France");
        // The picker sets its result before finishing. It is read here, before back hands it to
        // the reset screen.
        Intent choice = shadowOf(countries).getResultIntent();
        assertEquals("33", choice.getStringExtra("COUNTRY_CODE"));
        assertEquals("FR", choice.getStringExtra("COUNTRY_ISO_CODE"));
        AccountScreens.back(reset, countries);

        // The country field shows the chosen name, not the code.
        assertEquals("France", ((TextView) reset.findViewById(R.id.spinnerCountry)).getText().toString());
        // The choice rules the number check: a UK mobile is no French number.
        type(reset, R.id.editTextResetValue, "07700900123");
        reset.findViewById(R.id.btnResetSend).performClick();
        // Asserted without waiting, so the number check must run within the click itself.
        assertEquals(reset.getString(R.string.error_invalid_phone_number), error(reset, R.id.editTextResetValue).toString());
    }

    @Test
    public void logoutFromTheDrawerRemovesTheAccountAndTheNextStartShowsTheSplashPanel() throws Exception {
        String email = freshEmail("bye");
        serverAccount(email, "secret3");
        // logIn returns the intent the splash screen went on to, and the main screen is built from
        // it so its extras reach it.
        Intent toMain = AccountScreens.logIn(AppHost.launch(), email, "secret3");
        // Not made visible: the main screen's first frame is not part of this test.
        TabbedPageActivity main = Robolectric.buildActivity(TabbedPageActivity.class, toMain).create().start().postCreate(null).resume().get();
        // A created VoipService gives the logout a running service to stop.
        ServiceController<VoipService> voip = Robolectric.buildService(VoipService.class).create();
        ListView drawer = main.findViewById(R.id.left_drawer);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            View row = drawer.getAdapter().getView(i, null, drawer);
            // The logout row is found by the holder's tabPageEnum, not by its position in the
            // drawer.
            if (((CustomNavMenuAdapter.NavMenuItemHolder) row.getTag()).tabPageEnum == TabPageEnum.LOGOUT) {
                drawer.performItemClick(row, i, drawer.getAdapter().getItemId(i));
                break;
            }
        }
        // The logout click must remove the account and clear the token before it returns, since
        // neither is awaited.
        assertEquals(0, accounts().length);
        assertEquals("", AuthenticationHelper.getInstance().getAuthToken());
        voip.destroy(); // the system's part of the service's stop: no restart request follows
        // No broadcast with the start action may be left after the service is destroyed.
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(i -> "com.quickcall.start".equals(i.getAction())));
        // Logout must send the app back to the splash screen. The loop that follows drains any
        // other starts.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SplashscreenActivity.class.getName(), started.getComponent().getClassName());
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // nothing else is waiting to start
        }

        // A second launch in the same process stands for the next app start.
        SplashscreenActivity next = AppHost.<SplashscreenActivity>launch().get();
        AppHost.await("the splash panel", () -> next.findViewById(R.id.splash_screen_main).isShown());
        assertTrue(next.findViewById(R.id.btnLogin).isEnabled());
        // With no account left, the splash screen must stay on its panel and start nothing.
        assertNull(shadowOf(next).getNextStartedActivity());
    }

    // ---- error paths ----

    @Test
    public void loginRefusesAnEmptyFieldAndAWrongPasswordAndStays() throws Exception {
        String email = freshEmail("wrong");
        serverAccount(email, "rightpw");
        ActivityController<SplashscreenActivity> splash = AppHost.launch();
        QCLoginActivity login = AppHost.fromSplash(splash.get(), R.id.btnLogin, "LOGIN");

        type(login, R.id.editTextLoginEmail, email);
        login.findViewById(R.id.btnLogin).performClick();
        // An empty password is refused locally, with no request and no wait.
        assertEquals(login.getString(R.string.error_field_required), error(login, R.id.editTextLoginPassword).toString());

        type(login, R.id.editTextLoginPassword, "wrongpw");
        login.findViewById(R.id.btnLogin).performClick();
        // Waits for both the server's error and the login button being enabled again.
        AppHost.await("the login error", () -> error(login, R.id.editTextLoginPassword) != null
            && login.findViewById(R.id.btnLogin).isEnabled());
        assertEquals("The email address or password is not correct.", error(login, R.id.editTextLoginPassword).toString());
        assertFalse(login.isFinishing());
        // A failed login adds no account and leaves the token empty.
        assertEquals(0, accounts().length);
        assertEquals("", AuthenticationHelper.getInstance().getAuthToken());
    }

    @Test
    public void registeringATakenEmailShowsTheFieldError() throws Exception {
        String email = freshEmail("taken");
        serverAccount(email, "whatever");
        ActivityController<SplashscreenActivity> splash = AppHost.launch();
        QCLoginActivity login = AppHost.fromSplash(splash.get(), R.id.btnCreateNewAccount, "CREATE");

        // Upper case must still count as the taken address, so the email comparison ignores case.
        QCRegister form = register(login, email.toUpperCase(), "pass99");
        AppHost.await("the email error", () -> error(form, R.id.editTextLoginEmail) != null);
        assertEquals(form.getString(R.string.error_invalid_email), error(form, R.id.editTextLoginEmail).toString());
        // The form stays open so the email can be corrected.
        assertFalse(form.isFinishing());
    }

    @Test
    public void aWrongSmsCodeReopensTheCodeScreenWithTheErrorAndTheRightOneStillWorks() throws Exception {
        String email = freshEmail("code");
        String mobile = freshMobile();
        ActivityController<SplashscreenActivity> splash = AppHost.launch();
        QCLoginActivity login = AppHost.fromSplash(splash.get(), R.id.btnCreateNewAccount, "CREATE");
        AccountScreens.back(login, register(login, email, "pass99"));
        QCEnterPhoneNumberActivity phone = AccountScreens.next(login);

        phone.findViewById(R.id.btnSubmitPhoneNumber).performClick();
        // Submitting with no country chosen puts the required-field error on the country control.
        assertEquals(phone.getString(R.string.error_field_required), error(phone, R.id.spinnerCountry).toString());
        phone.findViewById(R.id.spinnerCountry).performClick();
        QCSelectCountryActivity countries = AccountScreens.next(phone);
        AccountScreens.pickCountry(countries, "United Kingdom");
        AccountScreens.back(phone, countries);
        type(phone, R.id.editTextPhoneNumber, mobile);
        phone.findViewById(R.id.btnSubmitPhoneNumber).performClick();

        QCEnterVerificationCodeActivity code = AccountScreens.next(phone);
        AccountScreens.tap(code.findViewById(R.id.textViewSubmit));
        // An empty code is refused locally before any request.
        assertEquals(code.getString(R.string.error_field_required), error(code, R.id.editTextVerificationCode).toString());
        String sms = AppHost.server.lastVerificationCode("+44" + mobile.substring(1));
        // A code that surely differs from the real one: 222222 if the SMS was 111111, otherwise
        // 111111.
        type(code, R.id.editTextVerificationCode, sms.equals("111111") ? "222222" : "111111");
        AccountScreens.tap(code.findViewById(R.id.textViewSubmit));
        // A wrong code finishes the code screen too; the phone screen then opens a new one.
        AccountScreens.back(phone, code);

        QCEnterVerificationCodeActivity again = AccountScreens.next(phone);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The new code screen is opened with the server's error shown in a dialog.
        assertEquals("The verification code is not valid.", shadowOf(dialog).getMessage().toString());
        // The number is not registered until a right code is accepted.
        assertEquals("", AppHost.server.accounts().byEmail(email).registeredNumber);
        // The code sent earlier still works after a wrong try.
        type(again, R.id.editTextVerificationCode, sms);
        AccountScreens.tap(again.findViewById(R.id.textViewSubmit));
        AccountScreens.back(phone, again);
        AccountScreens.back(login, phone);
        AppHost.await("the account to be added", login::isFinishing);
        assertEquals(email, accounts()[0].name);
    }

    @Test
    public void forgotPasswordByEmailShowsTheAnswerForAnUnknownAddressAndResetsAKnownOne() throws Exception {
        String email = freshEmail("mail");
        Accounts.Account account = serverAccount(email, "oldpass");
        ActivityController<SplashscreenActivity> splash = AppHost.launch();
        QCLoginActivity login = AppHost.fromSplash(splash.get(), R.id.btnLogin, "LOGIN");
        login.findViewById(R.id.btnForgotPassword).performClick();
        ResetPasswordActivity reset = AccountScreens.next(login);

        reset.findViewById(R.id.btnResetSend).performClick();
        assertEquals(reset.getString(R.string.error_field_required), error(reset, R.id.editTextResetValue).toString());
        type(reset, R.id.editTextResetValue, freshEmail("nobody"));
        reset.findViewById(R.id.btnResetSend).performClick();
        AppHost.await("the server's answer", () -> error(reset, R.id.editTextResetValue) != null);
        // An unknown address gets the server's message on the field, and the code step is not
        // shown.
        assertEquals("No account is registered with this email address.", error(reset, R.id.editTextResetValue).toString());
        assertNull(reset.findViewById(R.id.editTextConfirmationCode));

        type(reset, R.id.editTextResetValue, email);
        reset.findViewById(R.id.btnResetSend).performClick();
        AppHost.await("the code step", () -> reset.findViewById(R.id.editTextConfirmationCode) != null);
        // For a known address, the code step appears and a toast names the address.
        assertEquals("A password reset code was sent to " + email + ".", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.editTextConfirmationCode, "000000");
        type(reset, R.id.editTextNewPassword, "mailpass");
        type(reset, R.id.editTextNewPasswordConfirmation, "mailpasz");
        reset.findViewById(R.id.btnNewResetPassword).performClick();
        // Mismatched new passwords are refused locally, before the code is sent.
        assertEquals(reset.getString(R.string.matching_password), error(reset, R.id.editTextNewPasswordConfirmation).toString());
        type(reset, R.id.editTextNewPasswordConfirmation, "mailpass");
        reset.findViewById(R.id.btnNewResetPassword).performClick();
        AppHost.await("the wrong code's answer", () -> error(reset, R.id.editTextConfirmationCode) != null);
        // A wrong code leaves the server's password unchanged.
        assertEquals("The confirmation code is not valid.", error(reset, R.id.editTextConfirmationCode).toString());
        assertEquals("oldpass", account.password);

        // For an email reset, the code is keyed by the address itself.
        type(reset, R.id.editTextConfirmationCode, AppHost.server.lastVerificationCode(email));
        reset.findViewById(R.id.btnNewResetPassword).performClick();
        AccountScreens.back(login, reset);
        AppHost.await("the login with the new password", login::isFinishing);
        assertEquals("mailpass", account.password);
        assertEquals(email, accounts()[0].name);
    }

    @Test
    public void theCountryListSurvivesARotation() throws Exception {
        SplashscreenActivity splash = AppHost.<SplashscreenActivity>launch().get();
        // The app is started and its panel awaited before the picker is built on its own.
        AppHost.await("the splash panel", () -> splash.findViewById(R.id.splash_screen_main).isShown());
        ActivityController<QCSelectCountryActivity> picker = Robolectric.buildActivity(QCSelectCountryActivity.class,
            new Intent(RuntimeEnvironment.getApplication(), QCSelectCountryActivity.class)).setup();
        Configuration turned = new Configuration(picker.get().getResources().getConfiguration());
        // Flips the orientation whichever it was, so the change always recreates the picker.
        turned.orientation = turned.orientation == Configuration.ORIENTATION_LANDSCAPE
            ? Configuration.ORIENTATION_PORTRAIT : Configuration.ORIENTATION_LANDSCAPE;
        picker.configurationChange(turned);
        // picker.get() is the recreated activity; its list must load again and return the choice.
        AccountScreens.pickCountry(picker.get(), "France");
        assertEquals("FR", shadowOf(picker.get()).getResultIntent().getStringExtra("COUNTRY_ISO_CODE"));
    }
}
