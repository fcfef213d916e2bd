/*
 * Builds the account-and-password login page of the SDK dialog. bindView looks up view and
 * drawable ids by name, wires the focus, text and checkbox listeners, and fills a drop-down with
 * locally stored account users. Picking a saved user records it in selectUser and puts a fixed
 * mask in the password field; editing the account or focusing the password clears that mask. When
 * login runs, the mask plus a selected user goes to UserManager.refreshLogin, and any other
 * password goes to UserManager.loginUser. The other three buttons switch the dialog to the
 * register, forgot-password or phone-login view.
 */
package com.mitanor.sdk.account.view;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.mitanor.sdk.account.DialogViewFactory;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.view.SdkView;
import com.mitanor.sdk.view.UserListPopup;

import io.reactivex.functions.Consumer;

/**
 * 账号密码登录
 */
public class NormalLoginView extends SdkView implements View.OnClickListener {

    /**
     * Each hd_ field holds a resource id that bindView looks up by name. The fields stay 0 until
     * then, and onClick compares clicked view ids against them.
     */
    int hd_btn_login;// 登录按钮
    int hd_btn_register;// 注册
    int hd_btn_forget_pwd;// 忘记密码
    int hd_btn_phone_login;// 手机号登录
    int hd_ll_edit_account;// 账号布局
    int hd_edit_account;// 账号
    int hd_ll_pwd;// 密码布局
    int hd_edit_pwd;// 密码
    int hd_checkbox_see_pwd;// 显示密码

    int hd_account_login_btn_userlist;// 下拉登录历史

    /**
     * These are drawable ids, not view ids. They are the underline backgrounds swapped on the
     * account and password rows as each field gains or loses focus.
     */
    int hd_edit_line_normal;// 背景 普通
    int hd_edit_line_press;// 背景 点击

    private UserListPopup popupUserList;
    /**
     * The user picked last from the drop-down, possibly null. login() reuses it only while the
     * password field still holds the mask.
     */
    private User selectUser;

    public NormalLoginView(SdkDialog dialog) {
        super(dialog);
        // The layout is looked up by name, like every resource here, because MResource resolves
        // names against the running package.
        setContentView(MResource.getLayoutId(_context, "bf_layout_normal_login"));
    }

