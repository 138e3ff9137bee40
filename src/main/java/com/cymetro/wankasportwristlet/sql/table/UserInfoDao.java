package com.cymetro.wankasportwristlet.sql.table;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.cymetro.wankasportwristlet.entity.UserInfo;
import com.cymetro.wankasportwristlet.sql.DbHelper;

/** The users of this phone, by user id. */
public class UserInfoDao {
    public static final String TABLE = "userinfo";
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
        DbHelper.getDb().insertWithOnConflict(TABLE, null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
