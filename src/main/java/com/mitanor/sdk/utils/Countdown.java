/*
 * Turns a text button into a sixty-second countdown that disables it, refreshes the label each
 * second and re-enables it when time runs out or stop is called. The pending task is kept in the
 * view's tag so stop can find and cancel it.
 */
package com.mitanor.sdk.utils;

import android.widget.TextView;

public class Countdown {

    /**
     * 文字按钮倒计时（60秒）
     *
     * @param view 文字按钮
     */
    public static void start(final TextView view) {
        final long oldTime = System.currentTimeMillis();
        Runnable task = new Runnable() {

            @Override
            public void run() {
                long newTime = System.currentTimeMillis();
                // Derived from the start time rather than a tick counter, so late ticks do not
                // drift: 2.4 s elapsed gives 60 - 2 = 58.
                long secondsLeft = 60 - (newTime - oldTime) / 1000;
                if (secondsLeft <= 0) {

                    stop(view);
                    return;
                }
                view.setText(view.getContext().getString(MResource.getStringId(view.getContext(), "hd_second"), (int) secondsLeft));
                view.setEnabled(false);
                view.postDelayed(this, 1000);
            }
        };
        // 添加tag，方便后面回收
        view.setTag(task);
        view.setEnabled(false);
        view.postDelayed(task, 1000);
    }

    /**
     * 停止文字按钮倒计时
     *
     * @param view 文字按钮
     */
    public static void stop(final TextView view) {
        if (view.getTag() instanceof Runnable) {
            view.removeCallbacks((Runnable) view.getTag());
            view.setTag(null);
            view.setEnabled(true);
            view.setText(view.getContext().getString(MResource.getStringId(view.getContext(), "hd_send_auth_code")));
        }
    }
}
