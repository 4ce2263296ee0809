// Part of the stand-in for the app's servers: call-quality ratings.
package standin.server;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import standin.server.Accounts.Account;
import standin.server.StandInServer.Reply;

import static standin.server.StandInServer.error;
import static standin.server.StandInServer.ok;

/**
 * Legacy SaveCallQualityRating, body CallRateRequest: SessionID, CustID, CallType, SourceNumber,
 * DestNumber, CallStartTime, CallEndTime (as the app's Gson writes dates), Rating 1-5, CallStats
 * {...}, CallIssues ["..."]. Each rating is kept with the account it came from.
 */
final class CallEndpoints {

    static final int BAD_RATING = 1006;

    private final StandInServer server;
    private final Accounts accounts;
    private final List<Map<String, Object>> ratings = new ArrayList<>();

    CallEndpoints(StandInServer server) {
        this.server = server;
        this.accounts = server.accounts();
    }

    void register() {
        server.api("SaveCallQualityRating", this::saveRating);
    }

    /** Copies, oldest first (the caller holds the accounts lock). */
    List<Map<String, Object>> ratings() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Map<String, Object> m : ratings) {
            list.add(new LinkedHashMap<>(m));
        }
        return list;
    }

    private Reply saveRating(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            a = accounts.byCustId(r.integer("CustID"));
        }
        if (a == null) {
            return error(AccountEndpoints.INVALID_SESSION, "Your session is not valid. Please log in again.",
                    MainScreenEndpoints.globalResult(0, "The rating was not saved."));
        }
        Integer rating = r.integer("Rating");
        if (rating == null || rating < 1 || rating > 5) {
            return error(BAD_RATING, "The rating must be 1 to 5 stars.",
                    MainScreenEndpoints.globalResult(0, "The rating was not saved."));
        }
        List<String> issues = new ArrayList<>();
        for (JsonElement e : r.array("CallIssues")) {
            if (e.isJsonPrimitive() && !e.getAsString().trim().isEmpty()) {
                issues.add(e.getAsString().trim());
            }
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Email", a.email);
        m.put("CustID", a.custId);
        m.put("CallType", r.str("CallType"));
        m.put("SourceNumber", r.str("SourceNumber"));
        m.put("DestNumber", r.str("DestNumber"));
        m.put("CallStartTime", r.str("CallStartTime"));
        m.put("CallEndTime", r.str("CallEndTime"));
        m.put("Rating", rating);
        m.put("CallIssues", issues);
        m.put("CallStats", r.str("CallStats"));
        ratings.add(m);
        System.out.println("[calls] " + a.email + " rated a call " + rating + "/5" + (issues.isEmpty() ? "" : " " + issues));
        return ok(MainScreenEndpoints.globalResult(1, "Thank you for rating the call."));
    }
}
