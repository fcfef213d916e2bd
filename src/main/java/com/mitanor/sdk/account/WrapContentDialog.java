/*
 * Provides a SdkDialog that hosts one page at a time through DialogViewFactory. Each constructor
 * sets the content layout, turns off cancelling on an outside touch, registers its own cancel and
 * key listeners and then starts the given page id, with a bundle when one is passed. The layout
 * has to provide the hd_root and hd_header containers that the factory looks up.
 */
package com.mitanor.sdk.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;

import com.mitanor.sdk.utils.MResource;

/**
 * 包含自身大小内容的dialog
 *
 */
public class WrapContentDialog extends SdkDialog implements DialogInterface.OnCancelListener, DialogInterface.OnKeyListener {

    /**
     * The page starts in the constructor, after setContentView, so the factory finds the
     * containers before the dialog is shown.
     */
    public WrapContentDialog(Activity activity, int viewId) {
        super(activity);
        setContentView(MResource.getLayoutId(activity, "bf_layout_login_wrap_content"));
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        setOnKeyListener(this);
        startView(viewId);
    }

    public WrapContentDialog(Activity activity, int viewId, Bundle bundle) {
        super(activity);
        setContentView(MResource.getLayoutId(activity, "bf_layout_login_wrap_content"));
        setCanceledOnTouchOutside(false);
        setOnCancelListener(this);
        setOnKeyListener(this);
        startView(viewId, bundle);
    }


    @Override
    public void startView(int viewId) {
        DialogViewFactory.startView(this, viewId);
    }

    /**
     * This overload stores the bundle with the page, so back navigation can restore it.
     */
    public void startView(int viewId, Bundle bundle) {
        DialogViewFactory.startView(this, viewId, bundle);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false leaves key events to the default handling, which ends in
        // SdkDialog.onBackPressed.
        return false;
    }
}
