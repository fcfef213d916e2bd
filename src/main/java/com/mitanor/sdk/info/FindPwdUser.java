/*
 * A Gson model of the account found during password recovery. It says whether a phone is bound and
 * gives that phone number.
 */
package com.mitanor.sdk.info;

import com.google.gson.annotations.SerializedName;

/**
 * 找回密码时查到的用户
 */
public class FindPwdUser {

    /**
     * 是否已绑定手机
     */
    @SerializedName("is_bind_phone")
    public boolean isBindPhone;

    @SerializedName("phone")
    public String phone;

    /**
     * 账号
     */
    @SerializedName("info")
    public String info;
}
