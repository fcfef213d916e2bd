/*
 * Displays a notice's title and content with a checkbox, and either a button or a title-bar icon
 * closes it. Every close goes through the overridden dismiss, which stores, based on the checkbox,
 * whether the notice should be shown next time.
 */
package com.mitanor.sdk.dialog;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitanor.sdk.account.BaseDialog;
import com.mitanor.sdk.info.NoticeInfo;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;

public class NoticeDialog extends BaseDialog {

    private TextView mNotice_content;
    private CheckBox mNoHint;
    private Button mClose;

    private Context mContext;
    public NoticeDialog(Context context,NoticeInfo info) {
        super(context);
        // mContext must be set before setTitle runs, because setTitle uses it to look up the title
        // views.
        mContext = context;
        setContentView(MResource.getLayoutId(context,"bf_dialog_notice"));
        setTitle(info.getTitle());

        mNotice_content = (TextView) findViewById(MResource.getId(mContext,"notice_content"));
        mNoHint = (CheckBox) findViewById(MResource.getId(mContext, "no_hint"));
        mClose = (Button) findViewById(MResource.getId(mContext,"close_btn"));

        mNotice_content.setText(info.getContent());
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        }
        );
    }

    private void setTitle(String titleText) {
        TextView title = (TextView) findViewById(MResource.getId(mContext,"dialog_title"));
        title.setText(titleText);
        ImageView closeBtn = (ImageView) findViewById(MResource.getId(mContext,"dialog_close"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The stored flag is the inverse of the checkbox, so ticking it saves false. This runs on
        // each dismiss call, after the window has been closed.
        PreferencesUtil.getInstance().setNoticeDialog(!mNoHint.isChecked());
    }
}
