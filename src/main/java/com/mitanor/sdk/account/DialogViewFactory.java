/*
 * Swaps page views into a dialog's hd_root container and keeps a back stack of page ids for each
 * dialog. startView calls create, which builds the SdkView, sets up or hides the header, passes
 * the bundle and binds the view. It then pauses the previous view, replaces the content, starts
 * the new view and records the id and its bundle. onBackPressed pops the top id and restarts the
 * one below it. History lists are keyed by the dialog's hashCode. The current id, the last view,
 * the header and the bundle map are static and shared by all dialogs.
 */
package com.mitanor.sdk.account;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mitanor.sdk.account.view.AuthorizedLoginView;
import com.mitanor.sdk.account.view.AuthorizedUserListView;
import com.mitanor.sdk.account.view.InputAccountView;
import com.mitanor.sdk.account.view.InputPhoneCodeView;
import com.mitanor.sdk.account.view.NoEncryptedView;
import com.mitanor.sdk.account.view.NormalLoginView;
import com.mitanor.sdk.account.view.PhoneLoginView;
import com.mitanor.sdk.account.view.RegisterView;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.view.BindMitanorView;
import com.mitanor.sdk.view.SdkView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 登陆界面控制类
 */
public class DialogViewFactory {
    /** 使用第1种头部 */
    public static final int VIEW_HEADER_ONE = 101;
    /** 使用第2种头部 */
    public static final int VIEW_HEADER_TWO = 102;
    /** 全屏(没有头部) */
    public static final int VIEW_HEADER_NONE = 103;

    /** 注册界面 */
    public static final int VIEW_ID_REGISTER = 2005;
    /** 授权登录界面 */
    public static final int VIEW_ID_AUTHORIZED_LOGIN = 2006;
    /** 授权登录用户选择 */
    public static final int VIEW_ID_AUTHORIZED_USER = 2007;
    /** 手机登录 */
    public static final int VIEW_ID_PHONE_LOGIN = 2008;
    /** 使用账号密码登录 [normal] */
    public static final int VIEW_ID_NORMAL_LOGIN = 2009;

    /** 界面id （设置用户相关信息-> 输入账号 ） */
    public static final int VIEW_ID_FORGOT_PASSWORD_SET_ACCOUNT = 2010;
    /** 界面id （输入手机验证码 */
    public static final int VIEW_ID_FORGOT_PASSWORD_INPUT_PHONECODE = 2013;
    /** 界面id （提交未加密的资料 */
    public static final int VIEW_ID_FORGOT_PASSWORD_NO_ENCRYPTED = 2014;

    // 客户端绑定界面
    public static final int VIEW_ID_BEANBIND = 3003;


    /**
     * This is the most recently started view. It is paused when another page replaces it and
     * destroyed by back navigation and by both clearHistory methods.
     */
    private static SdkView oldSdkView;
    /**
     * 0 means no page is current. Both clearHistory methods reset it so the next startView is not
     * skipped as a repeat.
     */
    private static int _currentViewId = 0;
    /**
     * Each list runs from the oldest to the newest page, and addHistory keeps each id in it at
     * most once.
     */
    public static Map<String, List<Integer>> viewHistorys = new HashMap<String, List<Integer>>();
    // 记录viewid上次传入所需的bundle
    public static Map<Integer, Bundle> viewBundleHistorys = new HashMap<Integer, Bundle>();
    /**
     * This holds the header last inflated into hd_header. It is handed to every new view that
     * shows a header.
     */
    private static View _headerView;

    //  禁止实例化,仅提供静态方法
    private DialogViewFactory(){
    }


    /**
     * 获取当前执行的viewId
     *
     * @return
     */
    public static int getCurrentViewId() {
        return _currentViewId;
    }

    public static void startView(SdkDialog dialog, int viewId) {
        startView(dialog, viewId, null);
    }

