package com.mitanor.sdk.pay;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;

import java.util.Map;

/**
 * 支付宝支付
 */
public class Alipay {

    /**
     * payV2 blocks until the payment ends, so it runs on its own thread; the result is reported
     * on the main thread through Pay.callback (skipped when no callback is set).
     */
    public static void pay(final Activity activity, final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                // true asks the Alipay SDK to show its own loading view while waiting.
                final Map<String, String> result = payTask.payV2(orderInfo, true);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Read on the UI thread at delivery time, so a callback cleared in the
                        // meantime drops the result.
                        Pay.Callback callback = Pay.callback;
                        if (callback == null) {
                            return;
                        }
                        // Any status not matched below, including a missing key, is reported as an
                        // error with memo as the message.
                        String resultStatus = result.get("resultStatus");
                        if ("9000".equals(resultStatus)) {// 支付成功
                            callback.onSucceed(Pay.PAY_ALI);
                        } else if ("8000".equals(resultStatus)) {// 支付结果确认中
                            callback.onPaying();
                        } else if ("6001".equals(resultStatus)) {// 用户取消
                            callback.onCancel();
                        } else {
                            callback.onError(Pay.PAY_ALI, result.get("memo"));
                        }
                    }
                });
            }
        }).start();
    }
}
