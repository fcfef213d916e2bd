/*
 * Defines the two local account tables on a database file at a path the caller gives: s_u for
 * username logins and s_u_p for phone logins. Both open overrides skip the helper's caching and
 * version handling and open the file directly on each call. onCreate therefore runs when
 * UserDb.init calls it for a missing file, and nothing shown here calls onUpgrade.
 */
package com.mitanor.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

    private String mDatabasePath;
    static final int DB_VERSION = 1;

    public DbOpenHelper(Context context, String databasePath) {
        super(context, databasePath, null, DB_VERSION);

        mDatabasePath = databasePath;
    }

    @Override
    public synchronized SQLiteDatabase getWritableDatabase() {
        // Each call returns a newly opened database handle rather than a cached one.
        return SQLiteDatabase.openDatabase(mDatabasePath, null,
                SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized SQLiteDatabase getReadableDatabase() {
        return SQLiteDatabase.openDatabase(mDatabasePath, null,
                SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        StringBuilder dbUserStr = new StringBuilder();
        dbUserStr.append("create table s_u ( ");
        dbUserStr.append("id int primary key,");
        dbUserStr.append("user varchar(100),");
        dbUserStr.append("login_alias varchar(100),");
        dbUserStr.append("session varchar(100),");
        dbUserStr.append("token varchar(100),");
        // The long type gets SQLite numeric affinity, so millisecond timestamps are stored as
        // integers and sort numerically in the DAOs' last_login_time desc queries.
        dbUserStr.append("last_login_time long");

        dbUserStr.append(");");
        db.execSQL(dbUserStr.toString());

        StringBuilder dbPhoneStr = new StringBuilder();
        dbPhoneStr.append("create table s_u_p ( ");
        dbPhoneStr.append("id int primary key,");
        dbPhoneStr.append("phone varchar(11),");
        dbPhoneStr.append("login_alias varchar(100),");
        dbPhoneStr.append("token varchar(100),");
        dbPhoneStr.append("last_login_time long");
        dbPhoneStr.append(");");
        db.execSQL(dbPhoneStr.toString());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drops both tables before recreating them, so any upgrade discards all saved accounts.
        db.execSQL("DROP TABLE IF EXISTS s_u");
        db.execSQL("DROP TABLE IF EXISTS s_u_p");
        onCreate(db);
    }
}
