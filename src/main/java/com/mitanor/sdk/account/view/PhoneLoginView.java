/*
 * Drives the phone-number login screen inside the SDK dialog: bindView looks up view and drawable
 * ids by resource name, wires the focus, text and click listeners, builds the agreement hint and
 * fills the saved-user popup, and onClick then routes the three buttons. getCode requests an SMS
 * code, and login either replays a saved user through refreshLogin or sends the phone and code to
 * phoneLogin. The user picked in the popup is kept in selectUser and shown in the code field as a
 * sixteen-asterisk mask. The code focus listener, the phone text watcher and login all depend on
 * that same mask string.
 */
package com.mitanor.sdk.account.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.DialogViewFactory;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.dialog.fragment.RegisterAgreementDialogFragment;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.info.Config;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Countdown;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.utils.Validate;
import com.mitanor.sdk.view.SdkView;
import com.mitanor.sdk.view.UserListPopup;

import io.reactivex.functions.Consumer;

/**
 * The int fields below hold ids that are looked up by name in bindView, so they stay zero until
 * bindView has run.
 */
public class PhoneLoginView extends SdkView implements View.OnClickListener {

    int hd_btn_phone_login;// 登录按钮
    int hd_btn_account_login;// 账号登录
    int hd_btn_get_phone_dode;// 获取验证码
    int hd_edit_code;// 验证码
    int hd_ll_edit_phone;// 手机布局
    int hd_edit_phone;// 手机号
    int hd_ll_code;
    int hd_check_box;// 复选框
    int hd_check_box_hint;// 复选框提示

    int hd_account_login_btn_userlist;// 下拉登录历史

    /**
     * These two hold drawable ids, not view ids. They are swapped onto the field containers when
     * focus changes.
     */
    int hd_edit_line_normal;// 背景 普通
    int hd_edit_line_press;// 背景 点击
    private CheckBox mCheckBox;

    private UserListPopup popupUserList;
    /**
     * Set only by the popup, and null when the popup reports no user. It is never reset when the
     * number is retyped, which is why login also requires the code field to still hold the mask.
     */
    private User selectUser;

    public PhoneLoginView(SdkDialog dialog) {
        super(dialog);
        setContentView(MResource.getLayoutId(_context, "bf_layout_phone_login"));
    }

