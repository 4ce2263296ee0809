/*
 * Holds one dialing rule and expands its rule_string template by swapping placeholder tokens for
 * the access number, the destination and the rule's own after-access, after-destination and
 * after-pin strings. Both methods do the same substitution; the Android variant passes every value
 * through Uri.encode first.
 */
package com.calratia.mobilesoftphone.androidmobilesoftphone.model;

import android.net.Uri;

public class DialingRule {
    public String after_destination = "";
    public String after_pin = "";
    public String after_access = "";
    public int add_prefix = 0;
    public int dialing_rule_id = 0;
    public String prefix = "";
    public String rule_string = "";




    /**
     * Each replace substitutes every occurrence of its token, and a token absent from rule_string
     * changes nothing. For example, "[_ACCESS_],[_DEST_]" with access 555 and destination 123
     * gives "555,123". A null argument makes replace throw NullPointerException.
     */
    public String BuildDialingPattern(String accessNumber ,String NumberToDial) {
        String res;
        res = rule_string
                .replace("[_ACCESS_]",  accessNumber)
                .replace("[_AA_]",  after_access)
                .replace("[_AD_]",  after_destination)
                .replace("[_AP_]",  after_pin)
                .replace("[_DEST_]",  NumberToDial);

        return res;
    }

    /**
     * Uri.encode percent-encodes characters such as # in the inserted values, so "12#" becomes
     * "12%23". Template text outside the tokens is left unencoded.
     */
    public String BuildAndroidDialingPattern(String accessNumber ,String NumberToDial) {
        String res;
        res = rule_string
                .replace("[_ACCESS_]",  Uri.encode(accessNumber))
                .replace("[_AA_]",  Uri.encode(after_access))
                .replace("[_AD_]",  Uri.encode(after_destination))
                .replace("[_AP_]",  Uri.encode(after_pin))
                .replace("[_DEST_]",  Uri.encode(NumberToDial));

        return res;
    }

}
