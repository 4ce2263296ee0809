// Part of the stand-in for the app's servers: virtual numbers (inventory from data/vn.json, the account's numbers).
package standin.server;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.Accounts.Account;
import standin.server.StandInServer.Reply;

import static standin.server.StandInServer.error;
import static standin.server.StandInServer.ok;

/**
 * The catalogue (countries, states, area codes, subscription options) comes from vn.json. A
 * purchase takes the option's SaleAmount from the balance and hands out the first free number of
 * the area code's range; the number then belongs to the account (Account.virtualNumbers, rows in
 * the ResultVNAdd shape) until it is deleted. A short balance is answered ResultCode "false" with
 * the message the app shows; an exhausted range with error 10006, which the app turns into "try
 * another".
 */
final class VirtualNumberEndpoints {

    static final int TRY_ANOTHER = 10006;
    static final int NOT_OFFERED = 10005;
    static final int NOT_YOURS = 10007;

    private final StandInServer server;
    private final Accounts accounts;
    private final BillingEndpoints billing;
    private final List<JsonObject> countries;
    private int nextService = 9001;

    VirtualNumberEndpoints(StandInServer server, BillingEndpoints billing) {
        this.server = server;
        this.accounts = server.accounts();
        this.billing = billing;
        this.countries = DataFiles.objects(DataFiles.read("vn.json"), "Countries");
    }

    void register() {
        server.api("GetPrepaidVNCountries", this::countries);
        server.api("GetPrepaidVNStates", this::states);
        server.api("GetPrepaidVNSubscriptionOptions", this::options);
        server.api("GetPrepaidVNAreaCodes", this::areaCodes);
        server.api("AddPrepaidVNService", this::add);
        server.api("GetCustomerPrepaidVNServices", this::customerNumbers);
        server.api("UpdateCustomerPrepaidVNServiceNickname", this::nickname);
        server.api("DeletePrepaidVNService", this::delete);
    }

    // ---- catalogue ----

    private JsonObject country(Integer code) {
        for (JsonObject c : countries) {
            if (code != null && code == (int) DataFiles.num(c, "CountryCode")) {
                return c;
            }
        }
        return null;
    }

    private static JsonObject named(List<JsonObject> items, String key, String value) {
        for (JsonObject o : items) {
            if (value != null && value.trim().equalsIgnoreCase(DataFiles.str(o, key))) {
                return o;
            }
        }
        return null;
    }

