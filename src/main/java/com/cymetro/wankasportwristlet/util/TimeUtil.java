package com.cymetro.wankasportwristlet.util;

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
}
