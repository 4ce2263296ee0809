// Part of the stand-in for the app's servers: the static country table.
package standin.server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The countries the stand-in knows, with their calling codes and the access and direct-dial
 * numbers it hands out. The numbers are from ranges reserved for fiction (US/CA 555-01xx, UK
 * Ofcom drama ranges, AU 02 5550).
 */
final class Countries {

    static final class Country {
        final String iso;
        final String name;
        final String callingCode;
        /** Pairs: number, description. The first is the preferred one. */
        final List<String[]> accessNumbers;
        final List<String> directDialNumbers;

        Country(String iso, String name, String callingCode, List<String[]> accessNumbers, List<String> directDialNumbers) {
            this.iso = iso;
            this.name = name;
            this.callingCode = callingCode;
            this.accessNumbers = accessNumbers;
            this.directDialNumbers = directDialNumbers;
        }
    }

    /** Search order: US before CA so that +1 numbers resolve to the US. */
    static final List<Country> ALL = Arrays.asList(
            new Country("US", "United States", "1",
                    Arrays.asList(new String[]{"+12025550123", "Washington DC"}, new String[]{"+12125550147", "New York"}),
                    Collections.singletonList("+12025550188")),
            new Country("CA", "Canada", "1",
                    Collections.singletonList(new String[]{"+16135550142", "Ottawa"}),
                    Collections.singletonList("+16135550199")),
            new Country("GB", "United Kingdom", "44",
                    Arrays.asList(new String[]{"+442079460123", "London"}, new String[]{"+441614960456", "Manchester"}),
                    Collections.singletonList("+442079460999")),
            new Country("AU", "Australia", "61",
                    Collections.singletonList(new String[]{"+61255501234", "Sydney"}),
                    Collections.<String>emptyList()),
            new Country("IE", "Ireland", "353", Collections.<String[]>emptyList(), Collections.<String>emptyList()),
            new Country("DE", "Germany", "49", Collections.<String[]>emptyList(), Collections.<String>emptyList()),
            new Country("FR", "France", "33", Collections.<String[]>emptyList(), Collections.<String>emptyList()),
            new Country("ES", "Spain", "34", Collections.<String[]>emptyList(), Collections.<String>emptyList()),
            new Country("MX", "Mexico", "52", Collections.<String[]>emptyList(), Collections.<String>emptyList()));

    private Countries() {
    }

    static List<Country> byName() {
        List<Country> list = new ArrayList<>(ALL);
        list.sort(Comparator.comparing(c -> c.name));
        return list;
    }

    static Country byIso(String iso) {
        for (Country c : ALL) {
            if (c.iso.equalsIgnoreCase(iso)) {
                return c;
            }
        }
        return null;
    }

    static Country byCallingCode(String code) {
        String digits = code == null ? "" : code.replaceAll("\\D", "");
        for (Country c : ALL) {
            if (c.callingCode.equals(digits)) {
                return c;
            }
        }
        return null;
    }

    /** The country whose calling code starts the international number (digits, no "+"). */
    static Country byNumber(String number) {
        Country best = null;
        for (Country c : ALL) {
            if (number != null && number.startsWith(c.callingCode)
                    && (best == null || c.callingCode.length() > best.callingCode.length())) {
                best = c;
            }
        }
        return best;
    }

    /** Calling code digits from "44", "+44" or an ISO code such as "GB"; "" when unknown. */
    static String callingCode(String countryCode) {
        if (countryCode == null) {
            return "";
        }
        String digits = countryCode.replaceAll("\\D", "");
        if (!digits.isEmpty()) {
            return digits;
        }
        Country c = byIso(countryCode.trim());
        return c == null ? "" : c.callingCode;
    }
}
