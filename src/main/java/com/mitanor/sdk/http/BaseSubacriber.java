/*
 * Base RxJava subscriber that turns request failures into toasts on the SDK's current activity,
 * while start, next and completion callbacks do nothing beyond the Subscriber defaults, leaving
 * subclasses to override them.
 */
package com.mitanor.sdk.http;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.http.model.APIException;
import com.mitanor.sdk.utils.ToastUtils;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

import rx.Subscriber;

public class BaseSubacriber<T> extends Subscriber<T> {

    @Override
    public void onStart() {
        super.onStart();
    }


    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // This check stands outside the else-if chain below. An error of a type that no check here
        // matches shows no toast at all.
        if (e instanceof UnknownHostException) {
            ToastUtils.showToast(SdkControl.getInstance().mActivity, "网络请求失败，请检查网络");
        }
        if (e instanceof SocketTimeoutException) {
            ToastUtils.showToast(SdkControl.getInstance().mActivity, "连接超时，请检查网络");
        } else if (e instanceof ConnectException) {
            ToastUtils.showToast(SdkControl.getInstance().mActivity, "网络中断，请检查网络");
        } else if (e instanceof APIException) {
            //业务错误的处理
            ToastUtils.showToast(SdkControl.getInstance().mActivity, e.getMessage());
        }
    }

    @Override
    public void onNext(T t) {
    }
}
