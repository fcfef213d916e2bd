package com.mitanor.sdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.utils.ActivityUtils;
import com.mitanor.sdk.utils.H5Utils;

/**
 * 描述: WebView包装，带加载进度遮罩，并挂载Js接口 "android"
 */
public class WebViewWrapper extends FrameLayout {

    private WebView mWebView;
    private RelativeLayout mProgress;
    private AndroidInterfaceWeb mInterfaceWeb;

    public WebViewWrapper(Context context) {
        super(context);
        // Both constructors share init, so the view is built the same way from code or from XML.
        init(context);
    }

    public WebViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(final Context context) {
        mWebView = new WebView(context);
        addView(mWebView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        // 进度遮罩，页面调用 closeProgress 或加载完成时隐藏
        mProgress = new RelativeLayout(context);
        // Clickable, so the overlay consumes taps and the page below cannot be touched while it
        // shows.
        mProgress.setClickable(true);
        ProgressBar progressBar = new ProgressBar(context);
        RelativeLayout.LayoutParams barParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        barParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mProgress.addView(progressBar, barParams);
        // Added after the WebView, so the FrameLayout draws it on top.
        addView(mProgress, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);

        mInterfaceWeb = new AndroidInterfaceWeb(mWebView, mProgress, context);
        // The interface becomes visible to pages loaded after this call, which is why it is
        // registered before any loadUrl.
        mWebView.addJavascriptInterface(mInterfaceWeb, "android");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                // 本地缓存的js走assets，其余返回null走网络
                return H5Utils.getWebResourceResponse(context, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("weixin://")) {
                    // The view's context is the dialog's theme wrapper, not the activity, so the
                    // SDK's activity starts the WeChat payment.
                    ActivityUtils.callWeixinPay(SdkControl.getInstance().mActivity, url);
                    return true;
                }
                // false lets the WebView load every other URL itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Pages that never call closeProgress (e.g. the agreement pages) are not left
                // behind the overlay.
                mProgress.setVisibility(GONE);
            }
        });
    }

    public void loadUrl(String url) {
        // The overlay is not shown again here, so a second load runs without it.
        mWebView.loadUrl(url);
    }

    /**
     * @return true when the WebView had history and went back
     */
    public boolean goBack() {
        // For example, the back key handler can close the dialog only when this returns false.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return false;
    }

    public WebView getWebView() {
        return mWebView;
    }

    /**
     * 页面通过Js接口取回的原生参数（如支付数据）
     */
    public void setParams(String params) {
        mInterfaceWeb.setNativeParams(params);
    }

    /**
     * Stops loading and detaches the WebView before destroy, since a WebView should be removed
     * from its parent before it is destroyed. mWebView still refers to the destroyed view
     * afterwards.
     */
    public void onDestroy() {
        mWebView.stopLoading();
        removeView(mWebView);
        mWebView.destroy();
    }
}
