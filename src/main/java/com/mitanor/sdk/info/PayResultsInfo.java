/*
 * A read-only holder of a payment outcome: method and result codes, order and target ids, and an
 * extra string. Unset int fields read as 0, which the codes define as no payment and success.
 */
package com.mitanor.sdk.info;

/**
 * H5 支付页返回的支付结果
 */
public class PayResultsInfo {

    /**
     * 支付方式，0 表示没有支付
     */
    private int payType;

    /**
     * 支付结果，0 表示支付成功
     */
    private int payResults;

    private String orderId;

    private String targetId;

    private String ext;

    public int getPayType() {
        return payType;
    }

    public int getPayResults() {
        return payResults;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getExt() {
        return ext;
    }
}
