/*
 * A read-only Gson model of an activity entry: its name, splash image and H5 page link, each
 * mapped from a snake_case JSON key.
 */
package com.mitanor.sdk.info;

import com.google.gson.annotations.SerializedName;

/**
 * 活动信息
 */
public class ActiveInfo {

    @SerializedName("name")
    private String name;

    /**
     * 活动图片
     */
    @SerializedName("splash_image")
    private String splashImage;

    /**
     * 活动页面
     */
    @SerializedName("h5_url")
    private String h5Url;

    public String getName() {
        return name;
    }

    public String getSplashImage() {
        return splashImage;
    }

    public String getH5Url() {
        return h5Url;
    }
}
