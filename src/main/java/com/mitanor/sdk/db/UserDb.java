/*
 * Owns the local account database and fronts two table helpers: UserDao for username accounts and
 * UserPhoneDao, whose static methods reach back to this singleton for queries. init must run
 * before the DAO calls. It builds the file path under the app's files directory, creates the
 * tables if the file is missing, and hands the helper to the DbUtils base class. After each write,
 * one optional DbChangeListener is notified.
 */
package com.mitanor.sdk.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.mitanor.sdk.info.User;
import com.mitanor.sdk.utils.DbUtils;
import com.mitanor.sdk.utils.ZFile;

import java.io.File;
import java.util.List;

public class UserDb extends DbUtils {
    public String SDK_USER_PATH = null;
    private String SDK_USER_DB = "/user.db";
    private String DATABASE_PATH;
    private UserDao mUserDao;
    private UserPhoneDao mPhoneDao;
    private DbChangeListener listener;

    private static class SingletonInstance {
        /**
         * Holder-class idiom: the JVM initializes the holder once, on the first getInstance call.
         */
        private static final UserDb INSTANCE = new UserDb();
    }

    public static UserDb getInstance() {
        return SingletonInstance.INSTANCE;
    }


    public void init(Context context) {
        SDK_USER_PATH = context.getFilesDir().getAbsolutePath() + "/mitanorSdk/user_db";
        ZFile.ensureDir(SDK_USER_PATH);
        DATABASE_PATH = SDK_USER_PATH + SDK_USER_DB;
        File dbFile = new File(DATABASE_PATH);
        DbOpenHelper dbOpenHelper = new DbOpenHelper(context, DATABASE_PATH);

        // The helper's overridden open methods never create tables, so a new file gets its schema
        // here; an existing file is left as it is, with no version check.
        if (!dbFile.exists()) {
            ZFile.ensureDir(dbFile.getParent());
            SQLiteDatabase database = SQLiteDatabase.openOrCreateDatabase(DATABASE_PATH, null);
            dbOpenHelper.onCreate(database);
            database.close();
        }

        mUserDao = new UserDao();
        mPhoneDao = new UserPhoneDao();
        super.init(dbOpenHelper);
    }




    public void close() {

        super.dispose();
    }

    //根据id返回Token
    public String getNewToken(int userId) {
        // The phone table is checked first, so an id present in both tables returns the phone
        // account's token.
        if (UserPhoneDao.exist(userId)) {
            return UserPhoneDao.newToken(userId);
        } else if (mUserDao.exist(userId)) {
            return mUserDao.newToken(userId);
        }
        return null;
    }

    public void delete(User to) {
        if (to == null)
            return;
        UserPhoneDao.delete(String.valueOf(to.userId));
        mUserDao.delete(String.valueOf(to.userId));

        if (listener != null) {
            listener.onUserDelete();
        }

    }

    //根据id清除对应账号Token
    public void clearToken(User to) {
        // Same as delete: it removes the account rows from both tables rather than blanking only
        // the token column.
        if (to == null)
            return;
        UserPhoneDao.delete(String.valueOf(to.userId));
        mUserDao.delete(String.valueOf(to.userId));
        if (listener != null) {
            listener.onUserDelete();
        }
    }

    //更新账户
    public void update(User to) {
        if (to == null)
            return;

        // Runs against both tables, but each update returns early when its table lacks the id, so
        // only tables that already hold the account are touched.
        mUserDao.update(to);
        UserPhoneDao.update(to);

        if (listener != null) {
            listener.onUserUpdate();
        }

    }

    //保存账户
    public void save(User to, boolean isPhone) {
        if (to == null)
            return;

        // isPhone picks exactly one table, so an account saved one way is not copied to the other.
        if (!isPhone) {
            mUserDao.save(to);
        } else {
            UserPhoneDao.save(to);
        }

        if (listener != null) {
            listener.onUserSave();
        }

    }

    //查询手机号登录的本地账户
    public List<User> getLocalPhoneUsers() {
        return UserPhoneDao.entityAllUsers();
    }

    //查询用户名登录的本地账户
    public List<User> getLocalUsers() {
        // Returns null if init has not run yet.
        return mUserDao != null ? mUserDao.entityAllUsers() : null;
    }

    public void addDbChangeListener(DbChangeListener listener) {
        // Only one listener is kept; adding another replaces the first.
        this.listener = listener;
    }

    public void removeDbChangeListener() {
        this.listener = null;
    }


}