    /**
     * 启动指定界面
     *
     * @param dialog
     * @param viewId
     */
    public static void startView(SdkDialog dialog, int viewId, Bundle bundle) {

        // A request for the page already shown is ignored, with no restart and no history change.
        if (_currentViewId == viewId) {
            return;
        }

        SdkView sdkView = create(dialog, viewId, bundle);

        View view = null;

        // Any error from getContentView is only printed, and the switch continues with a null
        // view.
        try {
            view = sdkView.getContentView();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The previous view is paused only if it has not already been destroyed, for example by
        // onBackPressed.
        if (oldSdkView != null && !oldSdkView.isDestroyed) {
            oldSdkView.onPause();
        }

        // The dialog's layout must contain a hd_root ViewGroup, which receives the new page.
        replace((ViewGroup) dialog.findViewById(MResource.getId(dialog.getContext(), "hd_root")), view);

        sdkView.onStart();

        oldSdkView = sdkView;

        _currentViewId = viewId;

        //加入历史记录，同时记录Bundle
        addHistory(dialog, viewId);
        // The bundle is stored under the page id even when it is null, so going back to that page
        // restores the same argument. Because the map is keyed only by id, a later start of that
        // id overwrites it.
        viewBundleHistorys.put(_currentViewId, bundle);
    }

    /**
     * 依据id产生一个sdkview对象
     *
     * @param dialog
     * @param viewId
     * @return
     */
    public static SdkView create(SdkDialog dialog, int viewId, Bundle bundle) {

        SdkView sdkView = null;
        // Pages use the second header style unless a case below changes it.
        int headerType = VIEW_HEADER_TWO;
        switch (viewId) {

            case VIEW_ID_REGISTER:
                sdkView = new RegisterView(dialog);
                headerType = VIEW_HEADER_TWO;
                break;

            case VIEW_ID_AUTHORIZED_LOGIN:
                sdkView = new AuthorizedLoginView(dialog);
                headerType = VIEW_HEADER_NONE;
                break;

            case VIEW_ID_AUTHORIZED_USER:
                sdkView = new AuthorizedUserListView(dialog, bundle);
                headerType = VIEW_HEADER_NONE;
                break;

            case VIEW_ID_PHONE_LOGIN:
                sdkView = new PhoneLoginView(dialog);
                headerType = VIEW_HEADER_TWO;
                break;

            case VIEW_ID_NORMAL_LOGIN:
                sdkView = new NormalLoginView(dialog);
                headerType = VIEW_HEADER_TWO;
                break;

            case VIEW_ID_FORGOT_PASSWORD_SET_ACCOUNT:
                sdkView = new InputAccountView(dialog);
                headerType = VIEW_HEADER_TWO;
                break;

            case VIEW_ID_FORGOT_PASSWORD_INPUT_PHONECODE:
                sdkView = new InputPhoneCodeView(dialog, bundle);
                headerType = VIEW_HEADER_TWO;
                break;


            case VIEW_ID_FORGOT_PASSWORD_NO_ENCRYPTED:
                sdkView = new NoEncryptedView(dialog);
                headerType = VIEW_HEADER_TWO;
                break;


            case VIEW_ID_BEANBIND:
                sdkView = new BindMitanorView(dialog, "绑定样例客户端");
                headerType = VIEW_HEADER_ONE;
                break;

            default:

        }

        // An id with no case leaves sdkView null, so an unknown page id fails here.
        if (sdkView == null) {
            throw new AssertionError();
        }

        // Headerless pages hide hd_header. Other pages show it, get a freshly inflated header and
        // receive it through setHeaderView.
        if (headerType == VIEW_HEADER_NONE) {
            dialog.findViewById(MResource.getId(dialog.getContext(), "hd_header")).setVisibility(View.GONE);
        } else {
            dialog.findViewById(MResource.getId(dialog.getContext(), "hd_header")).setVisibility(View.VISIBLE);
            addHeaderView(dialog, headerType);
            sdkView.setHeaderView(_headerView);
        }

        // The two pages whose constructors take the bundle also get it here. A null bundle is not
        // passed through setBundle.
        if (bundle != null) {
            sdkView.setBundle(bundle);
        }
        // bindView runs last, after the header and the bundle have been set.
        sdkView.bindView();

        return sdkView;

    }

    /**
     * 恢复到上一个视图
     *
     * @param dialog
     * @return boolean 没有上级或者到头返回false
     */
    public static boolean onBackPressed(SdkDialog dialog) {
        // The current view is destroyed before the history is checked, so it is gone even when
        // this returns false.
        if (oldSdkView != null) {
            oldSdkView.onDestroy();
        }
        if (viewHistorys == null || viewHistorys.get(String.valueOf(dialog.hashCode())) == null) {
            return false;
        }

        int size = viewHistorys.get(String.valueOf(dialog.hashCode())).size();

        // A missing list or a list of one page means there is nothing to go back to, and the
        // caller handles the back press.
        if (size <= 1) {
            return false;
        } else if (size > 1) {

            //移除当前界面
            removeHistory(dialog, viewHistorys.get(String.valueOf(dialog.hashCode())).get(size - 1));
            // For example, with history [2008, 2009] the id 2009 is removed and 2008 is now on
            // top. 2008 differs from the current 2009, so startView runs, and addHistory puts 2008
            // back as the only entry.
            int viewId = viewHistorys.get(String.valueOf(dialog.hashCode())).get(viewHistorys.get(String.valueOf(dialog.hashCode())).size() - 1);

            Bundle bundle = null;

            if (viewBundleHistorys != null) {
                if (viewBundleHistorys.containsKey(viewId)) {
                    bundle = viewBundleHistorys.get(viewId);
                }
            }

            startView(dialog, viewId, bundle);
        }

        return true;
    }

    /**
     * 清除对应dialog的视图历史栈
     *
     * @param dialog
     */
    public static void clearHistory(SdkDialog dialog) {
        // Only this dialog's id list is cleared, but the bundle map shared by all dialogs is
        // emptied as well. If the dialog has no list, the method returns before resetting the
        // current id or the header.
        if (oldSdkView != null) {
            oldSdkView.onDestroy();
        }
        if (viewHistorys == null || viewHistorys.get(String.valueOf(dialog.hashCode())) == null) {
            return;
        }
        viewHistorys.get(String.valueOf(dialog.hashCode())).clear();
        _currentViewId = 0;
        _headerView = null;

        //清除bundle栈
        viewBundleHistorys.clear();
    }

    /**
     * 清除所有历史记录
     */
    public static void clearHistory() {
        // This resets everything for every dialog, unlike the per-dialog overload.
        if (oldSdkView != null) {
            oldSdkView.onDestroy();
        }
        if (viewHistorys == null) {
            return;
        }
        viewHistorys.clear();
        viewBundleHistorys.clear();
        _currentViewId = 0;
        _headerView = null;

    }

    /**
     * 视图历史关联
     *
     * @param dialog
     * @param viewId
     */
    private static void addHistory(SdkDialog dialog, int viewId) {

        // An id already in the list is moved to the top, so [2008, 2009, 2010] followed by a start
        // of 2009 becomes [2008, 2010, 2009].
        removeHistory(dialog, viewId);

        List<Integer> his = viewHistorys.get(String.valueOf(dialog.hashCode()));
        // An existing but empty list is replaced with a new one, and the map entry is then
        // overwritten.
        if (his == null || his.size() == 0) {
            his = new ArrayList<Integer>();
        }
        his.add(viewId);
        viewHistorys.put(String.valueOf(dialog.hashCode()), his);

    }

    /**
     * 移除视图历史
     *
     * @param dialog
     * @param viewId
     */
    private static void removeHistory(SdkDialog dialog, int viewId) {
        if (viewHistorys.get(String.valueOf(dialog.hashCode())) != null && viewHistorys.get(String.valueOf(dialog.hashCode())).contains(viewId)) {
            // Integer.valueOf makes this remove by value. A plain int argument would call
            // remove(int index) instead.
            viewHistorys.get(String.valueOf(dialog.hashCode())).remove(Integer.valueOf(viewId));
        }
    }

    /**
     * 添加头部视图
     *
     * @param dialog
     * @param viewType 头部类型，取值为VIEW_HEADER_ONE或VIEW_HEADER_TWO
     */
    private static void addHeaderView(SdkDialog dialog, int viewType) {
        // Only the two header constants inflate a layout. Any other value returns early and leaves
        // the previous _headerView in place.
        View view = null;
        if (viewType == VIEW_HEADER_ONE) {
            view = View.inflate(dialog.getContext(), MResource.getLayoutId(dialog.getContext(), "bf_layout_header_one"), null);
        } else if (viewType == VIEW_HEADER_TWO) {
            view = View.inflate(dialog.getContext(), MResource.getLayoutId(dialog.getContext(), "bf_layout_header_two"), null);
        }

        if (view == null) {
            return;
        }
        addHeaderView(dialog, view);
    }

    /**
     * 替换头部view
     *
     * @param view
     */
    private static void addHeaderView(SdkDialog dialog, View view) {
        // The dialog's layout must contain a hd_header ViewGroup, which is emptied before the new
        // header is added.
        replace((ViewGroup) dialog.findViewById(MResource.getId(dialog.getContext(), "hd_header")), view);
        _headerView = view;
    }

    /**
     * All existing children are removed, and the new view is added with match_parent width and
     * wrap_content height.
     */
    public static void replace(ViewGroup viewGroup, View newView) {
        viewGroup.removeAllViews();
        viewGroup.addView(newView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    }

}
