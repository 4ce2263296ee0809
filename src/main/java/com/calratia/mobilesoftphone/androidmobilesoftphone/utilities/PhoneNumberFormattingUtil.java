/*
 * Turns dialed or stored phone number text into display, E.164 and country-name forms by wrapping
 * PhoneNumberUtil behind one lazily built shared instance, whose default region is the SIM country
 * when the SIM is ready and otherwise "US". Instance methods parse with that default region unless
 * a caller passes another one. On a parse failure most methods log or swallow the error and return
 * the input unchanged, an empty string or a fixed fallback. FormatterInstance keeps the raw typed
 * characters beside an AsYouTypeFormatter, so a deletion is done by clearing the formatter and
 * replaying the shorter text. Country names come from two tables of calling codes: a map built
 * once in the constructor and read by code, and a list rebuilt on each call of
 * getCountryName(String, String), which also tells the code-1 countries apart by the digits after
 * the 1.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.utilities;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.i18n.phonenumbers.AsYouTypeFormatter;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.calratia.mobilesoftphone.androidmobilesoftphone.ClientLibrary;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * The constructor is private, so getInstance is the only way to obtain an instance, and the static
 * helpers below read its region, parser and country map through it.
 */
public class PhoneNumberFormattingUtil
{
    /**
     * Log tag used only by helpNormalization; formatPhoneNumber and getNationalNumber log under
     * their own literal tag instead.
     */
    private static final String TAG = "PhoneNumberFormatting";
    /**
     * Region used whenever a caller gives none. The constructor may replace this starting value,
     * and setDefaultRegion stores its argument without changing case.
     */
    private String defaultRegion = "US";
    /**
     * Kept apart from defaultRegion: setting it changes no parsing, formatting or validation done
     * here.
     */
    private String registrationRegion = "";
    /**
     * Parser taken once in the constructor; several static helpers call
     * PhoneNumberUtil.getInstance() themselves rather than reading this field.
     */
    private PhoneNumberUtil phoneUtil;

    /**
     * Format applied by formatPhoneNumber(String). It starts as INTERNATIONAL and only
     * setDefaultPhoneNumberFormat changes it.
     */
    private PhoneNumberUtil.PhoneNumberFormat defaultFormat;
    /**
     * Fixed format for formatPhoneNumberE164, whose output therefore keeps its leading '+', unlike
     * normalizeNumberToE164.
     */
    private PhoneNumberUtil.PhoneNumberFormat E164Format;

    /**
     * Chooses the default region and then fills the countries map. Trace: SIM not ready leaves the
     * starting "US" in place, so the locale is never read; SIM ready with ISO "de" gives "DE"; SIM
     * ready with an empty ISO falls to the locale, so fr_FR gives "FR"; if that country is empty
     * too, "US" is set again.
     */
    private PhoneNumberFormattingUtil()
    {
        defaultFormat = PhoneNumberUtil.PhoneNumberFormat.INTERNATIONAL;
        E164Format = PhoneNumberUtil.PhoneNumberFormat.E164;

        phoneUtil = PhoneNumberUtil.getInstance();
        // The SIM is read only here, so a SIM inserted or changed after the first getInstance call
        // does not update defaultRegion.
        TelephonyManager tm = TelephonyManagerUtil.getInstance().getTelephonyManager();

        // Only a ready SIM is consulted; in any other SIM state this block is skipped and the
        // field keeps its starting value.
        if (tm.getSimState() == TelephonyManager.SIM_STATE_READY)
            defaultRegion = tm.getSimCountryIso().toUpperCase();

        // Reached with an empty value only when the SIM was ready but reported an empty country
        // ISO.
        if (defaultRegion.length() == 0)
        {
            // Reads the country of the application's current configuration locale, uppercased so
            // it matches the region codes PhoneNumberUtil expects.
            Resources res = ClientLibrary.getApplication().getResources();
            Configuration config = res.getConfiguration();
            Locale current = config.locale;

            defaultRegion = current.getCountry().toUpperCase();
        }

        // Last fallback when the locale carries no country either, so defaultRegion is never left
        // empty after construction.
        if (defaultRegion.length() == 0) defaultRegion = "US";

        // Set the countries map
        InitCountriesMap();
    }

    /**
     * Shared instance, created by the first getInstance call and then reused for every later call,
     * including the ones made inside static helpers.
     */
    private static PhoneNumberFormattingUtil phoneNumberFormattingUtil = null;

    /**
     * The first call runs the whole constructor (SIM and locale lookup, country map fill); each
     * later call returns that same object.
     */
    public static PhoneNumberFormattingUtil getInstance()
    {
        if (phoneNumberFormattingUtil == null)
            phoneNumberFormattingUtil = new PhoneNumberFormattingUtil();
        return phoneNumberFormattingUtil;
    }

    /**
     * Keeps digits and every '+', wherever it appears, and drops everything else. Example: "+1
     * (555) 123-4567" becomes "+15551234567" and "12+34" stays "12+34".
     */
    public static String removeFormatting(String phoneNumber)
    {
        phoneNumber = phoneNumber.replaceAll("[^\\d\\+]", "");
        return phoneNumber;
    }

    /**
     * Like removeFormatting but also drops '+'. Example: "+44 20-1234" becomes "44201234".
     */
    public static String keepDigitsOnly(String phoneNumber)
    {
        phoneNumber = phoneNumber.replaceAll("[^\\d]", "");
        return phoneNumber;
    }

    /**
     * Affects every one-argument helper and the static ones that parse with the shared region. The
     * value is stored as given; formatPhoneNumber uppercases it, while isValidNumber(String),
     * getFormatter() and the formatter factories pass it unchanged.
     */
    public void setDefaultRegion(String defaultRegion)
    {
        this.defaultRegion = defaultRegion;
    }

    /**
     * Stored only for getRegistrationRegion; parsing here keeps using defaultRegion.
     */
    public void setRegistrationRegion(String region)
    {
        registrationRegion = region;
    }

    public String getDefaultRegion()
    {
        return defaultRegion;
    }

    public String getRegistrationRegion()
    {
        return registrationRegion;
    }

    /**
     * Changes only what formatPhoneNumber(String) produces; the E.164 helpers keep their fixed
     * format.
     */
    public void setDefaultPhoneNumberFormat(PhoneNumberUtil.PhoneNumberFormat defaultFormat)
    {
        this.defaultFormat = defaultFormat;
    }

