/*
 * Holds the SDK's process-wide state in static fields: the app context and activities, the
 * logged-in user, the active plugin, the listeners the game registers, and the config built from
 * manifest meta-data. Setters are plain assignments. While no user or config is stored, the
 * getters for user and config values return empty strings or fixed defaults. initSdk ties it
 * together: it requires setAppCreated(true) and setAppContext to have run, and the plugin must
 * already be set through setSdkPlugin. It builds the config, runs CoreInitializer, fills in the
 * channel and starts the plugin. Nothing here is synchronized.
 */
package com.elbeto.sdk.core;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.elbeto.sdk.internal.config.ConfigManager;
import com.elbeto.sdk.internal.util.ChannelHelper;
import com.elbeto.sdk.internal.util.ResourceReader;
import com.elbeto.sdk.internal.util.SdkLogger;
import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.OnPrivacyListener;
import com.elbeto.sdk.union.api.OnTrumpetSwitchListener;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.DebugPlugin;
import com.elbeto.sdk.union.bridge.SDKConfig;
import com.elbeto.sdk.union.bridge.UserInfo;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class SdkGlobals {
   /**
    * Must be true before initSdk is called, or initSdk throws IllegalArgumentException.
    */
   private static boolean appCreated = false;
   /**
    * Rebuilt by every initSdk call that reaches the meta-data step. It is null until then, so the
    * config getters below return defaults.
    */
   private static SDKConfig sdkConfig;
   /**
    * Held strongly, unlike the foreground activity below, so it stays reachable until it is
    * replaced or set to null.
    */
   private static Activity currentActivity;
   /**
    * Weak, so the stored activity can still be garbage-collected; read it back through
    * getForegroundActivity.
    */
   private static WeakReference<Activity> foregroundActivityRef;
   private static String extraData;
   private static Context appContext;
   private static UserInfo userInfo;
   private static AbsSDKPlugin sdkPlugin;
   private static OnLoginListener loginListener;
   private static OnPayListener payListener;
   private static OnPrivacyListener privacyListener;
   private static OnLogoutListener logoutListener;
   private static OnTrumpetSwitchListener trumpetSwitchListener;
   public static void setTrumpetSwitchListener(OnTrumpetSwitchListener trumpetSwitchListener) {
       SdkGlobals.trumpetSwitchListener = trumpetSwitchListener;
   }
   public static OnTrumpetSwitchListener getTrumpetSwitchListener() {
       return trumpetSwitchListener;
   }
   /**
    * Fixed values compiled into this class, separate from getVersionName(Context), which reads the
    * app's raw resource.
    */
   public static String getSdkVersionName() {
       return "1.0.9";
   }
   public static int getSdkBuild() {
       return 109;
   }
   public static boolean isAppCreated() {
       return appCreated;
   }
   public static void setAppCreated(boolean appCreated) {
       SdkGlobals.appCreated = appCreated;
   }
   public static void setAppContext(Context appContext) {
       SdkGlobals.appContext = appContext;
   }
   public static Context getAppContext() {
       return SdkGlobals.appContext;
   }
   public static void setCurrentActivity(Activity currentActivity) {
       SdkGlobals.currentActivity = currentActivity;
   }
   public static Activity getCurrentActivity() {
       return currentActivity;
   }
   /**
    * Clears the previous weak reference before replacing it. Passing null stores a reference whose
    * get() returns null.
    */
   public static void setForegroundActivity(Activity activity) {
       if(foregroundActivityRef != null) {
           foregroundActivityRef.clear();
       }
       foregroundActivityRef = new WeakReference<>(activity);
   }
   /**
    * Returns null if no activity was ever set or if the last one has been collected.
    */
   public static Activity getForegroundActivity() {
       if(foregroundActivityRef != null) {
           return foregroundActivityRef.get();
       }else {
           return null;
       }
   }
   public static void setUserInfo(UserInfo userInfo) {
       SdkGlobals.userInfo = userInfo;
   }
   /**
    * Login state depends only on whether a UserInfo is stored, so setUserInfo(null) makes this
    * return false.
    */
   public static boolean isUserLoggedIn() {
       return userInfo != null;
   }

   public static void setLoginListener(OnLoginListener loginListener) {
       SdkGlobals.loginListener = loginListener;
   }
   public static OnLoginListener getLoginListener() {
       return loginListener;
   }
   public static void setPayListener(OnPayListener payListener) {
       SdkGlobals.payListener = payListener;
   }
   public static OnPayListener getPayListener() {
       return payListener;
   }
   public static void setPrivacyListener(OnPrivacyListener privacyListener) {
       SdkGlobals.privacyListener = privacyListener;
   }
   public static OnPrivacyListener getPrivacyListener() {
       return privacyListener;
   }
   public static void setLogoutListener(OnLogoutListener logoutListener) {
       SdkGlobals.logoutListener = logoutListener;
   }
   public static OnLogoutListener getLogoutListener() {
       return logoutListener;
   }
   public static void setSdkPlugin(AbsSDKPlugin sdkPlugin) {
       SdkGlobals.sdkPlugin = sdkPlugin;
   }
   public static AbsSDKPlugin getSdkPlugin() {
       return sdkPlugin;
   }
   public static void setExtraData(String extraData) {
       SdkGlobals.extraData = extraData;
   }
   public static String getExtraData() {
       return extraData;
   }
   public static UserInfo getUserInfo() {
       return userInfo;
   }
   /**
    * Looks up the raw resource named jz_union_version in the calling app's package and parses its
    * text as JSON, taking versionName. A JSON object without that key gives 1.0.0, and so does any
    * exception while reading or parsing.
    */
   public static String getVersionName(Context context) {
       try {
           return new JSONObject(ResourceReader.readRawText(context, context.getResources().getIdentifier("jz_union_version", "raw", context.getPackageName()))).optString("versionName", "1.0.0");
       }catch (Exception e) {
           e.printStackTrace();
           return "1.0.0";

       }
   }
   /**
    * Same lookup as getVersionName but reads versionCode; a missing key or any failure yields 100.
    */
   public static int getVersionCode(Context context) {
       try {
           return new JSONObject(ResourceReader.readRawText(context, context.getResources().getIdentifier("jz_union_version", "raw", context.getPackageName()))).optInt("versionCode", 100);
       }catch (Exception e) {
           e.printStackTrace();
           return 100;
       }
   }

   public static boolean isDebugPlugin() {
       return getSdkPlugin() != null && getSdkPlugin() instanceof DebugPlugin;
   }
   /**
    * The user getters return an empty string rather than null while no user is stored.
    */
   public static String getToken() {
       return userInfo != null ? userInfo.getTokenInner(): "";
   }
   public static String getUserId() {
       return userInfo != null ? userInfo.getUserId() : "";
   }
   public static String getUserName() {
       return userInfo != null ? userInfo.getUserName() : "";
   }
   /**
    * Before initSdk has built the config, the config getters return defaults: app id 0, empty key
    * and channel, orientation 1 and permission flag 0.
    */
   public static long getAppId() {
       return sdkConfig != null ? sdkConfig.getAppId() : 0;
   }
   public static String getAppKey() {
       return sdkConfig != null ? sdkConfig.getAppKey() : "";
   }
   public static String getChannelId() {
       return sdkConfig != null ? sdkConfig.getChannelId() : "";
   }
   public static int getOrientation() {
       return sdkConfig != null ? sdkConfig.getOrientation() : 1;
   }
   public static int getIgnoreRequestPermission() {
       return sdkConfig != null ? sdkConfig.getIgnoreRequestPermission() : 0;
   }
   public static SDKConfig getSdkConfig() {
       return sdkConfig;
   }
   public static boolean isSdkAvailable() {
       return ConfigManager.getInstance().isAvailable();
   }
   /**
    * Set only by initSdk: true when a plugin was present, false otherwise. It is left unchanged if
    * initSdk throws.
    */
   private static boolean sdkInitialized = false;
   public static boolean isSdkInitialized() {
       return sdkInitialized;
   }
   public static boolean initSdk() {
        // appContext is used right after this check, so setAppContext must have run too. A null
        // appContext fails inside the try and surfaces as the second IllegalArgumentException.
        if(!isAppCreated()) throw new IllegalArgumentException("JzApplication没有实例化. 请继承JzApplication，或者在游戏方的Application的onCreate里调用JzSDK.onApplicationCreate函数");
        try {
            // If the application declares no meta-data, metaData is null, and the resulting
            // exception is rethrown as IllegalArgumentException.
            ApplicationInfo appInfo = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt returns 0 for a missing key, so an absent app id, orientation or
            // permission flag becomes 0 rather than an error. The id is read as an int and widened
            // to long.
            long appId = appInfo.metaData.getInt("jz_appid");
            String appKey = appInfo.metaData.getString("jz_appkey");
            int orientation = appInfo.metaData.getInt("jz_orientation");
            String extra = appInfo.metaData.getString("jz_extra");
            int ignoreRequestPermission = appInfo.metaData.getInt("jz_ignore_request_permission");
            sdkConfig = new SDKConfig();
            sdkConfig.setAppId(appId);
            sdkConfig.setAppKey(appKey);
            // Normalises orientation to 0 or 1: a value of 0 or no value gives 0, and any other
            // value, such as 2, gives 1.
            sdkConfig.setOrientation(orientation != 0 ? 1 : 0);
            sdkConfig.setExtra(extra);
            sdkConfig.setIgnoreRequestPermission(ignoreRequestPermission);
        }catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("sdk初始化失败，请检查参数是否配置正确.");
        }
       // Runs after sdkConfig is assigned, so the new config is in place. The channel id is still
       // unset at this point.
       CoreInitializer.initialize();
       String channelId = ChannelHelper.getChannel();
       // A null or empty channel falls back to 10000.
       if(TextUtils.isEmpty(channelId)) channelId = "10000";
       sdkConfig.setChannelId(channelId);
       SdkLogger.debug("--appid=" + sdkConfig.getAppId());
       // the app key is a secret, only log whether it is set
       SdkLogger.debug("--appkey=" + (TextUtils.isEmpty(sdkConfig.getAppKey()) ? "" : "***"));
       SdkLogger.debug("--channelid=" + sdkConfig.getChannelId());
       SdkLogger.debug("--orientation=" + sdkConfig.getOrientation());
       SdkLogger.debug("--extra=" + sdkConfig.getExtra());
       // A missing plugin is logged and reported as false rather than thrown, and the config built
       // above stays in place.
       if(sdkPlugin == null) {
           SdkLogger.error("--sdkPlugin is null.");
           sdkInitialized = false;
       }
       else {
           SdkLogger.debug("--sdkPlugin=" + sdkPlugin.getClass().getName());
           SdkLogger.debug("--sdkId=" + sdkPlugin.getSdkId());
           SdkLogger.debug("--sdkParams=" + sdkPlugin.getSDKParams());
           // The plugin's init hook runs on every call that gets this far, so calling initSdk
           // twice runs it twice.
           sdkPlugin.onUSDKInit();
           sdkInitialized = true;
       }
       return sdkInitialized;
   }
}
