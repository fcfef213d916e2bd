/*
 * A Gson model of a game sub-account. It pairs the user id and check token with a display
 * nickname.
 */
package com.mitanor.sdk.info;

import com.google.gson.annotations.SerializedName;

/**
 * 用户在游戏中的子账号（角色）
 */
public class UserChildInfo {

    @SerializedName("user_id")
    private String userId;

    @SerializedName("check_token")
    private String checkToken;

    @SerializedName("nickname")
    private String nickname;

    public String getUserId() {
        return userId;
    }

    public String getCheckToken() {
        return checkToken;
    }

    public String getNickname() {
        return nickname;
    }

    /**
     * This is the only setter. The nickname can change after parsing, while the user id and check
     * token stay as parsed.
     */
    public void setNickname(String nickname) {
        this.nickname = nickname;
    }
}
