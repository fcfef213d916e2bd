/*
 * Edits a child account's nickname. The field starts with the current name, Cancel dismisses the
 * dialog, and Confirm sends the new name with the child id to the server. The registered Listener
 * is told the new name, and the dialog is dismissed, only after the server accepts the change.
 */
package com.mitanor.sdk.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.http.BaseSubacriber;
import com.mitanor.sdk.http.manager.DataManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;

public class ModifyChildNameDialog extends SdkDialog {

    /**
     * Receives the submitted name after the server accepts a rename; it is registered through
     * setListener.
     */
    public interface Listener {
        void updateChildName(String newName);
    }

    private Listener mListener;
    public void setListener(Listener listener) {
        mListener = listener;
    }

    private EditText childName;
    private TextView btnCancel;
    private TextView btnConfirm;

    public ModifyChildNameDialog(Activity activity,final String childId,final String nickName) {
        super(activity);

        setContentView(MResource.getLayoutId(activity,"bf_dialog_modify_child"));

        childName = (EditText) findViewById(MResource.getId(getContext(),"hd_account_name"));
        btnCancel = (TextView) findViewById(MResource.getId(getContext(),"hd_btn_cancel"));
        btnConfirm = (TextView) findViewById(MResource.getId(getContext(),"hd_btn_confirm"));

        childName.setText(nickName);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // name is final, so the callback reports the text that was submitted even if the
                // field changes while the request runs.
                final String name = childName.getText().toString();

                // An unchanged name sends nothing and leaves the dialog open. The comparison is
                // exact, so added spaces count as a change.
                if (nickName.equals(name)) {
                    return ;
                }

                SdkControl.getInstance().addSubscription(DataManager.getInstance().modifyChildName(name, childId), new BaseSubacriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                        // Without a listener, the rename still succeeds on the server, but the
                        // dialog stays open.
                        if (mListener != null) {
                            mListener.updateChildName(name);
                            dismiss();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // On failure, the exception message is shown as a toast and the dialog
                        // stays open for another try.
                        ToastUtils.showToast(getContext(),e.getMessage());
                    }
                });
            }
        });



    }

    @Override
    public void startView(int viewId) {

    }
}