    /** Body ServiceID "VN"; DataResult [{CompanyMarketId, ServiceId, CountryCode:int, TnCategory, Country, CountryAbbr2, FlagURL}]. */
    private Reply countries(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject c : countries) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("CompanyMarketId", a == null ? Accounts.DEFAULT_MARKET : a.companyMarket);
            m.put("ServiceId", "VN");
            m.put("CountryCode", (int) DataFiles.num(c, "CountryCode"));
            m.put("TnCategory", DataFiles.str(c, "TnCategory"));
            m.put("Country", DataFiles.str(c, "Country"));
            m.put("CountryAbbr2", DataFiles.str(c, "CountryAbbr2"));
            m.put("FlagURL", RatesEndpoints.flagUrl(server, DataFiles.str(c, "CountryAbbr2")));
            list.add(m);
        }
        return ok(list);
    }

    /** Body CountryCode, Category; DataResult [{State, CountryCode:int, Country}]. */
    private Reply states(Request r) {
        JsonObject c = country(r.integer("CountryCode"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (c != null) {
            for (JsonObject s : DataFiles.objects(c, "States")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("State", DataFiles.str(s, "State"));
                m.put("CountryCode", (int) DataFiles.num(c, "CountryCode"));
                m.put("Country", DataFiles.str(c, "Country"));
                list.add(m);
            }
        }
        return ok(list);
    }

    /** Body CountryCode, State, Category; DataResult [{AreaCode, City}]. */
    private Reply areaCodes(Request r) {
        JsonObject c = country(r.integer("CountryCode"));
        JsonObject s = c == null ? null : named(DataFiles.objects(c, "States"), "State", r.str("State"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (s != null) {
            for (JsonObject code : DataFiles.objects(s, "AreaCodes")) {
                Map<String, Object> m = new LinkedHashMap<>();
                m.put("AreaCode", DataFiles.str(code, "AreaCode"));
                m.put("City", DataFiles.str(code, "City"));
                list.add(m);
            }
        }
        return ok(list);
    }

    /** Body CountryCode, ServiceID; DataResult [{PeriodId, PeriodName, ..., SaleAmount}]. */
    private Reply options(Request r) {
        JsonObject c = country(r.integer("CountryCode"));
        List<Map<String, Object>> list = new ArrayList<>();
        if (c != null) {
            for (JsonObject o : DataFiles.objects(c, "Options")) {
                list.add(option(o));
            }
        }
        return ok(list);
    }

    private static Map<String, Object> option(JsonObject o) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("PeriodId", (int) DataFiles.num(o, "PeriodId"));
        m.put("PeriodName", DataFiles.str(o, "PeriodName"));
        m.put("PeriodDesc", DataFiles.str(o, "PeriodDesc"));
        m.put("PeriodMonths", (int) DataFiles.num(o, "PeriodMonths"));
        m.put("Discount", DataFiles.num(o, "Discount"));
        m.put("CategoryId", (int) DataFiles.num(o, "CategoryId"));
        m.put("SubscrAmount", DataFiles.num(o, "SubscrAmount"));
        m.put("SaleAmount", DataFiles.num(o, "SaleAmount"));
        m.put("SubscrName", DataFiles.str(o, "SubscrName"));
        m.put("SubscrDesc", DataFiles.str(o, "SubscrDesc"));
        return m;
    }

    // ---- the account's numbers ----

    /** BtnE164 (the SIP user) must be one of the session account's numbers when it is sent. */
    private static boolean btnMatches(Account a, Request r) {
        String btn = r.str("BtnE164");
        return btn == null || btn.trim().isEmpty() || Accounts.owns(a, btn);
    }

    private static Map<String, Object> findRow(Account a, String number) {
        String digits = number == null ? "" : number.replaceAll("\\D", "");
        for (Map<String, Object> row : a.virtualNumbers) {
            if (!digits.isEmpty() && digits.equals(String.valueOf(row.get("VNumberE164")))) {
                return row;
            }
        }
        return null;
    }

    /** A number is free when no account holds it as a virtual or registered number and it is no service number. */
    private boolean free(String number) {
        if (accounts.byVirtualNumber(number) != null || accounts.byPhone("+" + number, null) != null) {
            return false;
        }
        for (Countries.Country c : Countries.ALL) {
            for (String[] access : c.accessNumbers) {
                if (access[0].replaceAll("\\D", "").equals(number)) {
                    return false;
                }
            }
            for (String direct : c.directDialNumbers) {
                if (direct.replaceAll("\\D", "").equals(number)) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Body BtnE164, SubscrPeriodID, SubscrCategoryID, TnCategory, Autorenew, VnCountryCode,
     * VnState, VnAreaCode, ServiceID; DataResult ResultVNAdd with ResultCode "true"/"false".
     */
    private Reply add(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        if (!btnMatches(a, r)) {
            return error(AccountEndpoints.INVALID_PHONE, "The number " + r.str("BtnE164") + " is not on this account.");
        }
        JsonObject c = country(r.integer("VnCountryCode"));
        JsonObject state = c == null ? null : named(DataFiles.objects(c, "States"), "State", r.str("VnState"));
        JsonObject area = state == null ? null : named(DataFiles.objects(state, "AreaCodes"), "AreaCode", r.str("VnAreaCode"));
        JsonObject option = null;
        if (c != null) {
            for (JsonObject o : DataFiles.objects(c, "Options")) {
                Integer period = r.integer("SubscrPeriodID");
                Integer category = r.integer("SubscrCategoryID");
                if (period != null && category != null && period == (int) DataFiles.num(o, "PeriodId")
                        && category == (int) DataFiles.num(o, "CategoryId")) {
                    option = o;
                }
            }
        }
        if (area == null || option == null) {
            return error(NOT_OFFERED, "This virtual number choice is not offered.");
        }
        double price = DataFiles.num(option, "SaleAmount");
        String countryCode = String.valueOf((int) DataFiles.num(c, "CountryCode"));
        if (a.balance + 0.005 < price) {
            Map<String, Object> refused = new LinkedHashMap<>();
            refused.put("ResultCode", "false");
            refused.put("ErrorCode", "1");
            refused.put("VNCountryCode", countryCode);
            refused.put("CountryCode", countryCode);
            refused.put("IsRemovable", false);
            refused.put("SmsEnabled", false);
            refused.put("Message", "Your balance of " + BillingEndpoints.money(a.balance) + " is not enough for this number ("
                    + BillingEndpoints.money(price) + "). Please recharge your account.");
            return ok(refused);
        }
        String number = null;
        long first = Long.parseLong(DataFiles.str(area, "First"));
        long last = Long.parseLong(DataFiles.str(area, "Last"));
        for (long n = first; n <= last && number == null; n++) {
            if (free(String.valueOf(n))) {
                number = String.valueOf(n);
            }
        }
        if (number == null) {
            return error(TRY_ANOTHER, "There are no free numbers left in this area code. Please try another.");
        }
        int months = (int) DataFiles.num(option, "PeriodMonths");
        accounts.post(a, -price, "Virtual number +" + number + " (" + DataFiles.str(option, "PeriodName") + ")");

        Map<String, Object> row = new LinkedHashMap<>();
        int service = nextService++;
        row.put("ServiceId", "VN" + service);
        row.put("SIPServiceId", String.valueOf(service));
        row.put("VNumberE164", number);
        row.put("VNumber", number.substring(countryCode.length()));
        row.put("SmsEnabled", c.has("SmsEnabled") && c.get("SmsEnabled").getAsBoolean());
        row.put("Nickname", "");
        row.put("CountryCode", countryCode);
        row.put("VNCountryCode", countryCode);
        row.put("IsRemovable", true);
        row.put("City", DataFiles.str(area, "City"));
        row.put("PeriodMonths", months);
        row.put("Autorenew", !"false".equalsIgnoreCase(r.str("Autorenew")));
        row.put("Price", price);
        a.virtualNumbers.add(row);
        billing.autoRecharge(a);

        Map<String, Object> reply = new LinkedHashMap<>(row);
        reply.put("ResultCode", "true");
        reply.put("ErrorCode", "0");
        reply.put("Message", "Your new number is +" + number + ".");
        return ok(reply);
    }

    /** Body BtnE164; DataResult [ResultVNAdd rows], the account's numbers now. */
    private Reply customerNumbers(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        if (!btnMatches(a, r)) {
            return error(AccountEndpoints.INVALID_PHONE, "The number " + r.str("BtnE164") + " is not on this account.");
        }
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> row : a.virtualNumbers) {
            list.add(new LinkedHashMap<>(row));
        }
        return ok(list);
    }

    /** Body Nickname, VNumberE164; GlobalResult. */
    private Reply nickname(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        Map<String, Object> row = findRow(a, r.str("VNumberE164"));
        if (row == null) {
            return error(NOT_YOURS, "This virtual number is not on your account.");
        }
        String nickname = r.str("Nickname") == null ? "" : r.str("Nickname").trim();
        row.put("Nickname", nickname);
        return ok(MainScreenEndpoints.globalResult(1, "The nickname of +" + row.get("VNumberE164") + " is now \"" + nickname + "\"."));
    }

    /** Body BtnE164, VNumberE164; GlobalResult. The number goes back to the inventory. */
    private Reply delete(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        if (!btnMatches(a, r)) {
            return error(AccountEndpoints.INVALID_PHONE, "The number " + r.str("BtnE164") + " is not on this account.");
        }
        Map<String, Object> row = findRow(a, r.str("VNumberE164"));
        if (row == null) {
            return error(NOT_YOURS, "This virtual number is not on your account.");
        }
        if (Boolean.FALSE.equals(row.get("IsRemovable"))) {
            return error(NOT_YOURS, "This virtual number cannot be removed.");
        }
        a.virtualNumbers.remove(row);
        System.out.println("[vn] " + a.email + " gave up +" + row.get("VNumberE164"));
        return ok(MainScreenEndpoints.globalResult(1, "The number +" + row.get("VNumberE164") + " was removed from your account."));
    }
}
