package com.mitanor.sdk.view;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mitanor.sdk.utils.MResource;

/**
 * Static fields allow only one splash at a time; calling show again before the timer fires
 * replaces the reference, so the earlier view is never removed.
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
        // After 2000 ms the splash is removed on the main thread; the null check skips removal if
        // it was already cleared.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (splash != null) {

                    wm.removeView(splash);
                    splash = null;
                }
            }
        }, 2000);
    }
}
