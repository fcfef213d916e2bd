/*
 * Builds a dialog in the account dialog style and, when it is created, sets its window width from
 * the screen width and the current orientation. The width is never set in the constructor; it is
 * applied only in onCreate.
 */
package com.mitanor.sdk.account;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.mitanor.sdk.utils.MResource;

/**
 * 按屏幕方向设置宽度的dialog
 */
public class BaseDialog extends Dialog{
    /** 上下文 */
    private Context mContext;

    /**
     * The context is kept so onCreate can read display metrics and the configuration from it.
     */
    public BaseDialog(Context context) {
        super(context, MResource.getStyleId(context, "hd_dialog_account"));
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
                WindowManager wm = (WindowManager) mContext
                        .getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics dm = new DisplayMetrics();
                wm.getDefaultDisplay().getMetrics(dm);
                Window dialog_window = getWindow();
                WindowManager.LayoutParams dialog_window_attributes = dialog_window.getAttributes();
                Configuration mConfiguration = mContext.getResources().getConfiguration();
                int ori = mConfiguration.orientation; // 获取屏幕方向
                // Landscape gives half the width minus 200 px, so a 1920 px wide screen yields
                // 1920 / 2 - 200 = 760. Portrait gives the full width minus 200, so 1080 yields
                // 880. Any other orientation keeps the width from the style.
                if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                    // 横屏时宽度约为屏幕的一半
                    dialog_window_attributes.width = dm.widthPixels / 2 - 200;
                } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                    dialog_window_attributes.width = dm.widthPixels - 200;
                }

                // The attributes must be written back to the window for the new width to take
                // effect.
                dialog_window.setAttributes(dialog_window_attributes);
        }


}