    /**
     * Leaves a number alone if it already starts with "+", "011" or "00". Otherwise a '+' is added
     * when the length is not 10 or 11, or when it is 11 and does not start with "1". Traces:
     * "12345" becomes "+12345"; "5551234567" (10) is unchanged; "15551234567" (11, leading 1) is
     * unchanged; "44201234567" (11) becomes "+44201234567". Length counts every character, so the
     * caller should strip formatting first; a null number throws.
     */
    public String addPlusSign(String number)
    {
        if (!number.startsWith("+") && !number.startsWith("011") && !number.startsWith("00"))
        {
            if ((number.length() < 10) || (number.length() > 11))
            {
                number="+"+number;
            }
            else if((number.length() == 11) && (!number.startsWith("1")) )
            {
                number="+"+number;
            }
        }
        return number;
    }

    /**
     * Removes one leading '+' at most and returns null unchanged, so "++1" becomes "+1".
     */
    public static String removePlus(String S)
    {
        if ((S != null) && (S.startsWith("+"))) S = S.substring(1);
        return S;
    }

    /**
     * Formats with the stored default region and format; see the three-argument overload for
     * failure handling.
     */
    public String formatPhoneNumber(String number)
    {
        return formatPhoneNumber(number, this.defaultRegion, this.defaultFormat);
    }

    /**
     * Parses the number with the uppercased region, which is used only when the text has no
     * leading '+', then renders it in the requested format. If parsing fails the error is logged
     * and the original text is returned, so callers always get a string back. A null Region
     * throws. Example with E164: "202 555 0123" and region "us" gives "+12025550123".
     */
    public String formatPhoneNumber(String number, String Region, PhoneNumberUtil.PhoneNumberFormat Format)
    {
        String result = number;

        try
        {
            Phonenumber.PhoneNumber parsed_pn = phoneUtil.parse(number, Region.toUpperCase());
            result = phoneUtil.format(parsed_pn, Format);
        }
        catch (NumberParseException e)
        {
            Log.e("FormattingUtil", "PhoneNumberFormattingUtil : formatPhoneNumber: " + e.toString());
        }

        return result;
    }

    /**
     * Static, but it builds the shared instance if needed and parses with its parser and default
     * region. Returns the national significant number as decimal text, so "+1 202 555 0123" gives
     * "2025550123"; on a parse failure it logs and returns the input unchanged.
     */
    public static String getNationalNumber(String number)
    {
        String result = number;
        PhoneNumberUtil phoneutil = PhoneNumberFormattingUtil.getInstance().phoneUtil;

        try
        {
            Phonenumber.PhoneNumber parsed_pn = phoneutil.parse(number, PhoneNumberFormattingUtil.getInstance().getDefaultRegion());
            result = String.valueOf(parsed_pn.getNationalNumber());
        }
        catch (NumberParseException e)
        {
            Log.e("FormattingUtil", "PhoneNumberFormattingUtil : get national number " + e.toString());
        }
        return result;
    }

    /**
     * Same as formatPhoneNumber with the default region and the E.164 format, so the result keeps
     * its '+' and an unparsable input is returned as is.
     */
    public String formatPhoneNumberE164(String number)
    {
        String res = formatPhoneNumber(number, defaultRegion, E164Format);

        return res;
    }

    /**
     * True only when the number parses and is valid for that very region. A valid UK number
     * written with "+44" and region "US" parses, yet gives false here, whereas
     * isValidNumberInAnyRegion gives true. A parse failure yields false silently.
     */
    public boolean isValidNumber(String number, String Region)
    {
        boolean pnIsValid = false;

        try
        {
            Phonenumber.PhoneNumber pn = phoneUtil.parse(number, Region);

            pnIsValid = phoneUtil.isValidNumberForRegion(pn, Region);
        }
        catch (NumberParseException e) {}

        return pnIsValid;
    }

    /**
     * The region only helps parse a number without '+'; validity is then checked against whatever
     * region the parsed country code belongs to. A parse failure yields false.
     */
    public boolean isValidNumberInAnyRegion(String number, String Region)
    {
        boolean pnIsValid = false;

        try
        {
            Phonenumber.PhoneNumber pn = phoneUtil.parse(number, Region);

            pnIsValid = phoneUtil.isValidNumber(pn);
        }
        catch (NumberParseException e) {}

        return pnIsValid;
    }

    /**
     * Checks against the stored default region, passed without changing case.
     */
    public boolean isValidNumber(String number)
    {
        return isValidNumber(number, defaultRegion);
    }

    /**
     * Returns the library's raw as-you-type formatter, which cannot undo a digit; use
     * getFormatterInstance when backspace is needed.
     */
    public AsYouTypeFormatter getFormatter()
    {
        return getFormatter(defaultRegion);
    }

    public AsYouTypeFormatter getFormatter(String Region)
    {
        return phoneUtil.getAsYouTypeFormatter(Region);
    }

    /**
     * Each call wraps a new formatter with an empty buffer, so two input fields can be typed into
     * independently.
     */
    public FormatterInstance getFormatterInstance()
    {
        return new FormatterInstance(phoneUtil.getAsYouTypeFormatter(defaultRegion));
    }

    public FormatterInstance getFormatterInstance(String Region)
    {
        return new FormatterInstance(phoneUtil.getAsYouTypeFormatter(Region));
    }

    /**
     * Inner class bound to the enclosing instance. It keeps in digitsBuffer every character passed
     * in, because the wrapped formatter only accepts appended digits. Backspace and replacement
     * are done by clearing the formatter and feeding it the kept text again.
     */
    public class FormatterInstance
    {
        /**
         * Raw characters in typing order; this and the formatter's internal state must describe
         * the same input, which is why every method updates both.
         */
        private String digitsBuffer = "";
        private AsYouTypeFormatter aytf;

        private FormatterInstance(AsYouTypeFormatter aytf)
        {
            this.aytf = aytf;
        }

        /**
         * Appends the character to the buffer first, then returns the formatter's whole formatted
         * text so far (not just the new character).
         */
        public String inputDigit(char c)
        {
            digitsBuffer += c;
            return aytf.inputDigit(c);
        }

