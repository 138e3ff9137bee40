package com.cymetro.wankasportwristlet.entity;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * One 8-byte sleep record of the band: sleep type, then year - 2000, month, day, hour, minute,
 * second of its start, and a reserved byte.
 */
public class Sleep_Info_Struct {
    private int sleep_type;
    private int yearSub2k;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int sec;

    /** Null for an empty record (no valid date). */
    public static Sleep_Info_Struct parseSleepInfo(byte[] b) {
        if (b[2] < 1 || b[2] > 12 || b[3] < 1 || b[3] > 31) {
            return null;
        }
        Sleep_Info_Struct s = new Sleep_Info_Struct();
        s.sleep_type = b[0] & 0xff;
        s.yearSub2k = b[1] & 0xff;
        s.month = b[2];
        s.day = b[3];
        s.hour = b[4];
        s.min = b[5];
        s.sec = b[6];
        return s;
    }

    /** Moves the start time on by the given minutes, across hour, day, month and year. */
    public void addMinute(int minutes) {
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.set(yearSub2k + 2000, month - 1, day, hour, min, sec);
        c.add(Calendar.MINUTE, minutes);
        yearSub2k = c.get(Calendar.YEAR) - 2000;
        month = c.get(Calendar.MONTH) + 1;
        day = c.get(Calendar.DAY_OF_MONTH);
        hour = c.get(Calendar.HOUR_OF_DAY);
        min = c.get(Calendar.MINUTE);
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getTimeStamp() {
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", yearSub2k + 2000, month, day, hour, min, sec);
    }

    public int getSleep_type() {
        return sleep_type;
    }

    public int getYearSub2k() {
        return yearSub2k;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }

    public int getHour() {
        return hour;
    }

    public int getMin() {
        return min;
    }

    public int getSec() {
        return sec;
    }

    /** Sets the start time from getTimeStamp's form, "yyyy-MM-dd HH:mm:ss". */
    public void setTimeStamp(String time) {
        String[] f = time.split("[- :]");
        yearSub2k = Integer.parseInt(f[0]) - 2000;
        month = Integer.parseInt(f[1]);
        day = Integer.parseInt(f[2]);
        hour = Integer.parseInt(f[3]);
        min = Integer.parseInt(f[4]);
        sec = Integer.parseInt(f[5]);
    }

    public void setSleep_type(int sleep_type) {
        this.sleep_type = sleep_type;
    }
}
