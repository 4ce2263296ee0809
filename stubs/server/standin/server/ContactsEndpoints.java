// Part of the stand-in for the app's servers: contacts (in-network lookup, referrals).
package standin.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import standin.server.Accounts.Account;
import standin.server.StandInServer.Reply;

import static standin.server.StandInServer.error;
import static standin.server.StandInServer.ok;

/**
 * GetInNetworkContactsWW answers which of the numbers sent are registered numbers of accounts here
 * (the app treats every entry returned as in network). GetReferralSMSText makes a referral (Key = its id, Key "0" = refused with the
 * reason in Value) and SendReferralRequest records that it was sent.
 */
final class ContactsEndpoints {

    static final String SIP_DOMAIN = "sip.quickcall.example";
    static final int UNKNOWN_REFERRAL = 8001;

    private static final class Referral {
        final String id;
        final Account account;
        final String number;
        String name;
        boolean sent;

        Referral(String id, Account account, String number) {
            this.id = id;
            this.account = account;
            this.number = number;
        }
    }

    private final StandInServer server;
    private final Accounts accounts;
    private final Map<String, Referral> referrals = new HashMap<>();

    ContactsEndpoints(StandInServer server) {
        this.server = server;
        this.accounts = server.accounts();
    }

    void register() {
        server.api("GetInNetworkContactsWW", this::inNetwork);
        server.api("GetReferralSMSText", this::referralText);
        server.api("SendReferralRequest", this::sendReferral);
    }

    /** Body ContactsPhoneNumbers ["441234567890", ...]; DataResult [{PhoneNumber, SipDomain, isInNetwork}]. */
    private Reply inNetwork(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        List<Map<String, Object>> list = new ArrayList<>();
        List<String> seen = new ArrayList<>();
        for (JsonElement e : r.array("ContactsPhoneNumbers")) {
            if (!e.isJsonPrimitive()) {
                continue;
            }
            String digits = e.getAsString().replaceAll("\\D", "");
            if (digits.length() < 6 || seen.contains(digits)) {
                continue;
            }
            seen.add(digits);
            if (accounts.byPhone("+" + digits, null) != null) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("PhoneNumber", digits);
                m.put("SipDomain", SIP_DOMAIN);
                m.put("isInNetwork", true);
                list.add(m);
            }
        }
        return ok(list);
    }

    /** The number others know the account by: the registered number, else the SIP user. */
    static String ownNumber(Account a) {
        return a.registeredNumber.isEmpty() ? a.sipUser : a.registeredNumber;
    }

    /** Body RefBTN (the number to invite); DataResult {Key: referral id or "0", Value: text}. */
    private Reply referralText(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        Countries.Country home = Countries.byNumber(ownNumber(a));
        String number = Accounts.normalizePhone(r.str("RefBTN"), home == null ? null : home.callingCode);
        if (number.length() < 6) {
            return ok(AccountEndpoints.customObject("0", "This phone number is not valid."));
        }
        if (accounts.byPhone("+" + number, null) != null) {
            return ok(AccountEndpoints.customObject("0", "+" + number + " already uses the app: call them for free."));
        }
        Referral ref = new Referral(UUID.randomUUID().toString().replace("-", "").substring(0, 12), a, number);
        referrals.put(ref.id, ref);
        String link = server.baseUrl() + StandInServer.DOCS_PATH + "invite/" + ref.id;
        return ok(AccountEndpoints.customObject(ref.id, "Hi +" + number + ", let's call each other for free. Install the app from "
                + link + " and call me at +" + ownNumber(a) + "."));
    }

    /** Body RefFName, RefLName, RefUK (the referral id), RefBTN; DataResult {Key, Value}. */
    private Reply sendReferral(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        Referral ref = referrals.get(r.str("RefUK"));
        if (ref == null || ref.account != a) {
            return error(UNKNOWN_REFERRAL, "This invitation is not known.");
        }
        String name = ((r.str("RefFName") == null ? "" : r.str("RefFName")) + " "
                + (r.str("RefLName") == null ? "" : r.str("RefLName"))).trim();
        ref.name = name;
        ref.sent = true;
        System.out.println("[referrals] " + a.email + " invited +" + ref.number + (name.isEmpty() ? "" : " (" + name + ")"));
        return ok(AccountEndpoints.customObject(ref.id, "Invitation to " + (name.isEmpty() ? "+" + ref.number : name) + " sent."));
    }
}
