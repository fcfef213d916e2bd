/*
 * AbsSDKPlugin's notifyLoginSuccess and notifyLoginFailed call this on the main thread.
 */
package com.elbeto.sdk.union.api;

import com.elbeto.sdk.union.bridge.UserInfo;

public interface OnLoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String msg);
}