        /**
         * Resets both the buffer and the formatter and returns "" to stand for the now empty
         * display text.
         */
        public String clear()
        {
            digitsBuffer = "";
            aytf.clear();
            return "";
        }

        /**
         * On an empty buffer it returns "" and leaves the formatter untouched. Otherwise it drops
         * the last raw character and replays the rest: with "2025" typed, the buffer becomes
         * "202", the formatter is cleared and fed '2', '0', '2', and the text after the last digit
         * is returned.
         */
        public String backspace()
        {
            String s = "";

            if (digitsBuffer.length() > 0)
            {
                digitsBuffer = digitsBuffer.substring(0, digitsBuffer.length() - 1);
                s = setDigits(digitsBuffer);
            }

            return s;
        }

        /**
         * Replaces the whole input. The formatter is cleared and fed each character in order, and
         * only the output after the final character is kept; an empty string leaves a cleared
         * formatter and returns "".
         */
        public String setDigits(String digits)
        {
            digitsBuffer = digits;
            aytf.clear();

            String formatted = "";

            for (char c : digitsBuffer.toCharArray()) formatted = aytf.inputDigit(c);

            return formatted;
        }

        /**
         * Rebuilds the formatted text by replaying the whole buffer, so each call costs one
         * inputDigit per kept character.
         */
        public String getFormattedString()
        {
            return setDigits(digitsBuffer);
        }

        /**
         * Returns the unformatted characters exactly as they were fed in, without the formatter's
         * spacing or punctuation.
         */
        public String getRawString()
        {
            return digitsBuffer;
        }
    }

    /**
     * Rewrites a leading "00" or "011" international prefix as '+', provided the number without
     * formatting starts with that prefix or '+' and then a digit 1-9 followed by at least one more
     * digit. Traces: "0044 20 1234" becomes "+44 20 1234"; "011 49 30" becomes "+49 30"; "+44 20"
     * matches but has nothing to replace; "000123" fails the check and is returned unchanged.
     */
    public String helpNormalization(String dialedNumber)
    {
        // Logs the stripped number and its length at error level on every call; the values are not
        // used further.
        Log.e(TAG, "dialedNumber.length()"+ String.valueOf(removeFormatting(dialedNumber).length())+ " phone: " +removeFormatting(dialedNumber) );

        String match_patern = "^(00|011|\\+)([1-9][0-9]{1,})"; // international dialing prefix followed by the number

        // The check runs on the stripped text, but the replacement works on the original text, so
        // the prefix changes only when it is the very first characters there; other spacing or
        // punctuation is kept in the result.
        if (!removeFormatting(dialedNumber).matches(match_patern)) {
            Log.e(TAG, "pattern not match: "+dialedNumber);
        }
        else{
            // only the leading prefix becomes '+'
            dialedNumber = dialedNumber.replaceFirst("^(00|011)", "+");
        }
        Log.e(TAG, "returned country code: "+dialedNumber);
        return dialedNumber;
    }

    /**
     * Uses the shared instance's default region; see the two-argument overload for the rules.
     */
    public String normalizeNumberToE164(String pn)
    {
        return normalizeNumberToE164(pn,getInstance().getDefaultRegion());
    }

