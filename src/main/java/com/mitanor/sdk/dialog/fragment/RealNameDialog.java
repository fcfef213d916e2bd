/*
 * Shows the real-name verification web page in a half-screen dialog that the user cannot close
 * from the dialog itself. The close button is hidden, taps outside and back do not cancel it, and
 * the key listener swallows back presses. It is closed by the dismiss event 10008 or the logout
 * event 1004, and each dismissal can start a fetch of notice data.
 */
package com.mitanor.sdk.dialog.fragment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.webview.WebViewWrapper;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class RealNameDialog extends BaseDialogFragment {
    private WebViewWrapper mWebViewWrapper;
    private ImageView closeBtn;
    private int mandatoryRealName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A value of 2 selects the mandatory URL; any other value, including 0 when the
            // argument is missing, selects the regular one.
            mandatoryRealName = bundle.getInt(SdkControl.MANDATORY_REAL_NAME);
        }
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes both the down and up events of the back key, so the web view never
                // receives it and the dialog is not cancelled.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        mWebViewWrapper = (WebViewWrapper) view.findViewById(MResource.getId(view.getContext(), "webview_wrapper"));
        closeBtn = (ImageView) view.findViewById(MResource.getId(view.getContext(), "close_btn"));
        closeBtn.setVisibility(View.GONE);
        Configuration configuration = getResources().getConfiguration();
        int orientation = configuration.orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (mandatoryRealName == 2) {
                mWebViewWrapper.loadUrl(HttpConst.BF_MANDATORY_REAL_NAME_URL_H);
            } else {
                mWebViewWrapper.loadUrl(HttpConst.BF_REAL_NAME_URL_H);
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (mandatoryRealName == 2) {
                mWebViewWrapper.loadUrl(HttpConst.BF_MANDATORY_REAL_NAME_URL);
            } else {
                mWebViewWrapper.loadUrl(HttpConst.BF_REAL_NAME_URL);
            }
        }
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
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventBus(Event event) {
        int code = event.getCode();
        if (code == 10008) {//消失弹窗
            dismiss();
        } else if (code == 1004) {//注销
            dismiss();
            // The dialog is dismissed before logout(true) is called.
            SdkControl.getInstance().logout(true);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs on every dismissal, including those caused by the events above; with a residue time
        // of 0 or less no notice data is fetched.
        if (SdkControl.getInstance().getUserTime().getResidueTime() > 0) {
            SdkControl.getInstance().getNoticeData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

}
