/*
 * Shows the SDK's web home page in a half-screen dialog, loading the landscape or portrait URL for
 * the current orientation, and bridges EventBus events to that page. An event either dismisses the
 * dialog, starts binding or logout through SdkControl, or runs a JavaScript function in the page
 * whose name arrives with the event. Binding results come back through onActivityResult under
 * request code 10. The fragment stays registered on EventBus from onCreate until onDestroyView.
 */
package com.mitanor.sdk.dialog.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.UI;
import com.mitanor.sdk.webview.WebViewWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainDialogFragment extends BaseDialogFragment {
    private WebViewWrapper mWebViewWrapper;
    private ImageView closeBtn;
    private static final String H5_GO_BACK = "app_go_back";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return mWebViewWrapper.goBack();
                }
                return false;
            }
        });
        mWebViewWrapper = (WebViewWrapper) view.findViewById(MResource.getId(view.getContext(), "webview_wrapper"));
        closeBtn = (ImageView) view.findViewById(MResource.getId(view.getContext(), "close_btn"));
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When UI.isFastClick() returns true the tap is ignored and the dialog stays open.
                if (UI.isFastClick()) {
                    return;
                }
                dismiss();
            }
        });
        // mConfiguration was filled by initParams just before initView ran; with an undefined
        // orientation neither branch runs and no page is loaded.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWebViewWrapper.loadUrl(HttpConst.BF_H5_HOME_URL_H);
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWebViewWrapper.loadUrl(HttpConst.BF_H5_HOME_URL);
        }

        // Acts only on ACTION_DOWN of the back key. When the page URL is null or does not contain
        // H5_HOST_URL it returns false, so the cancelable dialog closes as usual. On that host it
        // runs the page's app_go_back() and consumes the key, ignoring the script's result. Before
        // KitKat, where evaluateJavascript does not exist, back is left to the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    String url = mWebViewWrapper.getWebView().getUrl();
                    if (url == null || !url.contains(HttpConst.H5_HOST_URL)) {
                        return false;
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            mWebViewWrapper.getWebView().evaluateJavascript(H5_GO_BACK + "()",
                                    new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                        }
                                    });
                            return true;
                        } else {
                            return false;
                        }
                    }
                }
                return false;
            }
        });
    }

    @Override
    public int setLayoutId() {
        return MResource.getLayoutId(getActivity(), "bf_fragment_main");
    }

    @Override
    public boolean isFullScreen() {
        return false;
    }

    @Override
    public boolean isClickDisappear() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // A null event is ignored, and codes not listed reach default and do nothing.
        if (event != null) {
            switch (event.getCode()) {
                case 10008://消失弹窗
                    dismiss();
                    break;
                case 1006://请求绑定
                    SdkControl.getInstance().callBindMitanor(this);
                    break;
                case 10002: //绑定成功
                    // The data is a String naming a page function that is called with no
                    // arguments: data "onBound" runs onBound(). Before KitKat nothing is called.
                    String callback = (String) event.getData();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebViewWrapper.getWebView().evaluateJavascript(callback + "()", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String value) {
                            }
                        });
                    }
                    break;
                case 1005: //修改密码成功，重新登录
                    // The data is a Bundle holding "password" and "callback". The stored user is
                    // logged in again with its userId turned into a String and the new password,
                    // and then callback() runs in the page.
                    Bundle bundle = (Bundle) event.getData();
                    String newPassword = bundle.getString("password");
                    UserManager.getInstance().loginUser(String.valueOf(UserManager.getInstance().mUser.userId),
                            newPassword, null, null);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebViewWrapper.getWebView().evaluateJavascript(bundle.getString("callback") + "()",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                    }
                    break;
                case 10003: //手机号发生变化，手机号状态的改变
                    // The phone value is spliced into the call as it is: callback "cb" with phone
                    // "123" runs cb(123).
                    Bundle bundleMsg = (Bundle) event.getData();
                    String phone = bundleMsg.getString("phone");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        mWebViewWrapper.getWebView().evaluateJavascript(bundleMsg.getString("callback") + "(" + phone + ")",
                                new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String value) {
                                    }
                                });
                    }
                    break;
                case 1004: //注销
                    // The dialog is dismissed first, then SdkControl.logout(true) runs.
                    dismiss();
                    SdkControl.getInstance().logout(true);
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the registration in onCreate; the web view wrapper is released afterwards.
        EventBus.getDefault().unregister(this);
        mWebViewWrapper.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 10 is handled. Result 100 runs cb_bind_client('home') in the page,
        // with the null check covering a result that arrives before initView. Result 101 shows one
        // toast, and any other result code, such as a cancel, shows a different one.
        if (requestCode == 10) {
            if (resultCode == 100) {  //绑定成功
                if (mWebViewWrapper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebViewWrapper.getWebView().evaluateJavascript("cb_bind_client('home')", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {

                        }
                    });
                }
            } else if (resultCode == 101) {  //绑定失败
                ToastUtils.showToast(getActivity(), "\u7ed1\u5b9a\u5931\u8d25");
            } else {
                ToastUtils.showToast(getActivity(), "\u53d6\u6d88\u64cd\u4f5c");
            }
        }
    }

}
