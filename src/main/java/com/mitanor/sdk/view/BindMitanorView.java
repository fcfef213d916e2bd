/*
 * Shows a bind page inside an SdkDialog whose one button registers a listener with the SdkControl
 * singleton and asks it to start a Mitanor bind. On success the listener closes the page through
 * onBackPressed; failure does nothing. onDestroy clears the registration so SdkControl stops
 * holding a listener for this page.
 */
package com.mitanor.sdk.view;

import android.view.View;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.UI;

/**
 * Dialog page that starts a Mitanor account bind and closes itself once the bind reports success.
 */
public class BindMitanorView extends SdkView implements
		android.view.View.OnClickListener {

	int hd_btn_2bind; // 绑定
	private String title = "";

	public BindMitanorView(SdkDialog dialog, String title) {
		super(dialog);
		this.title = title;
		setContentView(MResource.getLayoutId(_context, "bf_layout_2bind_mitanor"));
	}

	@Override
	public void bindView() {
		// The id is resolved by resource name at runtime, so onClick compares against this
		// looked-up value rather than a constant.
		hd_btn_2bind = MResource.getId(_context, "hd_btn_2bind");
		setTitle(title);
		setOnClickListener(this, hd_btn_2bind);
	}

	public interface OnMitanorBindListener {
		void success();

		void failure();
	}

	private OnMitanorBindListener bindListener = new OnMitanorBindListener() {

		@Override
		public void success() {
			onBackPressed();
		}

		@Override
		public void failure() {

		}
	};

	@Override
	public void onClick(View v) {
		// Taps that UI.isFastClick flags as too quick are dropped, so one quick double tap does
		// not start two binds.
		if (UI.isFastClick())
			return;
		int id = v.getId();
		if (id == hd_btn_2bind) {
			// The listener must be set before callBindMitanor so that a result reported during the
			// call still reaches this page.
			SdkControl.getInstance().setOnMitanorBindListener(bindListener);
			SdkControl.getInstance().callBindMitanor();

		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		SdkControl.getInstance().setOnMitanorBindListener(null);
	}

}
