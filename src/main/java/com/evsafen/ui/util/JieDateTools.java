package com.evsafen.ui.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date helpers. Formats use SimpleDateFormat patterns in the default locale.
 */
public class JieDateTools {

    /**
     * Seconds from now to date: negative for a date in the past.
     */
    public static long timeIntervalSinceNowSecond(Date date) {
        return (date.getTime() - new Date().getTime()) / 1000;
    }

    public static String getTodayString(String format) {
        return new SimpleDateFormat(format).format(new Date());
    }

    /**
     * time is in milliseconds since the epoch.
     */
    public static String getDateStringFromTime(long time, String format) {
        return new SimpleDateFormat(format).format(new Date(time));
    }
}
