/*
 * Lets a logged-in user pick one of their child accounts to enter the game with, add another one,
 * or switch to a different account. The constructor shows the user id in the title, binds the list
 * to an adapter and immediately requests the child list. getUserChilds and addChild both get back
 * a full list, which replaces the local list and the adapter's data together. Tapping a row
 * dismisses the dialog and passes that row's entry to UserManager.beginGame, while switching
 * accounts closes the dialog and logs out of the SDK.
 */
package com.mitanor.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.adapter.UserChildlistAdapter;
import com.mitanor.sdk.http.BaseSubacriber;
import com.mitanor.sdk.http.manager.DataManager;
import com.mitanor.sdk.info.UserChildInfo;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class EnterGameDialog extends SdkDialog {

    private TextView userAccount;
    private TextView switchAccount;
    private TextView addAccountChild;
    private ListView listView;

    /**
     * Starts empty and is replaced, not appended to, by each server response. It must stay the
     * same list the adapter holds, so that a row position indexes the matching entry.
     */
    private List<UserChildInfo> userChildInfos = new ArrayList<>();
    private UserChildlistAdapter mAdapter;

    public EnterGameDialog(Activity activity) {
        super(activity);
        setContentView(MResource.getLayoutId(activity,"bf_dialog_enter_game"));

        userAccount = (TextView) findViewById(MResource.getId(getContext(),"hd_title_account"));
        switchAccount = (TextView) findViewById(MResource.getId(getContext(),"hd_title_switch_account"));
        addAccountChild = (TextView) findViewById(MResource.getId(getContext(),"hd_btn_add_account"));
        listView = (ListView) findViewById(MResource.getId(getContext(),"hd_child_list"));

        userAccount.setText(String.valueOf(UserManager.getInstance().mUser.userId));

        switchAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                enableClose();
                dismiss();
                PreferencesUtil.getInstance().setLoginNeedQuick(false);
                SdkControl.getInstance().logout(true);

            }
        });

        addAccountChild.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addChild();
            }
        });

        mAdapter = new UserChildlistAdapter();
        listView.setAdapter(mAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                dismiss();
                // The position comes from the adapter, which was given this same list in onNext,
                // so get(position) returns the tapped child.
                UserManager.getInstance().beginGame(userChildInfos.get(position));
            }
        });

        getUserChilds();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void startView(int viewId) {

    }

    /**
     * Queries the child accounts for the current game id and UserManager's active id. The request
     * is registered through SdkControl.addSubscription, and its result arrives in the subscriber
     * below.
     */
    public void getUserChilds() {
        SdkControl.getInstance().addSubscription(DataManager.getInstance().userChildList(SdkControl.getInstance().mGameId, UserManager.getInstance().getActiveId()), new BaseSubacriber<List<UserChildInfo>>() {
            @Override
            public void onNext(List<UserChildInfo> userChildInfos) {
                super.onNext(userChildInfos);
                EnterGameDialog.this.userChildInfos = userChildInfos;
                mAdapter.setUserChildList(EnterGameDialog.this.userChildInfos);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A failure is shown only as a toast of the exception message, and the current
                // list is kept.
                ToastUtils.showToast(getContext(),e.getMessage());
            }
        });
    }

    /**
     * Asks the server to add a child account for the current game. The response holds the whole
     * list, so it replaces the shown rows rather than adding one.
     */
    public void addChild() {
        SdkControl.getInstance().addSubscription(DataManager.getInstance().addChild(SdkControl.getInstance().mGameId), new BaseSubacriber<List<UserChildInfo>>() {
            @Override
            public void onNext(List<UserChildInfo> userChildInfos) {
                super.onNext(userChildInfos);
                EnterGameDialog.this.userChildInfos = userChildInfos;
                mAdapter.setUserChildList(EnterGameDialog.this.userChildInfos);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                ToastUtils.showToast(getContext(),e.getMessage());
            }
        });
    }


}
