package com.pribeno.loyaltyuser.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Static helpers shared by the screens: dates, formats, hashes and device details.
 */
public class AppUtility {

    /** Dates as the backends send them. */
    public static final String SERVER_DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /** A backend date shown in the given format; text that is no such date comes back as it is. */
    public static String getDate(String date, String format) {
        try {
            return new SimpleDateFormat(format, Locale.US)
                    .format(new SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
