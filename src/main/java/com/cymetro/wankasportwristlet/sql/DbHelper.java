package com.cymetro.wankasportwristlet.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.cymetro.wankasportwristlet.App;
import com.cymetro.wankasportwristlet.sql.table.DaySummaryManager;
import com.cymetro.wankasportwristlet.sql.table.SleepDBManager;
import com.cymetro.wankasportwristlet.sql.table.SportDBManager;
import com.cymetro.wankasportwristlet.sql.table.SportSectionsDao;
import com.cymetro.wankasportwristlet.sql.table.UserInfoDao;

/** The app's database: band data, day summaries and the user. */
public class DbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "wanka.db";
    private static final int DB_VERSION = 1;
    private static DbHelper instance;
    private final Context context;

    private DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
        this.context = context;
    }

    /** The writable database of the running App (a new App gets its own helper). */
    public static synchronized SQLiteDatabase getDb() {
        if (instance == null || instance.context != App.getInstance()) {
            instance = new DbHelper(App.getInstance());
        }
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(SportDBManager.CREATE_TABLE_SQL);
        db.execSQL(SleepDBManager.CREATE_TABLE_SQL);
        db.execSQL(DaySummaryManager.CREATE_TABLE_SQL);
        db.execSQL(UserInfoDao.CREATE_TABLE_SQL);
        db.execSQL(SportSectionsDao.CREATE_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
