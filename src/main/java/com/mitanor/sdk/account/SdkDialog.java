/*
 * Provides the base for the account dialogs: the account style, a width that follows the
 * orientation, and a soft keyboard that starts hidden and pans the window. Each dismissal cancels
 * pending HTTP work through UserManager and clears this dialog's page history. A dismissal that
 * comes from changeDialog skips the history clear. The disableClose flag blocks both dismiss() and
 * Back. Touches reset the host activity's brightness override, and subclasses define how a page id
 * is started.
 */
package com.mitanor.sdk.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;

/**
 * 默认情况下的sdkdialog
 *
 */
public abstract class SdkDialog extends Dialog implements DialogInterface.OnDismissListener {
    public int i = 0;
    /** 表示是否需要转换dialog */
    public boolean changeDialog = false;
    /** 表示是否禁止关闭当前对话框 */
    public boolean disableClose = false;
    /**
     * The host activity supplies display metrics, the configuration, the window whose brightness
     * is changed, and the activity for replacement dialogs.
     */
    public Activity activity;


    public SdkDialog(Activity activity) {
        super(activity, MResource.getStyleId(activity, "hd_dialog_account"));
        this.activity = activity;
        // The dialog listens to its own dismissal. Any later setOnDismissListener call would
        // replace this listener.
        setOnDismissListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 键盘默认隐藏，弹起时平移窗口
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        Window dialog_window = getWindow();
        WindowManager.LayoutParams dialog_window_attributes = dialog_window.getAttributes();
        Configuration mConfiguration = activity.getResources().getConfiguration();
        int ori = mConfiguration.orientation; // 获取屏幕方向
        // Landscape gives half the screen, so 2400 px yields 1200. Portrait gives the width minus
        // 100, so 1080 yields 980. Other orientations keep the style width.
        if (ori == Configuration.ORIENTATION_LANDSCAPE) {
            // 横屏时宽度为屏幕的一半
            dialog_window_attributes.width = dm.widthPixels / 2;
        } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
            dialog_window_attributes.width = dm.widthPixels - 100;
        }
        dialog_window.setAttributes(dialog_window_attributes);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 处理点击空闲屏幕
        if (getLightness() != -1) {
            setLightness(-1);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Requests are cancelled on every dismissal, including the one inside changeDialog.
        UserManager.getInstance().httpCancel();

        if (changeDialog) {
            changeDialog = false;
            return;
        }
        // This runs only for a real close, so pages opened in this dialog are not kept for its
        // next use.
        DialogViewFactory.clearHistory(this);
    }

    abstract public void startView(int viewId);

    /**
     * 关闭键盘事件
     */
    public void closeKeyboard() {
        // The input method service comes from the SDK activity, but the token is this dialog's
        // window, so the keyboard this dialog opened is the one hidden.
        if (SdkControl.getInstance().mActivity != null) {
            InputMethodManager imm = (InputMethodManager) SdkControl.getInstance().mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * super.onBackPressed() is not called, so Back never closes the dialog. It only hides the
     * keyboard unless closing is disabled.
     */
    @Override
    public void onBackPressed() {
        if (disableClose) {
            return;
        }
        closeKeyboard();
    }

    /***
     * 禁止关闭当前对话框
     */
    public void disableClose() {
        disableClose = true;
    }

    /**
     * 开启关闭当前对话框权限
     */
    public void enableClose() {
        disableClose = false;
    }

    /**
     * While disableClose is set, every dismiss() does nothing, including the one inside
     * changeDialog.
     */
    @Override
    public void dismiss() {
        if (!disableClose) {
            super.dismiss();
        }
    }

    /**
     * 更改当前panel，在dialog处于dismiss时，保证系统不去调用clear操作
     *
     * @param newSdkDialog
     */
    public void changeDialog(SdkDialog newSdkDialog) {
        // The flag must be set before dismiss() so that onDismiss keeps the page history for the
        // dialog that replaces this one.
        changeDialog = true;
        dismiss();
        newSdkDialog.show();
    }

    /**
     * 开启新的窗口
     *
     * @param newSdkDialog
     */
    public void openDialog(SdkDialog newSdkDialog) {
        // Unlike changeDialog, this dialog stays open beneath the new one.
        newSdkDialog.show();
    }

    public void showError(Throwable throwable) {
        // Every error is reported to the SDK callback with the fixed code 999.
        SdkControl.getInstance().callback.onError(999, throwable.getMessage());
    }


    // 默认亮度为-1，为屏幕光感自动亮度
    private float getLightness() {
        // This reads the activity's window, not the dialog's window.
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        return layoutParams.screenBrightness;
    }

    // 设置屏幕亮度
    private void setLightness(int brightness) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        // The value is scaled from 0–255 to 0–1, so 128 gives about 0.5. Negative input gives a
        // negative value, which means no override.
        layoutParams.screenBrightness = brightness / 255f;
        activity.getWindow().setAttributes(layoutParams);
    }

    // 恢复默认屏幕亮度
    public void openLightness() {
        setLightness(-1);
    }

}
