/*
 * Stores the band's sport records and moves them to the server in batches, in the same way as the
 * sleep table. saveSport writes or replaces a row keyed by its time text. getAllNoUploadData
 * returns the oldest rows whose upload is 0, getJson turns that list into the array that is sent,
 * and updateSportUploadSign2 sets upload to 1 by time for the same list once the server has taken
 * it.
 */
package com.cymetro.wankasportwristlet.sql.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymetro.wankasportwristlet.entity.Sport_Info_Struct;
import com.cymetro.wankasportwristlet.sql.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The band's sport records, one row per start time; upload is 1 once the server has the row. */
public class SportDBManager {
    public static final String TABLE = "sport";
    /**
     * The UNIQUE constraint on time makes the replace in saveSport and the update by time work.
     * _id gives insert order, and upload starts at 0 for every new row.
     */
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
        // On a clash in time, SQLite deletes the old row and inserts this one, so it gets a fresh
        // _id and upload falls back to 0; every column is put above, so none of the band's values
        // are lost in the replace.
        DbHelper.getDb().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The oldest records not yet uploaded, at most maxRow of them. */
    public static List<Sport_Info_Struct> getAllNoUploadData(int maxRow) {
        List<Sport_Info_Struct> list = new ArrayList<Sport_Info_Struct>();
        // The query sorts by _id ascending and passes maxRow as the LIMIT text: with maxRow 50 and
        // 120 pending rows, the 50 oldest come back and the rest wait for later calls.
        Cursor c = DbHelper.getDb().query(TABLE, null, "upload=?", new String[] { "0" }, null, null, "_id",
                String.valueOf(maxRow));
        while (c.moveToNext()) {
            Sport_Info_Struct s = new Sport_Info_Struct();
            // The columns are read by name, so changing the column order in CREATE_TABLE_SQL does
            // not affect this mapping.
            s.setTimeStamp(c.getString(c.getColumnIndexOrThrow("time")));
            s.setSteps(c.getInt(c.getColumnIndexOrThrow("steps")));
            s.setDistance(c.getInt(c.getColumnIndexOrThrow("distance")));
            s.setCalories(c.getInt(c.getColumnIndexOrThrow("calories")));
            s.setSport_type(c.getInt(c.getColumnIndexOrThrow("sport_type")));
            s.setSustain_mins(c.getInt(c.getColumnIndexOrThrow("sustain_mins")));
            list.add(s);
        }
        c.close();
        return list;
    }

    public static JSONArray getJson(List<Sport_Info_Struct> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (Sport_Info_Struct s : list) {
            JSONObject o = new JSONObject();
            // The JSON keys repeat the column names, so every field the table stores except _id
            // and upload reaches the server.
            o.put("time", s.getTimeStamp());
            o.put("steps", s.getSteps());
            o.put("distance", s.getDistance());
            o.put("calories", s.getCalories());
            o.put("sport_type", s.getSport_type());
            o.put("sustain_mins", s.getSustain_mins());
            array.put(o);
        }
        return array;
    }

    /** Marks the records of list as uploaded. */
    public static void updateSportUploadSign2(List<Sport_Info_Struct> list) {
        SQLiteDatabase db = DbHelper.getDb();
        ContentValues v = new ContentValues();
        v.put("upload", 1);
        // With one transaction the whole batch is flagged or none of it is, and the loop's updates
        // are committed together instead of one by one.
        db.beginTransaction();
        try {
            for (Sport_Info_Struct s : list) {
                db.update(TABLE, v, "time=?", new String[] { s.getTimeStamp() });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
