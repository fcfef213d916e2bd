/*
 * Holds SDK settings that Gson fills from the reply of DataManager.sdkConfig, with SerializedName
 * mapping the snake_case JSON keys onto the fields.
 */
package com.mitanor.sdk.info;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * sdk配置
 */
public class Config implements Serializable {
    /**
     * 是否开启绑定byfen账号
     */
    @SerializedName("open_binding_mitanor")
    public boolean openBindingMitanor;

    /**
     * 是否显示密码登录
     */
    @SerializedName("show_password_login")
    public boolean showPasswordLogin;

    /**
     * mitanor url
     */
    @SerializedName("mitanor_url")
    public String mitanorUrl;

    /**
     * 注册协议url 和跳转目标包名
     */
    @SerializedName("reg_protocal")
    public Url regProtocal;

    /**
     * 免绑定游戏列表
     */
    @SerializedName("white_list")
    public List<String> whiteList;

    /**
     * Serializable like Config itself, since serializing a Config also serializes this nested
     * object; its three fields are matched by their own names.
     */
    public static class Url implements Serializable {
        public String url;
        public String target;
        public String name;
    }

    @Override
    public String toString() {
        // whiteList is not included in the string.
        return "Config{" +
                ", mitanorUrl='" + mitanorUrl + '\'' +
                ", regProtoal=" + regProtocal +
                ", openBindingMitanor=" + openBindingMitanor +
                ", showPasswordLogin=" + showPasswordLogin +
                '}';
    }
}
