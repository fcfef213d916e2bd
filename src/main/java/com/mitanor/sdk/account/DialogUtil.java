/*
 * Turns an Intent into one account-flow dialog and holds that dialog as the single current one in
 * a shared static field. startDialog does nothing while a dialog is showing. Otherwise handle
 * reads the action, param and bundle extras, dismisses any open dialog and builds the dialog for
 * that action. The login action first clears the quick-login flag when there is no login record or
 * local user, then picks a quick-login or login dialog. onResume shows the held dialog again, and
 * onDestroy closes the loading view and drops the dialog.
 */
package com.mitanor.sdk.account;

import android.content.Intent;
import android.os.Bundle;

import com.mitanor.sdk.SdkConst;
import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.dialog.EnterGameDialog;
import com.mitanor.sdk.dialog.ExitDialog;
import com.mitanor.sdk.dialog.GameTimeOverDialog;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.view.SdkLoading;

import java.util.List;

/**
 * 登陆对话框工具类
 *
 */
public class DialogUtil {
    /**
     * Every show path replaces this reference. Only dismissDialog sets it back to null, so after a
     * plain dismiss it still points at the old dialog.
     */
    public static SdkDialog _dialog;

    /**
     * 依据intent中的action显示对应的对话框
     *
     * @param intent
     */
    private static void handle(Intent intent) {
        // The intent must carry extras, because getExtras() is dereferenced directly. A missing
        // int key reads as 0, which matches no action case.
        int action = intent.getExtras().getInt(SdkConst.KEY_ACTION);
        int param = intent.getExtras().getInt(SdkConst.KEY_PARAM);
        Bundle bundle = intent.getExtras().getBundle(SdkConst.KEY_BUNDLE);

        // 如果对话框正在显示则先关闭
        if (_dialog != null && _dialog.isShowing()) {
            // Dismissing a SdkDialog here runs its onDismiss, which clears that dialog's page
            // history unless a dialog change is in progress.
            _dialog.dismiss();
        }

        switch (action) {// 依据action确定应当展现的对话框
            case SdkConst.ACTION_ACCOUNT:// 处理登陆界面的操作
                switchLogin();
                break;

            // For this action, param is the page id that the WrapContentDialog opens, and the
            // bundle is passed on only when present.
            case SdkConst.ACTION_APP:
                if (bundle != null) {
                    _dialog = new WrapContentDialog(SdkControl.getInstance().mActivity, param, bundle);
                } else {
                    _dialog = new WrapContentDialog(SdkControl.getInstance().mActivity, param);
                }
                _dialog.show();
                break;

            case SdkConst.ACTION_EXIT:
                _dialog = new ExitDialog(SdkControl.getInstance().mActivity);
                _dialog.show();
                break;
            case SdkConst.ACTION_GAME_TIME_OVER:
                _dialog = new GameTimeOverDialog(SdkControl.getInstance().mActivity);
                _dialog.show();
                break;
            case SdkConst.ACTION_ENTER_GAME:
                _dialog = new EnterGameDialog(SdkControl.getInstance().mActivity);
                _dialog.show();
                break;

            // Unknown actions show nothing, but any open dialog has already been dismissed above.
            default:
                break;
        }
    }

    /**
     * The flag is only ever turned off here. When records and a local user exist, the stored
     * preference decides between quick and manual login.
     */
    private static void switchLogin() {
        // 判断以前是否有登陆记录
        List<String> userList = SdkControl.getInstance().getLoginRecord(SdkControl.getInstance().mGameId);
        // 没有登录记录或本地用户时不使用快速登录
        if (userList == null || userList.size() == 0 || !UserManager.getInstance().hasLocalUser()) {
            PreferencesUtil.getInstance().setLoginNeedQuick(false);
        }
        selectLoginView();
    }

    private static void selectLoginView() {
        // Without quick login, the page is authorized login when checkMitanorClient() is true and
        // phone login otherwise.
        if (PreferencesUtil.getInstance().isLoginNeedQuick()) {
            _dialog = new QuickLoginProgress(SdkControl.getInstance().mActivity);
        } else {
            int viewId;
            if (SdkControl.getInstance().checkMitanorClient()) {
                viewId = DialogViewFactory.VIEW_ID_AUTHORIZED_LOGIN;
            } else {
                viewId = DialogViewFactory.VIEW_ID_PHONE_LOGIN;
            }

            _dialog = new WrapContentDialog(SdkControl.getInstance().mActivity, viewId);

        }

        _dialog.show();
    }

    /**
     * Clearing the field stops onResume from showing a destroyed dialog again.
     */
    private static void dismissDialog() {
        if (_dialog != null) {
            _dialog.dismiss();
            _dialog = null;
        }
    }


    /**
     * This shows the held dialog again even if it was dismissed earlier, as long as dismissDialog
     * has not cleared it.
     */
    public static void onResume() {
        if (_dialog != null) {
            _dialog.show();
        }
    }

    public static void showNewDialog(SdkDialog newDialog){
        _dialog = newDialog;
        _dialog.show();
    }

    public static void onDestroy() {
        SdkLoading.dismiss();
        dismissDialog();
    }

    /**
     * While a dialog is visible, new intents are ignored rather than queued.
     */
    public static void startDialog(Intent intent) {
        if (isShow()) {
            return;
        }
        handle(intent);
    }

    public static boolean isShow() {
        if (_dialog == null) {
            return false;
        } else {
            return _dialog.isShowing();
        }
    }

}
