/*
 * Shown when a player's game time runs out, with a hint text that depends on whether the user has
 * passed real-name verification. Unverified users see a real-name button, a divider and a hint
 * asking them to verify. Verified users see only the exit button and a hint citing the daily
 * online limits for minors. Back and outside touches cannot cancel the dialog, so one of the
 * buttons must be used.
 */
package com.mitanor.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class GameTimeOverDialog extends SdkDialog implements View.OnClickListener {

    //btn_real: 实名认证  btn_exit : 退出游戏
    private int hd_btn_real_name;
    private int hd_btn_exit;

    public GameTimeOverDialog(Activity activity) {
        super(activity);
        hd_btn_real_name = MResource.getId(activity,"hd_btn_real_name");
        hd_btn_exit = MResource.getId(activity,"hd_btn_exit");
        setContentView(MResource.getLayoutId(activity,"bf_layout_game_time_over"));

        TextView hint = (TextView) findViewById(MResource.getId(activity,"time_over_hint"));
        TextView realName = (TextView) findViewById(MResource.getId(activity,"hd_btn_real_name"));
        TextView divider = (TextView) findViewById(MResource.getId(activity,"hd_divider"));

        if (!UserManager.getInstance().mUser.tip.isRealCheck) {
            realName.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            // getTimeCount is divided by 60 to one decimal to give the hours shown in the text, so
            // a count of 100 becomes 1.7.
            hint.setText("您已进入游戏超过" + div(SdkControl.getInstance().getUserTime().getTimeCount(),60,1)+"小时，根据国家规定，需要进行实名认证才能继续登陆游戏，请进行实名认证。");
        } else {
            realName.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            hint.setText("您已进入游戏" + div(SdkControl.getInstance().getUserTime().getTimeCount(),60,1)+"小时， 根据国家规定未成年玩家每天在线时长最多1.5小时，法定节假日每日在线时长最多3小时。");
        }

        setCanceledOnTouchOutside(false);
        setCancelable(false);

        findViewById(hd_btn_exit).setOnClickListener(this);
        findViewById(hd_btn_real_name).setOnClickListener(this);

    }

    @Override
    public void startView(int viewId) {

    }

    /**
     * Dismisses first, then logs out with false and finishes SdkControl's activity, in the same
     * order as ExitDialog.
     */
    private void exit() {
        dismiss();
        SdkControl.getInstance().logout(false);
        SdkControl.getInstance().mActivity.finish();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void onClick(View v) {
        // The real-name dialog is opened with argument 2 before this one is dismissed. Once
        // verification is done, this button is GONE and receives no clicks.
        if (v.getId() == hd_btn_real_name) {
            SdkControl.getInstance().showRealNameDialog(2);
            dismiss();
        }
        if (v.getId() == hd_btn_exit) {
            exit();
        }
    }


    /**
     * Divides via BigDecimal from decimal strings to avoid binary rounding; rounding is
     * half up, so 100/60 at scale 1 gives 1.7. A v2 of zero throws ArithmeticException.
     */
    private double div(double v1, double v2, int scale) {
        // Only a scale of zero or more is accepted; the callers above always pass 1.
        if (scale < 0) {
            throw new IllegalArgumentException("The scale must be a positive integer or zero");
        } else {
            BigDecimal b1 = new BigDecimal(Double.toString(v1));
            BigDecimal b2 = new BigDecimal(Double.toString(v2));
            return b1.divide(b2, scale, RoundingMode.HALF_UP).doubleValue();
        }
    }
}
