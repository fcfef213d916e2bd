/*
 * Shows the SDK's payment web page in a half-screen dialog with its close button hidden, so it
 * closes by a tap outside, the back key or a dismiss event. The payment JSON from the arguments is
 * handed to the web view wrapper before the landscape or portrait payment URL is loaded. It
 * handles the dismiss and bind events and the bind result as the home dialog does, but stays on
 * EventBus from onCreate to onDestroy.
 */
package com.mitanor.sdk.dialog.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.ImageView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.webview.WebViewWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PayDialogFragment extends BaseDialogFragment {
    private WebViewWrapper mWebViewWrapper;
    private ImageView closeBtn;
    private String payData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments payData stays null, and that null is what setParams receives.
        if (bundle != null) {
            payData = bundle.getString(SdkControl.DATA_JSON);
        }
        EventBus.getDefault().register(this);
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

    @Override
    protected void initView() {
        mWebViewWrapper = (WebViewWrapper) view.findViewById(MResource.getId(view.getContext(), "webview_wrapper"));
        closeBtn = (ImageView) view.findViewById(MResource.getId(view.getContext(), "close_btn"));
        closeBtn.setVisibility(View.GONE);
        mWebViewWrapper.setParams(payData);
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        // With an undefined orientation no URL is loaded.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mWebViewWrapper.loadUrl(HttpConst.BF_PAY_URL_H);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            mWebViewWrapper.loadUrl(HttpConst.BF_PAY_URL);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        // Only codes 10008 and 1006 cause an action; any other code is ignored.
        int code = event.getCode();
        if (code == 10008) {//消失弹窗
            dismiss();
        } else if (code == 1006) {//请求绑定
            SdkControl.getInstance().callBindMitanor(this);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Same handling as the home dialog, except that the page callback receives 'pay' instead
        // of 'home'.
        if (requestCode == 10) {
            if (resultCode == 100) {  //绑定成功
                if (mWebViewWrapper != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    mWebViewWrapper.getWebView().evaluateJavascript("cb_bind_client('pay')", new ValueCallback<String>() {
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


    @Override
    public void onDestroy() {
        // Both cleanups happen in onDestroy rather than onDestroyView, so events keep arriving
        // after the view is gone until the fragment itself is destroyed.
        super.onDestroy();
        mWebViewWrapper.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
