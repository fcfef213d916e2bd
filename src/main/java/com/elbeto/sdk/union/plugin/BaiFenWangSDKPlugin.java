/*
 * Bridges a channel SDK into an aggregation layer by extending AbsSDKPlugin. Activity lifecycle
 * callbacks are logged, and start, pause, resume, stop, destroy and activity results are also
 * forwarded to the static SDK class. Login first runs lazy channel initialisation with the game id
 * read at application creation. The channel's login result then arrives through mSdkCallback and
 * is verified on a background thread before the user is recorded and the game notified. Role info
 * reported by the game is cached, used to fill blank server and role fields at payment time, and
 * cleared when the channel signals logout.
 */
package com.elbeto.sdk.union.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitanor.sdk.SDK;
import com.mitanor.sdk.SdkCallback;
import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnExitListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.bridge.AbsSDKPlugin;
import com.elbeto.sdk.union.bridge.UserInfo;

import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

public class BaiFenWangSDKPlugin extends AbsSDKPlugin {

    /**
     * Tracks channel initialisation. Only initChannelSDK and the initSuccess callback change it,
     * and it decides whether a login calls SDK.init again.
     */
    private SDKInitState mSDKInitState = SDKInitState.UN_INIT;

    /**
     * Holds the last server and role values from onReportRoleInfo. pay falls back to them when
     * PayInfo leaves a field empty, and resetCache nulls all four on channel logout.
     */
    private String mCacheServerId;
    private String mCacheServerName;
    private String mCacheRoleId;
    private String mCacheRoleName;
    /**
     * Read from the "gameId" key of the plugin params in onApplicationCreate and passed to
     * SDK.init. It stays null if that never ran in the main process or the params were missing or
     * unparsable.
     */
    private String mGameId;
    /**
     * Holds the pending continuation of the current login. It is stored on every initChannelSDK
     * call, so a later initSuccess resumes the latest login request.
     */
    private OnEventChainListener mOnLoginEventChainListener;


    public enum SDKInitState {
        UN_INIT,
        INIT_ING,
        INIT_SUCCESS,
        INIT_FAIL
    }


