/* Stand-in for the outside common library com.grapi.common, which no registry serves. */
package com.grapi.common.utilities.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers.
 */
public final class DateUtility {
    private DateUtility() {
    }

    /** Seconds since the epoch. */
    public static long getUtcTimestamp() {
        return System.currentTimeMillis() / 1000L;
    }

    /** Parses the text with the pattern. */
    public static Date getFormattedDate(String text, String pattern) throws ParseException {
        return new SimpleDateFormat(pattern).parse(text);
    }

    /** True when a is before b. */
    public static boolean dateTimeCompare(Date a, Date b) {
        return a.before(b);
    }
}
