/*
 * Converts dp to pixels using the system display density, rounded to the nearest pixel. For
 * example, 3dp at density 2.75 gives 8.
 */
package com.mitanor.sdk.utils;

import android.content.res.Resources;

public class Device {

    /**
     * dp 转 px，按系统显示密度
     */
    public static int dp2px(int dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
