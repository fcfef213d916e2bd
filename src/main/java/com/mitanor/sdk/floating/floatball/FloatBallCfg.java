/*
 * Holds where the float ball docks. The enum carries the android.view.Gravity flags that
 * FloatBallManager applies to the ball's layout params.
 */
package com.mitanor.sdk.floating.floatball;

/**
 * 悬浮球配置：停靠位置
 */
public class FloatBallCfg {

    public Gravity mGravity;

    public FloatBallCfg(Gravity gravity) {
        mGravity = gravity;
    }

    public enum Gravity {
        // 左侧居中
        LEFT_CENTER(android.view.Gravity.LEFT | android.view.Gravity.CENTER_VERTICAL);

        /**
         * android.view.Gravity flags used for the ball's FrameLayout.LayoutParams.
         */
        public final int gravity;

        Gravity(int gravity) {
            this.gravity = gravity;
        }
    }
}
