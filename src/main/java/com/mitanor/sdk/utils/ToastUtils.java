/*
 * Shows short toasts from a literal string, a string resource, a formatted resource or an entry of
 * a string-array resource, with one overload that also sets gravity and offsets.
 */
package com.mitanor.sdk.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtils {

    /**
     * 普通的Toast
     */
    public static void showToast(final Context context, final String content) {
        // A null string shows nothing, while an empty string still produces a toast.
        if (content == null)
            return;

        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(final Context context, final String content, final int gravity, final int xOffset, final int yOffset) {
        Toast toast = Toast.makeText(context, content, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, xOffset, yOffset);
        toast.show();
    }

    /**
     * 普通的Toast
     */
    public static void showToast(final Context context, final int resid) {
        String content = context.getResources().getString(resid);
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(final Context context, final int resid, Object... formatArgs) {
        String content = context.getResources().getString(resid, formatArgs);
        Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
    }


    public static void showToastA(final Context context, final int resid, int position) {

        // Position is 1-based: position 1 reads index 0, and a position outside the array throws.
        String msg = context.getResources().getStringArray(resid)[position - 1];
        // Empty or null array entries are skipped.
        if (TextUtils.isEmpty(msg))
            return;
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

}
