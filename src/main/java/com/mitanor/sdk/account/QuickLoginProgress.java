/*
 * Runs the quick-login dialog, which shows the first stored user's phone, then user name, then
 * numeric id, and re-logs that user in after a 2 second delay. On success, while not cancelled, it
 * closes itself and starts the enter-game activity. On failure it reports the error through the
 * SDK callback and switches to the login dialog. The change-account button sets isCancelLogin,
 * clears the page history and switches to the login dialog. Both result callbacks check that
 * shared flag, so a login that finishes late is ignored.
 */
package com.mitanor.sdk.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.UI;

import io.reactivex.functions.Consumer;

/**
 * 快速登陆显示的进度条
 *
 */
public class QuickLoginProgress extends SdkDialog implements DialogInterface.OnCancelListener, DialogInterface.OnKeyListener, View.OnClickListener {
    /**
     * This must not be null, because its fields are read right away for the label.
     */
    private User user;
    /**
     * This is set only by the change-account button. Once set, both login callbacks do nothing.
     */
    private boolean isCancelLogin = false;


    public QuickLoginProgress(Activity activity) {
        super(activity);
        setContentView(MResource.getLayoutId(activity, "bf_layout_quick_login"));
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        setOnKeyListener(this);
        user = UserManager.getInstance().getFirstUser();
        // The handler uses the looper of the calling thread. The delayed login is posted when the
        // dialog is built and is not removed when the dialog is dismissed.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                // 登陆用户
                loginUser();
            }
        }, 2000);

        ((TextView) findViewById(MResource.getId(activity, "hd_txt_login_account"))).setText(user.phone != null ? user.phone : (user.user == null ? String.valueOf(user.userId)  : user.user));

        findViewById(MResource.getId(activity, "hd_btn_change_account")).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps that come too quickly one after another are dropped.
                if (UI.isFastClick()) {
                    return;
                }
                isCancelLogin = true;
                // This destroys the last started page view and clears this dialog's history, if it
                // has any, before the new login dialog starts its page.
                DialogViewFactory.clearHistory(QuickLoginProgress.this);

                // changeDialog marks the change, dismisses this dialog and shows the new one. The
                // dismiss that follows then acts on a dialog that is already closed.
                changeLoginDialog();

                dismiss();
            }
        });

    }

    /**
     * This dialog has no page container, so page requests are ignored.
     */
    @Override
    public void startView(int viewId) {

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    /**
     * The login page is chosen the same way as in DialogUtil: authorized login when the client
     * check passes, otherwise phone login.
     */
    public void changeLoginDialog() {
        changeDialog(new WrapContentDialog(activity, SdkControl.getInstance().checkMitanorClient() ? DialogViewFactory.VIEW_ID_AUTHORIZED_LOGIN : DialogViewFactory.VIEW_ID_PHONE_LOGIN));
    }

    private void loginUser() {

        UserManager.getInstance().refreshLogin(user, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                // The enter-game activity opens only when a user is set after the refresh and the
                // user has not switched accounts.
                if (UserManager.getInstance().mUser != null && !isCancelLogin) {
                    dismiss();
                    SdkControl.getInstance().startEnterGameActivity();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // After a change of account that screen is already open.
                if (isCancelLogin) {
                    return;
                }
                // The error is reported with code 999 and the throwable's message before the
                // dialog switches.
                showError(throwable);
                changeDialog(new WrapContentDialog(activity, SdkControl.getInstance().checkMitanorClient() ? DialogViewFactory.VIEW_ID_AUTHORIZED_LOGIN : DialogViewFactory.VIEW_ID_PHONE_LOGIN));
                dismiss();
            }
        });

    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves key handling to the dialog, so Back reaches
        // SdkDialog.onBackPressed.
        return false;
    }

    @Override
    public void onClick(View v) {

    }
}
