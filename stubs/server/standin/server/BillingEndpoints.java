// Part of the stand-in for the app's servers: money (recharge, card on file, payment pages, store purchases, history, coupons).
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import standin.server.Accounts.Account;
import standin.server.StandInServer.Reply;
import standin.server.StandInServer.WebCall;
import standin.server.StandInServer.WebReply;

import static standin.server.StandInServer.error;
import static standin.server.StandInServer.list;
import static standin.server.StandInServer.ok;

/**
 * The billing service. Nothing here takes money on its own: an account has no card on file until a
 * test calls {@link #setCardOnFile}, so IsPaymentInfoOnFile answers Code 0 and RechargeAccount is
 * refused; the hosted payment page (MakePaymentRequest) always ends unpaid, at PAYMENT_END; a store purchase is
 * credited only after a test marks its order paid ({@link #markPurchasePaid}). Every balance change
 * goes through {@link Accounts#post} and shows in GetTransactionHistory.
 */
final class BillingEndpoints {

    static final int NO_CARD = 4001;
    static final int BAD_AMOUNT = 4002;
    static final int BAD_METHOD = 4003;
    static final int BAD_ORDER = 4010;
    static final int NOT_PAID = 4011;
    static final int BAD_PRODUCT = 4012;
    static final int BAD_COUPON = 6001;
    static final int USED_COUPON = 6002;
    static final int EMPTY_HISTORY = 6970;

    static final String PAY_PATH = "/pay/";
    /** Where a payment page ends, paid or not; the app's payment tab watches for it. */
    static final String PAYMENT_END = "/PaymentComplete";

    static final List<Double> RECHARGE_AMOUNTS = Arrays.asList(5.0, 10.0, 20.0, 25.0, 50.0, 100.0);
    static final List<Double> AUTO_AMOUNTS = Arrays.asList(10.0, 20.0, 25.0, 50.0);
    static final List<Double> AUTO_LIMITS = Arrays.asList(2.0, 5.0, 10.0);

    /** Coupon codes, each usable once per account. */
    private static final Map<String, Double> COUPONS = new LinkedHashMap<>();

    static {
        COUPONS.put("WELCOME5", 5.00);
        COUPONS.put("FRIENDS2", 2.00);
    }

    private static final class Product {
        final String id;
        final String name;
        final double price;
        final double credit;

        Product(String id, String name, double price, double credit) {
            this.id = id;
            this.name = name;
            this.price = price;
            this.credit = credit;
        }
    }

    private static final List<Product> PRODUCTS = Arrays.asList(
            new Product("credit_5", "$5 credit", 5.00, 5.00),
            new Product("credit_10", "$10 credit", 10.00, 10.00),
            new Product("credit_20", "$20 credit", 20.00, 20.00));

    private static final class Billing {
        boolean cardOnFile;
        boolean autoRecharge;
        double autoAmount;
        double autoLimit;
        final Set<String> usedCoupons = new HashSet<>();
    }

    private static final class Payment {
        final String id;
        final Account account;
        final double amount;
        final String method;
        String status = "PENDING";

        Payment(String id, Account account, double amount, String method) {
            this.id = id;
            this.account = account;
            this.amount = amount;
            this.method = method;
        }
    }

    private static final class Order {
        final long number;
        final String token;
        final Account account;
        final Product product;
        boolean paid;
        boolean credited;

        Order(long number, String token, Account account, Product product) {
            this.number = number;
            this.token = token;
            this.account = account;
            this.product = product;
        }
    }

    private final StandInServer server;
    private final Accounts accounts;
    private final Map<Account, Billing> billing = new HashMap<>();
    private final Map<String, Payment> payments = new HashMap<>();
    private final Map<String, Order> orders = new HashMap<>();
    private long nextOrder = 70000001L;
    private int nextTracking = 500001;

    BillingEndpoints(StandInServer server) {
        this.server = server;
        this.accounts = server.accounts();
    }

    void register() {
        server.api("GetRechargeAmounts", this::rechargeAmounts);
        server.api("IsPaymentInfoOnFile", this::paymentInfoOnFile);
        server.api("RechargeAccount", this::rechargeAccount);
        server.api("MakePaymentRequest", this::makePaymentRequest);
        server.api("GetCurrentAutoRechargeSettings", this::autoRechargeSettings);
        server.api("SaveAutoRechargeSettings", this::saveAutoRecharge);
        server.api("CancelAutoRecharge", this::cancelAutoRecharge);
        server.api("GetMobileAppProducts", this::products);
        server.api("CreateMobileAppOrders", this::createOrder);
        server.api("ValidateMobileAppOrders", this::validateOrder);
        server.api("GetTransactionHistory", this::history);
        server.api("VerifyPromoCode", this::verifyPromoCode);
        server.web(PAY_PATH, this::paymentPage);
    }

