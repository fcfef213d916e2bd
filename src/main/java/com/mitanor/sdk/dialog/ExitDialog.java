/*
 * Asks the user to confirm leaving the game. One button only dismisses the dialog; the other
 * dismisses it, logs out of the SDK with false and finishes SdkControl's activity. Both button ids
 * are resolved by name in the constructor and compared in onClick to tell the buttons apart.
 */
package com.mitanor.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.utils.MResource;

public class ExitDialog extends SdkDialog implements DialogInterface.OnCancelListener, DialogInterface.OnKeyListener, View.OnClickListener {

    private int hd_btn_no_exit;
    private int hd_btn_exit;

    public ExitDialog(final Activity activity) {
        super(activity);
        hd_btn_no_exit = MResource.getId(activity,"hd_btn_no_exit");
        hd_btn_exit = MResource.getId(activity,"hd_btn_exit");

        setContentView(MResource.getLayoutId(activity,"bf_layout_exit"));
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        setOnKeyListener(this);

        findViewById(hd_btn_exit).setOnClickListener(this);
        findViewById(hd_btn_no_exit).setOnClickListener(this);

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void startView(int viewId) {

    }

    /**
     * The dialog is dismissed before finish, so its window closes while its activity still exists.
     */
    private void exit() {
        dismiss();
        SdkControl.getInstance().logout(false);
        SdkControl.getInstance().mActivity.finish();
    }

    @Override
    public void onCancel(DialogInterface dialog) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves every key to the dialog's default handling.
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == hd_btn_no_exit) {
            dismiss();
        }
        if (v.getId() == hd_btn_exit) {
            exit();
        }
    }
}
