/*
 * Stores GPS track points in the SQLite table gpssportdata and reads them back, grouping the rows
 * by a text track id in sportId. saveDBLoc writes one fix stamped with the current time string.
 * getLastLL returns the newest point across all tracks, and the getAll…ById methods return one
 * track's rows as coordinates, point records or full entities. c2b and b2c convert between
 * database rows and GpsSportData. Every method opens the database through DbHelper.getDb().
 */
package com.cymetro.wankasportwristlet.sql.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.activity.gps.PointData;
import com.cymetro.wankasportwristlet.entity.GpsSportData;
import com.cymetro.wankasportwristlet.entity.SportSections;
import com.cymetro.wankasportwristlet.sql.DbHelper;
import com.cymetro.wankasportwristlet.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class GpsSportDataDao {
	public static final String TABLE_NAME = "gpssportdata";
	public static final String ID = "_id";
	public static final String SPORT_ID = "sportId";
	public static final String LATITUDE = "latitude";
	public static final String LONGITUDE = "longitude";
	public static final String ALTITUDE = "altitude";
	public static final String SPEED = "speed";
	public static final String TIME = "time";
 
	/**
	 * _id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert omits it. time is TEXT, so
	 * any ordering on it compares strings, not instants.
	 */
	public static final String CREATE_TABLE_SQL ="CREATE TABLE IF NOT EXISTS "
			+ TABLE_NAME + "(" + ID + " INTEGER PRIMARY KEY," + SPORT_ID
			+ " TEXT," + LATITUDE + " REAL," + LONGITUDE + " REAL," + ALTITUDE
			+ " REAL," + SPEED + " REAL," + TIME + " TEXT)";
	/**
	 * Looks columns up by name, so the cursor must include all seven columns, as the null
	 * projection in getAllDataById does. A missing column makes getColumnIndexOrThrow throw
	 * IllegalArgumentException.
	 */
	public static GpsSportData c2b(Cursor cursor){
		GpsSportData gsd = new GpsSportData();
		gsd.setId(cursor.getLong(cursor.getColumnIndexOrThrow(ID)));
		gsd.setSportId(cursor.getString(cursor.getColumnIndexOrThrow(SPORT_ID)));
		gsd.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(LATITUDE)));
		gsd.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(LONGITUDE)));
		gsd.setAltitude(cursor.getDouble(cursor.getColumnIndexOrThrow(ALTITUDE)));
		gsd.setSpeed(cursor.getDouble(cursor.getColumnIndexOrThrow(SPEED)));
		gsd.setTime(cursor.getString(cursor.getColumnIndexOrThrow(TIME)));
		return gsd;
	}
	/**
	 * Unlike saveDBLoc, this puts the entity's own id into the values, so an insert made with them
	 * reuses that key instead of letting SQLite pick one.
	 */
	public static ContentValues b2c (GpsSportData gsd){
		ContentValues c = new ContentValues();
		c.put(ID, gsd.getId());
		c.put(SPORT_ID, gsd.getSportId());
		c.put(LATITUDE, gsd.getLatitude());
		c.put(LONGITUDE, gsd.getLongitude());
		c.put(ALTITUDE, gsd.getAltitude());
		c.put(SPEED, gsd.getSpeed());
		c.put(TIME, gsd.getTime());
		return c;
	}

	
	/**
	 * Stores one fix under track id sportId. The timestamp is the time of saving, not the time of
	 * the fix. Returns the new row id, or -1 if SQLite rejects the insert.
	 */
	public static long saveDBLoc(String sportId,BDLocation loc,double speed) {
		ContentValues c = new ContentValues();
		c.put(SPORT_ID, sportId);
		c.put(LATITUDE, loc.getLatitude());
		c.put(LONGITUDE, loc.getLongitude());
		c.put(ALTITUDE, loc.getAltitude());
		c.put(SPEED, speed);
		c.put(TIME, TimeUtil.getNowString());
		SQLiteDatabase db = DbHelper.getDb();		
		// The ID argument is only used by SQLite when the values are empty, which cannot happen
		// here.
		return db.insert(TABLE_NAME, ID, c);		
	}
	
	public static LatLng getLastLL() {
		// Sorts by the time text, newest first, over every track, and keeps one row ("limit 0,1"
		// means offset 0, count 1). An empty table leaves latlng null.
		Cursor c = DbHelper.getDb().rawQuery(
				"select latitude, longitude from gpssportdata order by time desc limit 0,1", null);
		LatLng latlng = null;
		if (c.moveToNext()) {
			latlng = new LatLng(c.getDouble(0), c.getDouble(1));
		}
		c.close();
		return latlng;
	}
	
	public static List<LatLng> getAllLLById(String sportId) {
		List<LatLng> LLs = new ArrayList<LatLng>();
		SQLiteDatabase db = DbHelper.getDb();
		// There is no ORDER BY, so rows come back in whatever order SQLite scans them. An unknown
		// sportId gives an empty list.
		Cursor c = db.query(TABLE_NAME, new String[] { LATITUDE, LONGITUDE },
				SPORT_ID + "=?", new String[] { sportId }, null, null, null);
		while (c.moveToNext()) {
			LatLng ll = new LatLng(c.getDouble(0), c.getDouble(1));
			LLs.add(ll);
		}
		c.close();
		return LLs;
	}

	public static List<PointData> getAllPointDataById(String sportId) {
		List<PointData> pds = new ArrayList<PointData>();
		SQLiteDatabase db = DbHelper.getDb();
		Cursor c =db.query(TABLE_NAME, new String[]{LATITUDE,LONGITUDE,ALTITUDE,SPEED}, SPORT_ID + "=?", new String[]{sportId}, null, null, null);
		while(c.moveToNext()){
			PointData pd = new PointData(c.getDouble(0),c.getDouble(1),10.0,c.getDouble(3));
			pds.add(pd);
		}
		c.close();
		return pds;
	}
	
	public static List<GpsSportData> getAllDataById(String sportId){
		List<GpsSportData> gsds = new ArrayList<GpsSportData>();
		SQLiteDatabase db = DbHelper.getDb();
		Cursor c = db.query(TABLE_NAME, null, SPORT_ID + "=?", new String[]{sportId}, null, null, null);
		while(c.moveToNext()){
			gsds.add(c2b(c));
		}
		c.close();
		return gsds;
	}
	/**
	 * The int casts truncate toward zero, so a distance of 1234.9 is stored as 1234. The end time
	 * is taken as the moment of this call.
	 */
	public static SportSections getSportSection(String sportId,double distance,double calory,String startTime,int sportType){
		
		return new SportSections(App.getUserId_2(), sportId, startTime, TimeUtil.getNowString(), 
				sportType, (int)calory, 0, (int)distance, 0, "");	
	}
}
