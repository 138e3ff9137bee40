package com.cymetro.wankasportwristlet.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    public static long now() {
        return System.currentTimeMillis();
    }

    public static String getNowString() {
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(now()));
    }

    /** The day of a "yyyy-MM-dd..." text at 00:00, or null when it is no date. */
    public static Date string2DateNoHMS(String text) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }
}
