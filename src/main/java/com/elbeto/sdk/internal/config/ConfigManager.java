/*
 * Holds the union configuration in one eagerly created instance: load pulls the plugin class, SDK
 * id and SDK params from the app's manifest meta-data, and isAvailable tells JzUnionSDK whether a
 * plugin can be created. The server address starts at a built-in default and can be replaced at
 * any time with setUnionHostUrl; AbsSDKPlugin reads it at each token check.
 */
package com.elbeto.sdk.internal.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.elbeto.sdk.internal.util.SdkLogger;

/**
 * 聚合配置：游戏 manifest 的 meta-data（插件类、sdk id、sdk 参数）和聚合服务器地址
 */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();

    private boolean loaded;
    private String pluginClass;
    private String sdkId;
    private String sdkParams;
    private String unionHostUrl = "https://union.example/";

    private ConfigManager() {
    }

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void load(Context context) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            pluginClass = read(metaData, "jz_sdk_plugin");
            sdkId = read(metaData, "jz_sdk_id");
            sdkParams = read(metaData, "jz_sdk_params");
            loaded = true;
        } catch (PackageManager.NameNotFoundException e) {
            SdkLogger.error("ConfigManager.load: " + e.getMessage());
        }
    }

    /** 数字形式的值在 meta-data 里是 Integer，统一转成字符串 */
    private static String read(Bundle metaData, String key) {
        // An Integer 7 becomes "7"; a null bundle or a missing key gives null.
        Object value = metaData != null ? metaData.get(key) : null;
        return value != null ? String.valueOf(value) : null;
    }

    public boolean isAvailable() {
        // Both must hold: a load that succeeded and a plugin class that is neither null nor empty.
        return loaded && !TextUtils.isEmpty(pluginClass);
    }

    public String getPluginClass() {
        return pluginClass;
    }

    public String getSdkId() {
        return sdkId;
    }

    public String getSdkParams() {
        return sdkParams;
    }

    public String getUnionHostUrl() {
        return unionHostUrl;
    }

    public void setUnionHostUrl(String unionHostUrl) {
        this.unionHostUrl = unionHostUrl;
    }
}
