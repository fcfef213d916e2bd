package com.mitanor.sdk.utils;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

/**
 * UI操作工具类
 */

public class UI {

    private static long _lastClickTime = 0;

    /**
     * The window is shared by every caller since the timestamp is static; a click counted as fast
     * does not update it, so steady taps every 400 ms keep being rejected until 500 ms pass since
     * the last accepted one.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        long timeD = now - _lastClickTime;
        // A clock moved backwards gives a non-positive gap, which counts as a normal click.
        if (0 < timeD && timeD < 500) {
            return true;
        }
        _lastClickTime = now;
        return false;
    }


    public static boolean isChecked(View context, int resId) {
        // The id must refer to a CheckBox under the given view, otherwise this throws.
        CheckBox checkBox_agree = (CheckBox) context.findViewById(resId);
        return checkBox_agree.isChecked();
    }


    public static String getText(View context, int ctrlId) {
        EditText ctrl = (EditText) context.findViewById(ctrlId);
        String v = ctrl.getText().toString();
        // Leading and trailing whitespace is stripped from the entered text.
        return v.trim();
    }

    public static void setText(View context, int ctrlId, int resId) {
        TextView ctrl = (TextView) context.findViewById(ctrlId);
        ctrl.setText(resId);
    }

    public static void setText(View context, int ctrlId, int resId, Object... args) {
        TextView ctrl = (TextView) context.findViewById(ctrlId);
        ctrl.setText(context.getResources().getString(resId, args));
    }

    public static void setText(View context, int ctrlId, String msg) {
        TextView ctrl = (TextView) context.findViewById(ctrlId);
        ctrl.setText(msg);
    }
}
