/*
 * Shows a clickable ball image over an activity's content frame and passes its clicks to a
 * listener. show builds and attaches the view lazily, hide only sets it to GONE, and onDestroyView
 * detaches it and drops the reference. The listener is read at click time, so it can be set before
 * or after show. Placement comes from the gravity flags in FloatBallCfg.
 */
package com.mitanor.sdk.floating;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.mitanor.sdk.floating.floatball.FloatBallCfg;
import com.mitanor.sdk.utils.MResource;

/**
 * 悬浮球管理：在Activity内容区上方显示一个小球，点击回调监听
 */
public class FloatBallManager {

    // 悬浮球大小 dp
    private static final int BALL_SIZE_DP = 48;

    private Activity mActivity;
    private FloatBallCfg mBallCfg;
    /**
     * Null before the first show() and after onDestroyView(). Every method checks it or rebuilds
     * it.
     */
    private ImageView mFloatBall;
    private OnFloatBallClickListener mListener;

    public FloatBallManager(Activity activity, FloatBallCfg ballCfg) {
        mActivity = activity;
        mBallCfg = ballCfg;
    }

    public void setOnFloatBallClickListener(OnFloatBallClickListener listener) {
        mListener = listener;
    }

    /**
     * The ball is created and added to the activity's content frame on the first call; later calls
     * only make it visible again.
     */
    public void show() {
        if (mFloatBall == null) {
            mFloatBall = new ImageView(mActivity);
            mFloatBall.setImageResource(MResource.getDrawableId(mActivity, "bf_float_ball"));
            mFloatBall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no listener set, a tap on the ball does nothing.
                    if (mListener != null) {
                        mListener.onFloatBallClick();
                    }
                }
            });
            // Converts the dp size to pixels, rounding to the nearest pixel. For example, 48 at
            // density 3.0 gives 144, and at density 1.5 it gives 72.
            int size = (int) (BALL_SIZE_DP * mActivity.getResources().getDisplayMetrics().density + 0.5f);
            // The cast assumes the activity's content root is a FrameLayout, which is what the
            // FrameLayout.LayoutParams below require.
            FrameLayout content = (FrameLayout) mActivity.findViewById(android.R.id.content);
            content.addView(mFloatBall, new FrameLayout.LayoutParams(size, size, mBallCfg.mGravity.gravity));
        }
        mFloatBall.setVisibility(View.VISIBLE);
        // 保持在游戏画面之上
        mFloatBall.bringToFront();
    }

    public void hide() {
        if (mFloatBall != null) {
            // The view stays attached, so a later show() reuses it without rebuilding.
            mFloatBall.setVisibility(View.GONE);
        }
    }

    /**
     * Removes the ball from the content frame; a later show() builds a new one.
     */
    public void onDestroyView() {
        if (mFloatBall != null && mFloatBall.getParent() != null) {
            ((ViewGroup) mFloatBall.getParent()).removeView(mFloatBall);
        }
        // The reference is cleared even when the ball had no parent, so the next show() always
        // creates a fresh view.
        mFloatBall = null;
    }

    public interface OnFloatBallClickListener {
        void onFloatBallClick();
    }
}
