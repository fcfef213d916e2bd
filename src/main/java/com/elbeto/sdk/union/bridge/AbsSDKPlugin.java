/*
 * Base class for channel plugins, created once by JzUnionSDK through its Context constructor.
 * Subclasses implement the lifecycle and game API methods that JzUnionSDK forwards. In return, the
 * base class gives them the config from ConfigManager, the shared state and listeners in
 * SdkGlobals, main-thread notifications back to the game, and a blocking token check against the
 * union server. Results reach the game only through the notify methods, which look the listener up
 * in SdkGlobals when they run.
 */
package com.elbeto.sdk.union.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.elbeto.sdk.core.SdkGlobals;
import com.elbeto.sdk.internal.config.ConfigManager;
import com.elbeto.sdk.internal.util.ResourceReader;
import com.elbeto.sdk.internal.util.SdkLogger;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.OnTrumpetSwitchListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道插件的基类：渠道插件实现生命周期和 API，基类提供配置、通知游戏和聚合服务器的 token 验证
 */
public abstract class AbsSDKPlugin {
    /**
     * Bound to the main looper when the class loads, so every post from runOnUiThread runs on the
     * main thread, whichever thread posted it.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * The Context given at construction; JzUnionSDK passes the Application, and showMsg builds its
     * toasts from it.
     */
    protected final Context mContext;

    public AbsSDKPlugin(Context context) {
        this.mContext = context;
    }

    /***************************************************渠道插件实现*********************************************/

    public abstract void onApplicationCreate(Application application);

    public abstract void onUSDKInit();

    public abstract void onCreate(Activity activity);

    public abstract void onStart(Activity activity);

    public abstract void onRestart(Activity activity);

    public abstract void onPause(Activity activity);

    public abstract void onResume(Activity activity);

    public abstract void onStop(Activity activity);

    public abstract void onDestroy(Activity activity);

    public abstract void onNewIntent(Activity activity, Intent intent);

    public abstract void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

    public abstract void onBackPressed(Activity activity);

    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void onReportRoleInfo(RoleInfo roleInfo);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener exitListener);

    /***************************************************基类提供*********************************************/

    public static void debug(String msg) {
        SdkLogger.debug(msg);
    }

    /**
     * Both read ConfigManager on every call, so they reflect whatever the last load found; either
     * is null if its meta-data key is absent.
     */
    public String getSdkId() {
        return ConfigManager.getInstance().getSdkId();
    }

    public String getSDKParams() {
        return ConfigManager.getInstance().getSdkParams();
    }

    public void notifyLoginSuccess(final UserInfo userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The listener is fetched when the runnable runs, not when notify is called, so a
                // listener set in between is used; with none set, the result is dropped.
                OnLoginListener listener = SdkGlobals.getLoginListener();
                if (listener != null) listener.onLoginSuccess(userInfo);
            }
        });
    }

    public void notifyLoginFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnLoginListener listener = SdkGlobals.getLoginListener();
                if (listener != null) listener.onLoginFailed(msg);
            }
        });
    }

    public void notifyPaySuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnPayListener listener = SdkGlobals.getPayListener();
                if (listener != null) listener.onPaySuccess();
            }
        });
    }

    public void notifyPayFailed(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                OnPayListener listener = SdkGlobals.getPayListener();
                if (listener != null) listener.onPayFailed(msg);
            }
        });
    }

    public void setCurrentUser(UserInfo userInfo) {
        SdkGlobals.setUserInfo(userInfo);
    }

    public boolean isLogin() {
        return SdkGlobals.isUserLoggedIn();
    }

    public OnLogoutListener getOnSdkLogoutListener() {
        return SdkGlobals.getLogoutListener();
    }

    public OnTrumpetSwitchListener getOnTrumpetSwitchListener() {
        return SdkGlobals.getTrumpetSwitchListener();
    }

    public Activity getCurrentActivity() {
        return SdkGlobals.getCurrentActivity();
    }

    public void showMsg(final String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Always posts, even from the main thread, so the runnable runs after the current main-thread
     * work instead of inside the caller.
     */
    public void runOnUiThread(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    /**
     * 向聚合服务器验证渠道登录 token（阻塞，在工作线程调用）。失败时返回 null。
     */
    public TokenVerifyResponse tokenVerify(Activity activity, String uid, Hashtable<String, Object> params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder();
            // The game's params go first, then app_id, channel_id and sdk_id, so a key already
            // present in params is sent twice; Hashtable gives no fixed order for the first part.
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                appendParam(body, entry.getKey(), entry.getValue());
            }
            appendParam(body, "app_id", SdkGlobals.getAppId());
            appendParam(body, "channel_id", SdkGlobals.getChannelId());
            appendParam(body, "sdk_id", getSdkId());
            debug("tokenVerify->uid:" + uid);

            conn = (HttpURLConnection) new URL(ConfigManager.getInstance().getUnionHostUrl() + "union/token_verify").openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            // Connect and read each get up to 15 s before a timeout ends the call with null.
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            // Any status other than 200 gives null, as do network errors and a body that isn't a
            // JSON object, so the caller can't tell these apart.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                SdkLogger.error("tokenVerify->http " + conn.getResponseCode());
                return null;
            }
            return new TokenVerifyResponse(new JSONObject(ResourceReader.readText(conn.getInputStream())));
        } catch (Exception e) {
            SdkLogger.error("tokenVerify->" + e);
            return null;
        } finally {
            // Runs on every path, including the early null returns.
            if (conn != null) conn.disconnect();
        }
    }

    private static void appendParam(StringBuilder body, String key, Object value) throws UnsupportedEncodingException {
        // Each pair is form-encoded: key token with value "a b&c" adds token=a+b%26c, a null value
        // adds token=, and an & goes in front of every pair but the first.
        if (body.length() > 0) body.append('&');
        body.append(URLEncoder.encode(key, "UTF-8")).append('=')
                .append(URLEncoder.encode(value != null ? String.valueOf(value) : "", "UTF-8"));
    }

    /**
     * Copies the three fields without checking isSuccess, so a failed response can still yield a
     * UserInfo unless the caller checks first.
     */
    public UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return new UserInfo(response.getUserId(), response.getUserName(), response.getToken());
    }

    /**
     * 聚合服务器的验证结果：{"code":1,"msg":"","data":{"user_id":"..","user_name":"..","token":".."}}
     */
    public static class TokenVerifyResponse {
        private final boolean success;
        private final String respMsg;
        private final String userId;
        private final String userName;
        private final String token;

        /**
         * Only a code of exactly 1 counts as success; a missing code, or one that can't be read as
         * a number, gives 0. A missing data object is replaced by an empty one, so the three
         * fields are never null, only empty.
         */
        TokenVerifyResponse(JSONObject json) {
            success = json.optInt("code") == 1;
            respMsg = json.optString("msg");
            JSONObject data = json.optJSONObject("data");
            if (data == null) data = new JSONObject();
            userId = data.optString("user_id");
            userName = data.optString("user_name");
            token = data.optString("token");
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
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
    }
}
