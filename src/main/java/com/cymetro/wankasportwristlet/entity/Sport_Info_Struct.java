/*
 * Decodes one sport record from the band into date fields and counters, formats its start as a
 * timestamp, and can rebuild the start from such a timestamp. parseSportInfo reads the 16 bytes
 * low byte first, using Data_Block_Head_T.byteToInt2 for the 4-byte fields and
 * BlueToothSendUtils.byteToShort2 for the 2-byte ones. The year is held as an offset from 2000 on
 * every path in and out.
 */
package com.cymetro.wankasportwristlet.entity;

import com.cymetro.wankasportwristlet.bluetooth.BlueToothSendUtils;

import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * One 16-byte sport record of the band: start time as seconds since 1970 on the band's own clock
 * (4 bytes), steps (4), distance in metres (2), calories (2), sport type, minutes of activity and
 * two reserved bytes; numbers low byte first.
 */
public class Sport_Info_Struct {
    private int year;
    private int month;
    private int day;
    private int hour;
    private int min;
    private int second;
    private int steps;
    private int distance;
    private int calories;
    private int sport_type;
    private int sustain_mins;

    public Sport_Info_Struct() {
    }

    /**
     * Copies all eleven fields, so setters on the copy leave the source record unchanged.
     */
    public Sport_Info_Struct(Sport_Info_Struct s) {
        year = s.year;
        month = s.month;
        day = s.day;
        hour = s.hour;
        min = s.min;
        second = s.second;
        steps = s.steps;
        distance = s.distance;
        calories = s.calories;
        sport_type = s.sport_type;
        sustain_mins = s.sustain_mins;
    }

    /** Null for an empty record (no start time). */
    public static Sport_Info_Struct parseSportInfo(byte[] b) {
        // A start of 0 marks an unused slot. A value whose top byte is 0x80 or above comes out
        // negative from byteToInt2 and is also treated as empty.
        int seconds = Data_Block_Head_T.byteToInt2(Arrays.copyOfRange(b, 0, 4));
        if (seconds <= 0) {
            return null;
        }
        // The band's clock shows local time, so the fields are read without a zone shift.
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // The multiply is done in long because seconds * 1000 in int would overflow for any time
        // past about 24.8 days after 1970. Example: 86400 seconds gives 1970-01-02 00:00:00,
        // stored as year -30, month 1, day 2.
        c.setTimeInMillis(seconds * 1000L);
        Sport_Info_Struct s = new Sport_Info_Struct();
        s.year = c.get(Calendar.YEAR) - 2000;
        s.month = c.get(Calendar.MONTH) + 1;
        s.day = c.get(Calendar.DAY_OF_MONTH);
        s.hour = c.get(Calendar.HOUR_OF_DAY);
        s.min = c.get(Calendar.MINUTE);
        s.second = c.get(Calendar.SECOND);
        s.steps = Data_Block_Head_T.byteToInt2(Arrays.copyOfRange(b, 4, 8));
        s.distance = BlueToothSendUtils.byteToShort2(Arrays.copyOfRange(b, 8, 10));
        s.calories = BlueToothSendUtils.byteToShort2(Arrays.copyOfRange(b, 10, 12));
        s.sport_type = b[12] & 0xff;
        s.sustain_mins = b[13] & 0xff;
        return s;
    }

    /** "yyyy-MM-dd HH:mm:ss". */
    public String getTimeStamp() {
        // Adds 2000 back and pads to four digits. Example: year 24, month 3, day 5, 7:08:09 gives
        // "2024-03-05 07:08:09".
        return String.format("%04d-%02d-%02d %02d:%02d:%02d", year + 2000, month, day, hour, min, second);
    }

    /** Minutes since midnight. */
    public int getAllMinute() {
        // Ignores the date and the seconds; 13:45 gives 825.
        return hour * 60 + min;
    }

    public int getYear() {
        return year;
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

    public int getSecond() {
        return second;
    }

    public int getSteps() {
        return steps;
    }

    public void setSteps(int steps) {
        this.steps = steps;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getCalories() {
        return calories;
    }

    public void setCalories(int calories) {
        this.calories = calories;
    }

    public int getSport_type() {
        return sport_type;
    }

    public void setSport_type(int sport_type) {
        this.sport_type = sport_type;
    }

    public int getSustain_mins() {
        return sustain_mins;
    }

    public void setSustain_mins(int sustain_mins) {
        this.sustain_mins = sustain_mins;
    }

    @Override
    public String toString() {
        return "Sport_Info_Struct{" + getTimeStamp() + ", steps=" + steps + ", distance=" + distance
                + ", calories=" + calories + ", sport_type=" + sport_type + ", sustain_mins=" + sustain_mins + '}';
    }

    /** Sets the start time from getTimeStamp's form, "yyyy-MM-dd HH:mm:ss". */
    public void setTimeStamp(String time) {
        // Splits on '-', ' ' and ':' into six numbers, so "2024-03-05 07:08:09" sets year 24 and
        // second 9. Fewer than six parts throws ArrayIndexOutOfBoundsException, and a non-number
        // part throws NumberFormatException.
        String[] f = time.split("[- :]");
        year = Integer.parseInt(f[0]) - 2000;
        month = Integer.parseInt(f[1]);
        day = Integer.parseInt(f[2]);
        hour = Integer.parseInt(f[3]);
        min = Integer.parseInt(f[4]);
        second = Integer.parseInt(f[5]);
    }
}
