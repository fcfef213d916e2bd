/*
 * Shown when the account has no bound phone. The only action is a button that opens
 * HttpConst.BF_CUSTOMER_SERVICE through Intents.openLink in the host activity.
 */
package com.mitanor.sdk.account.view;

import android.view.View;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.utils.Intents;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.view.SdkView;

/**
 * 忘记密码-无密保手机
 */
public class NoEncryptedView extends SdkView {


	public NoEncryptedView(SdkDialog dialog) {
		super(dialog);
		setContentView(MResource.getLayoutId(_context, "bf_layout_no_encrypted"));
	}

	@Override
	public void bindView() {
		setTitle("找回密码");

		getView(MResource.getId(_context, "hd_btn_contact_kf")).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SdkControl.getInstance().mActivity.startActivity(Intents.openLink(HttpConst.BF_CUSTOMER_SERVICE));
			}
		});
	}

	@Override
	public void onStart() {
		super.onStart();
		// The soft keyboard is hidden every time this view starts.
		hideSoftInput();
	}
}