    @Override
    public void bindView() {
        // 百分网客户端检查未通过时，清除回退栈并提示安装
        if (!SdkControl.getInstance().checkMitanorClient()) {
            DialogViewFactory.clearHistory(_dialog);
            hideTitleBack();
            ToastUtils.showToast(_context, "请安装最新版百分网客户端 ");
        }

        setTitle("手机号快捷登录");

        hd_btn_phone_login = MResource.getId(_context, "hd_btn_phone_login");
        hd_btn_account_login = MResource.getId(_context, "hd_btn_account_login");
        hd_btn_get_phone_dode = MResource.getId(_context, "hd_btn_get_phone_dode");
        hd_edit_code = MResource.getId(_context, "hd_edit_code");
        hd_ll_edit_phone = MResource.getId(_context, "hd_ll_edit_phone");
        hd_edit_phone = MResource.getId(_context, "hd_edit_phone");
        hd_ll_code = MResource.getId(_context, "hd_ll_code");
        hd_check_box = MResource.getId(_context, "hd_check_box");
        hd_check_box_hint = MResource.getId(_context, "hd_check_box_hint");

        hd_account_login_btn_userlist = MResource.getId(_context, "hd_account_login_btn_userlist");

        hd_edit_line_press = MResource.getDrawableId(_context, "bf_edit_line_press");
        hd_edit_line_normal = MResource.getDrawableId(_context, "bf_edit_line_normal");

        // Only these three buttons use this class's onClick. The user-list checkbox is driven by
        // UserListPopup.
        setOnClickListener(this, hd_btn_phone_login, hd_btn_get_phone_dode, hd_btn_account_login);

        // 验证码
        getView(hd_edit_code).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing a code field that holds the saved-user mask empties it and shows
                    // plain text. The user then types a real code, and login takes the phoneLogin
                    // path instead of refreshLogin.
                    if ("****************".equals(getText(hd_edit_code))) {
                        setText(hd_edit_code, "");
                        EditText edit = (EditText)getView(hd_edit_code);
                        edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                        edit.postInvalidate();
                    }
                }
                // Runs on both gain and loss of focus, so the underline always matches the current
                // focus state.
                setBackground(hd_ll_code, hasFocus ? hd_edit_line_press : hd_edit_line_normal);
            }
        });

        // 手机号
        getView(hd_edit_phone).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                setBackground(hd_ll_edit_phone,
                        hasFocus ? hd_edit_line_press : hd_edit_line_normal);
            }
        });

        ((EditText)getView(hd_edit_phone)).addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any change to the number empties the code. This includes the setText made by the
                // popup, which is why onItemClick writes the mask only after setting the phone
                // text.
                setText(hd_edit_code, "");
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The get-code button is enabled only while Validate.isPhone accepts the full
                // current text. Because of this, getCode itself checks only for an empty number.
                getView(hd_btn_get_phone_dode).setEnabled(Validate.isPhone(s.toString()));
            }
        });

        // 用户协议及隐私协议
        SpannableStringBuilder span = new SpannableStringBuilder("已阅读并同意《用户协议》及《隐私政策》");
        // Offsets 6 to 12 cover the first bracketed title, 《用户协议》, in the fixed text; changing the
        // text requires new offsets.
        span.setSpan(new ForegroundColorSpan(_context.getResources()
                .getColor(MResource.getColorId(_context, "bf_btn_green"))), 6, 12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the first title opens the agreement dialog fragment with HttpConst.BF_REG under
        // the "url" key. Turning off the underline leaves the link marked by the green colour span
        // alone.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("url", HttpConst.BF_REG);
                RegisterAgreementDialogFragment mDialogFragment =
                        RegisterAgreementDialogFragment.newInstance(bundle);
                mDialogFragment.show(SdkControl.getInstance().mActivity.getFragmentManager(), "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 6, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // Offsets 13 to 19 cover the second bracketed title, 《隐私政策》.
        span.setSpan(new ForegroundColorSpan(_context.getResources()
                .getColor(MResource.getColorId(_context, "bf_btn_green"))), 13, 19,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same as the first link, but over the privacy-policy range and passing
        // HttpConst.BF_PRIVACY.
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Bundle bundle = new Bundle();
                bundle.putString("url", HttpConst.BF_PRIVACY);
                RegisterAgreementDialogFragment mDialogFragment =
                        RegisterAgreementDialogFragment.newInstance(bundle);
                mDialogFragment.show(SdkControl.getInstance().mActivity.getFragmentManager(), "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 13, 19, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ((TextView)getView(hd_check_box_hint)).setHighlightColor(_context.getResources()
                .getColor(MResource.getColorId(_context, "bf_main_transparent")));
        ((TextView)getView(hd_check_box_hint)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView)getView(hd_check_box_hint)).setText(span);

        // Kept so onClick can require the agreement box to be ticked before login.
        mCheckBox = (CheckBox)getView(hd_check_box);

        Config config = SdkControl.getInstance().getConfig();
        TextView accountLogin = (TextView)getView(hd_btn_account_login);
        TextView noLogin = (TextView)getView(MResource.getId(_context, "hd_btn_no_login"));
        // The account-login button shows only when checkMitanorClient returns false and either
        // config.showPasswordLogin is set or the active id is in config.whiteList. In every other
        // case the no-login button takes its place.
        boolean showAccountLoginButton = !SdkControl.getInstance().checkMitanorClient() && (config.showPasswordLogin || config.whiteList.contains(
                UserManager.getInstance().getActiveId()));
        if (showAccountLoginButton) {
            accountLogin.setVisibility(View.VISIBLE);
            noLogin.setVisibility(View.GONE);
        }
        else {
            accountLogin.setVisibility(View.GONE);
            noLogin.setVisibility(View.VISIBLE);
        }

        // 获取本地存储的用户列表
        UserManager.getInstance().refreshLocalUser();

        // 本地存储的用户列表
        popupUserList = new UserListPopup((CheckBox)getView(hd_account_login_btn_userlist),
                new UserListPopup.OnItemClickListener() {
                    @Override
                    public void onItemClick(User user) {
                        // A null user clears the phone field and the code field.
                        selectUser = user;
                        setText(hd_edit_phone, user == null ? "" : user.loginAlias);
                        ((EditText)getView(hd_edit_code)).clearFocus();
                        ((EditText)getView(hd_edit_phone)).requestFocus();
                        // The mask is written only when the saved user has a non-empty token.
                        // Without a token the code stays empty, so login needs a real code.
                        setText(hd_edit_code, user == null || TextUtils.isEmpty(user.token) ?
                                "" : "****************");
                        EditText edit = (EditText)getView(hd_edit_code);
                        // The password transformation draws the mask as dots. The code focus
                        // listener switches back to plain text once the mask is cleared.
                        edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        edit.postInvalidate();
                    }
                }, true);
        // The popup lists only localPhoneUsers, refreshed from local storage a few lines above.
        popupUserList.updateUserList(UserManager.getInstance().localPhoneUsers);
        popupUserList.checkUserList(true);
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored, so a double tap cannot send two code requests or two
        // logins.
        if (UI.isFastClick()) return;
        int id = v.getId();
        if (id == hd_btn_get_phone_dode) {// 获取验证码
            getCode();

        }
        else if (id == hd_btn_account_login) {// 账号登录
            startView(DialogViewFactory.VIEW_ID_NORMAL_LOGIN);
        }
        else if (id == hd_btn_phone_login) {
            // Login runs only with the agreement box ticked. Otherwise a toast asks the user to
            // accept first.
            if (mCheckBox.isChecked()) {
                login();
            }
            else {
                ToastUtils.showToast(_context, "请先阅读并同意用户协议及隐私协议！");
            }
        }
    }

    /**
     * Clears and focuses the code field before sending. Because it is cleared, a leftover mask
     * cannot later trigger refreshLogin.
     */
    private void getCode() {
        setText(hd_edit_code, "");
        ((EditText)getView(hd_edit_code)).requestFocus();
        String phone = getText(hd_edit_phone);

        if (TextUtils.isEmpty(phone)) {
            showToast("手机号不能为空！");
            return;
        }

        // The countdown starts before the request is sent, so it runs even if the request fails.
        Countdown.start((Button)getView(hd_btn_get_phone_dode));
        showLoading();
        // On success the loading indicator is hidden and a toast confirms the send. Failures go to
        // the shared onLoginError handler inherited from SdkView.
        UserManager.getInstance().getPhoneCode(phone, new Consumer() {
            @Override
            public void accept(Object o) throws Exception {
                hideLoading();
                showToast("发送验证码成功");
            }
        }, onLoginError);
    }

    /**
     * Reads both fields and checks them locally. It then chooses between refreshing a saved login
     * and a phone-code login.
     */
    private void login() {
        String phone = getText(hd_edit_phone);
        String code = getText(hd_edit_code);

        if (!Validate.isPhone(phone)) {
            showToast("请输入正确的手机号！");
            return;
        }

        if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(code)) {
            showToast("手机号或验证码不能为空！");
            return;
        }

        showLoading();
        // 选中本地用户且验证码未改动时，使用缓存的登录信息
        if ("****************".equals(code) && selectUser != null) {
            // 刷新登录缓存用户
            UserManager.getInstance().refreshLogin(selectUser, onLoginSuccess,
                    new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            // On failure the mask is removed, so the next attempt must use a real
                            // code through phoneLogin.
                            setText(hd_edit_code, "");
                            showError(throwable);
                            hideLoading();
                        }
                    });
            return;
        }
        // Sends the typed number and code, using the shared success and error callbacks from
        // SdkView.
        UserManager.getInstance().phoneLogin(phone, code, onLoginSuccess, onLoginError);
    }
}
