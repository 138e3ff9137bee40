package com.cymetro.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeRender {

    /** Now as "HH:mm yyyy-MM-dd". */
    public static String getCurHHMMDateString() {
        return new SimpleDateFormat("HH:mm yyyy-MM-dd", Locale.US).format(new Date());
    }

    /** A birth date such as "1990-05-17" as {year, month, day}. */
    public static String[] getMyBirthday(String birthDate) {
        return birthDate.trim().split("\\D+");
    }
}
