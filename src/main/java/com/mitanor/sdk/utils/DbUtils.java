/*
 * Wraps a SQLiteOpenHelper supplied through init and routes delete, query, insert, update and
 * existence checks through it. Until init runs, or after dispose, each method returns 0, null or
 * false without touching the database. Any exception is turned into that same value, so callers
 * cannot tell failure from an empty result.
 */
package com.mitanor.sdk.utils;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DbUtils {

    private SQLiteOpenHelper _helper;

    public void init(SQLiteOpenHelper openhelper) {
        _helper = openhelper;
    }

    /**
     * Closes the helper and drops it, so later calls fall back to their default results until init
     * is called again.
     */
    public void dispose() {
        if (_helper != null) {
            _helper.close();
            _helper = null;
        }
    }

    public int delete(String table, String where, String[] whereArgs) {
        if (_helper == null) return 0;
        try {
            SQLiteDatabase db = _helper.getWritableDatabase();
            return db.delete(table, where, whereArgs);
        } catch (Exception e) {
            return 0;
        }
    }

    public Cursor query(String table, String[] projection, String selection, String[] selectionArgs, String groupBy, String having,
                        String orderBy) {
        if (_helper == null) return null;
        try {
            SQLiteDatabase db = _helper.getReadableDatabase();
            // The returned cursor is left open for the caller to close.
            return db.query(table, projection, selection, selectionArgs, groupBy, having, orderBy);
        } catch (Exception e) {

        }
        return null;
    }

    public long insert(String table, ContentValues value) {
        if (_helper == null)
            return 0;
        try {
            SQLiteDatabase db = _helper.getWritableDatabase();
            // SQLiteDatabase.insert returns the new row id, or -1 when the insert fails, while the
            // missing-helper path returns 0.
            return db.insert(table, null, value);
        } catch (Exception e) {

        }
        return 0;
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        if (_helper == null)
            return 0;
        try {
            SQLiteDatabase db = _helper.getWritableDatabase();
            return db.update(table, values, whereClause, whereArgs);
        } catch (Exception e) {

        }
        return 0;
    }

    public boolean exist(String table, String where, String[] args) {
        if (_helper == null)
            return false;
        boolean bExist = false;
        Cursor c = null;
        try {
            SQLiteDatabase db = _helper.getReadableDatabase();
            // Only the row count is used; the finally block closes the cursor on both success and
            // error paths.
            c = db.query(table, new String[]{"*"}, where, args, null, null, null);
            bExist = c.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (c != null)
                c.close();
        }
        return bExist;
    }
}
