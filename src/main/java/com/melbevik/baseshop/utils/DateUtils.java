package com.melbevik.baseshop.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {
    /**
     * The server sends Unix seconds.
     */
    public static String convertToString(long time) {
        // A new formatter on every call, since SimpleDateFormat is not thread-safe. Seconds are
        // turned into milliseconds, e.g. 90 becomes 90000, and the result is shown in the device's
        // zone.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time * 1000));
    }

    /**
     * Weekday column (Sunday = 1 ... Saturday = 7) of the first day of the month of a "yyyy-MM-dd"
     * date, used to offset the sign-in calendar; 1 when the date cannot be read.
     */
    public static int getWeek(String riqi) {
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse(riqi));
            // Only the year and month are used. A month that starts on a Wednesday gives 4.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            return calendar.get(Calendar.DAY_OF_WEEK);
        } catch (Exception e) {
            // A null or unparsable date also ends up here.
            return 1;
        }
    }
}
