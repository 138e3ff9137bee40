/*
 * Keeps two tables keyed by user id. userinfo holds one row per user with the profile and band
 * address. usersetting holds a JSON text per user and setting number. Both writes are
 * insert-or-replace, so they add or overwrite, and each read returns a fallback when there is no
 * row.
 */
package com.cymetro.wankasportwristlet.sql.table;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cymetro.wankasportwristlet.entity.UserInfo;
import com.cymetro.wankasportwristlet.sql.DbHelper;

/** The users of this phone, by user id. */
public class UserInfoDao {
    public static final String TABLE = "userinfo";
    /**
     * Because userid is the primary key, the replace in updateDBUserInfoAllByUserid overwrites the
     * whole row of that user.
     */
    public static final String CREATE_TABLE_SQL = "CREATE TABLE IF NOT EXISTS " + TABLE
            + "(userid TEXT PRIMARY KEY, birthDate TEXT, sex INTEGER, height INTEGER, weight INTEGER, blue_address TEXT)";

    /** Writes every field of the user, adding the row if it is missing. */
    public static void updateDBUserInfoAllByUserid(UserInfo u) {
        ContentValues v = new ContentValues();
        v.put("userid", u.getUserid());
        v.put("birthDate", u.getBirthDate());
        v.put("sex", u.getSex());
        v.put("height", u.getHeight());
        v.put("weight", u.getWeight());
        v.put("blue_address", u.getBlue_address());
        // Replace deletes the old row before inserting, so any column not put above would be lost;
        // all six are put.
        DbHelper.getDb().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    /** The user stored under the id, or the id alone when no row is stored. */
    public static UserInfo getDBUserInfoByUserid(String userid) {
        // The columns are requested in this order and read back by index 0 to 4 below.
        Cursor c = DbHelper.getDb().query(TABLE, new String[]{"birthDate", "sex", "height", "weight", "blue_address"},
                "userid=?", new String[]{userid}, null, null, null);
        try {
            // userid is the primary key, so there is at most one row; when there is none, the
            // id-only UserInfo is returned rather than null.
            return c.moveToFirst() ? new UserInfo(userid, c.getString(0), c.getInt(1), c.getInt(2), c.getInt(3),
                    c.getString(4)) : new UserInfo(userid);
        } finally {
            // The finally block closes the cursor on both branches, and also when a getter throws.
            c.close();
        }
    }

    /** The users' settings, one JSON text per user and setting number. */
    public static final String CREATE_SETTING_TABLE_SQL = "CREATE TABLE IF NOT EXISTS usersetting"
            + "(userid TEXT, setid INTEGER, json TEXT, PRIMARY KEY(userid, setid))";

    public static String getUserSetting(String userid, int setId) {
        // setId is bound as text, and the INTEGER affinity of setid makes SQLite compare it as a
        // number.
        Cursor c = DbHelper.getDb().query("usersetting", new String[]{"json"}, "userid=? AND setid=?",
                new String[]{userid, String.valueOf(setId)}, null, null, null);
        try {
            // Returns null when the user has no stored value for that setting.
            return c.moveToFirst() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    public static void updateUserSetting(String userid, int setId, String json) {
        ContentValues v = new ContentValues();
        v.put("userid", userid);
        v.put("setid", setId);
        v.put("json", json);
        // The replace on (userid, setid) overwrites the JSON stored earlier for the same pair.
        DbHelper.getDb().insertWithOnConflict("usersetting", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
