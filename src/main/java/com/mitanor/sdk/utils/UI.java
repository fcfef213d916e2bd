/*
 * Small helpers that look up a child view by id under a root view, cast it to the expected widget
 * type and read or set its state, plus a global double-click guard.
 */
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
     * One timestamp is shared across all callers, and a rejected click does not update it. With an
     * accepted click at 1000 ms, a click at 1300 is rejected and one at 1600 is accepted.
     */
    public static boolean isFastClick() {
        long now = System.currentTimeMillis();
        long elapsed = now - _lastClickTime;
        if (0 < elapsed && elapsed < 500) {
            return true;
        }
        _lastClickTime = now;
        return false;
    }


    public static boolean isChecked(View root, int resId) {
        CheckBox checkBox = (CheckBox) root.findViewById(resId);
        return checkBox.isChecked();
    }


    public static String getText(View root, int ctrlId) {
        EditText ctrl = (EditText) root.findViewById(ctrlId);
        return ctrl.getText().toString().trim();
    }

    public static void setText(View root, int ctrlId, int resId) {
        TextView ctrl = (TextView) root.findViewById(ctrlId);
        ctrl.setText(resId);
    }

    public static void setText(View root, int ctrlId, int resId, Object... args) {
        TextView ctrl = (TextView) root.findViewById(ctrlId);
        ctrl.setText(root.getResources().getString(resId, args));
    }

    public static void setText(View root, int ctrlId, String msg) {
        TextView ctrl = (TextView) root.findViewById(ctrlId);
        ctrl.setText(msg);
    }
}
