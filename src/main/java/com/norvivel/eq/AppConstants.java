package com.norvivel.eq;

import android.database.sqlite.SQLiteDatabase;

/**
 * 应用常量: preference keys, cache lifetimes and the favourites table.
 */
public class AppConstants {

    /**
     * The units preference, "km" or "mi".
     */
    public static final String KEY_UNITS = "p_units";

    /**
     * Where UpdateChecker notes that the user put an update off.
     */
    public static final String UPDATE_PREF_SECTION = "update";
    public static final String UPDATE_PREF_KEY = "later";

    /**
     * How long, in seconds, a cached list and a cached page stay valid.
     */
    public static final int CACHE_TIME = 12 * 60 * 60;

    public static final int REFRESH_LAYOUT_ID = R.layout.fragment_pull_refresh_listview;

    public static final String FAVORITE_TABLE = "eq_favo";
    public static final String[] FAVORITE_COLUMNS = {"_id", "eid", "dateTime", "lat", "lon", "depth",
            "region", "regionen", "detailurl", "mg", "type"};

    public static void createTables(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS " + FAVORITE_TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " eid INTEGER, dateTime TEXT, lat REAL, lon REAL, depth REAL, region TEXT, regionen TEXT,"
                + " detailurl TEXT, mg REAL, type TEXT)");
    }

    /**
     * Version 1 is the only one so far.
     */
    public static void upgradeTables(SQLiteDatabase db, int oldVersion, int newVersion) {
        createTables(db);
    }
}
