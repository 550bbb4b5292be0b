package com.bravotix.zeroscreen.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates of the match lists.
 */
public final class DateFormatUtils {
    private static final String SERVER_PATTERN = "yyyy-MM-dd HH:mm:ss";
    /** The date tabs run from two days before today; tab 2 is today. */
    private static final int TODAY_TAB = 2;

    private DateFormatUtils() {
    }

    /** A match time from the server ("yyyy-MM-dd HH:mm:ss") as "MM-dd HH:mm"; unchanged when unreadable. */
    public static String getDateFormat(String matchTime) {
        try {
            Date date = new SimpleDateFormat(SERVER_PATTERN, Locale.US).parse(matchTime);
            return new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault()).format(date);
        } catch (ParseException | NullPointerException e) {
            return matchTime;
        }
    }

    /** The date of a date tab, in the pattern. */
    public static String getDatePattern(String pattern, int tabPosition) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, tabPosition - TODAY_TAB);
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }
}
