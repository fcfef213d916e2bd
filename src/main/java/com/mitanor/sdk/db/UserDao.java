/*
 * Reads and writes username-login accounts in the s_u table through the shared UserDb singleton.
 * Reads return rows with the newest login first. save tries insert and falls back to update when
 * the id already exists, and both writes stamp last_login_time with the current time. The user
 * column holds a combined label built from the name and phone fields, so rows read back carry that
 * label in user and no separate phone.
 */
package com.mitanor.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mitanor.sdk.info.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

public class UserDao {

    final String TABLE_COLUMNS[] = new String[]{
            "id",
            "user",
            "login_alias",
            "session",
            "token",
            "last_login_time"
    };
    static final String TABLE_NAME = "s_u";

    User[] all() {
        return all(-1); // all.
    }

    /**
     * A negative count means every row, and a count larger than the row count is clamped; for
     * example, asking for 10 with 4 rows yields an array of 4. Any exception while reading is
     * printed and an empty array is returned, and the cursor is closed on every path.
     */
    User[] all(int count) {
        Cursor cursor = null;
        try {
            cursor = UserDb.getInstance().query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, "last_login_time desc");
            if (cursor == null)
                return new User[0];

            if (count < 0 || cursor.getCount() < count)
                count = cursor.getCount();

            // On an empty cursor, count is already 0 and isAfterLast is true, so the loop is
            // skipped and an empty array is returned.
            cursor.moveToFirst();
            User tos[] = new User[count];
            for (int i = 0; !cursor.isAfterLast() && i < count; i++) {
                User to = new User();
                to.userId = cursor.getInt(cursor.getColumnIndex("id"));
                to.user = cursor.getString(cursor.getColumnIndex("user"));
                to.loginAlias = cursor.getString(cursor.getColumnIndex("login_alias"));
                to.token = cursor.getString(cursor.getColumnIndex("token"));
                to.session = cursor.getString(cursor.getColumnIndex("session"));
                to.lastLoginTime = cursor.getLong(cursor.getColumnIndex("last_login_time"));

                tos[i] = to;

                cursor.moveToNext();
            }
            return tos;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null)
                cursor.close();
        }

        return new User[0];
    }

    public String newToken(int userId) {
        // Reads only the first row; id is the primary key, so there is at most one. With no match,
        // moveToFirst fails and getString throws, which is why UserDb.getNewToken checks exist
        // first.
        Cursor cursor = UserDb.getInstance().query(TABLE_NAME, TABLE_COLUMNS, "id=?", new String[]{String.valueOf(userId)}, null, null, "last_login_time desc");
        if (cursor == null) {
            return null;
        }
        try {
            cursor.moveToFirst();
            return cursor.getString(cursor.getColumnIndex("token"));
        } finally {
            cursor.close();
        }
    }

    /**
     * Wraps the array in a new ArrayList so callers get a list they can modify.
     */
    public List<User> Users(int count) {
        return new ArrayList<User>(Arrays.asList(all(count)));
    }

    public List<User> entityAllUsers() {
        return new ArrayList<User>(Arrays.asList(all()));
    }

    /**
     * The parameter is the user id as a string.
     */
    public int delete(String userId) {
        return UserDb.getInstance().delete(TABLE_NAME, "id=?", new String[]{userId});
    }

    public void save(User entity) {
        // insert returns false when the id already exists, and update then rewrites that row
        // instead.
        if (!insert(entity)) {
            update(entity);
        }
    }

    public int update(User to) {
        // Returns 0 without writing when no row has this id.
        if (!UserDb.getInstance().exist(TABLE_NAME, "id=?", new String[]{String.valueOf(to.userId)}))
            return 0;

        ContentValues values = new ContentValues();
        // Label rule: a null phone gives user, a null user gives phone, and both set gives a
        // combined label, e.g. user amy and phone 123 become amy(123).
        String userName = to.phone == null ? to.user : to.user == null ? to.phone : to.user + "(" + to.phone + ")";
        values.put("user", userName);
        values.put("token", to.token);
        values.put("session", to.session);
        values.put("login_alias", to.loginAlias);
        // Refreshing the time moves this account to the top of the last_login_time desc ordering.
        values.put("last_login_time", System.currentTimeMillis());

        return UserDb.getInstance().update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(to.userId)});
    }

    //查询是否存在账号
    public boolean exist(int userId) {
        return UserDb.getInstance().exist(TABLE_NAME, "id=?", new String[]{String.valueOf(userId)});
    }

    private boolean insert(User to) {
        if (to == null)
            return false;

        if (UserDb.getInstance().exist(TABLE_NAME, "id=?", new String[]{String.valueOf(to.userId)}))
            return false;

        ContentValues values = new ContentValues();
        // Only insert sets id; update keys on it and never changes it.
        values.put("id", to.userId);
        String userName = to.phone == null ? to.user : to.user == null ? to.phone : to.user + "(" + to.phone + ")";
        values.put("user", userName);
        values.put("token", to.token);
        values.put("session", to.session);
        values.put("login_alias", to.loginAlias);
        values.put("last_login_time", new Date().getTime());

        return UserDb.getInstance().insert(TABLE_NAME, values) > 0;
    }
}
