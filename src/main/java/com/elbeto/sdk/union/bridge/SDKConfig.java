/*
 * A mutable holder for the game's configured values: app id, app key, orientation, extra text, an
 * ignoreRequestPermission int and a channel id. It has no logic. The numeric fields start at 0 and
 * the strings at null until a setter runs. The app id is a long, so an id above the int range
 * still fits here.
 */
package com.elbeto.sdk.union.bridge;

/**
 * 游戏在 meta-data 里配置的参数
 */
public class SDKConfig {
    private long appId;
    private String appKey;
    private int orientation;
    private String extra;
    private int ignoreRequestPermission;
    private String channelId;

    public long getAppId() {
        return appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getIgnoreRequestPermission() {
        return ignoreRequestPermission;
    }

    public void setIgnoreRequestPermission(int ignoreRequestPermission) {
        this.ignoreRequestPermission = ignoreRequestPermission;
    }

    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
