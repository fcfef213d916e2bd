/*
 * Shows a web page whose URL comes from the arguments under URL_KEY, in a full-screen dialog with
 * a back control and a title that follows the page's own title. Instances come from newInstance,
 * which stores the given bundle as the fragment's arguments. Unlike the other dialogs, it does not
 * register with EventBus.
 */
package com.mitanor.sdk.dialog.fragment;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.webview.WebViewWrapper;

public class RegisterAgreementDialogFragment extends BaseDialogFragment {
    /**
     * Callers of newInstance must put the page URL under this key, and onCreate reads it back from
     * the same key.
     */
    public static final String URL_KEY = "url";

    private WebViewWrapper mWebViewWrapper;
    private String url;
    private String title;


    /**
     * Passing data as arguments rather than through a constructor lets it survive when the system
     * recreates the fragment.
     */
    public static RegisterAgreementDialogFragment newInstance(Bundle args) {
        RegisterAgreementDialogFragment fragment = new RegisterAgreementDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Missing arguments leave url null, and that null is passed on to loadUrl in initView.
            url = bundle.getString(URL_KEY);
        }
    }

    @Override
    protected void initView() {
        // final so that the chrome client below can update the text.
        final TextView titleView = (TextView) view.findViewById(MResource.getId(view.getContext(), "register_title"));
        view.findViewById(MResource.getId(view.getContext(), "back")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        mWebViewWrapper = (WebViewWrapper) view.findViewById(MResource.getId(view.getContext(), "webview_wrapper"));
        // Setting a chrome client replaces any client the WebView already had, so title updates
        // come from this one.
        mWebViewWrapper.loadUrl(url);
        // 标题跟随网页标题
        mWebViewWrapper.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                titleView.setText(title);
            }
        });
    }

    private void initWebViewSettings() {
        WebView webView = mWebViewWrapper.getWebView();
        WebSettings settings = webView.getSettings();
        settings.setDatabaseEnabled(true);
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 双击放大、缩小
        settings.setLoadWithOverviewMode(true);
        settings.setBuiltInZoomControls(true);
        settings.setUseWideViewPort(true);
        // 存储
        settings.setDomStorageEnabled(true);
        settings.setDisplayZoomControls(false);
        //表单数据保存
        settings.setSaveFormData(true);
        // 采用合理的排列方式进行排列
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 启动 Geolocation 地理定位
        settings.setGeolocationEnabled(true);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        // 运行与文件url, 即允许使用 file协议
        settings.setAllowFileAccessFromFileURLs(true);
        // 允许通过 file url加载的JavaScript读取其他的本地文件 。 在android 4.1前默认允许, 之后默认禁止
        settings.setAllowUniversalAccessFromFileURLs(true);
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webView.setHorizontalScrollBarEnabled(false);
        // 滚动条自动淡出
        webView.setScrollbarFadingEnabled(true);
        // 使用软件绘制
        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        // 滚动条覆盖在内容区域外侧
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
    }

    @Override
    public int setLayoutId() {
        return MResource.getLayoutId(getActivity(), "bf_dialog_register_agreement");
    }

    @Override
    public boolean isFullScreen() {
        // Full screen makes the base class size the window to match_parent in both directions and
        // skip the side or bottom slide animation.
        return true;
    }

    @Override
    public boolean isClickDisappear() {
        // Besides the back control, the back key and a tap outside also close this dialog.
        return true;
    }

}
