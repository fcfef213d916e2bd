/*
 * Handles the second step of password recovery. The constructor takes the phone and account from
 * the bundle that InputAccountView built. The phone is only shown in starred form. "Get code"
 * clears the code field, starts a countdown on the button and asks the server to send a code for
 * mAccount. Submit checks that the code and new password are both non-empty, then calls
 * resetPassword. On success it switches to normal login and clears the dialog history. A checkbox
 * toggles the new-password field between masked and plain text.
 */
package com.mitanor.sdk.account.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.DialogViewFactory;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.http.BaseSubacriber;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.http.manager.DataManager;
import com.mitanor.sdk.utils.Countdown;
import com.mitanor.sdk.utils.Intents;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.utils.Validate;
import com.mitanor.sdk.view.SdkView;

public class InputPhoneCodeView extends SdkView implements View.OnClickListener {
	private int hd_btn_submit;
	private int hd_btn_contact_kf;
	private int hd_btn_get_phone_code;
	private int hd_edit_code;
	private int hd_edit_new_password;
	private int hd_txt_encrypted_issue;
	private int hd_checkbox_see_new_pwd;
	private String mAccount;
	private String mPhone;
	private String userName;

	public InputPhoneCodeView(SdkDialog dialog, Bundle bundle) {
		super(dialog);
		mPhone = bundle.getString("phone");
		mAccount = bundle.getString("account");
		setContentView(MResource.getLayoutId(_context, "bf_layout_input_phone_code"));
	}

	@Override
	public void bindView() {
		setTitle("重置密码");

		hd_txt_encrypted_issue = MResource.getId(_context, "hd_txt_encrypted_issue");
		hd_btn_submit = MResource.getId(_context, "hd_btn_submit");
		hd_btn_contact_kf = MResource.getId(_context, "hd_btn_contact_kf");
		hd_btn_get_phone_code = MResource.getId(_context, "hd_btn_get_phone_code");
		hd_edit_code = MResource.getId(_context, "hd_edit_code");
		hd_edit_new_password = MResource.getId(_context, "hd_edit_new_password");
		hd_checkbox_see_new_pwd = MResource.getId(_context, "hd_checkbox_see_new_pwd");

		// The phone number is only shown in the form returned by Validate.replaceWithStar(mPhone,
		// 3, 4). The same call is reused after a code is sent.
		setText(hd_txt_encrypted_issue, "已绑定手机：" + Validate.replaceWithStar(mPhone, 3, 4));

		setOnClickListener(this, hd_btn_submit, hd_btn_contact_kf, hd_btn_get_phone_code);
		((CheckBox) getView(hd_checkbox_see_new_pwd)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				EditText et = (EditText) getView(hd_edit_new_password);
				// Changing the transformation method can move the cursor, so after redrawing, the
				// cursor is put back at the end of the current text.
				if (isChecked) {
					//显示
					et.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					//隐藏
					et.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
				//重新刷新view
				et.postInvalidate();
				//把光标移动到指定位置
				et.setSelection(getText(hd_edit_new_password).length());
			}
		});

	}


	@Override
	public void onClick(View v) {
		if (UI.isFastClick()) {
			return;
		}
		if (v.getId() == hd_btn_submit) {
			findPwdPhone();
		} else if (v.getId() == hd_btn_contact_kf) {
			SdkControl.getInstance().mActivity.startActivity(Intents.openLink(HttpConst.BF_CUSTOMER_SERVICE));
		} else if (v.getId() == hd_btn_get_phone_code) {
			getCode();
		}
	}

	private void findPwdPhone() {
		// The code is checked before the password, so when both are empty only "请输入验证码" is shown.
		if (TextUtils.isEmpty(getText(hd_edit_code))) {
			showToast("请输入验证码");
			return;
		}
		if (TextUtils.isEmpty(getText(hd_edit_new_password))) {
			showToast("请输入新密码");
			return;
		}
		showLoading();
		// The reset is keyed by mAccount, the account string from the previous step, together with
		// the typed code and new password.
		SdkControl.getInstance().addSubscription(DataManager.getInstance()
				.resetPassword(mAccount, getText(hd_edit_code), getText(hd_edit_new_password)), new BaseSubacriber<Void>() {
			@Override
			public void onNext(Void result) {
				super.onNext(result);
				hideLoading();
				ToastUtils.showToast(_context, "修改成功，请用新密码登陆游戏");
				// The login view is started first. Then the no-argument clearHistory() is called,
				// unlike the dialog-specific overload used in bindView elsewhere.
				startView(DialogViewFactory.VIEW_ID_NORMAL_LOGIN);
				DialogViewFactory.clearHistory();
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				hideLoading();
				showError(e);
			}
		});
	}

	private void getCode() {
		if (UI.isFastClick()) {
			return;
		}
		// All of these UI changes, including the countdown and the "已向…发送验证码" text, happen before
		// the request. On failure they stay as they are, and only the loading is hidden and the
		// error shown.
		setText(hd_edit_code, "");     //清空验证码
		Countdown.start((Button) getView(hd_btn_get_phone_code));
		((EditText) getView(hd_edit_code)).requestFocus();
		setText(hd_txt_encrypted_issue, "已向" + Validate.replaceWithStar(mPhone, 3, 4) + "发送验证码");


		showLoading();
		// The code request also uses mAccount, not the phone number.
		SdkControl.getInstance().addSubscription(DataManager.getInstance().sendResetPwdCode(mAccount), new BaseSubacriber<Void>() {
			@Override
			public void onNext(Void result) {
				super.onNext(result);
				hideLoading();
				showToast("发送验证码成功");
			}

			@Override
			public void onError(Throwable e) {
				super.onError(e);
				hideLoading();
				showError(e);
			}
		});
	}
}
