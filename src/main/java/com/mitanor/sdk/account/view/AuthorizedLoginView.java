/*
 * Builds the login chooser screen and routes each choice. Three quick-login buttons call
 * SdkControl.quickLogin with codes 0, 1 and 2, and each one works only while the agreement
 * checkbox is ticked. The account and phone buttons open other dialog views without that check.
 * The view registers with EventBus in its constructor and unregisters in onPause and onDestroy.
 * While registered, a code 10004 event carries an Intent whose "USER" and "TOKEN" extras are sent
 * to UserManager.authorizedClient. If that returns several users, the list is passed to the
 * user-list view; otherwise the first user is logged in directly.
 */
package com.mitanor.sdk.account.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.DialogViewFactory;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.dialog.fragment.RegisterAgreementDialogFragment;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.info.AuthUser;
import com.mitanor.sdk.info.Config;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.view.SdkView;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthorizedLoginView extends SdkView implements View.OnClickListener{
    private CheckBox mCheckBox;

    /**
     * Registration happens here, before any view is bound, so onEventBus can be called as soon as
     * the constructor finishes.
     */
    public AuthorizedLoginView(SdkDialog dialog) {
        super(dialog);
        EventBus.getDefault().register(this);
        setContentView(MResource.getLayoutId(_context, "bf_layout_authorized_login"));

    }

    @Override
    public void bindView() {
        DialogViewFactory.clearHistory(_dialog);
        // Ids are looked up by resource name at runtime through MResource. onClick compares
        // against these fields, so bindView must run before any click is handled, or every id is
        // still 0.
        hd_btn_authorized_login = MResource.getId(_context, "hd_btn_authorized_login");
        hd_btn_account_login = MResource.getId(_context, "hd_btn_account_login");
        hd_btn_phone_login = MResource.getId(_context, "hd_btn_phone_login");
        hd_check_box_hint = MResource.getId(_context, "hd_check_box_hint");
        hd_check_box = MResource.getId(_context, "hd_check_box");
        hd_btn_customer_service = MResource.getId(_context, "hd_btn_customer_service");
        hd_btn_qq_login = MResource.getId(_context, "hd_btn_qq_login");
        hd_btn_wx_login = MResource.getId(_context, "hd_btn_wx_login");

        // Only the six buttons get this listener. The checkbox keeps its own state, and the hint
        // text gets its clicks from the spans below.
        setOnClickListener(this, hd_btn_authorized_login, hd_btn_account_login,
                hd_btn_phone_login, hd_btn_customer_service, hd_btn_qq_login, hd_btn_wx_login);

        // The span offsets below are character indices into this exact string. 6 to 12 covers
        // 《用户协议》 and 13 to 19 covers 《隐私政策》, so any change to the text must move the offsets with
        // it.
        SpannableStringBuilder msg = new SpannableStringBuilder("已阅读并同意《用户协议》及《隐私政策》");
        // The same color resource, bf_btn_green, marks both agreement titles. The ClickableSpan
        // over the same range only handles taps.
        msg.setSpan(new ForegroundColorSpan(_context.getResources().getColor(MResource.getColorId(_context, "bf_btn_green"))), 6, 12,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // A tap opens the agreement dialog fragment on the host activity's fragment manager, with
        // HttpConst.BF_REG under the key "url".
        msg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bun = new Bundle();
                bun.putString("url", HttpConst.BF_REG);
                RegisterAgreementDialogFragment.newInstance(bun).show(SdkControl.getInstance().mActivity.getFragmentManager(), "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overriding without calling super keeps the default link styling from being
                // applied, so there is no underline and no link color. The ForegroundColorSpan
                // alone sets the text color.
                ds.setUnderlineText(false);
            }
        }, 6, 12 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        msg.setSpan(new ForegroundColorSpan(_context.getResources().getColor(MResource.getColorId(_context, "bf_btn_green"))), 13, 19,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Same pattern as the first span, but it loads HttpConst.BF_PRIVACY.
        msg.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Bundle bun = new Bundle();
                bun.putString("url", HttpConst.BF_PRIVACY);
                RegisterAgreementDialogFragment.newInstance(bun).show(SdkControl.getInstance().mActivity.getFragmentManager(), "");
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, 13, 19 ,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ((TextView)getView(hd_check_box_hint)).setHighlightColor(_context.getResources().getColor(MResource.getColorId(_context,"bf_main_transparent")));
        ((TextView)getView(hd_check_box_hint)).setMovementMethod(LinkMovementMethod.getInstance());
        ((TextView)getView(hd_check_box_hint)).setText(msg);
        // The checkbox is read only at click time, in onClick; nothing reacts to it being toggled.
        mCheckBox = (CheckBox)getView(hd_check_box);
        Config config = SdkControl.getInstance().getConfig();
        TextView mBtnAccountLogin = (TextView) getView(hd_btn_account_login);
        // The account-login button shows if password login is enabled in the config or the active
        // user id is on the whitelist. For example, showPasswordLogin false with the id not in
        // whiteList gives GONE.
        if(!(config.showPasswordLogin || config.whiteList.contains(UserManager.getInstance().getActiveId()))){
            mBtnAccountLogin.setVisibility(View.GONE);
        }else{
            mBtnAccountLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runtime resource ids filled in by bindView. They default to 0 until then.
     */
    int hd_btn_authorized_login;
    int hd_btn_account_login;
    int hd_btn_phone_login;
    int hd_check_box_hint;
    int hd_check_box;
    int hd_btn_customer_service;
    int hd_btn_qq_login;
    int hd_btn_wx_login;

    @Override
    public void onClick(View v) {
        // When UI.isFastClick() reports true, the whole click is dropped, including the checkbox
        // check and the toast.
        if (UI.isFastClick()) {
            return;
        }
        int id = v.getId();
        // The three quick-login branches differ only in the code passed to quickLogin: 0 for this
        // button, 1 for hd_btn_qq_login, 2 for hd_btn_wx_login.
        if (id == hd_btn_authorized_login) {
            if(mCheckBox.isChecked()) {
                SdkControl.getInstance().quickLogin(0);
            } else {
                ToastUtils.showToast(_context, "请先阅读并同意用户协议及隐私协议！");
            }
        } else if(id == hd_btn_qq_login) {
            if (mCheckBox.isChecked()) {
                SdkControl.getInstance().quickLogin(1);
            }else{
                ToastUtils.showToast(_context, "请先阅读并同意用户协议及隐私协议！");
            }
        } else if(id == hd_btn_wx_login) {
            if(mCheckBox.isChecked()) {
                SdkControl.getInstance().quickLogin(2);
            } else {
                ToastUtils.showToast(_context, "请先阅读并同意用户协议及隐私协议！");
            }
        } else if(id == hd_btn_account_login){
            // Account and phone login skip the agreement check and just switch the dialog to
            // another view.
            startView(DialogViewFactory.VIEW_ID_NORMAL_LOGIN);
        } else if(id == hd_btn_phone_login){
            startView(DialogViewFactory.VIEW_ID_PHONE_LOGIN);
        } else if(id == hd_btn_customer_service){
            // Customer service uses the same fragment as the agreement links, with
            // HttpConst.BF_CUSTOMER_SERVICE as the "url".
            Bundle bun = new Bundle();
            bun.putString("url", HttpConst.BF_CUSTOMER_SERVICE);
            RegisterAgreementDialogFragment.newInstance(bun).show(SdkControl.getInstance().mActivity.getFragmentManager(), "");
        }
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so startView and the loading and
     * error calls below can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // Only code 10004 is handled. Its data is cast to Intent, so a different payload type
        // under this code would throw a ClassCastException.
        if(event.getCode() == 10004) {
            Intent intent = (Intent) event.getData();
            String openId = intent.getStringExtra("USER");
            String accessToken = intent.getStringExtra("TOKEN");
            UserManager.getInstance().authorizedClient(openId, accessToken, new Consumer<List<AuthUser>>() {
                @Override
                public void accept(List<AuthUser> authUserList) throws Exception {
                    // With two or more users, the choice goes to the user-list view. Otherwise the
                    // first entry's userId and apiToken log in right away.
                    if (authUserList.size()>1) {
                        Bundle bundle = new Bundle();
                        // The cast needs the returned list to be an actual ArrayList of Parcelable
                        // AuthUser. AuthorizedUserListView reads it back under the same
                        // "user_list" key.
                        bundle.putParcelableArrayList("user_list", (ArrayList<? extends Parcelable>) authUserList);
                        startView(DialogViewFactory.VIEW_ID_AUTHORIZED_USER, bundle);
                    } else {
                        // On failure, the first user's id is still saved as a login record before
                        // the error is shown and loading is hidden.
                        UserManager.getInstance().authorizedLogin(authUserList.get(0).userId, authUserList.get(0).apiToken, onLoginSuccess, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) {
                                SdkControl.getInstance().saveLoginRecord(String.valueOf(authUserList.get(0).userId));
                                showError(throwable);
                                hideLoading();
                            }
                        });
                    }
                }
            }, new Consumer<Throwable>() {
                @Override
                public void accept(Throwable throwable) throws Exception {

                }
            });
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistering here and again in onDestroy depends on EventBus accepting unregister for a
        // subscriber that is not registered.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
