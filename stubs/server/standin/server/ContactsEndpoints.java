// Part of the stand-in for the app's servers: contacts (in-network lookup, contact upload, referrals).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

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
 * (the app treats every entry returned as in network). SyncContactsWW keeps the contacts sent,
 * under the DeviceUUID (its flags 0x24 add no SessionID) or else the session's account; the app
 * serialises them reflectively (firstName, contactDetail, contactFieldValue...), so keys are read
 * in any case. GetReferralSMSText makes a referral (Key = its id, Key "0" = refused with the
 * reason in Value) and SendReferralRequest records that it was sent.
 */
final class ContactsEndpoints {

    static final String SIP_DOMAIN = "sip.quickcall.example";
    static final int NO_DEVICE = 1005;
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
    /** Contacts by DeviceUUID or account e-mail, as last sent. */
    private final Map<String, List<Map<String, Object>>> synced = new HashMap<>();
    private final Map<String, Referral> referrals = new HashMap<>();

    ContactsEndpoints(StandInServer server) {
        this.server = server;
        this.accounts = server.accounts();
    }

    void register() {
        server.api("GetInNetworkContactsWW", this::inNetwork);
        server.api("SyncContactsWW", this::sync);
        server.api("GetReferralSMSText", this::referralText);
        server.api("SendReferralRequest", this::sendReferral);
    }

    /** Copy of the contacts stored under the key (the caller holds the accounts lock). */
    @SuppressWarnings("unchecked")
    List<Map<String, Object>> synced(String key) {
        List<Map<String, Object>> list = new ArrayList<>();
        List<Map<String, Object>> stored = key == null ? null : synced.get(key.trim().toLowerCase());
        if (stored != null) {
            for (Map<String, Object> c : stored) {
                Map<String, Object> copy = new LinkedHashMap<>(c);
                List<Map<String, Object>> details = new ArrayList<>();
                for (Object d : (List<?>) c.get("Details")) {
                    details.add(new LinkedHashMap<>((Map<String, Object>) d));
                }
                copy.put("Details", details);
                list.add(copy);
            }
        }
        return list;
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

    /** Body ContactsPhoneNumbers [{FirstName, LastName, ContactDetail:[{ContactFieldType, ContactFieldValue}]}]. */
    private Reply sync(Request r) {
        String key = r.str("DeviceUUID");
        if (key == null || key.trim().isEmpty()) {
            Account a = AccountEndpoints.sessionAccount(accounts, r);
            key = a == null ? null : a.email;
        }
        if (key == null) {
            return error(NO_DEVICE, "The request names no device and no session.");
        }
        List<Map<String, Object>> contacts = new ArrayList<>();
        for (JsonElement e : r.array("ContactsPhoneNumbers")) {
            if (!e.isJsonObject()) {
                continue;
            }
            JsonObject c = e.getAsJsonObject();
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("FirstName", text(c, "FirstName"));
            m.put("LastName", text(c, "LastName"));
            List<Map<String, Object>> details = new ArrayList<>();
            JsonElement detail = member(c, "ContactDetail");
            if (detail != null && detail.isJsonArray()) {
                for (JsonElement d : detail.getAsJsonArray()) {
                    if (d.isJsonObject()) {
                        Map<String, Object> field = new LinkedHashMap<>();
                        field.put("Type", text(d.getAsJsonObject(), "ContactFieldType"));
                        field.put("Value", text(d.getAsJsonObject(), "ContactFieldValue"));
                        details.add(field);
                    }
                }
            }
            m.put("Details", details);
            contacts.add(m);
        }
        synced.put(key.trim().toLowerCase(), contacts);
        return ok(MainScreenEndpoints.globalResult(1, "Stored " + contacts.size() + " contacts."));
    }

    private static JsonElement member(JsonObject o, String key) {
        for (Map.Entry<String, JsonElement> e : o.entrySet()) {
            if (e.getKey().equalsIgnoreCase(key) && !e.getValue().isJsonNull()) {
                return e.getValue();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String key) {
        JsonElement e = member(o, key);
        return e == null ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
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
