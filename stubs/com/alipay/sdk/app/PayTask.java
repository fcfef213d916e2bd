/*
 * Stand-in for the Alipay client's PayTask (a billing client, not available here). It takes no
 * payment: every payV2 answers unpaid (resultStatus 6001, the payer left) unless a test has set
 * the next result with setNextResult, which applies to one call only.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String CANCEL_STATUS = "6001";
    private static final String CANCEL_MEMO = "用户中途取消";

    private static String nextStatus;
    private static String nextMemo;

    public PayTask(Activity activity) {
    }

    /**
     * Sets the result of the next payV2 call only; the call after that answers 6001 again.
     */
    public static synchronized void setNextResult(String resultStatus, String memo) {
        nextStatus = resultStatus;
        nextMemo = memo;
    }

    /**
     * Here orderInfo and showLoading are ignored and no payment screen opens; the real payV2 sends
     * the payer through Alipay.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status;
        String memo;
        synchronized (PayTask.class) {
            status = nextStatus != null ? nextStatus : CANCEL_STATUS;
            memo = nextStatus != null ? nextMemo : CANCEL_MEMO;
            nextStatus = null;
            nextMemo = null;
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }
}
