/*
 * A process-wide holder of the SDK's private SharedPreferences. It offers typed getters and
 * setters for the activation id, per-game login records, notice state, the quick-login flag and
 * play time. init must run before any accessor, because each one dereferences mPrefs. Setters use
 * apply, which updates the in-memory values at once and writes to disk in the background.
 */
package com.mitanor.sdk.utils.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.mitanor.sdk.SdkConst;

/**
 * SDK 的 SharedPreferences，需先 init
 */
public class PreferencesUtil {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final PreferencesUtil INSTANCE = new PreferencesUtil();

    /**
     * Null until init runs.
     */
    private SharedPreferences mPrefs;

    private PreferencesUtil() {
    }

    public static PreferencesUtil getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        // Uses the application context, so the preferences do not hold on to an activity. Calling
        // init again reopens the same file by name.
        mPrefs = context.getApplicationContext().getSharedPreferences(SdkConst.SDK_PREFS, Context.MODE_PRIVATE);
    }

    /**
     * 设备激活 id
     */
    public String getActiveId() {
        // An empty string means no activation id has been stored yet.
        return mPrefs.getString(PreferencesConst.SP_ACTIVE_ID, "");
    }

    public void setActiveId(String activeId) {
        mPrefs.edit().putString(PreferencesConst.SP_ACTIVE_ID, activeId).apply();
    }

    /**
     * 某个游戏的历史登录记录（JSON 字符串）
     */
    public String getLoginRecord(String gameId) {
        // The key is LOGIN_RECORD_PATH with the game id appended, so each game keeps its own
        // record. A missing record reads as an empty string, not null.
        return mPrefs.getString(PreferencesConst.LOGIN_RECORD_PATH + gameId, "");
    }

    public void setLoginRecord(String gameId, String record) {
        mPrefs.edit().putString(PreferencesConst.LOGIN_RECORD_PATH + gameId, record).apply();
    }

    /**
     * 上次显示的公告 id
     */
    public int getNoticeId() {
        // 0 is returned when no notice id has been stored.
        return mPrefs.getInt(PreferencesConst.SP_NOTICE_ID, 0);
    }

    public void setNoticeId(int noticeId) {
        mPrefs.edit().putInt(PreferencesConst.SP_NOTICE_ID, noticeId).apply();
    }

    /**
     * 是否显示公告弹窗
     */
    public boolean isShowNoticeDialog() {
        // Defaults to true, so the dialog shows until false has been stored.
        return mPrefs.getBoolean(PreferencesConst.SHOW_NOTICE_DIALOG, true);
    }

    public void setNoticeDialog(boolean show) {
        mPrefs.edit().putBoolean(PreferencesConst.SHOW_NOTICE_DIALOG, show).apply();
    }

    /**
     * 是否走快速登录
     */
    public boolean isLoginNeedQuick() {
        // Defaults to false until a value is stored.
        return mPrefs.getBoolean(PreferencesConst.LOGIN_NEED_QUICK, false);
    }

    public void setLoginNeedQuick(boolean quick) {
        mPrefs.edit().putBoolean(PreferencesConst.LOGIN_NEED_QUICK, quick).apply();
    }

    /**
     * 开始游戏的时间（毫秒）
     */
    public long getStartGameTime() {
        // 0 means no start time has been stored.
        return mPrefs.getLong(PreferencesConst.START_GAME_TIME, 0L);
    }

    public void setStartGameTime(long time) {
        mPrefs.edit().putLong(PreferencesConst.START_GAME_TIME, time).apply();
    }

    /**
     * 离开游戏时已玩的分钟数
     */
    public long getOverGameTime() {
        // 0 when nothing has been stored.
        return mPrefs.getLong(PreferencesConst.OVER_GAME_TIME, 0L);
    }

    public void setOverGameTime(long time) {
        mPrefs.edit().putLong(PreferencesConst.OVER_GAME_TIME, time).apply();
    }
}
