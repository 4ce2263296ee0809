// Part of the stand-in for the app's servers: the methods the main screen calls after log-in.
package standin.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.Accounts.Account;
import standin.server.StandInServer.Reply;

import static standin.server.StandInServer.ok;

/**
 * Balance, version checks, account settings, help link and the calling services
 * (marketing services, access numbers, dialing rule, direct-dial numbers) of the caller's
 * country, from the static table in {@link Countries}.
 */
final class MainScreenEndpoints {

    private final StandInServer server;
    private final Accounts accounts;
    private final ProvisioningEndpoints provisioning;

    MainScreenEndpoints(StandInServer server, ProvisioningEndpoints provisioning) {
        this.server = server;
        this.accounts = server.accounts();
        this.provisioning = provisioning;
    }

    void register() {
        server.api("GetCurrentPrepaidBalance", this::balance);
        server.api("GetProductionVersion", r -> ok(globalResult(1, provisioning.productionVersion())));
        server.api("GetProductionVersionKey", this::billingKey);
        server.api("PrepaidCheckAccountSettings", this::accountSettings);
        server.api("GetHelpLink", r -> ok(server.baseUrl() + StandInServer.DOCS_PATH + "help"));
        server.api("GetMarketingCountryServices", this::marketingServices);
        server.api("GetPrepaidServiceAccessNumbers", this::accessNumbers);
        server.api("GetDialingRule", this::dialingRule);
        server.api("GetDirectDialNumbersPrepaid", this::directDialNumbers);
    }

    static Map<String, Object> globalResult(int code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("Message", message);
        return m;
    }

    /** The in-app-billing public key that a test gave; without one there is none (code 0). */
    private Reply billingKey(Request r) {
        String key = server.billingKey();
        return ok(key == null ? globalResult(0, "") : globalResult(1, key));
    }

    private Reply balance(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        return ok(a.balance);
    }

    private Reply accountSettings(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("SMSEnabled", a.smsEnabled);
        m.put("TenantId", String.valueOf(a.tenantId));
        m.put("WebsiteURL", server.baseUrl() + StandInServer.DOCS_PATH + "website");
        m.put("WebsiteName", "Stand-in website");
        return ok(m);
    }

    /** Body CountryCode = calling code (e.g. "44"); ID PD, PC, PS, PY, FRIEND with isAvailable. */
    private Reply marketingServices(Request r) {
        Countries.Country c = Countries.byCallingCode(r.str("CountryCode"));
        boolean access = c != null && !c.accessNumbers.isEmpty();
        boolean direct = c != null && !c.directDialNumbers.isEmpty();
        boolean known = c != null;
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(service("PD", "Direct dial", direct));
        list.add(service("PC", "Calls through an access number", access));
        list.add(service("PS", "Calls through an access number with PIN", access));
        list.add(service("PY", "Pay as you go", known));
        list.add(service("FRIEND", "Invite friends", known));
        return ok(list);
    }

    private static Map<String, Object> service(String id, String name, boolean available) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("ID", id);
        m.put("Name", name);
        m.put("Type", "SERVICE");
        m.put("StyleName", null);
        m.put("isAvailable", available);
        return m;
    }

    /** The country of the body's PhoneNumber, else of the session's registered number or SIP user. */
    private Countries.Country country(Request r) {
        String number = Accounts.normalizePhone(r.str("PhoneNumber"), null);
        if (number.isEmpty()) {
            Account a = AccountEndpoints.sessionAccount(accounts, r);
            if (a != null) {
                number = a.registeredNumber.isEmpty() ? a.sipUser : a.registeredNumber;
            }
        }
        return Countries.byNumber(number);
    }

    /** Body PhoneNumber; DataResult [{IsPreferred, Desc, phone_number}]. */
    private Reply accessNumbers(Request r) {
        Countries.Country c = country(r);
        List<Map<String, Object>> list = new ArrayList<>();
        if (c != null) {
            for (int i = 0; i < c.accessNumbers.size(); i++) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("IsPreferred", i == 0);
                m.put("Desc", c.accessNumbers.get(i)[1]);
                m.put("phone_number", c.accessNumbers.get(i)[0]);
                list.add(m);
            }
        }
        return ok(list);
    }

    /** Body PhoneNumber; DataResult ["+...", ...]. */
    private Reply directDialNumbers(Request r) {
        Countries.Country c = country(r);
        return ok(c == null ? new ArrayList<String>() : new ArrayList<>(c.directDialNumbers));
    }

    /** Dial the access number, pause, the destination, then "#". */
    private Reply dialingRule(Request r) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("after_destination", "#");
        m.put("after_pin", "");
        m.put("after_access", ",,");
        m.put("add_prefix", 0);
        m.put("dialing_rule_id", 1);
        m.put("prefix", "");
        m.put("rule_string", "[_ACCESS_][_AA_][_DEST_][_AD_]");
        return ok(m);
    }
}