    // ---- test accessors (the caller holds the accounts lock) ----

    void setCardOnFile(String email, boolean onFile) {
        Account a = accounts.byEmail(email);
        if (a == null) {
            throw new IllegalArgumentException("no account " + email);
        }
        billing(a).cardOnFile = onFile;
        if (!onFile) {
            billing(a).autoRecharge = false;
        }
        System.out.println("[billing] " + a.email + (onFile ? " has a card on file" : " has no card on file"));
    }

    void markPurchasePaid(String orderToken) {
        Order o = orders.get(orderToken);
        if (o == null) {
            throw new IllegalArgumentException("no order with developer token " + orderToken);
        }
        o.paid = true;
        System.out.println("[billing] store paid order #" + o.number + " (" + o.product.id + ")");
    }

    /** The account's store orders, oldest first, as "product paid|unpaid credited|not credited". */
    List<String> orders(String email) {
        List<Order> list = new ArrayList<>();
        for (Order o : orders.values()) {
            if (o.account == accounts.byEmail(email)) {
                list.add(o);
            }
        }
        list.sort((x, y) -> Long.compare(x.number, y.number));
        List<String> described = new ArrayList<>();
        for (Order o : list) {
            described.add(o.product.id + (o.paid ? " paid" : " unpaid") + (o.credited ? " credited" : " not credited"));
        }
        return described;
    }

    /** After a debit: with automatic recharge on and a card on file, tops up below the limit. */
    void autoRecharge(Account a) {
        Billing b = billing(a);
        if (b.autoRecharge && b.cardOnFile && a.balance < b.autoLimit) {
            accounts.post(a, b.autoAmount, "Automatic recharge by card");
        }
    }

    private Billing billing(Account a) {
        Billing b = billing.get(a);
        if (b == null) {
            b = new Billing();
            billing.put(a, b);
        }
        return b;
    }

    static String money(double amount) {
        return (amount < 0 ? "-$" : "$") + String.format(Locale.US, "%.2f", Math.abs(amount));
    }

    private static boolean offered(List<Double> amounts, Double amount) {
        if (amount == null) {
            return false;
        }
        for (Double d : amounts) {
            if (Math.abs(d - amount) < 0.005) {
                return true;
            }
        }
        return false;
    }

    // ---- recharge ----

    /** DataResult [{Key, Value:[double...]}]. */
    private Reply rechargeAmounts(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        list.add(amounts("RechargeAmountAvailable", RECHARGE_AMOUNTS));
        list.add(amounts("AutoRechargeAmount", AUTO_AMOUNTS));
        list.add(amounts("AutoRechargeBalanceLimit", AUTO_LIMITS));
        return ok(list);
    }