    public BaiFenWangSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application application) {
        debug("onApplicationCreate");
        // Only the main process parses the params, so mGameId stays null in any other process of
        // the app.
        if (MainProcessUtil.isMainProcess(application)) {
            String sdkParams = getSDKParams();
            if (!TextUtils.isEmpty(sdkParams)) {
                try {
                    JSONObject jsonObject = new JSONObject(sdkParams);
                    // optString yields an empty string, not null, when the key is absent. A
                    // malformed params string is only logged, leaving mGameId null.
                    mGameId = jsonObject.optString("gameId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
    }

    @Override
    public void onStart(Activity activity) {
        debug("onStart");
        SDK.onStart();
    }

    @Override
    public void onRestart(Activity activity) {
        debug("onRestart");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
        SDK.onPause();
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
        // Unlike the other forwarded lifecycle calls, the channel's resume hook takes the
        // Activity.
        SDK.onResume(activity);
    }

    @Override
    public void onStop(Activity activity) {
        debug("onStop");
        SDK.onStop();
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
        SDK.onDestroy();
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        debug("onDestroy");
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        debug("onActivityResult");
        SDK.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        debug("onRequestPermissionsResult");
    }

    @Override
    public void onBackPressed(Activity activity) {
        debug("onBackPressed");
    }

    @Override
    public void login(Activity activity) {
        debug("login");
        // Login is deferred until the channel SDK is initialised. The listener runs at once when
        // init already succeeded, or later from initSuccess, and a false result is reported to the
        // game as a login failure.
        initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(boolean isSuccess, String message) {
                if (isSuccess) {
                    // The channel's login result comes back asynchronously through
                    // mSdkCallback.onLogin, not from this call.
                    SDK.login();
                } else {
                    notifyLoginFailed(message);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        debug("logout");
        // Cache reset and clearing of the current user are done in mSdkCallback.onLogout when the
        // channel reports the logout.
        SDK.logout(false);
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");
        // Amount, order number and notify URL come from the server-provided JSON rather than from
        // PayInfo fields. An empty string fails the payment before any parsing.
        String serverPayData = payInfo.getServerPayData();
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }

        try {
            JSONObject jsonObject = new JSONObject(serverPayData);
            // The order number is taken from the "attach" key and the notify URL from "ext".
            // Missing keys give empty strings.
            String money = jsonObject.optString("money");
            String outTradeNo = jsonObject.optString("attach");
            String notifyUrl = jsonObject.optString("ext");
            // A blank product name is replaced by a fixed default label.
            String productName = !TextUtils.isEmpty(payInfo.getProductName()) ? payInfo.getProductName() : "游戏充值";

            // Each of the four values starts empty so the channel never receives null. It becomes
            // the cached value when PayInfo's is empty and the cache is not, otherwise PayInfo's
            // value if non-null.
            String serverId = "";
            String serverName = "";
            String roleId = "";
            String roleName = "";

            // Example: PayInfo server id "" with cached "s12" gives "s12". PayInfo "s3" gives "s3"
            // whatever the cache, and PayInfo null with a null cache leaves "".
            if (TextUtils.isEmpty(payInfo.getServerId()) && !TextUtils.isEmpty(mCacheServerId)) {
                debug("CP支付传的区服id为空，用缓存的区服id代替");
                serverId = mCacheServerId;
            } else if (payInfo.getServerId() != null) {
                serverId = payInfo.getServerId();
            }
            if (TextUtils.isEmpty(payInfo.getServerName()) && !TextUtils.isEmpty(mCacheServerName)) {
                debug("CP支付传的区服名为空，用缓存的区服名代替");
                serverName = mCacheServerName;
            } else if (payInfo.getServerName() != null) {
                serverName = payInfo.getServerName();
            }

            if (TextUtils.isEmpty(payInfo.getRoleId()) && !TextUtils.isEmpty(mCacheRoleId)) {
                debug("CP支付传的角色id为空，用缓存的角色id代替");
                roleId = mCacheRoleId;
            } else if (payInfo.getRoleId() != null) {
                roleId = payInfo.getRoleId();
            }

            if (TextUtils.isEmpty(payInfo.getRoleName()) && !TextUtils.isEmpty(mCacheRoleName)) {
                debug("CP支付传的角色名为空，用缓存的角色名代替");
                roleName = mCacheRoleName;
            } else if (payInfo.getRoleName() != null) {
                roleName = payInfo.getRoleName();
            }
            // money must parse as a float, e.g. "6.00" gives 6.0. An empty or non-numeric value
            // throws NumberFormatException, which the catch turns into a pay failure.
            float amount = Float.parseFloat(money);
            // Argument order is amount, order number, notify URL, product name, then server name
            // before server id and role name before role id.
            SDK.pay(amount, outTradeNo, notifyUrl, productName, serverName, serverId, roleName, roleId);
        } catch (Exception e) {
            e.printStackTrace();
            debug("pay->catch->" + e.getMessage());
            // Uses the exception message when present, otherwise a fixed failure text.
            notifyPayFailed(!TextUtils.isEmpty(e.getMessage()) ? e.getMessage() : "支付失败。");
        }
    }

    @Override
    public void onReportRoleInfo(RoleInfo roleInfo) {
        //不用渠道的角色信息，用游戏传的
        if (roleInfo != null) {
            debug("BaiFenWangSDKPlugin.onReportRoleInfo->" + roleInfo.getType());
            // Each report overwrites all four cache fields, even with null or empty values. Such a
            // value turns off the pay fallback for that field.
            mCacheServerId = roleInfo.getServerId();
            mCacheServerName = roleInfo.getServerName();
            mCacheRoleId = roleInfo.getRoleId();
            mCacheRoleName = roleInfo.getRoleName();
            debug("缓存角色信息->cacheServerId=" + mCacheServerId + ",cacheServerName=" + mCacheServerName + ",cacheRoleId=" + mCacheRoleId + ",cacheRoleName=" + mCacheRoleName);
        }
        debug("渠道SDK未提供上报角色信息api");
    }

    @Override
    public void exit(Activity activity, RoleInfo roleInfo, final OnExitListener exitListener) {
        debug("退出");
        SDK.exit();
    }


    /***************************************************私有主要方法*********************************************/

    private final SdkCallback mSdkCallback = new SdkCallback() {

        // Reads "userId" and "token" from the channel's login map, where a missing key gives null.
        // Both values are passed unchecked to tokenCheck for server verification.
        @Override
        public void onLogin(HashMap<String, String> loginResult) {
            String userId = loginResult.get("userId");
            String token = loginResult.get("token");
            AbsSDKPlugin.debug("渠道SDK登录成功->userId:" + userId);
            tokenCheck(userId, token);
        }

        @Override
        public void onLogout(boolean isSwitchLogin) {
            debug("渠道SDK账号退出回调->isSwitchAccount:" + isSwitchLogin);
            // Clears the role cache first, so a later pay cannot fill blanks with the previous
            // account's server or role.
            resetCache();
            if (isLogin()) {
                setCurrentUser(null);
            }
            // Prefers the game's logout listener. Without one, it restarts the app when an
            // Activity is available, otherwise it only shows a message.
            if (getOnSdkLogoutListener() != null) {
                debug("渠道SDK账号退出回调->通知游戏登出");
                getOnSdkLogoutListener().onLogout(null);
            } else {
                if (getCurrentActivity() != null) {
                    debug("渠道SDK账号退出回调，即将重启应用->getOnSdkLogoutListener() is null");
                    restartApp(getCurrentActivity());
                } else {
                    debug("渠道SDK账号退出回调->getOnSdkLogoutListener() is null");
                    showMsg("渠道SDK账号退出回调->游戏未设置登出监听");
                }
            }
        }

        @Override
        public void onPaySuccess(String orderId, String targetId, String ext) {
            debug("渠道SDK支付成功");
            // Pay success is reported as soon as the channel says so. The order id, target id and
            // ext arguments are not passed on.
            notifyPaySuccess();
        }

        @Override
        public void onError(int errorCode, String message) {
            // Only the pay error code is reported onward; other codes are just logged.
            debug("渠道SDK事件回调->onError->code:" + errorCode + ",message:" + message);
            // 202 是渠道支付失败
            if (errorCode == 202) {
                notifyPayFailed("[渠道]支付失败（"+message+"）。");
            }
        }

        @Override
        public void initSuccess() {
            debug("渠道SDK初始化成功");
            // Marks init done before resuming, so later logins skip SDK.init. It then continues
            // whichever login listener was stored last.
            mSDKInitState = SDKInitState.INIT_SUCCESS;
            if (mOnLoginEventChainListener != null) {
                mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功。");
            }
        }
    };


    /**
     * Verifies the channel uid and token on a new thread, so the notify calls below run off the
     * calling thread. A null response or any exception is reported as a generic login failure.
     */
    private void tokenCheck(final String uid, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("user_id", uid); // 渠道UID
                    params.put("check_token", token); // 令牌
                    // Sends the channel uid as "user_id" and the token as "check_token" to the
                    // base class's tokenVerify, together with the current Activity.
                    TokenVerifyResponse response = tokenVerify(getCurrentActivity(), uid, params);
                    if (response != null) {
                        if (response.isSuccess()) {
                            //构造登录成功信息
                            UserInfo userInfo = createUsdkUserInfo(response);
                            //登录成功，记录当前USDKUserInfo
                            setCurrentUser(userInfo);
                            // The user is stored before the game is notified of success.
                            notifyLoginSuccess(userInfo);
                        } else {
                            notifyLoginFailed(response.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败。");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败。");
                }
            }
        }).start();
    }

    private void tokenCheckAfterSwitch(final String uid, final String token) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("uid", uid); // 渠道UID
                    params.put("token", token); // 令牌
                    final TokenVerifyResponse response = tokenVerify(getCurrentActivity(), uid, params);
                    if (response != null) {
                        if (response.isSuccess()) {
                            //构造登录成功信息
                            UserInfo userInfo = createUsdkUserInfo(response);
                            //登录成功，记录当前USDKUserInfo
                            setCurrentUser(userInfo);
                            debug("切换账号token验证成功->userId:" + userInfo.getUserId());

                            Bundle loginInfo = new Bundle();
                            loginInfo.putString("key_user_id", userInfo.getUserId());
                            loginInfo.putString("key_token", userInfo.getToken());
                            debug("通知cp触发游戏内切换小号");
                            getOnTrumpetSwitchListener().onTrumpetSwitch(loginInfo);
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    debug("切换账号token验证失败->" + response.getRespMsg() + "->调用聚合logout");
                                    JzUnionSDK.logout(getCurrentActivity());
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                debug("切换账号token验证失败->调用聚合logout");
                                JzUnionSDK.logout(getCurrentActivity());
                            }
                        });
                    }
                } catch (final Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            debug("切换账号token验证失败->catch->" + e.getMessage() + "->调用聚合logout");
                            JzUnionSDK.logout(getCurrentActivity());
                        }
                    });
                }
            }
        }).start();
    }


    /***************************************************其他私有方法*********************************************/


    private void initChannelSDK(Activity activity, OnEventChainListener onEventChainListener) {
        // The listener is stored even when init has already succeeded or is running. During init,
        // a repeated login only replaces the continuation that initSuccess will call, e.g. two
        // login taps during init lead to one SDK.init and one SDK.login.
        mOnLoginEventChainListener = onEventChainListener;
        if (mSDKInitState == SDKInitState.INIT_SUCCESS) {
            if (onEventChainListener != null) {
                onEventChainListener.onExecute(true, "渠道SDK已初始化成功");
            }
            return;
        }

        if (mSDKInitState == SDKInitState.INIT_ING) {
            debug("渠道SDK正在初始化，请稍候");
            return;
        }

        initChannelSDK(activity);
    }

    private void initChannelSDK(Activity activity) {
        // The state is set before calling SDK.init, so a callback or a second login arriving
        // during init sees INIT_ING.
        mSDKInitState = SDKInitState.INIT_ING;
        SDK.init(activity, mGameId, mSdkCallback);
    }

    /**
     * Called only from the channel logout callback. Nulling the values makes pay use PayInfo's
     * fields alone until the next role report.
     */
    private void resetCache() {
        mCacheRoleId = null;
        mCacheRoleName = null;
        mCacheServerId = null;
        mCacheServerName = null;
    }

    private void restartApp(Activity activity) {
        // Starts the app's launch Activity and then kills the current process. If the package has
        // no launch intent, nothing happens.
        Intent intent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

}
