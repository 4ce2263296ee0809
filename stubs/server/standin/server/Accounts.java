// Part of the stand-in for the app's servers: account state (accounts, sessions, codes).
package standin.server;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * All account state, in memory. Callers hold the lock on this object (the server takes it around
 * every request and every accessor).
 */
public final class Accounts {

    /** Balance a new account starts with. */
    public static final double START_BALANCE = 5.00;
    /** Not 1: an account without a registered number must verify a phone before it can log in. */
    public static final int TENANT_ID = 2;
    public static final int ACCOUNT_TYPE = 1;
    public static final String DEFAULT_MARKET = "BTWW";
    public static final int MIN_PASSWORD = 4;

    public static final class Account {
        public final int custId;
        public String email;
        public String password;
        public String firstName = "";
        public String lastName = "";
        public String companyMarket = DEFAULT_MARKET;
        public final String sipUser;
        public final String sipPassword;
        /** International digits without "+", "" until a phone is verified. */
        public String registeredNumber = "";
        public int tenantId = TENANT_ID;
        public boolean smsEnabled;
        public double balance = START_BALANCE;
        /** Rows in the GetCustomerPrepaidVNServices shape; empty for a new account. */
        public final List<Map<String, Object>> virtualNumbers = new ArrayList<>();
        /** Every change of the balance, oldest first. */
        public final List<Entry> history = new ArrayList<>();

        Account(int custId, String sipUser, String sipPassword) {
            this.custId = custId;
            this.sipUser = sipUser;
            this.sipPassword = sipPassword;
        }
    }

    /** One change of an account's balance: recharge, purchase, coupon, virtual-number charge. */
    public static final class Entry {
        public final long time;
        public final double amount;
        public final String description;

        Entry(long time, double amount, String description) {
            this.time = time;
            this.amount = amount;
            this.description = description;
        }
    }

    private static final class Pending {
        final String token;
        final String phone;
        final String code;

        Pending(String token, String phone, String code) {
            this.token = token;
            this.phone = phone;
            this.code = code;
        }
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, Account> byEmail = new LinkedHashMap<>();
    private final Map<Integer, Account> byCustId = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<Account, Pending> verifications = new HashMap<>();
    private final Map<Account, String> resetCodes = new HashMap<>();
    private final Map<String, String> delivered = new HashMap<>();
    private int nextCustId = 100001;
    private int nextSip = 1;

    // ---- lookups ----

    public Account byEmail(String email) {
        return email == null ? null : byEmail.get(email.trim().toLowerCase());
    }

    public Account byCustId(Integer custId) {
        return custId == null ? null : byCustId.get(custId);
    }

    public Account bySession(String sessionId) {
        return sessionId == null ? null : sessions.get(sessionId);
    }

    public Collection<Account> all() {
        return byEmail.values();
    }

    /** The account holding this virtual number (international digits, "+" and spaces ignored). */
    public Account byVirtualNumber(String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return null;
        }
        for (Account a : byEmail.values()) {
            for (Map<String, Object> vn : a.virtualNumbers) {
                if (digits.equals(String.valueOf(vn.get("VNumberE164")))) {
                    return a;
                }
            }
        }
        return null;
    }

    /** Whether the number (digits, "+" ignored) is the account's registered number, SIP user or virtual number. */
    public static boolean owns(Account a, String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        if (digits.isEmpty()) {
            return false;
        }
        if (digits.equals(a.registeredNumber) || digits.equals(a.sipUser)) {
            return true;
        }
        for (Map<String, Object> vn : a.virtualNumbers) {
            if (digits.equals(String.valueOf(vn.get("VNumberE164")))) {
                return true;
            }
        }
        return false;
    }

    /** Exact match on the registered number; with no country code a national number matches its tail. */
    public Account byPhone(String phone, String countryCode) {
        String number = normalizePhone(phone, countryCode);
        if (number.isEmpty()) {
            return null;
        }
        String national = number.replaceFirst("^0+", "");
        for (Account a : byEmail.values()) {
            if (a.registeredNumber.isEmpty()) {
                continue;
            }
            if (a.registeredNumber.equals(number)) {
                return a;
            }
            if (Countries.callingCode(countryCode).isEmpty() && national.length() >= 6
                    && a.registeredNumber.endsWith(national)) {
                return a;
            }
        }
        return null;
    }

    // ---- changes ----

