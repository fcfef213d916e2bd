/*
 * Writes to the Android log under one fixed tag, but only when SDK.debug is set; otherwise every
 * method returns without logging.
 */
package com.mitanor.sdk.utils;

import android.util.Log;

import com.mitanor.sdk.SDK;

public class LogUtils {

    private static final String TAG = "MitanorSdk";

    public static boolean isDebuggable() {
        return SDK.debug;
    }

    public static void e(String message) {

        if (!isDebuggable())
            return;
        Log.e(TAG, message);
    }

    public static void i(String message) {

        if (!isDebuggable())
            return;
        Log.i(TAG, message);
    }

    public static void d(String message) {

        if (!isDebuggable())
            return;
        Log.d(TAG, message);
    }

    public static void v(String message) {

        if (!isDebuggable())
            return;
        Log.v(TAG, message);
    }

    public static void w(String message) {

        if (!isDebuggable())
            return;
        Log.w(TAG, message);
    }

    public static void MaxLog(String msg) {

        if (!isDebuggable())
            return;
        // Chunk size shrinks by the tag length: 2001 - 10 = 1991, so a 4000-character message is
        // logged as 1991, 1991 and 18 characters.
        int max_str_length = 2001 - TAG.length();
        // 超过单条最大长度时分段输出
        while (msg.length() > max_str_length) {
            Log.e(TAG, msg.substring(0, max_str_length));
            // Each pass drops the chunk just logged until what remains fits in one entry.
            msg = msg.substring(max_str_length);
        }
        // 剩余部分
        Log.e(TAG, msg);

    }
}
