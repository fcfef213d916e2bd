/*
 * AbsSDKPlugin's notifyPaySuccess and notifyPayFailed call this on the main thread.
 */
package com.elbeto.sdk.union.api;

public interface OnPayListener {
    void onPaySuccess();

    void onPayFailed(String msg);
}
