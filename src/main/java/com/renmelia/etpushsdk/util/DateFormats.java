package com.renmelia.etpushsdk.util;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class DateFormats {

    private DateFormats() {
    }

    /**
     * ISO 8601 in UTC, e.g. 2017-05-04T13:45:00.000Z. Strings in this form sort in time order.
     * A new instance is returned each time, since SimpleDateFormat is not thread safe.
     */
    public static DateFormat getDateFormat() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }
}
