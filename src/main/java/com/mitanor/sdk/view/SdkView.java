/*
 * Base class for a page shown inside an SdkDialog. A subclass supplies its body through
 * setContentView, and the setText, setImage and setVisibility style helpers then look up ids in
 * that body. An optional header view gets its back button wired to onBackPressed and its close
 * button to closeDialog. Navigation goes through DialogViewFactory with the owning dialog, and
 * each navigation call and lifecycle callback hides the soft keyboard through that dialog.
 * closeDialog drops the dialog, context, bundle and header references. The login consumers and
 * params connect the page to UserManager and SdkControl.
 */
package com.mitanor.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.DialogViewFactory;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Encrypt;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;

import io.reactivex.functions.Consumer;

/**
 * 弹出对话框View基类
 */
public abstract class SdkView {

    /**
     * Layout resource last inflated by setContentView(int); it stays unchanged when a ready View
     * is supplied instead.
     */
    private int _resId;
    /**
     * Body view searched by every id-based helper, so setContentView has to run before any of
     * them, or getView dereferences null.
     */
    private View _view;
    /**
     * Optional title bar; each header method checks it for null and does nothing until
     * setHeaderView is called, and closeDialog clears it again.
     */
    private View _headerView;
    protected Context _context;
    /**
     * Owning dialog, set in the constructor and cleared by closeDialog; hideSoftInput, onStart,
     * onPause and onDestroy are the methods that check it for null.
     */
    protected SdkDialog _dialog;
    /**
     * Arguments handed in through setBundle and read by subclasses through getBundle; null until
     * set.
     */
    private Bundle _bundle;

    //返回按钮图标
    private int hd_icon_back_switch;
    //标题栏
    private int hd_txt_title;
    //标题栏回退按钮
    private int hd_btn_back;
    //标题栏关闭按钮
    private int hd_btn_close;

    //标题栏添加按钮
    private int tvAddChild;

    /**
     * Set by onDestroy() and never cleared, so an instance is not meant to be reused after
     * destruction.
     */
    public boolean isDestroyed;
    /**
     * Header ids are resolved by name once, against the dialog's context, so the header methods
     * only need findViewById; the dialog must be non-null because its context is read at once.
     */
    public SdkView(SdkDialog dlg) {

        _dialog = dlg;
        _context = dlg.getContext();

        //返回按钮图标
        hd_icon_back_switch = MResource.getDrawableId(_context, "bf_back_switch");
        //标题栏
        hd_txt_title = MResource.getId(_context, "hd_txt_title");
        //标题栏回退按钮
        hd_btn_back = MResource.getId(_context, "hd_btn_back");
        //标题栏关闭按钮
        hd_btn_close = MResource.getId(_context, "hd_btn_close");
        //标题栏添加按钮
        tvAddChild = MResource.getId(_context, "tvAddChild");
        //开启触屏增亮
        _dialog.openLightness();
    }

    /**
     * Implemented by each page to wire its views; it is not called from within this class.
     */
    public abstract void bindView();

