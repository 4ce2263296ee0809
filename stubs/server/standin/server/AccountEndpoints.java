// Part of the stand-in for the app's servers: sign-up, log-in, phone verification, password reset.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.Accounts.Account;
import standin.server.StandInServer.Reply;

import static standin.server.StandInServer.error;
import static standin.server.StandInServer.errors;
import static standin.server.StandInServer.list;
import static standin.server.StandInServer.ok;

/**
 * Account methods. Error codes are the ones the app reads: 1001/1002/1003 (sanity), 2001 (bad
 * credentials), 2005 (unknown SessionID), 2020 (email taken), 2030 (phone taken), 5000 (wrong
 * verification code). Reset methods answer Code "0"/"1" inside DataResult, as their callers read.
 */
final class AccountEndpoints {

    static final int INVALID_EMAIL = 1001;
    static final int INVALID_PASSWORD = 1002;
    static final int INVALID_PHONE = 1003;
    static final int UNAUTHORIZED = 2001;
    static final int INVALID_SESSION = 2005;
    static final int EMAIL_TAKEN = 2020;
    static final int PHONE_TAKEN = 2030;
    static final int WRONG_CODE = 5000;

    /** Where the reset message asks the user to text the RESET keyword. */
    static final String SMS_SERVICE_NUMBER = "+447700900999";

    private final StandInServer server;
    private final Accounts accounts;

    AccountEndpoints(StandInServer server) {
        this.server = server;
        this.accounts = server.accounts();
    }

    void register() {
        server.api("AuthenticateUserPrepaid", this::authenticate);
        server.api("RegisterNewAccountWorldWide", this::registerNewAccount);
        server.api("SanityCheck", this::sanityCheck);
        server.api("GetLegalDocsLinkUnified", r -> ok(server.baseUrl() + StandInServer.DOCS_PATH + "legal"));
        server.api("GetLegalDocsLinks", this::legalDocsLinks);
        server.api("GetCountries", this::countries);
        server.api("RequestPhoneVerificationCodeWorldWide", this::requestPhoneVerification);
        server.api("SubmitConfirmationCodeWorldWide", this::submitConfirmationCode);
        server.api("ResetForgotPassword", this::resetForgotPassword);
        server.api("ResetForgotPasswordWW", this::resetForgotPasswordWW);
        server.api("ConfirmResetForgotPasswordWW", this::confirmResetForgotPassword);
        server.api("UpdateNameOnAccount", this::updateName);
    }

    /** The account behind the body's SessionID, or null. */
    static Account sessionAccount(Accounts accounts, Request r) {
        return accounts.bySession(r.str("SessionID"));
    }

    static Reply invalidSession() {
        return error(INVALID_SESSION, "Your session is not valid. Please log in again.");
    }