    private static Map<String, Object> amounts(String key, List<Double> values) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Key", key);
        m.put("Value", new ArrayList<>(values));
        return m;
    }

    /** GlobalResult: Code 0 = no card on file, 1 = a card is on file. */
    private Reply paymentInfoOnFile(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        boolean card = billing(a).cardOnFile;
        return ok(MainScreenEndpoints.globalResult(card ? 1 : 0,
                card ? "A payment card is on file." : "There is no payment card on file."));
    }

    /** Body Amount, CompanyMarket; charges the card on file. */
    private Reply rechargeAccount(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        Double amount = r.number("Amount");
        if (!offered(RECHARGE_AMOUNTS, amount)) {
            return error(BAD_AMOUNT, "This recharge amount is not offered.");
        }
        if (!billing(a).cardOnFile) {
            return error(NO_CARD, "There is no payment card on file. Please pay online.");
        }
        String tracking = "TRK" + nextTracking++;
        accounts.post(a, amount, "Recharge by card (" + tracking + ")");
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("amountField", amount);
        m.put("approvedField", true);
        m.put("displayNumberField", "Card on file");
        m.put("messageField", "Your account was recharged with " + money(amount) + ". Your balance is "
                + money(a.balance) + ".");
        m.put("trackingNoField", tracking);
        return ok(m);
    }

    /** Body Method ("ECHECKOUT"/"CCARD"), Amount, CompanyMarket; DataResult = the payment page URL. */
    private Reply makePaymentRequest(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        String method = r.str("Method");
        if (!"ECHECKOUT".equalsIgnoreCase(method) && !"CCARD".equalsIgnoreCase(method)) {
            return error(BAD_METHOD, "This payment method is not offered.");
        }
        Double amount = r.number("Amount");
        if (!offered(RECHARGE_AMOUNTS, amount)) {
            return error(BAD_AMOUNT, "This recharge amount is not offered.");
        }
        Payment p = new Payment(UUID.randomUUID().toString().replace("-", ""), a, amount, method.toUpperCase(Locale.ROOT));
        payments.put(p.id, p);
        return ok(server.baseUrl() + PAY_PATH + p.id);
    }

    /**
     * GET /pay/&lt;id&gt;: the hosted payment page. No payment is ever taken: the page moves on to
     * /pay/&lt;id&gt;/PaymentComplete?result=cancelled, which marks the payment cancelled.
     */
    private WebReply paymentPage(WebCall call) {
        String rest = call.path.substring(PAY_PATH.length());
        boolean cancel = rest.endsWith(PAYMENT_END);
        String id = cancel ? rest.substring(0, rest.length() - PAYMENT_END.length()) : rest;
        Payment p = payments.get(id);
        if (p == null) {
            return StandInServer.html(404, "<html><body><h1>Unknown payment</h1></body></html>");
        }
        String what = money(p.amount) + " for " + p.account.email + " by "
                + ("ECHECKOUT".equals(p.method) ? "PayPal" : "credit card");
        if (cancel) {
            if ("PENDING".equals(p.status)) {
                p.status = "CANCELLED";
            }
            return StandInServer.web(200, "text/html; charset=utf-8", ("<html><head><title>Payment cancelled</title></head>"
                    + "<body><h1>Payment cancelled</h1><p>The payment of " + what
                    + " was cancelled. No money was taken.</p></body></html>").getBytes(StandardCharsets.UTF_8),
                    "payment " + p.id + " " + p.status);
        }
        String next = PAY_PATH + p.id + PAYMENT_END + "?result=cancelled";
        return StandInServer.web(200, "text/html; charset=utf-8", ("<html><head><title>Payment</title>"
                + "<meta http-equiv=\"refresh\" content=\"1;url=" + next + "\"></head>"
                + "<body><h1>Payment</h1><p>Payment of " + what + ".</p>"
                + "<p>The payment service is not available. <a href=\"" + next + "\">Back</a></p>"
                + "</body></html>").getBytes(StandardCharsets.UTF_8), "payment " + p.id + " " + p.status);
    }

    // ---- automatic recharge ----

    /** DataResult {HasAutoRecharge, BalanceLimit, RechargeAmount}. */
    private Reply autoRechargeSettings(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        Billing b = billing(a);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("HasAutoRecharge", b.autoRecharge);
        m.put("BalanceLimit", b.autoRecharge ? b.autoLimit : 0.0);
        m.put("RechargeAmount", b.autoRecharge ? b.autoAmount : 0.0);
        return ok(m);
    }

    /** Body RechargeAmount, BalanceLimit; GlobalResult. Needs a card on file. */
    private Reply saveAutoRecharge(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        Double amount = r.number("RechargeAmount");
        Double limit = r.number("BalanceLimit");
        if (!offered(AUTO_AMOUNTS, amount) || !offered(AUTO_LIMITS, limit)) {
            return error(BAD_AMOUNT, "Please choose a recharge amount and a balance limit from the lists.");
        }
        Billing b = billing(a);
        if (!b.cardOnFile) {
            return error(NO_CARD, "Automatic recharge needs a payment card on file.");
        }
        b.autoRecharge = true;
        b.autoAmount = amount;
        b.autoLimit = limit;
        autoRecharge(a);
        return ok(MainScreenEndpoints.globalResult(1, "Automatic recharge is on: " + money(amount)
                + " will be added when your balance falls below " + money(limit) + "."));
    }

    private Reply cancelAutoRecharge(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        Billing b = billing(a);
        boolean wasOn = b.autoRecharge;
        b.autoRecharge = false;
        return ok(MainScreenEndpoints.globalResult(wasOn ? 1 : 0,
                wasOn ? "Automatic recharge is off." : "Automatic recharge was not on."));
    }

    // ---- store purchases ----

    private static Map<String, Object> productRow(Product p, Order o, Boolean code, String details) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("Code", code);
        m.put("OrderDetails", details);
        m.put("ProductName", p.name);
        m.put("ProductID", p.id);
        m.put("TotalCost", p.price);
        m.put("CreditValue", String.format(Locale.US, "%.2f", p.credit));
        m.put("OrderDeveloperToken", o == null ? null : o.token);
        m.put("OrderNumber", o == null ? null : o.number);
        return m;
    }

    /** DataResult [{Code, ProductName, ProductID, TotalCost, CreditValue...}]. */
    private Reply products(Request r) {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Product p : PRODUCTS) {
            list.add(productRow(p, null, true, p.name + " for " + money(p.price)));
        }
        return ok(list);
    }

    /** Body ProductID; DataResult [one order, with OrderDeveloperToken for the store's payload]. */
    private Reply createOrder(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        Product product = null;
        for (Product p : PRODUCTS) {
            if (p.id.equals(r.str("ProductID"))) {
                product = p;
            }
        }
        if (product == null) {
            return error(BAD_PRODUCT, "This product is not offered.");
        }
        Order o = new Order(nextOrder++, UUID.randomUUID().toString(), a, product);
        orders.put(o.token, o);
        return ok(list(productRow(product, o, true, "Order #" + o.number + ": " + product.name)));
    }

    /**
     * Body GoogleResponse = the store's purchase JSON. Credits the product once, when its
     * developerPayload is an order of this account that the store has been marked as paid for. A
     * second validation of a credited order answers without crediting again (Code false).
     */
    private Reply validateOrder(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        JsonObject purchase;
        try {
            JsonElement e = new JsonParser().parse(r.str("GoogleResponse") == null ? "" : r.str("GoogleResponse"));
            purchase = e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            purchase = null;
        }
        if (purchase == null) {
            return error(BAD_ORDER, "The purchase could not be read.");
        }
        Order o = orders.get(DataFiles.str(purchase, "developerPayload"));
        if (o == null || o.account != a) {
            return error(BAD_ORDER, "The purchase does not match any order of this account.");
        }
        String productId = DataFiles.str(purchase, "productId");
        if (productId != null && !productId.equals(o.product.id)) {
            return error(BAD_ORDER, "The purchase is for another product than order #" + o.number + ".");
        }
        if (o.credited) {
            return ok(list(productRow(o.product, o, false, "Order #" + o.number + " was already credited.")));
        }
        if (!o.paid) {
            return error(NOT_PAID, "The store has not confirmed the payment for order #" + o.number + ".");
        }
        o.credited = true;
        accounts.post(a, o.product.credit, "Store purchase " + o.product.name + " (order #" + o.number + ")");
        return ok(list(productRow(o.product, o, true, "Thank you! " + money(o.product.credit)
                + " was added to your balance (order #" + o.number + ").")));
    }

    // ---- history and coupons ----

    /** Body Days, CPFlag, CDRFlag; DataResult [{DateTime, Amount, Description}], newest first. */
    private Reply history(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            return AccountEndpoints.invalidSession();
        }
        Integer days = r.integer("Days");
        long since = System.currentTimeMillis() - (days == null || days <= 0 ? 30 : days) * 86400000L;
        boolean payments = !"false".equalsIgnoreCase(r.str("CPFlag"));
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US);
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = a.history.size() - 1; i >= 0 && payments; i--) {
            Accounts.Entry e = a.history.get(i);
            if (e.time < since) {
                break;
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("DateTime", format.format(new Date(e.time)));
            m.put("Amount", money(e.amount));
            m.put("Description", e.description);
            list.add(m);
        }
        if (list.isEmpty()) {
            return error(EMPTY_HISTORY, "There are no transactions in this period.", list);
        }
        return ok(list);
    }

    /** Legacy, body PromoCode, CompanyMarket, DeviceType, SessionID; DataResult {CustID, Email, Code, Message}. */
    private Reply verifyPromoCode(Request r) {
        Account a = AccountEndpoints.sessionAccount(accounts, r);
        if (a == null) {
            String message = "Your session is not valid. Please log in again.";
            return error(AccountEndpoints.INVALID_SESSION, message, promoResult(null, "0", message));
        }
        String code = r.str("PromoCode") == null ? "" : r.str("PromoCode").trim().toUpperCase(Locale.ROOT);
        Double value = COUPONS.get(code);
        if (value == null) {
            String message = "The coupon code \"" + code + "\" is not valid.";
            return error(BAD_COUPON, message, promoResult(a, "0", message));
        }
        Billing b = billing(a);
        if (b.usedCoupons.contains(code)) {
            String message = "You have already used the coupon code \"" + code + "\".";
            return error(USED_COUPON, message, promoResult(a, "0", message));
        }
        b.usedCoupons.add(code);
        accounts.post(a, value, "Coupon " + code);
        return ok(promoResult(a, "1", "Coupon accepted: " + money(value) + " was added to your balance."));
    }

    private static Map<String, Object> promoResult(Account a, String code, String message) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("CustID", a == null ? null : a.custId);
        m.put("Email", a == null ? null : a.email);
        m.put("Code", code);
        m.put("Message", message);
        return m;
    }
}
