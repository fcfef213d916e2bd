/*
 * Handles the first step of password recovery. It reads the typed account or ID and asks
 * DataManager.findPwdUser about it. If the answer has a bound phone, it opens the phone-code view
 * with "phone" and "account" in a bundle; otherwise it opens the no-encrypted-phone view. A
 * contact button opens the customer service link in the host activity.
 */
package com.mitanor.sdk.account.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.DialogViewFactory;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.http.BaseSubacriber;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.http.manager.DataManager;
import com.mitanor.sdk.info.FindPwdUser;
import com.mitanor.sdk.utils.Intents;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.view.SdkView;

/**
 * 输入账号
 */
public class InputAccountView extends SdkView implements View.OnClickListener {
	private EditText et;

	public InputAccountView(SdkDialog dialog) {
		super(dialog);
		setContentView(MResource.getLayoutId(_context, "bf_layout_input_account"));
	}

	@Override
	public void bindView() {
		setTitle("找回密码");
		setOnClickListener(this, MResource.getId(_context, "hd_btn_contact_kf"), MResource.getId(_context, "hd_btn_submit"));
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public void onClick(View v) {
		if (UI.isFastClick()) {
			return;
		}
		// Resource ids are resolved again on every click rather than cached in fields as the other
		// views do.
		if (v.getId() == MResource.getId(_context, "hd_btn_contact_kf")) {
			SdkControl.getInstance().mActivity.startActivity(Intents.openLink(HttpConst.BF_CUSTOMER_SERVICE));
		} else if (v.getId() == MResource.getId(_context, "hd_btn_submit")) {
			findPwdUser();
		}

	}

	/**
	 * 查询密保手机
	 */
	private void findPwdUser() {
		final String userName = getText(MResource.getId(_context, "hd_edit_phone_or_name"));
		// TextUtils.isEmpty only rejects null or zero length. Input made only of spaces is still
		// sent.
		if (TextUtils.isEmpty(userName)) {
			showToast("请输入账号/ID");
			return;
		}
		showLoading();
		// Loading is shown just before subscribing, and both onNext and onError hide it.
		SdkControl.getInstance().addSubscription(DataManager.getInstance().findPwdUser(userName), new BaseSubacriber<FindPwdUser>() {
			@Override
			public void onNext(FindPwdUser user) {
				super.onNext(user);
				hideLoading();
				if (user.isBindPhone) {
					Bundle bun = new Bundle();
					// These keys match what InputPhoneCodeView's constructor reads. Note that
					// "account" is the server's user.info, not the text the user typed.
					bun.putString("phone", user.phone);
					bun.putString("account",user.info);
					startView(DialogViewFactory.VIEW_ID_FORGOT_PASSWORD_INPUT_PHONECODE, bun);
				} else {
					startView(DialogViewFactory.VIEW_ID_FORGOT_PASSWORD_NO_ENCRYPTED);
				}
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
