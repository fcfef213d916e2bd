/*
 * The game's only entry point into the union layer. onApplicationCreate stores the application in
 * SdkGlobals, loads ConfigManager and builds the configured plugin by reflection. Every later
 * call, from login to the activity lifecycle, reads that plugin back from SdkGlobals and does
 * nothing when there is none. The expected order is onApplicationCreate in the Application, then
 * init and onCreate from the game activity, as GameActivity does.
 */
package com.elbeto.sdk.union.api;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.elbeto.sdk.core.SdkGlobals;
import com.elbeto.sdk.internal.config.ConfigManager;
import com.elbeto.sdk.internal.util.SdkLogger;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;

/**
 * 游戏调用的入口：每个调用交给配置的渠道插件。监听用 SdkGlobals 的 setter 设置。
 */
public class JzUnionSDK {

    /** 在游戏 Application.onCreate 里调用：读取配置，创建渠道插件 */
    public static void onApplicationCreate(Application application) {
        SdkGlobals.setAppContext(application);
        SdkGlobals.setAppCreated(true);
        ConfigManager config = ConfigManager.getInstance();
        config.load(application);
        // Without a configured plugin class the app context is still set, but no plugin exists, so
        // every later call is a no-op.
        if (!config.isAvailable()) {
            SdkLogger.error("jz_sdk_plugin is not configured.");
            return;
        }
        AbsSDKPlugin plugin;
        try {
            // The class must extend AbsSDKPlugin and have a public constructor taking a Context; a
            // missing class, a missing constructor or a constructor that throws all end in the
            // catch below.
            plugin = (AbsSDKPlugin) Class.forName(config.getPluginClass()).getConstructor(Context.class).newInstance(application);
        } catch (ReflectiveOperationException e) {
            SdkLogger.error("create plugin " + config.getPluginClass() + " failed: " + e);
            return;
        }
        // The plugin is stored before its onApplicationCreate runs, so anything it calls that
        // reads SdkGlobals.getSdkPlugin already finds it.
        SdkGlobals.setSdkPlugin(plugin);
        plugin.onApplicationCreate(application);
    }

    public static void init(Activity activity) {
        // The activity is set first, so it is already in SdkGlobals when initSdk runs.
        SdkGlobals.setCurrentActivity(activity);
        SdkGlobals.initSdk();
    }

    public static void login(Activity activity) {
        // Like every call below, this is silently dropped when onApplicationCreate created no
        // plugin; nothing is queued for later.
        if (plugin() != null) plugin().login(activity);
    }

    public static void logout(Activity activity) {
        if (plugin() != null) plugin().logout(activity);
    }

    public static void pay(Activity activity, PayInfo payInfo) {
        if (plugin() != null) plugin().pay(activity, payInfo);
    }

    public static void exit(Activity activity, RoleInfo roleInfo, OnExitListener exitListener) {
        if (plugin() != null) plugin().exit(activity, roleInfo, exitListener);
    }

    public static void reportRoleInfo(RoleInfo roleInfo) {
        if (plugin() != null) plugin().onReportRoleInfo(roleInfo);
    }

    /***************************************************生命周期*********************************************/

    public static void onCreate(Activity activity) {
        if (plugin() != null) plugin().onCreate(activity);
    }

    public static void onStart(Activity activity) {
        if (plugin() != null) plugin().onStart(activity);
    }

    public static void onRestart(Activity activity) {
        if (plugin() != null) plugin().onRestart(activity);
    }

    public static void onPause(Activity activity) {
        if (plugin() != null) plugin().onPause(activity);
    }

    public static void onResume(Activity activity) {
        if (plugin() != null) plugin().onResume(activity);
    }

    public static void onStop(Activity activity) {
        if (plugin() != null) plugin().onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        if (plugin() != null) plugin().onDestroy(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        if (plugin() != null) plugin().onNewIntent(activity, intent);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (plugin() != null) plugin().onActivityResult(activity, requestCode, resultCode, data);
    }

    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        if (plugin() != null) plugin().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
    }

    public static void onBackPressed(Activity activity) {
        if (plugin() != null) plugin().onBackPressed(activity);
    }

    /** 没有配置插件时为 null，此时调用不做任何事 */
    private static AbsSDKPlugin plugin() {
        return SdkGlobals.getSdkPlugin();
    }
}
