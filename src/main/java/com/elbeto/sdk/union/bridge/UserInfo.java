/*
 * An immutable result of a token check, built by AbsSDKPlugin.createUsdkUserInfo from the server's
 * user id, user name and token.
 */
package com.elbeto.sdk.union.bridge;

/**
 * 聚合服务器验证后的用户信息
 */
public class UserInfo {
    private final String userId;
    private final String userName;
    private final String token;

    public UserInfo(String userId, String userName, String token) {
        this.userId = userId;
        this.userName = userName;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    /**
     * Returns the same token as getToken.
     */
    public String getTokenInner() {
        return token;
    }
}