    /**
     * 设置对话框主体内容
     *
     * @param resId 主体UI资源id
     */
    public void setContentView(int resId) {
        _resId = resId;
        // Inflated with no parent, so the root's XML layout params are not applied until some
        // container adds the view.
        _view = View.inflate(_context, resId, null);
        /*触屏增亮*/
        _view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //点击屏幕增加亮度
                _dialog.openLightness();
                // Returning false leaves the event unconsumed, so the view's own touch handling
                // still runs after brightness is raised.
                return false;
            }
        });
    }

    /**
     * 设置对话框主体内容
     *
     * @param contentView 主体view
     */
    public void setContentView(View contentView) {
        // Unlike the int overload, _resId keeps its earlier value here.
        _view = contentView;
        /*触屏增亮*/
        _view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                //点击屏幕增加亮度
                _dialog.openLightness();
                return false;
            }
        });
    }

    public View getContentView() throws Throwable {
        if (_view == null) {
            // A plain checked Throwable is thrown instead of returning null, so every caller has
            // to catch or declare it.
            throw new Throwable("setContentView(int resId) first");
        }
        return _view;
    }

    protected Bundle getBundle() {
        return _bundle;
    }

    /**
     * 设置头部view
     *
     * @param headerView 头部view
     */
    public void setHeaderView(View headerView) {
        _headerView = headerView;
        // Setting the header also wires its back button to onBackPressed with the switch icon and
        // its close button to closeDialog; later setTitleBack or setTitleClose calls replace these
        // listeners.
        setTitleBack(hd_icon_back_switch, new View.OnClickListener(){

            @Override
            public void onClick(View v) {
             onBackPressed();
            }
        });
        setTitleClose(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
    }
    public View getHeaderView() {
        return _headerView;
    }
    public void setTitle(String title) {
        // The cast assumes the view found under hd_txt_title is a TextView.
        if (_headerView != null) {
            ((TextView) _headerView.findViewById(hd_txt_title)).setText(title);
        }
    }

    /**
     * 标题返回按钮设置
     *
     * @param resTitleImageId 标题栏返回按钮的图片id
     * @param backBtnListener 标题栏返回按钮的事件
     */
    public void setTitleBack(int resTitleImageId, View.OnClickListener backBtnListener) {
        if (_headerView != null && _headerView.findViewById(hd_btn_back) != null) {
            Button backBtn = (Button) _headerView.findViewById(hd_btn_back);
            // A null listener is replaced by one that does nothing, so a click on the button has
            // no effect.
            if (null == backBtnListener) {
                backBtnListener = new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                };
            }
            backBtn.setOnClickListener(backBtnListener);
            // Only the start-side drawable is set and the other three are cleared; passing 0
            // clears the icon as well.
            backBtn.setCompoundDrawablesWithIntrinsicBounds(resTitleImageId, 0, 0, 0);
        }
    }

    /**
     * The text is shown on the back button and its icon is cleared.
     */
    public void setTitleBackText(String backText, View.OnClickListener backBtnListener) {
        if (_headerView != null && _headerView.findViewById(hd_btn_back) != null) {
            Button backBtn = (Button) _headerView.findViewById(hd_btn_back);
            if (null == backBtnListener) {
                backBtnListener = new View.OnClickListener() {


                    @Override
                    public void onClick(View v) {
                    }
                };
            }
            backBtn.setOnClickListener(backBtnListener);
            // All four compound drawables are cleared so that only the text is shown.
            backBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            backBtn.setText(backText);
        }
    }

    /**
     * Scales to exactly w by h without keeping the aspect ratio: a 200x100 bitmap with w=100 and
     * h=100 gets scale 0.5 by 1.0 and comes out 100x100, with filtering on.
     */
    public Bitmap zoomBitmap(Bitmap bitmap, int w, int h) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        matrix.postScale(scaleWidth, scaleHeight);
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 去掉标题返回按钮
     */
    public void hideTitleBack() {
        if (_headerView != null && _headerView.findViewById(hd_btn_back) != null) {
            _headerView.findViewById(hd_btn_back).setVisibility(View.GONE);
        }
    }

    /**
     * 去掉标题关闭按钮
     */
    public void hideTitleClose() {
        if (_headerView != null && _headerView.findViewById(hd_btn_close) != null) {
            _headerView.findViewById(hd_btn_close).setVisibility(View.GONE);
        }
    }

    /**
     * 显示标题的添加按钮
     */
    public void showAddChild() {
        // The close button is hidden first so the add button takes its place; each step is skipped
        // on its own when its view is missing from the header.
        if (_headerView != null && _headerView.findViewById(hd_btn_close) != null) {
            _headerView.findViewById(hd_btn_close).setVisibility(View.GONE);
        }
        if (_headerView != null && _headerView.findViewById(tvAddChild) != null) {
            _headerView.findViewById(tvAddChild).setVisibility(View.VISIBLE);
        }
    }


    /**
     * 标题关闭按钮设置
     *
     * @param closeBtnListener 标题关闭按钮事件
     */
    public void setTitleClose(View.OnClickListener closeBtnListener) {

        if (_headerView != null && _headerView.findViewById(hd_btn_close) != null) {
            _headerView.findViewById(hd_btn_close).setOnClickListener(closeBtnListener);
        }
    }

    public void setTitleAddChild(View.OnClickListener addChildListener) {

        if (_headerView != null && _headerView.findViewById(tvAddChild) != null) {
            TextView addChildBtn = (TextView) _headerView.findViewById(tvAddChild);
            addChildBtn.setOnClickListener(addChildListener);
            // All compound drawables on the add button are cleared, leaving only its text.
            addChildBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    public void setBundle(Bundle bundle) {
        _bundle = bundle;
    }

    protected void closeDialog() {

        // With disableClose set nothing happens and every reference stays; otherwise the dialog is
        // dismissed and the page lets go of the dialog, context, bundle and header.
        if (!_dialog.disableClose) {

            _dialog.dismiss();
            // From here on only hideSoftInput, onStart, onPause and onDestroy check for the
            // cleared dialog.
            _dialog = null;
            _context = null;
            _bundle = null;
            _headerView = null;
        }
    }

    protected void onBackPressed() {

        // The && short-circuits: with disableClose set the factory is not asked at all, and if the
        // factory returns true the dialog stays open.
        if (!_dialog.disableClose && !DialogViewFactory.onBackPressed(_dialog)) {

            closeDialog();
        }
    }

    protected void showToast(String msg) {

        ToastUtils.showToast(_context, msg);
    }

    protected void showToast(int resStringId) {

        ToastUtils.showToast(_context, _context.getString(resStringId));
    }

    protected void showError(Throwable t) {
        _dialog.showError(t);
    }

    protected void showLoading() {

        SdkLoading.show(_context);
    }

    protected void showLoading(String text) {

        SdkLoading.show(_context, text);
    }

    protected void hideLoading() {

        // The loading indicator is held by SdkLoading's static methods, so hiding it needs no
        // reference to what was shown.
        SdkLoading.dismiss();
    }

    /**
     * 启动一个对话框页面
     *
     * @param viewId 对话框页面id
     * @description 页面id应向DialogViewFactory申请
     */
    protected void startView(int viewId) {
        // The keyboard is hidden before the factory switches to the requested page.
        hideSoftInput();
        DialogViewFactory.startView(_dialog, viewId);
    }

    /**
     * 启动一个对话框页面
     *
     * @param viewId 对话框页面id
     * @param bundle 参数
     * @description 页面id应向DialogViewFactory申请
     */
    protected void startView(int viewId, Bundle bundle) {
        hideSoftInput();
        DialogViewFactory.startView(_dialog, viewId, bundle);
    }

    /**
     * 改变当前Dialog实例
     *
     * @param newDialog 新的Dialog实例
     */
    public void changeDialog(SdkDialog newDialog) {
        hideSoftInput();
        // Delegates to the current dialog; _dialog itself is not set to newDialog here.
        _dialog.changeDialog(newDialog);
    }

    /**
     * 重开一个Dialog实例
     *
     * @param newDialog 新的Dialog实例
     */
    public void openDialog(SdkDialog newDialog) {
        hideSoftInput();
        _dialog.openDialog(newDialog);
    }

    protected View getView(int id) {

        // Searches only the body view, never the header, and returns null for ids not in the body;
        // setBackground, setTag and the single-id setOnClickListener need the id to exist, while
        // the varargs helpers skip missing ids.
        return _view.findViewById(id);
    }

    protected void setText(int id, String text) {

        // instanceof is false for null, so a missing id and a view that is not a TextView are both
        // ignored the same way.
        if (!(getView(id) instanceof TextView)) {

            return;
        }

        ((TextView) getView(id)).setText(text);
    }

    protected void setText(int id, SpannableString ss) {

        if (!(getView(id) instanceof TextView)) {

            return;
        }

        ((TextView) getView(id)).setText(ss);
    }

    protected void setTextColor(int id, int colorId) {

        if (!(getView(id) instanceof TextView)) {

            return;
        }

        ((TextView) getView(id)).setTextColor(colorId);
    }

    protected String getText(int id) {

        if (!(getView(id) instanceof TextView)) {

            // Null means the id is missing or the view is not a TextView; otherwise the text is
            // returned as a String.
            return null;
        }

        return ((TextView) getView(id)).getText().toString();
    }

    protected void setImage(int id, int src) {

        if (!(getView(id) instanceof ImageView)) {

            return;
        }

        ((ImageView) getView(id)).setImageResource(src);
    }

    protected void setBackground(int id, int bgId) {
        // Resources come from the body view's context rather than _context, which still works
        // after closeDialog has cleared _context.
        getView(id).setBackgroundDrawable(_view.getContext().getResources().getDrawable(bgId));
    }

    protected void setTag(int id, Object tag) {

        getView(id).setTag(tag);
    }

    protected void setOnClickListener(int id, View.OnClickListener l) {
        getView(id).setOnClickListener(l);
    }

    protected void setOnClickListener(View.OnClickListener l, Integer... ids) {

        // Each boxed Integer is unboxed in the loop, so a null element throws; ids whose view is
        // missing are skipped.
        for (int id : ids) {

            if (getView(id) != null) {

                getView(id).setOnClickListener(l);
            }
        }
    }

    protected void setVisibility(int visibility, Integer... ids) {

        for (int id : ids) {
            if (getView(id) != null) {
                getView(id).setVisibility(visibility);
            }
        }
    }

    public void onStart() {

        // The show listener is cleared and the keyboard hidden each time the page starts; both
        // steps are skipped once closeDialog has run.
        if (_dialog != null) {

            hideSoftInput();
            _dialog.setOnShowListener(null);
        }
    }

    public void onDestroy() {

        if (_dialog != null) {

            _dialog.setOnShowListener(null);
        }
        // Unlike onStart, hideSoftInput runs outside the null check and relies on its own guard.
        hideSoftInput();
        isDestroyed = true;
    }

    public void onPause() {

        if (_dialog != null) {

            _dialog.setOnShowListener(null);
        }
        hideSoftInput();
    }

    public void hideSoftInput() {
        if (_dialog == null) {
            return;
        }
        //自动隐藏键盘
        _dialog.closeKeyboard();
    }
    /**
     * Consumer that ignores its value: it hides loading, clears DialogViewFactory's page history
     * for this dialog, dismisses the dialog, asks SdkControl to start the game entry activity,
     * then sets the quick-login preference. It uses _dialog directly, so it expects the page not
     * to have been closed yet.
     */
    public Consumer onLoginSuccess = new Consumer() {


        @Override
        public void accept(Object o) throws Exception {
            hideLoading();
            DialogViewFactory.clearHistory(_dialog);
            _dialog.dismiss();
            SdkControl.getInstance().startEnterGameActivity();
            PreferencesUtil.getInstance().setLoginNeedQuick(true);
        }
    };
    public Consumer<Throwable> onLoginError = new Consumer<Throwable>() {

        @Override
        public void accept(Throwable throwable) {
            // The error is shown through the dialog before the loading indicator is hidden.
            showError(throwable);
            hideLoading();
        }
    };
    /**
     * Builds user_id=…&time=…&sign=…&url=…; time is Unix seconds, e.g. 1700000000123 ms gives
     * 1700000000. sign is the MD5 of userId, token and time joined as strings. The url is appended
     * encoded, and mUser must be set.
     */
    protected String params(String url){

        long time = System.currentTimeMillis() / 1000;
        int userId = UserManager.getInstance().mUser.userId;
        // The token is used only inside the sign and never appears in the returned string.
        String token = UserManager.getInstance().newToken();
        StringBuffer sbf = new StringBuffer();
        // userId + token + time starts with an int added to a String, so it joins text instead of
        // adding numbers: userId 42, token "ab" and time 1700000000 give "42ab1700000000" before
        // hashing.
        sbf.append("user_id").append("=").append(userId).append("&")
                .append("time").append("=").append(time).append("&")
                .append("sign").append("=").append(Encrypt.md5(userId + token + time)).append("&")
                .append("url").append("=").append(Uri.encode(url));
       return sbf.toString();
    }
}
