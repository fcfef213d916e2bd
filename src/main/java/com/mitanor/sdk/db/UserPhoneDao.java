/*
 * Static counterpart of UserDao for phone-login accounts in the s_u_p table, using the UserDb
 * singleton for every query and write. It returns rows with the newest login first. It saves by
 * inserting and falls back to an update when the id already exists, and both writes stamp
 * last_login_time with the current time. Unlike s_u, it stores the phone number as given and has
 * no session column.
 */
package com.mitanor.sdk.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.mitanor.sdk.info.User;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 手机号账户登录的数据库帮助类
 */
public class UserPhoneDao {
    /**
     * Column list passed to every query; it omits session, so User objects read from this table
     * never get session set.
     */
    static final String TABLE_COLUMNS[] = new String[]{
            "id",
            "phone",
            "login_alias",
            "token",
            "last_login_time"
    };
    static final String TABLE_NAME = "s_u_p";

    static User[] all() {
        return all(-1);
    }


    /**
     * A negative count returns every row, and a larger count is clamped to the rows present; count
     * 3 with 7 rows gives the 3 newest. Exceptions are printed and turned into an empty array.
     */
    static User[] all(int count) {
        Cursor cursor = null;
        try {
            cursor = UserDb.getInstance().query(TABLE_NAME, TABLE_COLUMNS, null, null, null, null, "last_login_time desc");
            if (cursor == null)
                return new User[0];

            if (count < 0 || cursor.getCount() < count)
                count = cursor.getCount();

            cursor.moveToFirst();
            User tos[] = new User[count];
            // Stops at count or at the cursor end, whichever comes first; count never exceeds
            // getCount, so every slot is filled.
            for (int i = 0; !cursor.isAfterLast() && i < count; i++) {
                User to = new User();
                to.userId = cursor.getInt(cursor.getColumnIndex("id"));
                to.phone = cursor.getString(cursor.getColumnIndex("phone"));
                to.loginAlias = cursor.getString(cursor.getColumnIndex("login_alias"));
                to.token = cursor.getString(cursor.getColumnIndex("token"));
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

    public static String newToken(int userId) {
        // Assumes the row exists: with no match, moveToFirst returns false and getString throws,
        // which is why UserDb.getNewToken calls exist first.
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

    public static List<User> Users(int count) {
        return new ArrayList<User>(Arrays.asList(all(count)));
    }

    public static List<User> entityAllUsers() {
        return new ArrayList<User>(Arrays.asList(all()));
    }

    /**
     * Takes the id as a string, the same form used for the selection argument.
     */
    public static int delete(String userId) {
        return UserDb.getInstance().delete(TABLE_NAME, "id=?", new String[]{userId});
    }


    public static boolean exist(int userId) {
        return UserDb.getInstance().exist(TABLE_NAME, "id=?", new String[]{String.valueOf(userId)});
    }


    public static void save(User entity) {
        // insert refuses an existing id, so a returning phone account is updated in place and its
        // last_login_time is refreshed.
        if (!insert(entity)) {
            update(entity);
        }
    }

    public static int update(User to) {
        // Returns 0 without writing when the id is absent, which lets UserDb.update call both DAOs
        // for any account.
        if (!UserDb.getInstance().exist(TABLE_NAME, "id=?", new String[]{String.valueOf(to.userId)}))
            return 0;

        ContentValues values = new ContentValues();
        values.put("phone", to.phone);
        values.put("login_alias", to.loginAlias);
        values.put("token", to.token);
        values.put("last_login_time", System.currentTimeMillis());

        return UserDb.getInstance().update(TABLE_NAME, values, "id=?", new String[]{String.valueOf(to.userId)});
    }

    static boolean insert(User to) {
        if (to == null)
            return false;

        if (UserDb.getInstance().exist(TABLE_NAME, "id=?", new String[]{String.valueOf(to.userId)}))
            return false;

        ContentValues values = new ContentValues();
        // id is written only on insert and is the key for every later lookup.
        values.put("id", to.userId);
        values.put("phone", to.phone);
        values.put("login_alias", to.loginAlias);
        values.put("token", to.token);
        values.put("last_login_time", new Date().getTime());

        return UserDb.getInstance().insert(TABLE_NAME, values) > 0;
    }
}