    @Override
    public void bindView() {
        setTitle("账号密码登录");

        hd_btn_login = MResource.getId(_context, "hd_btn_login");
        hd_btn_register = MResource.getId(_context, "hd_btn_register");
        hd_btn_forget_pwd = MResource.getId(_context, "hd_btn_forget_pwd");
        hd_btn_phone_login = MResource.getId(_context, "hd_btn_phone_login");
        hd_ll_edit_account = MResource.getId(_context, "hd_ll_edit_account");
        hd_edit_account = MResource.getId(_context, "hd_edit_account");
        hd_ll_pwd = MResource.getId(_context, "hd_ll_pwd");
        hd_edit_pwd = MResource.getId(_context, "hd_edit_pwd");
        hd_checkbox_see_pwd = MResource.getId(_context, "hd_checkbox_see_pwd");

        hd_account_login_btn_userlist = MResource.getId(_context, "hd_account_login_btn_userlist");

        hd_edit_line_press = MResource.getDrawableId(_context, "bf_edit_line_press");
        hd_edit_line_normal = MResource.getDrawableId(_context, "bf_edit_line_normal");

        // One listener serves all four buttons, and onClick tells them apart by view id.
        setOnClickListener(this, hd_btn_login, hd_btn_register, hd_btn_forget_pwd, hd_btn_phone_login);

        // 密码
        getView(hd_edit_pwd).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // The mask stands in for a saved password; focusing the field clears it and
                    // shows the see-password box so a new password can be typed.
                    if ("****************".equals(getText(hd_edit_pwd))) {
                        setText(hd_edit_pwd, "");
                        setVisibility(View.VISIBLE, hd_checkbox_see_pwd);
                    }
                }
                // The underline follows focus both when it is gained and when it is lost, whether
                // or not the mask was cleared.
                setBackground(hd_ll_pwd, hasFocus ? hd_edit_line_press : hd_edit_line_normal);
            }
        });

        // 账号
        getView(hd_edit_account).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBackground(hd_ll_edit_account,
                        hasFocus ? hd_edit_line_press : hd_edit_line_normal);
            }
        });

        ((EditText)getView(hd_edit_account)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any edit to the account drops the password, so a saved-user mask never outlives
                // the account it belongs to.
                setText(hd_edit_pwd, "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        ((CheckBox)getView(hd_checkbox_see_pwd)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        EditText edit = (EditText)getView(hd_edit_pwd);
                        edit.setTransformationMethod(
                                isChecked ? HideReturnsTransformationMethod.getInstance()
                                        : PasswordTransformationMethod.getInstance());
                        edit.postInvalidate();
                        // Changing the transformation method can move the cursor, so it is put
                        // back after the last character.
                        edit.setSelection(getText(hd_edit_pwd).length());
                    }
                });

        // 获取本地存储的用户列表
        UserManager.getInstance().refreshLocalUser();

        // 本地存储的用户列表
        popupUserList = new UserListPopup((CheckBox)getView(hd_account_login_btn_userlist),
                new UserListPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(User user) {
                        selectUser = user;
                        // Setting the account text fires the account watcher, which empties the
                        // password field.
                        setText(hd_edit_account, user == null ? "" : user.loginAlias);
                        ((EditText)getView(hd_edit_pwd)).clearFocus();
                        ((EditText)getView(hd_edit_account)).requestFocus();
                        // A saved user with a password or token gets the mask text; login() checks
                        // for this exact string to reuse the cached login.
                        boolean saved = user != null
                                && (!TextUtils.isEmpty(user.session) || !TextUtils.isEmpty(user.token));
                        // This runs after the account text is set, so the watcher's clearing
                        // happens first and does not wipe the mask. A user with neither session
                        // nor token gets an empty field instead.
                        setText(hd_edit_pwd, saved ? "****************" : "");
                        // The see-password box is hidden while the mask is shown.
                        setVisibility(saved ? View.GONE : View.VISIBLE, hd_checkbox_see_pwd);
                    }
                }, false);
        // Only account users from the refreshed local store are offered in the drop-down.
        popupUserList.updateUserList(UserManager.getInstance().localAccountUsers);
        popupUserList.checkUserList(true);
    }

    @Override
    public void onClick(View v) {
        // Taps that UI.isFastClick flags are dropped before any branch runs.
        if (UI.isFastClick()) return;
        int id = v.getId();
        if (id == hd_btn_login) {
            login();
        }
        else if (id == hd_btn_register) {// 注册
            startView(DialogViewFactory.VIEW_ID_REGISTER);
        }
        else if (id == hd_btn_forget_pwd) {// 忘记密码
            startView(DialogViewFactory.VIEW_ID_FORGOT_PASSWORD_SET_ACCOUNT);
        }
        else if (id == hd_btn_phone_login) {// 手机号登录
            startView(DialogViewFactory.VIEW_ID_PHONE_LOGIN);
        }
    }

    /**
     * The fields are checked in order, account first, and only the first empty one gets a toast.
     * For example, if both are empty, only the account prompt shows.
     */
    private void login() {
        String account = getText(hd_edit_account);
        String pwd = getText(hd_edit_pwd);

        if (TextUtils.isEmpty(account)) {
            showToast("请输入账号！");
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            showToast("请输入密码！");
            return;
        }

        // The loading indicator is shown before either request. On the cached path, the error
        // handler below hides it itself.
        showLoading();
        // 选中本地用户且密码未改动时，使用缓存的登录信息
        if ("****************".equals(pwd) && selectUser != null) {
            // 刷新登录缓存用户
            UserManager.getInstance().refreshLogin(selectUser, onLoginSuccess,
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // A failed refresh clears the mask so the next attempt must use a
                            // typed password.
                            setText(hd_edit_pwd, "");
                            setVisibility(View.VISIBLE, hd_checkbox_see_pwd);
                            showError(throwable);
                            hideLoading();
                        }
                    });
            return;
        }
        // Any other password goes to a fresh login with the raw field text, including one typed
        // after a saved user was picked.
        UserManager.getInstance().loginUser(account, pwd, onLoginSuccess, onLoginError);
    }
}
