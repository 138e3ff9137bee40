/*
 * Holds GPS sport runs and moves them to the server in batches. The column names are constants, so
 * the create statement, the query and the update all share them. getAllNoUploadGpsData reads the
 * oldest rows whose uploadState is 0, getGpsJson builds the array to send, and updateUploadState
 * marks the same runs as uploaded, matched by sportId.
 */
package com.cymetro.wankasportwristlet.sql.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymetro.wankasportwristlet.entity.SportSections;
import com.cymetro.wankasportwristlet.sql.DbHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * GPS sport runs, one row per track (sportId), with the flag that tells whether the row has gone
 * to the server.
 */
public class SportSectionsDao {
	public static final String TABLE_NAME = "sportsections";
	public static final String ID = "_id";
	public static final String USERNAME = "username";
	public static final String SPORT_ID = "sportId";
	public static final String START_TIME = "startTime";
	public static final String END_TIME = "endTime";
	public static final String SPORT_TYPE = "sportType";
	public static final String CALORY = "calory";
	public static final String STEP = "step";
	public static final String DISTANCE = "distance";
	public static final String UPLOAD_STATE = "uploadState";
	public static final String REMARK = "remark";

	/**
	 * sportId is plain TEXT with no UNIQUE constraint, so updateUploadState marks every row that
	 * carries the same sportId.
	 */
	public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME
			+ "(" + ID + " INTEGER PRIMARY KEY," + USERNAME + " TEXT," + SPORT_ID + " TEXT,"
			+ START_TIME + " TEXT," + END_TIME + " TEXT," + SPORT_TYPE + " INTEGER," + CALORY
			+ " INTEGER," + STEP + " INTEGER," + DISTANCE + " INTEGER," + UPLOAD_STATE
			+ " INTEGER DEFAULT 0," + REMARK + " TEXT)";

	/**
	 * The oldest rows not yet uploaded, at most maxRow of them.
	 */
	public static List<SportSections> getAllNoUploadGpsData(int maxRow) {
		List<SportSections> list = new ArrayList<SportSections>();
		// The query orders by _id ascending and caps the result at maxRow rows, so the oldest runs
		// go first.
		Cursor c = DbHelper.getDb().query(TABLE_NAME, null, UPLOAD_STATE + "=?",
				new String[] { "0" }, null, null, ID, String.valueOf(maxRow));
		while (c.moveToNext()) {
			// The constructor arguments follow the column order: username, sportId, startTime,
			// endTime, sportType, calory, step, distance, uploadState, remark. Because of the
			// filter, the uploadState read here is always 0.
			list.add(new SportSections(c.getString(c.getColumnIndexOrThrow(USERNAME)),
					c.getString(c.getColumnIndexOrThrow(SPORT_ID)),
					c.getString(c.getColumnIndexOrThrow(START_TIME)),
					c.getString(c.getColumnIndexOrThrow(END_TIME)),
					c.getInt(c.getColumnIndexOrThrow(SPORT_TYPE)),
					c.getInt(c.getColumnIndexOrThrow(CALORY)),
					c.getInt(c.getColumnIndexOrThrow(STEP)),
					c.getInt(c.getColumnIndexOrThrow(DISTANCE)),
					c.getInt(c.getColumnIndexOrThrow(UPLOAD_STATE)),
					c.getString(c.getColumnIndexOrThrow(REMARK))));
		}
		c.close();
		return list;
	}

	public static JSONArray getGpsJson(List<SportSections> list) throws JSONException {
		JSONArray array = new JSONArray();
		for (SportSections ss : list) {
			// Each element comes from SportSections.toJson, so that method decides the keys the
			// server sees.
			array.put(ss.toJson());
		}
		return array;
	}

	/**
	 * Marks the runs of list as uploaded.
	 */
	public static void updateUploadState(List<SportSections> list) {
		SQLiteDatabase db = DbHelper.getDb();
		ContentValues c = new ContentValues();
		c.put(UPLOAD_STATE, 1);
		// One transaction covers the whole list, so either all the updates are committed or, if
		// one throws, none of them are.
		db.beginTransaction();
		try {
			for (SportSections ss : list) {
				db.update(TABLE_NAME, c, SPORT_ID + "=?", new String[] { ss.getSportId() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
