/*
 * Stores the band's sleep records and feeds them to the server in batches. getAllNoUploadData
 * picks the oldest rows whose upload is 0, getJson turns that list into the array that is sent,
 * and updateSleepUploadSign2 then sets upload to 1 for the same list. Rows are matched by their
 * time text, which is unique in the table.
 */
package com.cymetro.wankasportwristlet.sql.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymetro.wankasportwristlet.entity.Sleep_Info_Struct;
import com.cymetro.wankasportwristlet.sql.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The band's sleep records, one row per start time; upload is 1 once the server has the row. */
public class SleepDBManager {
    public static final String TABLE = "sleep";
    /**
     * The UNIQUE constraint on time is what addSleep's replace and the update by time both rely
     * on, and _id grows with each insert, which gives the upload order.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + "(_id INTEGER PRIMARY KEY, time TEXT UNIQUE, sleep_type INTEGER, upload INTEGER DEFAULT 0)";

    public static void addSleep(Sleep_Info_Struct s) {
        ContentValues v = new ContentValues();
        v.put("time", s.getTimeStamp());
        v.put("sleep_type", s.getSleep_type());
        // CONFLICT_REPLACE deletes the row that has the same time and inserts a new one, so a
        // resent record gets a new _id and upload goes back to its default of 0.
        DbHelper.getDb().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The oldest records not yet uploaded, at most maxRow of them. */
    public static List<Sleep_Info_Struct> getAllNoUploadData(int maxRow) {
        List<Sleep_Info_Struct> list = new ArrayList<Sleep_Info_Struct>();
        // The query orders by _id ascending with maxRow as the limit: with 250 pending rows and
        // maxRow 100, it returns the 100 rows with the smallest ids.
        Cursor c = DbHelper.getDb().query(TABLE, null, "upload=?", new String[] { "0" }, null, null, "_id",
                String.valueOf(maxRow));
        while (c.moveToNext()) {
            Sleep_Info_Struct s = new Sleep_Info_Struct();
            s.setTimeStamp(c.getString(c.getColumnIndexOrThrow("time")));
            s.setSleep_type(c.getInt(c.getColumnIndexOrThrow("sleep_type")));
            list.add(s);
        }
        c.close();
        return list;
    }

    public static JSONArray getJson(List<Sleep_Info_Struct> list) throws JSONException {
        JSONArray array = new JSONArray();
        for (Sleep_Info_Struct s : list) {
            JSONObject o = new JSONObject();
            // The keys are the column names, so the server gets the same field names the table
            // uses.
            o.put("time", s.getTimeStamp());
            o.put("sleep_type", s.getSleep_type());
            array.put(o);
        }
        return array;
    }

    /** Marks the records of list as uploaded. */
    public static void updateSleepUploadSign2(List<Sleep_Info_Struct> list) {
        SQLiteDatabase db = DbHelper.getDb();
        ContentValues v = new ContentValues();
        v.put("upload", 1);
        // Running in one transaction means the whole batch is marked, or none of it is if an
        // update throws; a time that is no longer in the table updates zero rows and raises no
        // error.
        db.beginTransaction();
        try {
            for (Sleep_Info_Struct s : list) {
                db.update(TABLE, v, "time=?", new String[] { s.getTimeStamp() });
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }
}
