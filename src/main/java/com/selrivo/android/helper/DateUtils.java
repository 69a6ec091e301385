/*
 * Formats the current time and converts date strings between SimpleDateFormat patterns, falling
 * back to "yyyy-MM-dd HH:mm:ss" when a pattern is missing.
 */
package com.selrivo.android.helper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
    public static String getNow(String format) {
        if (format == null || format.length() == 0 || format.toUpperCase().equals("DEFAULT"))
            format = "yyyy-MM-dd HH:mm:ss";
        return new SimpleDateFormat(format).format(Calendar.getInstance().getTime());
    }

    /**
     * Parses with inFormat and then formats with outFormat; a null or empty input, or any string
     * that does not parse under inFormat, returns an empty string.
     */
    public static String convertDateFormat(String dateString, String inFormat, String outFormat) {
        try {
            if (dateString != null && dateString.length() != 0) {
                if (inFormat == null || inFormat.length() == 0)
                    inFormat = "yyyy-MM-dd HH:mm:ss";

                if (outFormat == null || outFormat.length() == 0)
                    outFormat = "yyyy-MM-dd HH:mm:ss";

                Date date = new SimpleDateFormat(inFormat).parse(dateString);
                return new SimpleDateFormat(outFormat).format(date);
            }
        } catch (Exception e) {

        }

        return "";
    }
}
