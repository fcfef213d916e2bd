/*
 * Drop-down list of locally saved users, anchored under the parent of a CheckBox. A click on the
 * checkbox reloads either the phone users or the account users from UserManager; the checkbox is
 * hidden when there are none, and otherwise a PopupWindow as wide as that parent is shown. Picking
 * a row hands the user to the listener and closes the popup, and any dismissal unchecks the
 * checkbox. A row's remove button deletes that user from UserDb and from the shared list, then
 * checkUserList(true) hands the listener the new first user, or null.
 */
package com.mitanor.sdk.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.mitanor.sdk.db.UserDb;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Device;
import com.mitanor.sdk.utils.MResource;

import java.util.ArrayList;
import java.util.List;

public class UserListPopup implements PopupWindow.OnDismissListener, AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * Created on the first click that finds users, then reused for every later show.
     */
    private PopupWindow _popupUserlist;
    private CheckBox _trigger;
    private OnItemClickListener _listener;
    /**
     * After a click this is the very list held by UserManager, not a copy, so removing a row also
     * removes it there.
     */
    private List<User> _userlist = new ArrayList<User>();

    // 是否显示本地手机号用户，否则显示本地账号用户
    private boolean _isPhone = false;

    /**
     * The popup registers itself as the checkbox's click listener; the list stays empty until that
     * first click or an updateUserList call.
     */
    public UserListPopup(CheckBox trigger, OnItemClickListener listener, boolean isPhone) {

        _listener = listener;
        _trigger = trigger;
        trigger.setOnClickListener(this);
        this._isPhone = isPhone;
    }

    /**
     * Brings the trigger in line with the list: visible when there are users, hidden with the
     * popup closed when there are none. With setFirstChecked the listener gets the first user, or
     * null once the last saved user has been removed.
     */
    public void checkUserList(boolean setFirstChecked) {

        if (_userlist.size() > 0) {
            _trigger.setVisibility(View.VISIBLE);
            if (setFirstChecked) {
                _listener.onItemClick(_userlist.get(0));
            }
        } else {
            _trigger.setVisibility(View.GONE);
            if (_popupUserlist != null) {

                _popupUserlist.dismiss();
            }
            if (setFirstChecked) {
                _listener.onItemClick(null);
            }
        }
    }

    public void updateUserList(List<User> list) {

        _userlist = list;
    }

    @Override
    public void onClick(View v) {

        // Reloads from the phone list or the account list, as chosen in the constructor.
        updateUserList(_isPhone ? UserManager.getInstance().localPhoneUsers : UserManager.getInstance().localAccountUsers);
        if (_userlist == null || _userlist.size() == 0) {
            _trigger.setVisibility(View.GONE);
        } else {
            _trigger.setVisibility(View.VISIBLE);
        }
        if (_userlist.size() < 1) {
            // Returns before building or showing the popup when there is nothing to list.
            return;
        }
        if (_popupUserlist == null) {

            final Context context = _trigger.getContext();
            ListView viewUserlist = (ListView) View.inflate(context, MResource.getLayoutId(context, "bf_account_login_userlist"), null);
            viewUserlist.setAdapter(new UserlistAdapter());
            viewUserlist.setOnItemClickListener(this);
            // Passing true makes the popup focusable; together with setOutsideTouchable and a
            // non-null background, a touch outside closes it.
            _popupUserlist = new PopupWindow(viewUserlist, ViewGroup.LayoutParams.MATCH_PARENT, Device.dp2px(270), true);
            _popupUserlist.setTouchable(true);
            _popupUserlist.setOutsideTouchable(true);
            _popupUserlist.setOnDismissListener(this);
            _popupUserlist.setBackgroundDrawable(new BitmapDrawable());
        }
        // Anchored to the checkbox's parent, so the list drops below that whole parent, matches
        // its width and is shifted up by one dp.
        View anchor = (View) _trigger.getParent();
        _popupUserlist.setWidth(anchor.getWidth());
        _popupUserlist.showAsDropDown(anchor, 0, Device.dp2px(-1));
    }

    @Override
    public void onDismiss() {

        // Runs however the popup closed: after a pick, after an outside touch, or when
        // checkUserList dismisses it for an empty list.
        _trigger.setChecked(false);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes _userlist directly, matching the adapter's getItem.
        _listener.onItemClick(_userlist.get(position));
        _popupUserlist.dismiss();
    }

    public class UserlistAdapter extends BaseAdapter implements View.OnClickListener {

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
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            if (convertView == null) {

                convertView = View.inflate(parent.getContext(), MResource.getLayoutId(parent.getContext(), "bf_account_login_useritem"), null);
            }
            User user = (User) getItem(position);
            // The row index is stored as the remove button's tag, so its click handler knows which
            // user to delete; it is set on every bind because rows are recycled.
            convertView.findViewById(MResource.getId(parent.getContext(), "hd_btn_remove"))
                    .setTag(position);
            convertView.findViewById(MResource.getId(parent.getContext(), "hd_btn_remove"))
                    .setOnClickListener(this);
            TextView txt_username = ((TextView) convertView.findViewById(MResource.getId(parent.getContext(), "hd_txt_username")));
            txt_username.setText(user.loginAlias);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            // The tag is the Integer stored in getView, unboxed here.
            int position = (int) v.getTag();
            if (viewId == MResource.getId(v.getContext(), "hd_btn_remove")) {
                // The user is deleted from storage first, then from the list, then checkUserList
                // may report the new first user before the adapter redraws.
                UserDb.getInstance().delete(_userlist.get(position));
                _userlist.remove(position);
                checkUserList(true);
                notifyDataSetChanged();
            }
        }
    }

    public interface OnItemClickListener {

        void onItemClick(User user);
    }
}
