// Part of the stand-in for the app's servers: call rates (from data/rates.json) and flag images.
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.imageio.ImageIO;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.WebCall;
import standin.server.StandInServer.WebReply;

import static standin.server.StandInServer.error;
import static standin.server.StandInServer.ok;

/**
 * GetPrepaidRatesCountries (Retrofit, body DeviceType) and the legacy GetPrepaidRatesForCountry
 * (body CountryCode = calling code, CompanyMarket, SessionID...). Rates are in cents per minute in
 * the data file, fractional as call rates are.
 * GET /flags/&lt;ISO&gt;.png is a small generated flag for the FlagURL fields.
 */
final class RatesEndpoints {

    static final int NO_RATES = 1004;
    static final String FLAGS_PATH = "/flags/";

    private final StandInServer server;
    private final String symbol;
    private final List<Double> credits = new ArrayList<>();
    private final List<JsonObject> countries;

    RatesEndpoints(StandInServer server) {
        this.server = server;
        JsonObject data = DataFiles.read("rates.json");
        String s = DataFiles.str(data, "Symbol");
        this.symbol = s == null ? "$" : s;
        for (JsonElement e : data.getAsJsonArray("Credits")) {
            credits.add(e.getAsDouble());
        }
        while (credits.size() < 2) {
            credits.add(credits.isEmpty() ? 5.0 : credits.get(0) * 2);
        }
        this.countries = DataFiles.objects(data, "Countries");
    }

    void register() {
        server.api("GetPrepaidRatesCountries", this::countries);
        server.api("GetPrepaidRatesForCountry", this::ratesForCountry);
        server.web(FLAGS_PATH, RatesEndpoints::flag);
    }

    static String flagUrl(StandInServer server, String iso) {
        return server.baseUrl() + FLAGS_PATH + iso.toUpperCase(Locale.ROOT) + ".png";
    }

    private Map<String, Object> country(JsonObject c) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("FlagURL", flagUrl(server, DataFiles.str(c, "Iso")));
        m.put("CountryCode", DataFiles.str(c, "CountryCode"));
        m.put("CountryName", DataFiles.str(c, "CountryName"));
        return m;
    }

    /** DataResult [{FlagURL, CountryCode, CountryName}] by name. */
    private Reply countries(Request r) {
        List<JsonObject> sorted = new ArrayList<>(countries);
        sorted.sort(Comparator.comparing(c -> DataFiles.str(c, "CountryName")));
        List<Map<String, Object>> list = new ArrayList<>();
        for (JsonObject c : sorted) {
            list.add(country(c));
        }
        return ok(list);
    }

    /** DataResult {MinPrepaidRate:{...}, PrepaidRates:[{DestinationName, DefaultRateDisplay, ...}]}. */
    private Reply ratesForCountry(Request r) {
        String code = r.str("CountryCode") == null ? "" : r.str("CountryCode").replaceAll("\\D", "");
        JsonObject found = null;
        for (JsonObject c : countries) {
            if (code.equals(DataFiles.str(c, "CountryCode"))) {
                found = c;
                break;
            }
        }
        if (found == null) {
            return error(NO_RATES, "There are no rates for this country.");
        }
        double landline = Double.MAX_VALUE;
        double mobile = Double.MAX_VALUE;
        List<Map<String, Object>> rates = new ArrayList<>();
        for (JsonObject d : DataFiles.objects(found, "Destinations")) {
            double rate = DataFiles.num(d, "Rate");
            boolean isMobile = d.has("Mobile") && d.get("Mobile").getAsBoolean();
            if (isMobile) {
                mobile = Math.min(mobile, rate);
            } else {
                landline = Math.min(landline, rate);
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("DestinationName", DataFiles.str(d, "DestinationName"));
            m.put("DestinationID", (int) DataFiles.num(d, "DestinationID"));
            m.put("DefaultRate", rate);
            m.put("DefaultRateDisplay", perMinute(rate));
            m.put("DefaultRateValueDisplay", value(rate));
            m.put("DefaultRateSymbolDisplay", symbol);
            m.put("isMobile", isMobile);
            m.put("Country", country(found));
            rates.add(m);
        }
        if (landline == Double.MAX_VALUE) {
            landline = mobile;
        }
        if (mobile == Double.MAX_VALUE) {
            mobile = landline;
        }
        Map<String, Object> min = new LinkedHashMap<>();
        min.put("Country", country(found));
        min.put("MinLandlineRate", landline);
        min.put("MinLandlineRateDisplay", perMinute(landline));
        min.put("MinLandlineRateValueDisplay", value(landline));
        min.put("MinLandlineRateSymbolDisplay", symbol);
        min.put("MinMobileRate", mobile);
        min.put("MinMobileRateDisplay", perMinute(mobile));
        min.put("MinMobileRateValueDisplay", value(mobile));
        min.put("MinMobileRateSymbolDisplay", symbol);
        min.put("MinutesOneLandlineDisplay", minutes(credits.get(0), landline));
        min.put("MinutesOneMobileDisplay", minutes(credits.get(0), mobile));
        min.put("CreditOneDisplay", money(credits.get(0)));
        min.put("MinutesTwoLandlineDisplay", minutes(credits.get(1), landline));
        min.put("MinutesTwoMobileDisplay", minutes(credits.get(1), mobile));
        min.put("CreditTwoDisplay", money(credits.get(1)));

        Map<String, Object> result = new LinkedHashMap<>();
        result.put("MinPrepaidRate", min);
        result.put("PrepaidRates", rates);
        return ok(result);
    }

    /** Whole minutes the credit (in dollars) buys at the rate (cents per minute). */
    private static int minutes(double credit, double centsPerMinute) {
        return centsPerMinute <= 0 ? 0 : (int) Math.floor(credit * 100 / centsPerMinute);
    }

    private static String value(double cents) {
        return String.format(Locale.US, "%.3f", cents / 100);
    }

    private String perMinute(double cents) {
        return symbol + value(cents) + "/min";
    }

    private String money(double dollars) {
        return dollars == Math.rint(dollars) ? symbol + (long) dollars : symbol + String.format(Locale.US, "%.2f", dollars);
    }

    /** GET /flags/&lt;ISO&gt;.png: three stripes in colours taken from the code. */
    private static WebReply flag(WebCall call) {
        String name = call.path.substring(FLAGS_PATH.length());
        if (!name.matches("[A-Za-z]{2}\\.png")) {
            return StandInServer.html(404, "<html><body>No such flag</body></html>");
        }
        String iso = name.substring(0, 2).toUpperCase(Locale.ROOT);
        BufferedImage image = new BufferedImage(48, 32, BufferedImage.TYPE_INT_RGB);
        int seed = (iso.charAt(0) - 'A') * 97 + (iso.charAt(1) - 'A') * 41;
        Color[] stripes = {
                Color.getHSBColor((seed % 360) / 360f, 0.7f, 0.8f),
                Color.WHITE,
                Color.getHSBColor(((seed / 7) % 360) / 360f, 0.7f, 0.6f)};
        for (int x = 0; x < 48; x++) {
            for (int y = 0; y < 32; y++) {
                image.setRGB(x, y, stripes[x / 16].getRGB());
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return StandInServer.web(200, "image/png", out.toByteArray(), iso);
    }
}
