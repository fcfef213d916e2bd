package com.mitanor.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitanor.sdk.utils.MResource;

/**
 * Static fields hold the latest splash; each one is removed two seconds after it was shown.
 */
public class SplashView {
    private static ImageView splash;
    private static WindowManager wm;
    private static WindowManager.LayoutParams paramsIcon;

    public static void show(Activity act) {
        splash = new ImageView(act);
        splash.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        splash.setBackgroundColor(Color.WHITE);
        splash.setScaleType(ImageView.ScaleType.CENTER);
        splash.setImageResource(MResource.getDrawableId(splash.getContext(), "bf_icon_splash"));
        wm = act.getWindowManager();
        paramsIcon = new WindowManager.LayoutParams();
        wm.addView(splash, paramsIcon);
        wm.updateViewLayout(splash, paramsIcon);
        // After 2000 ms this call's splash is removed on the main thread, even when a later call
        // has replaced the static reference.
        final ImageView shown = splash;
        final WindowManager shownWm = wm;
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                shownWm.removeView(shown);
                if (splash == shown) {
                    splash = null;
                }
            }
        }, 2000);
    }
}
