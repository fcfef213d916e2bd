/*
 * Describes an account both as Gson reads it from login replies and as UserManager keeps it in
 * memory and in UserDb. Fields without SerializedName are matched by their own names, and
 * UserManager overwrites loginAlias and session after each login. Tip carries the server's binding
 * and real-name flags, which UserManager.beginGame reads.
 */
package com.mitanor.sdk.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class User implements Comparable<User>, Serializable {

    private static final long serialVersionUID = 1L;

    @SerializedName("account")
    public String user = null;
    /**
     * user_id
     */
    @SerializedName("id")
    public int userId;

    @SerializedName("phone")
    public String phone = null;
    /**
     * token
     */
    @SerializedName("api_token")
    public String token = null;
    /**
     * 默认为null；不缓存账户密码，免注册登录用token
     */
    public String session = null;
    /**
     * 登录时的输入值，用于自动完成
     */
    public String loginAlias;

    public Long lastLoginTime;

    /**
     * 当前子用户id
     */
    public String currentSubaccount;

    public Tip tip;

    @Override
    public int compareTo(User o) {
        // Orders users by lastLoginTime, oldest first; both users must have it set, because
        // comparing a null Long throws NullPointerException.
        return this.lastLoginTime.compareTo(o.lastLoginTime);
    }

    public static class Tip implements Serializable {
        /**
         * 是否已绑定账户
         */
        @SerializedName("is_bind_account")
        public boolean isBindAccount;

        @SerializedName("is_bind_phone")
        public boolean isBindPhone;

        @SerializedName("is_bind_mitanor_account")
        public boolean isBindMitanor;

        /**
         * 是否已实名认证
         */
        @SerializedName("is_real_name")
        public boolean isRealCheck;

        /**
         * 为1时提示实名认证
         */
        public int show_real_name;

        public int show_bind_account;

        public int show_bind_phone;
    }
}
