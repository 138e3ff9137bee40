/*
 * Keeps one row per calendar day with two 0/1 flags, which say that the sport or the sleep summary
 * of that day has to be worked out again; needUpdateData only ever raises them.
 */
package com.cymetro.wankasportwristlet.sql.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cymetro.wankasportwristlet.sql.DbHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Days whose sport or sleep summary must be worked out again. */
public class DaySummaryManager {
    public static final String TABLE = "day_summary";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + "(day TEXT PRIMARY KEY, sport_update INTEGER DEFAULT 0, sleep_update INTEGER DEFAULT 0)";

    /** Marks the day; a flag already set stays set. */
    public static void needUpdateData(Date date, boolean sport, boolean sleep) {
        // Formatted in the device's default time zone, with Locale.US so the digits are ASCII; for
        // example the key looks like 2020-03-05.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        SQLiteDatabase db = DbHelper.getDb();
        ContentValues v = new ContentValues();
        v.put("day", day);
        // Adds the day with both flags at their default of 0 when it is missing, and leaves an
        // existing row untouched.
        db.insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_IGNORE);
        // Bitwise OR never lowers a flag: a stored 1 with sport false gives 1|0 = 1, and a stored
        // 0 with sport true gives 0|1 = 1.
        db.execSQL("UPDATE " + TABLE + " SET sport_update = sport_update | ?, sleep_update = sleep_update | ? WHERE day = ?",
                new Object[]{sport ? 1 : 0, sleep ? 1 : 0, day});
    }
}
