/*
 * Holds the payment type codes, a failure code and one process-wide callback that init stores;
 * alipay hands the order string and calling activity straight to Alipay.pay.
 */
package com.mitanor.sdk.pay;

import android.app.Activity;

public class Pay {

    /**
     * 支付失败
     */
    public final static int PAY_FAIL = 1001;
    /**
     * 支付宝
     */
    public final static int PAY_ALI = 1;
    /**
     * 微信
     */
    public final static int PAY_WX = 2;
    /**
     * 银联
     */
    public final static int PAY_UNION = 3;
    /**
     * 虚拟币支付
     */
    public final static int PAY_BEAN = 4;

    /**
     * A later init replaces the earlier listener; it is null until init runs.
     */
    public static Callback callback;

    public static void init(Callback callback) {
        Pay.callback = callback;
    }

    /**
     * 支付宝支付
     */
    public static void alipay(Activity activity, String orderInfo) {
        Alipay.pay(activity, orderInfo);
    }

    public interface Callback {
        void onSucceed(int type);

        void onError(int type, String data);

        void onPaying();

        void onCancel();
    }
}
