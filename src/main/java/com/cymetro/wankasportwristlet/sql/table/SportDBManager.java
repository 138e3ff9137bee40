package com.cymetro.wankasportwristlet.sql.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cymetro.wankasportwristlet.entity.Sport_Info_Struct;
import com.cymetro.wankasportwristlet.sql.DbHelper;

/** The band's sport records, one row per start time; upload is 1 once the server has the row. */
public class SportDBManager {
    public static final String TABLE = "sport";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + "(_id INTEGER PRIMARY KEY, time TEXT UNIQUE, steps INTEGER, distance INTEGER, calories INTEGER,"
            + " sport_type INTEGER, sustain_mins INTEGER, upload INTEGER DEFAULT 0)";

    /** A record the band sends again replaces the stored one and is uploaded again. */
    public static void saveSport(Sport_Info_Struct s) {
        ContentValues v = new ContentValues();
        v.put("time", s.getTimeStamp());
        v.put("steps", s.getSteps());
        v.put("distance", s.getDistance());
        v.put("calories", s.getCalories());
        v.put("sport_type", s.getSport_type());
        v.put("sustain_mins", s.getSustain_mins());
        DbHelper.getDb().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