    /**
     * Returns a digits-only E.164 form, without '+', only for inputs of at least six characters
     * that parse with the ISO region and are valid in some region. Example: "(202) 555-0123" with
     * "US", if valid, gives "12025550123". Every other input comes back unchanged. Any Throwable
     * is caught, so a null pn returns null rather than throwing.
     */
    public String normalizeNumberToE164(String pn, String ISO)
    {
        String e164PhoneNumber = pn;
        String defaultRegion = ISO;


        try
        {
            // Inputs shorter than six characters are returned unparsed, so "12345" stays "12345".
            if (pn.length() >= 6)
            {
                Phonenumber.PhoneNumber normalizedPhoneNumber = phoneUtil.parse(pn, defaultRegion);

                // Validity is checked for any region, not only ISO, so an international number
                // dialed with '+' is converted as well.
                if (phoneUtil.isValidNumber(normalizedPhoneNumber))
                {
                    e164PhoneNumber = phoneUtil.format(normalizedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                    // Strips the '+' that E.164 formatting adds; formatPhoneNumberE164 is the
                    // variant that keeps it.
                    e164PhoneNumber = e164PhoneNumber.replace("+", "");
                }
            }

        }
        catch (Throwable e) {}

        return e164PhoneNumber;
    }


    /**
     * Calling code to name map filled once by InitCountriesMap. A code listed twice keeps only the
     * name put last; for example key 1 ends as "USA" and key 7 as "Russia".
     */
    HashMap<Integer, String> countries;

    /**
     * Called from the constructor, so the map is ready before getInstance returns. Each put with a
     * key already present replaces the earlier name, so insertion order decides which name a
     * shared code gives.
     */
    void InitCountriesMap()
    {
        countries = new HashMap<>();
        countries.put(93, "Afghanistan");
        countries.put(355, "Albania");
        countries.put(213, "Algeria");
        countries.put(684, "American Samoa");
        countries.put(376, "Andorra");
        countries.put(244, "Angola");
        countries.put(1264, "Anguilla");
        countries.put(672, "Antarctica");
        countries.put(1268, "Antigua and Barbuda");
        countries.put(54, "Argentina");
        countries.put(374, "Armenia");
        countries.put(297, "Aruba");
        countries.put(61, "Australia");
        countries.put(43, "Austria");
        countries.put(994, "Azerbaijan");
        countries.put(1242, "Bahamas");
        countries.put(973, "Bahrain");
        countries.put(880, "Bangladesh");
        countries.put(1246, "Barbados");
        countries.put(375, "Belarus");
        countries.put(32, "Belgium");
        countries.put(501, "Belize");
        countries.put(229, "Benin");
        countries.put(1441, "Bermuda");
        countries.put(975, "Bhutan");
        countries.put(591, "Bolivia");
        countries.put(387, "Bosnia-Herzegovina");
        countries.put(267, "Botswana");
        countries.put(55, "Brazil");
        countries.put(673, "Brunei");
        countries.put(359, "Bulgaria");
        countries.put(226, "Burkina Faso");
        countries.put(257, "Burundi");
        countries.put(855, "Cambodia");
        countries.put(237, "Cameroon");
        // Key 1 is put again later with "USA", which replaces this name in the map.
        countries.put(1, "Canada");
        countries.put(238, "Cape Verde");
        countries.put(1345, "Cayman Islands");
        countries.put(236, "Central African Republic");
        countries.put(235, "Chad");
        countries.put(56, "Chile");
        countries.put(86, "China");
        // Key 61 is put three times in a row, so the map keeps "Cocos (Keeling) Islands" for it.
        countries.put(61, "Christmas Island");
        countries.put(61, "Cocos (Keeling) Islands");
        countries.put(57, "Colombia");
        countries.put(269, "Comoros");
        countries.put(242, "Congo");
        countries.put(243, "Congo, Dem. Republic");
        countries.put(682, "Cook Islands");
        countries.put(506, "Costa Rica");
        countries.put(385, "Croatia");
        countries.put(53, "Cuba");
        countries.put(357, "Cyprus");
        countries.put(420, "Czech Rep.");
        countries.put(45, "Denmark");
        countries.put(253, "Djibouti");
        countries.put(1767, "Dominica");
        countries.put(809, "Dominican Republic");
        countries.put(593, "Ecuador");
        countries.put(20, "Egypt\tCairo");
        countries.put(503, "El Salvador");
        countries.put(240, "Equatorial Guinea");
        countries.put(291, "Eritrea");
        countries.put(372, "Estonia");
        countries.put(251, "Ethiopia");
        countries.put(500, "Falkland Islands (Malvinas)");
        countries.put(298, "Faroe Islands");
        countries.put(679, "Fiji");
        countries.put(358, "Finland");
        countries.put(33, "France");
        countries.put(594, "French Guiana");
        countries.put(241, "Gabon");
        countries.put(220, "Gambia");
        countries.put(995, "Georgia");
        countries.put(49, "Germany");
        countries.put(233, "Ghana");
        countries.put(350, "Gibraltar");
        countries.put(44, "Great Britain");
        countries.put(30, "Greece");
        countries.put(299, "Greenland");
        countries.put(1473, "Grenada");
        countries.put(590, "Guadeloupe (French)");
        countries.put(1671, "Guam (USA)");
        countries.put(502, "Guatemala");
        countries.put(224, "Guinea");
        countries.put(245, "Guinea Bissau");
        countries.put(592, "Guyana");
        countries.put(509, "Haiti");
        countries.put(504, "Honduras");
        countries.put(852, "Hong Kong");
        countries.put(36, "Hungary");
        countries.put(354, "Iceland");
        countries.put(91, "India");
        countries.put(62, "Indonesia");
        countries.put(98, "Iran");
        countries.put(964, "Iraq");
        countries.put(353, "Ireland");
        countries.put(972, "Israel");
        countries.put(39, "Italy");
        countries.put(225, "Ivory Coast");
        countries.put(1876, "Jamaica");
        countries.put(81, "Japan");
        countries.put(962, "Jordan");
        countries.put(7, "Kazakhstan");
        countries.put(254, "Kenya");
        countries.put(686, "Kiribati");
        countries.put(850, "Korea-North");
        countries.put(82, "Korea-South");
        countries.put(965, "Kuwait");
        countries.put(996, "Kyrgyzstan");
        countries.put(856, "Laos");
        countries.put(371, "Latvia");
        countries.put(961, "Lebanon");
        countries.put(266, "Lesotho");
        countries.put(231, "Liberia");
        countries.put(218, "Libya");
        countries.put(423, "Liechtenstein");
        countries.put(370, "Lithuania");
        countries.put(352, "Luxembourg");
        countries.put(853, "Macau");
        countries.put(389, "Macedonia");
        countries.put(261, "Madagascar");
        countries.put(265, "Malawi");
        countries.put(60, "Malaysia");
        countries.put(960, "Maldives");
        countries.put(223, "Mali");
        countries.put(356, "Malta");
        countries.put(692, "Marshall Islands");
        countries.put(596, "Martinique (French)");
        countries.put(222, "Mauritania");
        countries.put(230, "Mauritius");
        countries.put(269, "Mayotte");
        countries.put(52, "Mexico");
        countries.put(691, "Micronesia");
        countries.put(373, "Moldova");
        countries.put(377, "Monaco");
        countries.put(976, "Mongolia");
        countries.put(382, "Montenegro");
        countries.put(1664, "Montserrat");
        countries.put(212, "Morocco");
        countries.put(258, "Mozambique");
        countries.put(95, "Myanmar");
        countries.put(264, "Namibia");
        countries.put(674, "Nauru");
        countries.put(977, "Nepal");
        countries.put(31, "Netherlands");
        countries.put(599, "Netherlands Antilles");
        countries.put(687, "New Caledonia (French)");
        countries.put(64, "New Zealand");
        countries.put(505, "Nicaragua");
        countries.put(227, "Niger");
        countries.put(234, "Nigeria");
        countries.put(683, "Niue");
        countries.put(672, "Norfolk");
        countries.put(670, "Northern Mariana Islands");
        countries.put(47, "Norway");
        countries.put(968, "Oman");
        countries.put(680, "Palau");
        countries.put(507, "Panama");
        countries.put(675, "Papua New Guinea");
        countries.put(595, "Paraguay");
        countries.put(51, "Peru");
        countries.put(63, "Philippines");
        countries.put(48, "Poland");
        countries.put(689, "Polynesia (French)");
        countries.put(351, "Portugal");
        countries.put(1787, "Puerto Rico");
        countries.put(974, "Qatar");
        countries.put(262, "Reunion (French)");
        countries.put(40, "Romania");
        // Replaces "Kazakhstan" under key 7.
        countries.put(7, "Russia");
        countries.put(250, "Rwanda");
        countries.put(290, "Saint Helena");
        countries.put(1869, "Saint Kitts & Nevis Anguilla");
        countries.put(1758, "Saint Lucia");
        countries.put(508, "Saint Pierre and Miquelon");
        countries.put(1784, "Saint Vincent & Grenadines");
        countries.put(684, "Samoa");
        countries.put(378, "San Marino");
        countries.put(239, "Sao Tome and Principe");
        countries.put(966, "Saudi Arabia");
        countries.put(221, "Senegal");
        countries.put(381, "Serbia");
        countries.put(248, "Seychelles");
        countries.put(232, "Sierra Leone");
        countries.put(65, "Singapore");
        countries.put(421, "Slovakia");
        countries.put(386, "Slovenia");
        countries.put(677, "Solomon Islands");
        countries.put(252, "Somalia");
        countries.put(27, "South Africa");
        countries.put(34, "Spain");
        countries.put(94, "Sri Lanka");
        countries.put(249, "Sudan");
        countries.put(597, "Suriname");
        countries.put(268, "Swaziland");
        countries.put(46, "Sweden");
        countries.put(41, "Switzerland");
        countries.put(963, "Syria");
        countries.put(886, "Taiwan");
        countries.put(992, "Tajikistan");
        countries.put(255, "Tanzania");
        countries.put(66, "Thailand");
        countries.put(228, "Togo");
        countries.put(690, "Tokelau");
        countries.put(676, "Tonga");
        countries.put(1868, "Trinidad and Tobago");
        countries.put(216, "Tunisia");
        countries.put(90, "Turkey");
        countries.put(993, "Turkmenistan");
        countries.put(1649, "Turks and Caicos Islands");
        countries.put(688, "Tuvalu");
        countries.put(256, "Uganda");
        countries.put(380, "Ukraine");
        countries.put(971, "United Arab Emirates");
        countries.put(598, "Uruguay");
        // Replaces "Canada", so getCountryName(1) returns "USA".
        countries.put(1, "USA");
        countries.put(998, "Uzbekistan");
        countries.put(678, "Vanuatu");
        countries.put(39, "Vatican");
        countries.put(58, "Venezuela");
        countries.put(84, "Vietnam");
        countries.put(1284, "Virgin Islands (British)");
        countries.put(1340, "Virgin Islands (USA)");
        countries.put(681, "Wallis and Futuna Islands");
        countries.put(967, "Yemen");
        countries.put(260, "Zambia");
        countries.put(263, "Zimbabwe");
    }

    /**
     * Builds the shared instance if needed, then returns the mapped name or "" for an unknown
     * code. Examples: 44 gives "Great Britain", 1 gives "USA", and -1 (the failure value of
     * getCountryCodeFromNumber) gives "".
     */
    public static String getCountryName(int countryCode)
    {
        return getInstance().countries.containsKey(countryCode) ? getInstance().countries.get(countryCode) : "";
    }

    /**
     * Names the country of a dialed number. The number is first passed through helpNormalization,
     * then parsed with the region of the user's calling code as default. For code 1 the digits
     * after the 1 pick a smaller territory, falling back to a US or Canada validity check; any
     * other code is matched against the local list. Returns "" when nothing matches or parsing
     * fails.
     */
    public String getCountryName(String dialedNumber, String userCountryCode)
    {
        String s = helpNormalization(dialedNumber);
        String result = "";

        // Local pair type; codes are held as text so they can be compared by prefix and length in
        // the code-1 branch.
        class CountryObject
        {
            public String CountryName;
            public String CountryCode;

            public CountryObject(String countryName, String countryCode)
            {
                this.CountryName = countryName;
                this.CountryCode = countryCode;
            }
        }

        // Rebuilt on every call. Its order matters because the lookups below stop at the first
        // match, unlike the map where the last put wins: code 7 gives "Kazakhstan" here and
        // "Russia" from the map.
        ArrayList<CountryObject> countries = new ArrayList<>();
        countries.add(new CountryObject("Afghanistan", "93"));
        countries.add(new CountryObject("Albania", "355"));
        countries.add(new CountryObject("Algeria", "213"));
        countries.add(new CountryObject("American Samoa", "684"));
        countries.add(new CountryObject("Andorra", "376"));
        countries.add(new CountryObject("Angola", "244"));
        countries.add(new CountryObject("Anguilla", "1264"));
        countries.add(new CountryObject("Antarctica", "672"));
        countries.add(new CountryObject("Antigua and Barbuda", "1268"));
        countries.add(new CountryObject("Argentina", "54"));
        countries.add(new CountryObject("Armenia", "374"));
        countries.add(new CountryObject("Aruba", "297"));
        countries.add(new CountryObject("Australia", "61"));
        countries.add(new CountryObject("Austria", "43"));
        countries.add(new CountryObject("Azerbaijan", "994"));
        countries.add(new CountryObject("Bahamas", "1242"));
        countries.add(new CountryObject("Bahrain", "973"));
        countries.add(new CountryObject("Bangladesh", "880"));
        countries.add(new CountryObject("Barbados", "1246"));
        countries.add(new CountryObject("Belarus", "375"));
        countries.add(new CountryObject("Belgium", "32"));
        countries.add(new CountryObject("Belize", "501"));
        countries.add(new CountryObject("Benin", "229"));
        countries.add(new CountryObject("Bermuda", "1441"));
        countries.add(new CountryObject("Bhutan", "975"));
        countries.add(new CountryObject("Bolivia", "591"));
        countries.add(new CountryObject("Bosnia-Herzegovina", "387"));
        countries.add(new CountryObject("Botswana", "267"));
        countries.add(new CountryObject("Brazil", "55"));
        countries.add(new CountryObject("Brunei", "673"));
        countries.add(new CountryObject("Bulgaria", "359"));
        countries.add(new CountryObject("Burkina Faso", "226"));
        countries.add(new CountryObject("Burundi", "257"));
        countries.add(new CountryObject("Cambodia", "855"));
        countries.add(new CountryObject("Cameroon", "237"));
        countries.add(new CountryObject("Canada", "1"));
        countries.add(new CountryObject("Cape Verde", "238"));
        countries.add(new CountryObject("Cayman Islands", "1345"));
        countries.add(new CountryObject("Central African Republic", "236"));
        countries.add(new CountryObject("Chad", "235"));
        countries.add(new CountryObject("Chile", "56"));
        countries.add(new CountryObject("China", "86"));
        countries.add(new CountryObject("Christmas Island", "61"));
        countries.add(new CountryObject("Cocos (Keeling) Islands", "61"));
        countries.add(new CountryObject("Colombia", "57"));
        countries.add(new CountryObject("Comoros", "269"));
        countries.add(new CountryObject("Congo", "242"));
        countries.add(new CountryObject("Congo, Dem. Republic", "243"));
        countries.add(new CountryObject("Cook Islands", "682"));
        countries.add(new CountryObject("Costa Rica", "506"));
        countries.add(new CountryObject("Croatia", "385"));
        countries.add(new CountryObject("Cuba", "53"));
        countries.add(new CountryObject("Cyprus", "357"));
        countries.add(new CountryObject("Czech Rep.", "420"));
        countries.add(new CountryObject("Denmark", "45"));
        countries.add(new CountryObject("Djibouti", "253"));
        countries.add(new CountryObject("Dominica", "1767"));
        countries.add(new CountryObject("Dominican Republic", "809"));
        countries.add(new CountryObject("Ecuador", "593"));
        countries.add(new CountryObject("Egypt\tCairo", "20"));
        countries.add(new CountryObject("El Salvador", "503"));
        countries.add(new CountryObject("Equatorial Guinea", "240"));
        countries.add(new CountryObject("Eritrea", "291"));
        countries.add(new CountryObject("Estonia", "372"));
        countries.add(new CountryObject("Ethiopia", "251"));
        countries.add(new CountryObject("Falkland Islands (Malvinas)", "500"));
        countries.add(new CountryObject("Faroe Islands", "298"));
        countries.add(new CountryObject("Fiji", "679"));
        countries.add(new CountryObject("Finland", "358"));
        countries.add(new CountryObject("France", "33"));
        countries.add(new CountryObject("French Guiana", "594"));
        countries.add(new CountryObject("Gabon", "241"));
        countries.add(new CountryObject("Gambia", "220"));
        countries.add(new CountryObject("Georgia", "995"));
        countries.add(new CountryObject("Germany", "49"));
        countries.add(new CountryObject("Ghana", "233"));
        countries.add(new CountryObject("Gibraltar", "350"));
        countries.add(new CountryObject("Great Britain", "44"));
        countries.add(new CountryObject("Greece", "30"));
        countries.add(new CountryObject("Greenland", "299"));
        countries.add(new CountryObject("Grenada", "1473"));
        countries.add(new CountryObject("Guadeloupe (French)", "590"));
        countries.add(new CountryObject("Guam (USA)", "1671"));
        countries.add(new CountryObject("Guatemala", "502"));
        countries.add(new CountryObject("Guinea", "224"));
        countries.add(new CountryObject("Guinea Bissau", "245"));
        countries.add(new CountryObject("Guyana", "592"));
        countries.add(new CountryObject("Haiti", "509"));
        countries.add(new CountryObject("Honduras", "504"));
        countries.add(new CountryObject("Hong Kong", "852"));
        countries.add(new CountryObject("Hungary", "36"));
        countries.add(new CountryObject("Iceland", "354"));
        countries.add(new CountryObject("India", "91"));
        countries.add(new CountryObject("Indonesia", "62"));
        countries.add(new CountryObject("Iran", "98"));
        countries.add(new CountryObject("Iraq", "964"));
        countries.add(new CountryObject("Ireland", "353"));
        countries.add(new CountryObject("Israel", "972"));
        countries.add(new CountryObject("Italy", "39"));
        countries.add(new CountryObject("Ivory Coast", "225"));
        countries.add(new CountryObject("Jamaica", "1876"));
        countries.add(new CountryObject("Japan", "81"));
        countries.add(new CountryObject("Jordan", "962"));
        countries.add(new CountryObject("Kazakhstan", "7"));
        countries.add(new CountryObject("Kenya", "254"));
        countries.add(new CountryObject("Kiribati", "686"));
        countries.add(new CountryObject("Korea-North", "850"));
        countries.add(new CountryObject("Korea-South", "82"));
        countries.add(new CountryObject("Kuwait", "965"));
        countries.add(new CountryObject("Kyrgyzstan", "996"));
        countries.add(new CountryObject("Laos", "856"));
        countries.add(new CountryObject("Latvia", "371"));
        countries.add(new CountryObject("Lebanon", "961"));
        countries.add(new CountryObject("Lesotho", "266"));
        countries.add(new CountryObject("Liberia", "231"));
        countries.add(new CountryObject("Libya", "218"));
        countries.add(new CountryObject("Liechtenstein", "423"));
        countries.add(new CountryObject("Lithuania", "370"));
        countries.add(new CountryObject("Luxembourg", "352"));
        countries.add(new CountryObject("Macau", "853"));
        countries.add(new CountryObject("Macedonia", "389"));
        countries.add(new CountryObject("Madagascar", "261"));
        countries.add(new CountryObject("Malawi", "265"));
        countries.add(new CountryObject("Malaysia", "60"));
        countries.add(new CountryObject("Maldives", "960"));
        countries.add(new CountryObject("Mali", "223"));
        countries.add(new CountryObject("Malta", "356"));
        countries.add(new CountryObject("Marshall Islands", "692"));
        countries.add(new CountryObject("Martinique (French)", "596"));
        countries.add(new CountryObject("Mauritania", "222"));
        countries.add(new CountryObject("Mauritius", "230"));
        countries.add(new CountryObject("Mayotte", "269"));
        countries.add(new CountryObject("Mexico", "52"));
        countries.add(new CountryObject("Micronesia", "691"));
        countries.add(new CountryObject("Moldova", "373"));
        countries.add(new CountryObject("Monaco", "377"));
        countries.add(new CountryObject("Mongolia", "976"));
        countries.add(new CountryObject("Montenegro", "382"));
        countries.add(new CountryObject("Montserrat", "1664"));
        countries.add(new CountryObject("Morocco", "212"));
        countries.add(new CountryObject("Mozambique", "258"));
        countries.add(new CountryObject("Myanmar", "95"));
        countries.add(new CountryObject("Namibia", "264"));
        countries.add(new CountryObject("Nauru", "674"));
        countries.add(new CountryObject("Nepal", "977"));
        countries.add(new CountryObject("Netherlands", "31"));
        countries.add(new CountryObject("Netherlands Antilles", "599"));
        countries.add(new CountryObject("New Caledonia (French)", "687"));
        countries.add(new CountryObject("New Zealand", "64"));
        countries.add(new CountryObject("Nicaragua", "505"));
        countries.add(new CountryObject("Niger", "227"));
        countries.add(new CountryObject("Nigeria", "234"));
        countries.add(new CountryObject("Niue", "683"));
        countries.add(new CountryObject("Norfolk", "672"));
        countries.add(new CountryObject("Northern Mariana Islands", "670"));
        countries.add(new CountryObject("Norway", "47"));
        countries.add(new CountryObject("Oman", "968"));
        countries.add(new CountryObject("Palau", "680"));
        countries.add(new CountryObject("Panama", "507"));
        countries.add(new CountryObject("Papua New Guinea", "675"));
        countries.add(new CountryObject("Paraguay", "595"));
        countries.add(new CountryObject("Peru", "51"));
        countries.add(new CountryObject("Philippines", "63"));
        countries.add(new CountryObject("Poland", "48"));
        countries.add(new CountryObject("Polynesia (French)", "689"));
        countries.add(new CountryObject("Portugal", "351"));
        countries.add(new CountryObject("Puerto Rico", "1787"));
        countries.add(new CountryObject("Qatar", "974"));
        countries.add(new CountryObject("Reunion (French)", "262"));
        countries.add(new CountryObject("Romania", "40"));
        countries.add(new CountryObject("Russia", "7"));
        countries.add(new CountryObject("Rwanda", "250"));
        countries.add(new CountryObject("Saint Helena", "290"));
        countries.add(new CountryObject("Saint Kitts & Nevis Anguilla", "1869"));
        countries.add(new CountryObject("Saint Lucia", "1758"));
        countries.add(new CountryObject("Saint Pierre and Miquelon", "508"));
        countries.add(new CountryObject("Saint Vincent & Grenadines", "1784"));
        countries.add(new CountryObject("Samoa", "684"));
        countries.add(new CountryObject("San Marino", "378"));
        countries.add(new CountryObject("Sao Tome and Principe", "239"));
        countries.add(new CountryObject("Saudi Arabia", "966"));
        countries.add(new CountryObject("Senegal", "221"));
        countries.add(new CountryObject("Serbia", "381"));
        countries.add(new CountryObject("Seychelles", "248"));
        countries.add(new CountryObject("Sierra Leone", "232"));
        countries.add(new CountryObject("Singapore", "65"));
        countries.add(new CountryObject("Slovakia", "421"));
        countries.add(new CountryObject("Slovenia", "386"));
        countries.add(new CountryObject("Solomon Islands", "677"));
        countries.add(new CountryObject("Somalia", "252"));
        countries.add(new CountryObject("South Africa", "27"));
        countries.add(new CountryObject("Spain", "34"));
        countries.add(new CountryObject("Sri Lanka", "94"));
        countries.add(new CountryObject("Sudan", "49"));
        countries.add(new CountryObject("Suriname", "597"));
        countries.add(new CountryObject("Swaziland", "268"));
        countries.add(new CountryObject("Sweden", "46"));
        countries.add(new CountryObject("Switzerland", "41"));
        countries.add(new CountryObject("Syria", "963"));
        countries.add(new CountryObject("Taiwan", "886"));
        countries.add(new CountryObject("Tajikistan", "992"));
        countries.add(new CountryObject("Tanzania", "255"));
        countries.add(new CountryObject("Thailand", "66"));
        countries.add(new CountryObject("Togo", "228"));
        countries.add(new CountryObject("Tokelau", "690"));
        countries.add(new CountryObject("Tonga", "676"));
        countries.add(new CountryObject("Trinidad and Tobago", "1868"));
        countries.add(new CountryObject("Tunisia", "216"));
        countries.add(new CountryObject("Turkey", "90"));
        countries.add(new CountryObject("Turkmenistan", "993"));
        countries.add(new CountryObject("Turks and Caicos Islands", "1649"));
        countries.add(new CountryObject("Tuvalu", "688"));
        countries.add(new CountryObject("Uganda", "256"));
        countries.add(new CountryObject("Ukraine", "380"));
        countries.add(new CountryObject("United Arab Emirates", "971"));
        countries.add(new CountryObject("Uruguay", "598"));
        countries.add(new CountryObject("USA", "1"));
        countries.add(new CountryObject("Uzbekistan", "998"));
        countries.add(new CountryObject("Vanuatu", "678"));
        countries.add(new CountryObject("Vatican", "39"));
        countries.add(new CountryObject("Venezuela", "58"));
        countries.add(new CountryObject("Vietnam", "84"));
        countries.add(new CountryObject("Virgin Islands (British)", "1284"));
        countries.add(new CountryObject("Virgin Islands (USA)", "1340"));
        countries.add(new CountryObject("Wallis and Futuna Islands", "681"));
        countries.add(new CountryObject("Yemen", "967"));
        countries.add(new CountryObject("Zambia", "260"));
        countries.add(new CountryObject("Zimbabwe", "263"));

        // Uses a fresh PhoneNumberUtil.getInstance() reference instead of the instance field,
        // since this method reads it directly.
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        Phonenumber.PhoneNumber numberProto;
        try
        {
            // userCountryCode must be decimal text: Integer.parseInt throws NumberFormatException,
            // which the catch below does not handle, so it reaches the caller. Example: "44" turns
            // into the default region "GB" for numbers without '+'.
            numberProto = phoneUtil.parse(s, PhoneNumberFormattingUtil.getCountryISOFromCC(Integer.parseInt(userCountryCode)));
            int countryCode = numberProto.getCountryCode();
            // Many territories share calling code 1, so the parsed code alone cannot name the
            // country.
            if(countryCode == 1) {
                // Countries sharing code 1 are told apart by the digits following it
                ArrayList<CountryObject> temp = new ArrayList<>();
                // Collects every entry whose code starts with "1": Canada and USA, plus the
                // four-digit codes such as "1876".
                for (CountryObject country: countries) {
                    if (country.CountryCode.startsWith("1")) {
                        temp.add(country);
                    }
                }
                for (CountryObject country: temp) {
                    // Skips the bare "1" entries so that only a longer code can match by prefix
                    // here.
                    if(country.CountryCode.length() > 1) {
                        s = s.replaceAll(" ", "");
                        // Only spaces are removed, and the comparison takes the text from index 1,
                        // just past the first character, over the length of the code. Trace: "+1
                        // 876 555 0123" becomes "+18765550123"; for "1876" the slice (1,5) is
                        // "1876", giving "Jamaica". A code longer than the rest of the number
                        // compares against whatever remains.
                        String numberMatch = s.substring(1, (country.CountryCode.length() < s.length()) ? country.CountryCode.length()+1 : s.length());
                        if (country.CountryCode.equals(numberMatch)) {
                            result = country.CountryName;
                            return result;
                        }
                    }
                }
                // No longer code matched; a number of at least five characters is named by
                // validity, US first and then CA, and otherwise the result stays "".
                if (s.length() >= 5) {
                    if (PhoneNumberFormattingUtil.getInstance().isValidNumber(s, "US")){
                        return "USA";
                    }
                    else if (PhoneNumberFormattingUtil.getInstance().isValidNumber(s, "CA")){
                        return "Canada";
                    }
                }
            }
            else {
                // First entry whose code equals the parsed code wins: 61 gives "Australia", 39
                // gives "Italy" and 672 gives "Antarctica".
                for (CountryObject country : countries){

                    if (country.CountryCode.equals(Integer.toString(countryCode))){
                        result = country.CountryName;
                        break;
                    }
                }
            }
        }
        catch (NumberParseException e)
        {
        }
        // Still "" when the code has no entry, the code-1 checks all failed, or the number could
        // not be parsed.
        return result;
    }

    /**
     * Maps a SIP URI or bare number to its calling code as text by way of its region.
     * "sip:4930123456@host" gives region "DE" and so "49". Only an exception here keeps the
     * fallback "1"; a failure inside getCountryISOFromSim already yields the default region
     * instead.
     */
    public static String getCountryCodeFromSip(String sip)
    {
        String ret = "1";
        try
        {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            String iso = getCountryISOFromSim(sip);
            ret = Integer.toString(phoneUtil.getCountryCodeForRegion(iso));
        }
        catch (Exception e) {}
        return ret;
    }

    /**
     * Strips a leading "sip:" (case-sensitive), keeps the part before the first '@' when that '@'
     * is not the first character, prefixes '+' and parses with an empty default region, so the
     * text must carry its own country code. "sip:4930123456@host" gives "+4930123456" and then
     * "DE". Any exception, including a null sip or a parse failure, returns the shared default
     * region.
     */
    public static String getCountryISOFromSim(String sip)
    {
        String ret = "";

        try
        {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            if(sip.startsWith("sip:")) sip = sip.substring(4, sip.length());
            String inputPhoneNumber = "+" + (sip.indexOf("@") > 0? sip.substring(0, sip.indexOf("@")) : sip);
            Phonenumber.PhoneNumber tpm = phoneUtil.parse(inputPhoneNumber, "");
            ret = phoneUtil.getRegionCodeForNumber(tpm);
        }
        catch (Exception e)
        {
            ret = PhoneNumberFormattingUtil.getInstance().defaultRegion;
        }

        return ret;
    }

    /**
     * Same as getCountryISOFromSim without the SIP stripping: the number is read as digits that
     * start with the country code, so "4930123456" gives "DE", and a parse failure gives the
     * shared default region.
     */
    public static String getCountryISOFromNumber(String number)
    {
        String ret = "";

        try
        {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            String inputPhoneNumber = "+" + number;
            Phonenumber.PhoneNumber tpm = phoneUtil.parse(inputPhoneNumber, "");
            ret = phoneUtil.getRegionCodeForNumber(tpm);
        }
        catch (Exception e)
        {
            ret = PhoneNumberFormattingUtil.getInstance().defaultRegion;
        }

        return ret;
    }

    /**
     * Tries three readings in turn and maps the first calling code found to a name through the
     * countries map. First pn is treated as international with '+' prepended; if that throws, it
     * is parsed as a national number of region ISO; if that throws too, the raw pn goes straight
     * to getCountryCodeFromNumber. A code that cannot be found is -1, which gives "".
     */
    public static String GetCountryNameForNumber(String pn, String ISO)
    {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        String defaultRegion = ISO;

        String countryName;
        try
        {
            // phone must begin with '+'
            Phonenumber.PhoneNumber normalizedPhoneNumber = phoneUtil.parse("+" + pn, defaultRegion);
            String e164PhoneNumber = phoneUtil.format(normalizedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
            countryName = getCountryName(PhoneNumberFormattingUtil.getCountryCodeFromNumber(e164PhoneNumber));
        }
        catch (Exception e)
        {
            try
            {
                Phonenumber.PhoneNumber normalizedPhoneNumber = phoneUtil.parse(pn, defaultRegion);
                String e164PhoneNumber = phoneUtil.format(normalizedPhoneNumber, PhoneNumberUtil.PhoneNumberFormat.E164);
                countryName = getCountryName(PhoneNumberFormattingUtil.getCountryCodeFromNumber(e164PhoneNumber));
            }
            catch (Exception e2)
            {
                countryName = getCountryName(PhoneNumberFormattingUtil.getCountryCodeFromNumber(pn));
            }
        }

        return countryName;
    }

    /**
     * Prepends '+' so the digits are read as starting with the country code; the shared default
     * region is passed only as the parser's fallback. "4930123456" gives 49, and any exception
     * gives -1.
     */
    public static int getCountryCodeFromNumber(String number)
    {
        int ret = -1;

        try
        {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            String inputPhoneNumber = "+" + number;
            Phonenumber.PhoneNumber tpm = phoneUtil.parse(inputPhoneNumber, PhoneNumberFormattingUtil.getInstance().defaultRegion);
            ret = tpm.getCountryCode();
        }
        catch (Exception e) {}

        return ret;
    }

    /**
     * Returns the library's calling code for a region as text, for example "DE" gives "49"; "1" is
     * kept only if the lookup throws.
     */
    public static String getCountryCodeForRegion(String region)
    {
        String ret = "1";
        try
        {
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            ret = Integer.toString(phoneUtil.getCountryCodeForRegion(region));
        }
        catch (Exception e) {}
        return ret;
    }

    /**
     * Returns the library's main region for a calling code, uppercased, for example 49 gives "DE"
     * and 1 gives "US"; getCountryName(String, String) uses it to turn the user's code into a
     * default parse region. Square brackets are removed from the result.
     */
    public static String getCountryISOFromCC(int cc)
    {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        return phoneUtil.getRegionCodeForCountryCode(cc).toUpperCase().replace("[", "").replace("]", "");
    }
}
