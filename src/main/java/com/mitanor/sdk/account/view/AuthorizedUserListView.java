/*
 * Shows the users returned by authorized login so one can be picked. The list comes in the
 * constructor's bundle under "user_list". The inner adapter renders one row per AuthUser with its
 * user id and, if present, the last game name. Tapping a row starts authorizedLogin with that
 * user's userId and apiToken, showing a loading state and any error.
 */
package com.mitanor.sdk.account.view;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitanor.sdk.account.DialogViewFactory;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.info.AuthUser;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.view.SdkView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

public class AuthorizedUserListView extends SdkView implements View.OnClickListener{
    /**
     * The constructor replaces this empty list with the bundle's list. The adapter reads the field
     * on every call.
     */
    private List<AuthUser> _userlist = new ArrayList<>();

    public AuthorizedUserListView(SdkDialog dialog, Bundle bundle) {
        super(dialog);
        _userlist = bundle.getParcelableArrayList("user_list");
        setContentView(MResource.getLayoutId(_context, "bf_layout_authorized_user_list"));

    }

    @Override
    public void bindView() {
        DialogViewFactory.clearHistory(_dialog);
        ListView lv = (ListView) getView(MResource.getId(_context, "account_login_user_list"));
        lv.setAdapter(new UserlistAdapter());
    }

    /**
     * Intentionally empty, because each row sets its own click listener in the adapter.
     */
    @Override
    public void onClick(View view) {

    }

    public class UserlistAdapter extends BaseAdapter{
        @Override
        public int getCount() {
            return _userlist.size();
        }

        @Override
        public Object getItem(int position) {
            return _userlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the row id, since the list has no other stable key.
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // Recycled rows are reused as they are. This works because every branch below resets
            // visibility, text and the click listener, so no stale data carries over.
            if(view == null){
                view = View.inflate(viewGroup.getContext(), MResource.getLayoutId(viewGroup.getContext(), "bf_item_authorized_user"),null);
            }
            final AuthUser authUser = (AuthUser) getItem(position);
            TextView hd_txt_game_name = (TextView)view.findViewById(MResource.getId(viewGroup.getContext(), "hd_txt_game_name"));
            TextView hd_txt_username = (TextView)view.findViewById(MResource.getId(viewGroup.getContext(), "hd_txt_username"));

            // Both branches are needed because of recycling. For example, lastGameName "A" shows
            // "上次登录：A", while null or empty hides the row's game-name text.
            if (!TextUtils.isEmpty(authUser.lastGameName)) {
                hd_txt_game_name.setVisibility(View.VISIBLE);
                hd_txt_game_name.setText("上次登录：" + authUser.lastGameName);
            } else {
                hd_txt_game_name.setVisibility(View.GONE);
            }
            // The listener is replaced on each bind, so it always captures this position's
            // authUser and not the row's previous occupant.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Loading is shown before the request. The failure consumer hides it, and
                    // onLoginSuccess handles the success path.
                    showLoading();
                    UserManager.getInstance().authorizedLogin(authUser.userId, authUser.apiToken, onLoginSuccess, new Consumer<Throwable>() {
                        @Override
                        public void accept(Throwable throwable) {
                            showError(throwable);
                            hideLoading();
                        }
                    });
                }
            });
            hd_txt_username.setText(String.valueOf(authUser.getUserId()));
            return view;
        }
    }
}
