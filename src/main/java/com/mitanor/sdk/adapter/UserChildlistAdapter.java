/*
 * Lists child accounts by nickname and lets each row open a ModifyChildNameDialog to rename that
 * child. The dialog is built on the activity held by SdkControl rather than the list's context.
 * Its callback writes the new nickname back into the list entry at the row's position and then
 * redraws. setUserChildList swaps the backing list without notifying the view.
 */
package com.mitanor.sdk.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.dialog.ModifyChildNameDialog;
import com.mitanor.sdk.info.UserChildInfo;
import com.mitanor.sdk.utils.MResource;

import java.util.List;

public class UserChildlistAdapter extends BaseAdapter {

    private List<UserChildInfo> userChildInfos;

    public void setUserChildList(List<UserChildInfo> userChildList) {
        if (userChildInfos != null) {
            userChildInfos.clear();
        }
        // No notifyDataSetChanged here, so the caller must refresh the view after setting the
        // list.
        this.userChildInfos = userChildList;
    }

    @Override
    public int getCount() {
        return userChildInfos == null ? 0 : userChildInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return userChildInfos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Recycled rows are reused, so the click listener below is replaced on every bind and
            // always refers to the current item.
            convertView = View.inflate(parent.getContext(), MResource.getLayoutId(parent.getContext(), "bf_item_user_child"), null);
        }
        final UserChildInfo userChildInfo = (UserChildInfo) getItem(position);
        TextView tv_account_name = convertView.findViewById(MResource.getId(parent.getContext(), "hd_txt_account_name"));
        TextView tv_modify = convertView.findViewById(MResource.getId(parent.getContext(), "hd_txt_account_modify"));
        tv_account_name.setText(userChildInfo.getNickname());
        tv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ModifyChildNameDialog dialog = new ModifyChildNameDialog(SdkControl.getInstance().mActivity, userChildInfo.getUserId(), userChildInfo.getNickname());
                dialog.setListener(new ModifyChildNameDialog.Listener() {
                    @Override
                    public void updateChildName(String childName) {
                        // Uses the position captured when the row was bound, and
                        // notifyDataSetChanged redraws the row with the new nickname.
                        userChildInfos.get(position).setNickname(childName);
                        notifyDataSetChanged();
                    }
                });
                dialog.show();
            }
        });

        return convertView;
    }
}
