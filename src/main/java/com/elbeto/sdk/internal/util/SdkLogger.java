/*
 * Sends debug and error messages to Android's log under one tag; a null message is logged as
 * "null".
 */
package com.elbeto.sdk.internal.util;

import android.util.Log;

public class SdkLogger {
    private static final String TAG = "UnionSDK";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