    public Account create(String email, String password, String firstName, String lastName, String market) {
        int custId = nextCustId++;
        // SIP users look like UK numbers (+44 113 496 0xxx, a Leeds range kept for fiction) so the
        // app's country lookup from the SIP user finds a country: the app's phone-number library
        // counts the 07700 900xxx fiction range as no valid number, hence no country.
        String sipUser = "4411349" + (60000 + nextSip++);
        Account a = new Account(custId, sipUser, randomText(12));
        a.email = email.trim().toLowerCase();
        a.password = password;
        a.firstName = firstName == null ? "" : firstName;
        a.lastName = lastName == null ? "" : lastName;
        if (market != null && !market.isEmpty()) {
            a.companyMarket = market;
        }
        byEmail.put(a.email, a);
        byCustId.put(custId, a);
        return a;
    }

    public String newSession(Account a) {
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, a);
        return token;
    }

    /** Makes a code for the phone, "sends" it, and returns the request token. */
    public String requestVerification(Account a, String phone, String type) {
        Pending old = verifications.get(a);
        String token = old != null && old.phone.equals(phone) ? old.token : UUID.randomUUID().toString();
        String code = randomDigits(6);
        verifications.put(a, new Pending(token, phone, code));
        deliver(isCall(type) ? "CALL" : "SMS", "+" + phone, "Your verification code is " + code, code);
        return token;
    }

    /** Right code (and token, when given) sets the registered number. */
    public boolean confirmVerification(Account a, String token, String code) {
        Pending p = verifications.get(a);
        if (p == null || code == null || !p.code.equals(code.trim())) {
            return false;
        }
        if (token != null && !token.isEmpty() && !token.equals(p.token)) {
            return false;
        }
        verifications.remove(a);
        a.registeredNumber = p.phone;
        return true;
    }

    /** Makes a password-reset code for the account and returns it; the caller delivers it. */
    public String newResetCode(Account a) {
        String code = randomDigits(6);
        resetCodes.put(a, code);
        return code;
    }

    public boolean confirmReset(Account a, String code, String newPassword) {
        String expected = resetCodes.get(a);
        if (expected == null || code == null || !expected.equals(code.trim())) {
            return false;
        }
        resetCodes.remove(a);
        a.password = newPassword;
        return true;
    }

    /** Adds amount (negative to take money) to the balance, in whole cents, and records it. */
    public void post(Account a, double amount, String description) {
        a.balance = Math.round((a.balance + amount) * 100) / 100.0;
        a.history.add(new Entry(System.currentTimeMillis(), amount, description));
        System.out.println("[billing] " + a.email + " " + String.format(Locale.US, "%+.2f", amount)
                + " " + description + ", balance " + String.format(Locale.US, "%.2f", a.balance));
    }

    public void setBalance(String email, double balance) {
        Account a = byEmail(email);
        if (a == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        a.balance = balance;
    }

    /** Stands in for the SMS gateway, the voice call and the mailer: prints and remembers. */
    public void deliver(String channel, String destination, String text, String code) {
        System.out.println("[" + channel + " to " + destination + "] " + text);
        delivered.put(destinationKey(destination), code);
    }

    public String lastDeliveredCode(String destination) {
        return delivered.get(destinationKey(destination));
    }

    // ---- helpers ----

    private static String destinationKey(String destination) {
        if (destination == null) {
            return "";
        }
        return destination.contains("@") ? destination.trim().toLowerCase() : destination.replaceAll("\\D", "");
    }

    static boolean isCall(String type) {
        return type != null && (type.equalsIgnoreCase("IVR") || type.equalsIgnoreCase("CALL") || type.equalsIgnoreCase("VOICE"));
    }

    /**
     * International digits without "+". "+..." and "00..." are already international; otherwise the
     * country code (digits or ISO) is put in front of the national number, its leading 0 dropped,
     * unless the number already starts with that code and is long enough to be international.
     */
    static String normalizePhone(String phone, String countryCode) {
        if (phone == null) {
            return "";
        }
        String trimmed = phone.trim();
        if (trimmed.startsWith("+")) {
            return trimmed.replaceAll("\\D", "");
        }
        String digits = trimmed.replaceAll("\\D", "");
        if (digits.startsWith("00")) {
            return digits.substring(2);
        }
        String cc = Countries.callingCode(countryCode);
        if (cc.isEmpty() || digits.isEmpty()) {
            return digits;
        }
        if (digits.startsWith(cc) && digits.length() - cc.length() >= 9) {
            return digits;
        }
        return cc + digits.replaceFirst("^0+", "");
    }

    private String randomDigits(int n) {
        StringBuilder sb = new StringBuilder();
        sb.append(1 + random.nextInt(9));
        while (sb.length() < n) {
            sb.append(random.nextInt(10));
        }
        return sb.toString();
    }

    private String randomText(int n) {
        String chars = "abcdefghijkmnpqrstuvwxyzABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < n; i++) {
            sb.append(chars.charAt(random.nextInt(chars.length())));
        }
        return sb.toString();
    }
}
