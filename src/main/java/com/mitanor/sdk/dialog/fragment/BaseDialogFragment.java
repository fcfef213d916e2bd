/*
 * Supplies the shared lifecycle for the SDK's dialog fragments. onCreate caches the layout id and
 * the full-screen and cancel flags from the subclass hooks, and onCreateView inflates that layout
 * without a title bar. onViewCreated then sizes and places the window in initParams before calling
 * the subclass's initView, so initView can rely on view and mConfiguration being set. onStart
 * hides the status and navigation bars each time the dialog starts.
 */
package com.mitanor.sdk.dialog.fragment;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mitanor.sdk.utils.MResource;

public abstract class BaseDialogFragment extends DialogFragment {
    protected int mLayoutResId;
    protected boolean isFullScreen;
    protected boolean isClickDisappear;
    protected View view;
    /**
     * Assigned in initParams, so it stays null until onViewCreated runs, and it also stays null
     * when the dialog has no window.
     */
    protected Configuration mConfiguration;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置布局资源文件
        mLayoutResId = setLayoutId();
        isFullScreen = isFullScreen();
        isClickDisappear = isClickDisappear();
    }

    @Override
    public void onStart() {
        super.onStart();
        int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION//Activity全屏显示，但导航栏不会被隐藏覆盖，导航栏依然可见
                | View.SYSTEM_UI_FLAG_IMMERSIVE;//沉浸模式
        uiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;//Activity全屏显示，且状态栏被隐藏覆盖掉。
        uiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;//隐藏虚拟按键(导航栏)。有些手机会用虚拟按键来代替物理按键。
        getDialog().getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title feature has to be requested before the dialog gets its content view, which the
        // DialogFragment installs after onCreateView returns.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // attachToRoot is false because the DialogFragment sets the returned view as the dialog's
        // content itself.
        view = inflater.inflate(mLayoutResId, container, false);
        return view;
    }

    private void initParams() {
        Window window = getDialog().getWindow();
        if (window == null) {
            return;
        }
        mConfiguration = getResources().getConfiguration();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (isFullScreen) {
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        } else {
            // Landscape gives a panel 55% of the screen wide, full height, sliding in from the
            // left; a 1920x1080 screen gives 1056x1080. Any other orientation gives full width and
            // 80% height at the bottom; 1080x2340 gives a height of 1872.
            if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = (int) (dm.widthPixels * 0.55);
                lp.height = dm.heightPixels;
                lp.windowAnimations = MResource.getStyleId(view.getContext(), "LeftDialogAnimation");
                lp.gravity = Gravity.LEFT;
            } else {
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = (int) (dm.heightPixels * 0.8);
                lp.windowAnimations = MResource.getStyleId(view.getContext(), "BottomDialogAnimation");
                lp.gravity = Gravity.BOTTOM;
            }

        }
        window.setAttributes(lp);
        // A ColorDrawable with no color is transparent, so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable());
        // setCancelable covers the back key and setCanceledOnTouchOutside covers taps outside;
        // both follow the same flag.
        setCancelable(isClickDisappear);
        getDialog().setCanceledOnTouchOutside(isClickDisappear);

    }

    /**
     * 在这里，视图已经被创建
     *
     * @param view
     * @param savedInstanceState
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initParams();
        initView();
    }

    protected abstract void initView();

    /**
     * 设置布局
     *
     * @return 布局资源 id
     */
    public abstract int setLayoutId();

    /**
     * 是否全屏
     *
     * @return true：全屏；false：半屏
     */
    public abstract boolean isFullScreen();

    /**
     * 是否点击外部消失
     *
     * @return true：点击外部消失
     */
    public abstract boolean isClickDisappear();

}