    static Map<String, Object> customObject(String key, Object value) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Key", key);
        m.put("Value", value == null ? null : String.valueOf(value));
        return m;
    }

    // ---- log-in and sign-up ----

    /** Legacy PrepayCredentials body and the Retrofit map: both carry Email and Password. */
    private Reply authenticate(Request r) {
        Account a = accounts.byEmail(r.str("Email"));
        if (a == null || !a.password.equals(r.str("Password"))) {
            String message = "The email address or password is not correct.";
            return error(UNAUTHORIZED, message, invalid(UNAUTHORIZED, message));
        }
        return ok(prepayAuth(a, accounts.newSession(a)));
    }

    /** PrepayAuth, as the legacy and the Retrofit log-in read it. */
    private static Map<String, Object> prepayAuth(Account a, String session) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("SessionID", session);
        m.put("TenantId", a.tenantId);
        m.put("CompanyMarket", a.companyMarket);
        m.put("SMSEnabled", a.smsEnabled);
        m.put("UserName", a.email);
        m.put("FirstName", a.firstName);
        m.put("LastName", a.lastName);
        m.put("Valid", true);
        m.put("AccountType", Accounts.ACCOUNT_TYPE);
        m.put("ErrorCode", 0);
        m.put("ErrorMessage", "");
        m.put("RegisteredNumber", a.registeredNumber);
        m.put("CustId", String.valueOf(a.custId));
        m.put("SipUser", sipAccount(a));
        m.put("SipPassword", a.sipPassword);
        return m;
    }

    /**
     * The SIP account the app registers with: the app's identity is "sip:" + SipUser, so the user
     * goes with the service's SIP domain.
     */
    static String sipAccount(Account a) {
        return a.sipUser + "@" + ContactsEndpoints.SIP_DOMAIN;
    }

    /** DataResult of a refused log-in or sign-up (Valid false, with the code and message). */
    private static Map<String, Object> invalid(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Valid", false);
        m.put("ErrorCode", code);
        m.put("ErrorMessage", message);
        return m;
    }

    /** Body RegisterNewAccount: Email, Password, FirstName, LastName, CompanyMarket, CountryCode... */
    private Reply registerNewAccount(Request r) {
        String email = r.str("Email");
        String password = r.str("Password");
        String problem = emailProblem(email);
        if (problem != null) {
            int code = accounts.byEmail(email) != null ? EMAIL_TAKEN : INVALID_EMAIL;
            return error(code, problem, invalid(code, problem));
        }
        if (!passwordOk(password)) {
            String message = passwordMessage();
            return error(INVALID_PASSWORD, message, invalid(INVALID_PASSWORD, message));
        }
        Account a = accounts.create(email, password, r.str("FirstName"), r.str("LastName"), r.str("CompanyMarket"));
        System.out.println("[accounts] new account " + a.email + " custId=" + a.custId + " sipUser=" + a.sipUser);

        Map<String, Object> m = new LinkedHashMap<>();
        m.put("SessionID", accounts.newSession(a));
        m.put("CompanyMarket", a.companyMarket);
        m.put("AccountType", Accounts.ACCOUNT_TYPE);
        m.put("SipUser", sipAccount(a));
        m.put("SipPassword", a.sipPassword);
        m.put("CustId", String.valueOf(a.custId));
        m.put("ErrorCode", 0);
        m.put("ErrorMessage", "");
        m.put("RegisteredNumber", a.registeredNumber);
        m.put("FirstName", a.firstName);
        m.put("LastName", a.lastName);
        m.put("Valid", true);
        return ok(m);
    }

    /** Body {"properties":[{"Key":"Email","Value":..},{"Key":"Password","Value":..}]}. */
    private Reply sanityCheck(Request r) {
        List<Integer> codes = new ArrayList<>();
        List<String> messages = new ArrayList<>();
        for (JsonElement e : r.array("properties")) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject p = e.getAsJsonObject();
            String key = text(p.get("Key"));
            String value = text(p.get("Value"));
            if ("Email".equalsIgnoreCase(key)) {
                String problem = emailProblem(value);
                if (problem != null) {
                    codes.add(INVALID_EMAIL);
                    messages.add(problem);
                }
            } else if ("Password".equalsIgnoreCase(key)) {
                if (!passwordOk(value)) {
                    codes.add(INVALID_PASSWORD);
                    messages.add(passwordMessage());
                }
            } else if ("PhoneNumber".equalsIgnoreCase(key)) {
                String number = Accounts.normalizePhone(value, null);
                if (number.length() < 6 || accounts.byPhone(value, null) != null) {
                    codes.add(INVALID_PHONE);
                    messages.add("The phone number is not valid or already registered.");
                }
            }
        }
        if (!codes.isEmpty()) {
            return errors(codes, String.join(" ", messages));
        }
        return ok("OK");
    }

    private static String text(JsonElement e) {
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** null when the address is usable for a new account. */
    private String emailProblem(String email) {
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return "The email address is not valid.";
        }
        if (accounts.byEmail(email) != null) {
            return "This email address is already registered.";
        }
        return null;
    }

    private static boolean passwordOk(String password) {
        return password != null && password.length() >= Accounts.MIN_PASSWORD;
    }

    private static String passwordMessage() {
        return "The password must have at least " + Accounts.MIN_PASSWORD + " characters.";
    }

    // ---- documents and countries ----

    private Reply legalDocsLinks(Request r) {
        String docs = server.baseUrl() + StandInServer.DOCS_PATH;
        return ok(list(customObject("TermsOfService", docs + "terms"),
                customObject("PrivacyPolicy", docs + "privacy")));
    }

    private Reply countries(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Countries.Country c : Countries.byName()) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CountryDesc", c.name + " (+" + c.callingCode + ")");
            m.put("CountryIsoCode", c.iso);
            m.put("CountryName", c.name);
            m.put("CountryCode", c.callingCode);
            list.add(m);
        }
        return ok(list);
    }

    // ---- phone verification ----

    /** Body PhoneNumber, CountryCode, VerificationType (SMS/IVR), SessionID, CustID. */
    private Reply requestPhoneVerification(Request r) {
        Account a = sessionAccount(accounts, r);
        if (a == null) {
            return invalidSession();
        }
        String phone = Accounts.normalizePhone(r.str("PhoneNumber"), r.str("CountryCode"));
        if (phone.length() < 6) {
            return error(INVALID_PHONE, "The phone number is not valid.");
        }
        Account owner = accounts.byPhone("+" + phone, null);
        if (owner != null && owner != a) {
            return error(PHONE_TAKEN, "This phone number is already registered to another account.");
        }
        return ok(customObject("RequestToken", accounts.requestVerification(a, phone, r.str("VerificationType"))));
    }

    /** Body Token, ConfirmationCode, PhoneNumber, CountryCode, SessionID, CustID, Email... */
    private Reply submitConfirmationCode(Request r) {
        Account a = sessionAccount(accounts, r);
        if (a == null) {
            return invalidSession();
        }
        if (!accounts.confirmVerification(a, r.str("Token"), r.str("ConfirmationCode"))) {
            return error(WRONG_CODE, "The verification code is not valid.");
        }
        System.out.println("[accounts] " + a.email + " registered number +" + a.registeredNumber);
        return ok(list(customObject("RegisteredNumber", a.registeredNumber),
                customObject("CustID", a.custId),
                customObject("SessionID", r.str("SessionID"))));
    }

    // ---- password reset ----

    /** DataResult {Code "0"/"1", Message, CustID, Email}. */
    private static Map<String, Object> resetResult(String code, String message, Account a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Message", message);
        m.put("CustID", a == null ? null : a.custId);
        m.put("Email", a == null ? null : a.email);
        return m;
    }

    private static String tail(String number) {
        return number.length() <= 4 ? number : number.substring(number.length() - 4);
    }

    /**
     * Legacy, body TypeField "EMAIL" (Email) or "BTN" (Btn, national digits). A code is sent to
     * the account's address or registered phone. By phone the message also carries the
     * 'text "RESET" to &lt;number&gt; in' hint that the app turns into an smsto: link.
     */
    private Reply resetForgotPassword(Request r) {
        boolean byPhone = "BTN".equalsIgnoreCase(r.str("TypeField"));
        if (!byPhone) {
            Account a = accounts.byEmail(r.str("Email"));
            if (a == null) {
                return ok(resetResult("0", "No account is registered with this email address.", null));
            }
            String code = accounts.newResetCode(a);
            accounts.deliver("EMAIL", a.email, "Your password reset code is " + code, code);
            return ok(resetResult("1", "A password reset code was sent to " + a.email + ".", a));
        }
        Account a = accounts.byPhone(r.str("Btn"), r.str("CountryCode"));
        if (a == null) {
            return ok(resetResult("0", "No account is registered with this phone number.", null));
        }
        String code = accounts.newResetCode(a);
        accounts.deliver("SMS", "+" + a.registeredNumber, "Your password reset code is " + code, code);
        // No word may end in "to " before the hint: the app takes the first "to ... in" as the number.
        return ok(resetResult("1", "A password reset code was sent by SMS (number ending "
                + tail(a.registeredNumber) + "). If it does not arrive, text \"RESET\" to "
                + SMS_SERVICE_NUMBER + " in the next 10 minutes.", a));
    }

    /** Retrofit, body TypeField (SMS/IVR/EMAIL/BTN), Email or Btn with CountryCode. */
    private Reply resetForgotPasswordWW(Request r) {
        String email = r.str("Email");
        boolean byMail = email != null && !email.trim().isEmpty();
        Account a = byMail ? accounts.byEmail(email) : accounts.byPhone(r.str("Btn"), r.str("CountryCode"));
        if (a == null) {
            return ok(resetResult("0", byMail ? "No account is registered with this email address."
                    : "No account is registered with this phone number.", null));
        }
        String code = accounts.newResetCode(a);
        if (byMail) {
            accounts.deliver("EMAIL", a.email, "Your password reset code is " + code, code);
            return ok(resetResult("1", "A password reset code was sent to " + a.email + ".", a));
        }
        String channel = Accounts.isCall(r.str("TypeField")) ? "CALL" : "SMS";
        accounts.deliver(channel, "+" + a.registeredNumber, "Your password reset code is " + code, code);
        return ok(resetResult("1", "A password reset code was sent to +" + a.registeredNumber + ".", a));
    }

    /** Legacy, body CustID, Btn, CountryCode, ConfirmationCode, NewPassword. */
    private Reply confirmResetForgotPassword(Request r) {
        Integer custId = r.integer("CustID");
        Account a = accounts.byCustId(custId);
        String btn = r.str("Btn");
        if (a == null && btn != null && !btn.isEmpty()) {
            a = accounts.byPhone(btn, r.str("CountryCode"));
        }
        if (a == null) {
            a = accounts.byEmail(r.str("Email"));
        }
        if (a == null) {
            return ok(resetResult("0", "No account matches this reset request.", null));
        }
        String password = r.str("NewPassword");
        if (!passwordOk(password)) {
            return ok(resetResult("0", passwordMessage(), null));
        }
        if (!accounts.confirmReset(a, r.str("ConfirmationCode"), password)) {
            return ok(resetResult("0", "The confirmation code is not valid.", null));
        }
        System.out.println("[accounts] " + a.email + " changed the password by reset code");
        return ok(resetResult("1", "Your password was changed.", a));
    }

    // ---- profile ----

    /** Body SessionID, CustID, FirstName, LastName; DataResult [{Key,Value}]. */
    private Reply updateName(Request r) {
        Account a = sessionAccount(accounts, r);
        if (a == null) {
            return invalidSession();
        }
        if (r.str("FirstName") != null) {
            a.firstName = r.str("FirstName");
        }
        if (r.str("LastName") != null) {
            a.lastName = r.str("LastName");
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("FirstName", a.firstName);
        m.put("LastName", a.lastName);
        return ok(m);
    }
}
