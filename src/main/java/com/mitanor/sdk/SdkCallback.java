package com.mitanor.sdk;

import java.util.HashMap;

/**
 * SDK 回调，由接入方实现
 */
public interface SdkCallback {

    /**
     * 初始化（设备激活）成功
     */
    void initSuccess();

    /**
     * 登录成功，map 含 userId、token、nickName
     */
    void onLogin(HashMap<String, String> map);

    /**
     * 登出
     *
     * @param isSwitchAccount 是否为切换账号
     */
    void onLogout(boolean isSwitchAccount);

    /**
     * 支付成功
     */
    void onPaySuccess(String orderId, String targetId, String ext);

    /**
     * 错误，202 为支付失败
     */
    void onError(int code, String msg);
}
