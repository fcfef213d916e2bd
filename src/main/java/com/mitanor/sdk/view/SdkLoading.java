/*
 * Keeps at most one loading Dialog in a static field: each show first dismisses the held dialog,
 * then builds a new one from named style and layout resources that ignores outside touches but can
 * be cancelled with back. The message overload fills the text view; the other hides it. dismiss
 * does nothing when no dialog is held.
 */
package com.mitanor.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.mitanor.sdk.utils.MResource;

public class SdkLoading {
	
	
	private static Dialog _progress;

	public static void show(Context context, String message) {
		// Dismissing before the null check means show(null) still closes the current dialog.
		dismiss();
		if (context == null)
			return;
		_progress = new Dialog(context, MResource.getStyleId(context, "hd_dialog_loading"));
		_progress.setContentView(MResource.getLayoutId(context, "bf_loading"));
		_progress.setCanceledOnTouchOutside(false);
		_progress.setCancelable(true);
		TextView tv = (TextView) _progress.findViewById(MResource.getId(context, "hd_loading_text"));
		tv.setText(message);
		_progress.show();
	}

	public static void show(Context context) {
		dismiss();
		if (context == null)
			return;
		_progress = new Dialog(context, MResource.getStyleId(context, "hd_dialog_loading"));
		_progress.setContentView(MResource.getLayoutId(context, "bf_loading"));
		_progress.setCanceledOnTouchOutside(false);
		_progress.setCancelable(true);
		View tv = _progress.findViewById(MResource.getId(context, "hd_loading_text"));
		tv.setVisibility(View.GONE);
		_progress.show();
	}

	public static void dismiss() {
		if (_progress != null) {
			_progress.dismiss();
			// Clearing the field lets the next show or dismiss see that no dialog is held.
			_progress = null;
		}
	}


}
