/*
 * Drives the quick-registration screen inside the SDK dialog. bindView looks up ids by name and
 * wires the password field, the show-password toggle and the agreement hint, and onClick then
 * either registers or goes back. regUser checks the password locally and passes it to
 * UserManager.regQuickUser with the shared success and error callbacks from SdkView. The agreement
 * text and links use the same ranges and URLs as the phone login screen.
 */
package com.mitanor.sdk.account.view;

import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.dialog.fragment.RegisterAgreementDialogFragment;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.utils.Validate;
import com.mitanor.sdk.view.SdkView;

public class RegisterView extends SdkView implements View.OnClickListener {

    int hd_check_box_hint;
    int hd_check_box;
    /**
     * Checked in onClick so that registration needs the agreement box to be ticked.
     */
    private CheckBox mCheckBox;
    int hd_btn_quick_login;
    int hd_btn_back_login;
    int hd_edit_pwd;
    int hd_checkbox_see_pwd;
    int hd_ll_pwd;

    /**
     * These hold drawable ids used as the password container's background, swapped on focus.
     */
    private int hd_edit_line_normal;
    private int hd_edit_line_press;

    public RegisterView(SdkDialog dialog) {
        super(dialog);
        setContentView(MResource.getLayoutId(_context, "bf_layout_registered"));
    }


    @Override
    public void bindView() {

        hd_btn_quick_login = MResource.getId(_context, "hd_btn_quick_login");
        hd_btn_back_login = MResource.getId(_context, "hd_btn_back_login");
        hd_edit_pwd = MResource.getId(_context, "hd_edit_pwd");
        hd_ll_pwd = MResource.getId(_context, "hd_ll_pwd");
        hd_checkbox_see_pwd = MResource.getId(_context, "hd_checkbox_see_pwd");

        hd_edit_line_normal =
                MResource.getDrawableId(_context, "bf_edit_line_normal");
        hd_edit_line_press = MResource.getDrawableId(_context, "bf_edit_line_press");
        hd_check_box = MResource.getId(_context, "hd_check_box");
        hd_check_box_hint = MResource.getId(_context, "hd_check_box_hint");

        setTitle("快速注册");

        // Only the register and back buttons use this class's onClick.
        setOnClickListener(this, hd_btn_quick_login, hd_btn_back_login);

        getView(hd_edit_pwd).setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focusing a password field that holds the sixteen-asterisk mask empties it.
                    // The see-password toggle is made visible here at the same time.
                    if ("****************".equals(getText(hd_edit_pwd))) {
                        setText(hd_edit_pwd, "");
                        setVisibility(View.VISIBLE, hd_checkbox_see_pwd);
                    }
                }
                // Runs on both gain and loss of focus, so the underline matches the current focus
                // state.
                setBackground(hd_ll_pwd, hasFocus ? hd_edit_line_press : hd_edit_line_normal);
            }
        });

        ((CheckBox)getView(hd_checkbox_see_pwd)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // A checked toggle shows the password in plain text and an unchecked one
                        // masks it. The caret is then moved to the end of the text, so typing
                        // continues after the last character.
                        EditText edit = (EditText)getView(hd_edit_pwd);
                        edit.setTransformationMethod(
                                isChecked ? HideReturnsTransformationMethod.getInstance()
                                        : PasswordTransformationMethod.getInstance());
                        edit.postInvalidate();
                        edit.setSelection(getText(hd_edit_pwd).length());
                    }
                });

        // Same agreement sentence as the phone login screen, with matching colour and click spans.
        SpannableStringBuilder span = new SpannableStringBuilder("已阅读并同意《用户协议》及《隐私政策》");
        // Offsets 6 to 12 cover 《用户协议》 in the fixed text; the colour and click spans must share
        // the same range.
        span.setSpan(new ForegroundColorSpan(_context.getResources()
                        .getColor(MResource.getColorId(_context, "bf_btn_green"))), 6, 12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the first title opens the agreement dialog fragment with HttpConst.BF_REG under
        // the "url" key, drawn without an underline.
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

        // Offsets 13 to 19 cover 《隐私政策》; editing the sentence means recounting both ranges.
        span.setSpan(new ForegroundColorSpan(_context.getResources()
                        .getColor(MResource.getColorId(_context, "bf_btn_green"))), 13, 19,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Tapping the second title opens the same fragment with HttpConst.BF_PRIVACY.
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

        // The check box is looked up once here, so onClick does not search the view tree on every
        // tap.
        mCheckBox = (CheckBox)getView(hd_check_box);

    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored, so one tap cannot start two registrations.
        if (UI.isFastClick()) return;
        int id = v.getId();
        if (id == hd_btn_quick_login) {
            // Registration runs only with the agreement box ticked. Otherwise a toast asks the
            // user to accept first.
            if (mCheckBox.isChecked()) {
                regUser();
            }
            else {
                ToastUtils.showToast(_context, "请先阅读并同意用户协议及隐私协议！");
            }
        }
        else if (id == hd_btn_back_login) {// 返回
            // Hands control to onBackPressed from SdkView, which leaves this view.
            onBackPressed();
        }
    }

    // 快速注册用户
    private void regUser() {
        // The empty check runs before the format check, so an empty field gets its own message.
        String password = getText(hd_edit_pwd);

        if (TextUtils.isEmpty(password)) {
            showToast("请输入密码！");
            return;
        }

        // The rule itself lives in Validate.isValidatePassword. The toast text states a length of
        // 6 to 16 characters.
        if (!Validate.isValidatePassword(password)) {
            showToast("密码格式不正确！请输入6到16位长度的密码");
            return;
        }

        // The loading indicator is shown just before the request. From here on, its fate is left
        // to the shared onLoginSuccess and onLoginError callbacks.
        showLoading();

        UserManager.getInstance().regQuickUser(password, onLoginSuccess, onLoginError);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the soft keyboard after the base teardown, so it does not stay open once the view
        // is gone.
        hideSoftInput();
    }
}
