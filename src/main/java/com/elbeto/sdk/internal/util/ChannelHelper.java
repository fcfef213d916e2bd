/*
 * Reads the jz_channel_id meta-data through the application context in SdkGlobals, which must be
 * set before the call.
 */
package com.elbeto.sdk.internal.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elbeto.sdk.core.SdkGlobals;

public class ChannelHelper {

    /** meta-data jz_channel_id，没有时为 "" */
    public static String getChannel() {
        try {
            Context context = SdkGlobals.getAppContext();
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // 数字形式的值在 meta-data 里是 Integer
            Object value = appInfo.metaData != null ? appInfo.metaData.get("jz_channel_id") : null;
            // A numeric 12 comes back as "12"; a missing bundle, a missing key or an unknown
            // package all give the empty string.
            return value != null ? String.valueOf(value) : "";
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.error("getChannel: " + e.getMessage());
            return "";
        }
    }
}
