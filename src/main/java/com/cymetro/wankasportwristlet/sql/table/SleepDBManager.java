package com.cymetro.wankasportwristlet.sql.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cymetro.wankasportwristlet.entity.Sleep_Info_Struct;
import com.cymetro.wankasportwristlet.sql.DbHelper;

/** The band's sleep records, one row per start time; upload is 1 once the server has the row. */
public class SleepDBManager {
    public static final String TABLE = "sleep";
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + "(_id INTEGER PRIMARY KEY, time TEXT UNIQUE, sleep_type INTEGER, upload INTEGER DEFAULT 0)";

    public static void addSleep(Sleep_Info_Struct s) {
        ContentValues v = new ContentValues();
        v.put("time", s.getTimeStamp());
        v.put("sleep_type", s.getSleep_type());
        DbHelper.getDb().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
