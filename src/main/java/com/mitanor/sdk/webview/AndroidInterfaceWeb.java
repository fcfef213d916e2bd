/*
 * Receives calls from JavaScript in a WebView and dispatches them by action name to SDK
 * operations. These cover real-name timing, user and pay data, payment, account changes and page
 * events posted on EventBus. Results travel back through webviewCallback, which evaluates a
 * JavaScript function named by the page. The data is either JSON built by Gson or the raw native
 * params set earlier through setNativeParams. JavaScript interface methods are called on a WebView
 * background thread, not the UI thread. For that reason, hiding views, finishing the activity and
 * every script evaluation are posted onto the WebView's thread with agent.post.
 */
package com.mitanor.sdk.webview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.db.UserDb;
import com.mitanor.sdk.info.PayResultsInfo;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.info.UserChildInfo;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.pay.Pay;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.google.gson.Gson;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 描述: 对接Js的java中转
 */

public class AndroidInterfaceWeb {

    private static final String REAL_NAME = "realName";//实名认证
    private static final String GET_USER_INFO = "getUserInfo";//获取用户信息
    private static final String GET_USER_CHILD_INFO = "getUserChildInfo";//获取用户信息
    private static final String SWITCH_ACCOUNT = "switchAccount";//切换账号
    private static final String CLOSE_CURRENT_PAGE = "closeCurrentPage";
    private static final String CHANGE_PASSWORD = "changePassword";//改密
    private static final String CHANGE_PHONE = "changePhone";//换绑手机
    private static final String BIND_CLIENT = "bindClient";//绑定客户端
    private static final String GET_PAY_DATA = "getPayData";//获取支付数据
    private static final String ALI_PAY = "aliPay";//支付宝支付
    private static final String PAY_RESULTS = "payResults";//支付结果
    private static final String REFRESH_FLOAT_BALL = "refreshFloatBall";//刷新悬浮球
    private static final String SHOW_SPEED = "showSpeed";//展示加速度画面
    private static final String OPEN_BROWSER = "openBrowser";//用浏览器打开
    private static final String CLOSE_PROGRESS = "closeProgress";//隐藏进度条

    /**
     * Target of both the UI posts and the JavaScript callbacks; when it is null, callbacks are
     * silently dropped.
     */
    private WebView agent;

    /**
     * Hidden on closeProgress; it may be null, which that handler checks.
     */
    private RelativeLayout mProgressBar;

    private Context mContext;
    /**
     * Handed back verbatim to the page on getPayData. It is inserted into the script text
     * unquoted, so it must already be a valid JavaScript expression, such as a JSON object.
     */
    private String mNativeParams;//包装Callback用
    /**
     * Used by real-name action 3 once the game time has been fetched.
     */
    private OnGameTimeListener gameTimeListener = new OnGameTimeListener() {

        @Override
        public void success() {
            //获取游戏时间
            SdkControl.getInstance().overTime();
            // After overTime, the timer restarts only while the time count is below 10000; at
            // 10000 or more it stays stopped.
            if (SdkControl.getInstance().getUserTime().getTimeCount() < 10000) {
                //计时
                SdkControl.getInstance().startTime();
            }
        }

        // Failure does nothing, so neither overTime nor startTime runs.
        @Override
        public void failure() {

        }
    };


    public AndroidInterfaceWeb(WebView agent, RelativeLayout progressBar, Context context) {
        this.agent = agent;
        this.mProgressBar = progressBar;
        this.mContext = context;
    }

    public void setNativeParams(String nativeParams) {
        mNativeParams = nativeParams;
    }

    /**
     * Entry point exposed to the page. name selects the action, params carries its argument as a
     * string, and callback names the JavaScript function that receives the result. Null or empty
     * names, and names matching no case, are ignored.
     */
    @JavascriptInterface
    public void sdkNative(String name, String params, String callback) {
        if (TextUtils.isEmpty(name)) {
            return;
        }
        switch (name) {
            case CLOSE_PROGRESS://关闭进度条

                // Changing view visibility must happen on the UI thread, hence the post.
                agent.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressBar != null){
                            mProgressBar.setVisibility(View.GONE);
                        }
                    }
                });

                //继续按实名认证参数处理
            case REAL_NAME://实名认证
                // Reached for realName and also for closeProgress, which falls through without a
                // break. So closeProgress with params 1, 2 or 3 also triggers the real-name
                // actions. Empty params end the call here.
                if (TextUtils.isEmpty(params)) {
                    return;
                }
                int real = 0;
                // Non-numeric params leave real at 0, which matches no case. For example, params
                // "abc" changes nothing, while "1" resumes timing.
                try {
                    real = Integer.parseInt(params);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                switch (real) {
                    case 1://继续计时
                        SdkControl.getInstance().startTime();
                        // Records the resume time in preferences alongside restarting the timer.
                        PreferencesUtil.getInstance().setStartGameTime(System.currentTimeMillis());
                        break;
                    case 2://退出登录，关闭页面
                        // Logout and finishing the SDK's activity both run on the UI thread, with
                        // logout first.
                        agent.post(new Runnable() {
                            @Override
                            public void run() {
                                SdkControl.getInstance().logout(false);
                                SdkControl.getInstance().mActivity.finish();

                            }
                        });
                        break;
                    case 3://获取游戏时间
                        // Sets the in-memory user's tip.isRealCheck flag before requesting game
                        // time; mUser must not be null here.
                        UserManager.getInstance().mUser.tip.isRealCheck = true;
                        SdkControl.getInstance().getUserGameTime(gameTimeListener);
                        break;
                    default:

                        break;
                }
                break;
            case GET_USER_INFO://获取用户信息
                // sendUserInfo reads the user's fields directly, so a user must be stored when the
                // page asks.
                User user = UserManager.getInstance().mUser;
                sendUserInfo(user, callback);
                break;
            case GET_USER_CHILD_INFO://获取用户信息
                //构造一个json类，把其属性名作为key即可
                UserChildInfo userChildInfo = UserManager.getInstance().getUserChildInfo();
                // Gson turns the object's field names into the JSON keys the page reads.
                webviewCallback(callback, new Gson().toJson(userChildInfo));
                break;
            case GET_PAY_DATA://获取支付数据
                getPayData(callback);
                break;
            case ALI_PAY://支付宝支付参数
                aliPay(params, callback);
                break;
            case PAY_RESULTS://支付结果
                payResults(params);
                break;
            case SWITCH_ACCOUNT://切换账号
                // Quick login is turned off in preferences before event 1004 is posted, so any
                // handler of that event already sees the flag cleared.
                PreferencesUtil.getInstance().setLoginNeedQuick(false);
                EventBus.getDefault().post(new Event<>(1004));
                break;
            case CLOSE_CURRENT_PAGE://关闭当前页面
                // Same event code that payResults posts after reporting a payment.
                EventBus.getDefault().post(new Event(10008));
                break;
            case CHANGE_PASSWORD://改密
                // Calls loginUser again for the current user id, with params as the second
                // argument and null for the rest.
                UserManager.getInstance().loginUser(String.valueOf(UserManager.getInstance().mUser.userId), params, null, null);
                break;
            case CHANGE_PHONE://换绑手机
                // Updates the phone in memory first, then persists the whole user record through
                // UserDb.
                UserManager.getInstance().mUser.phone = params;
                UserDb.getInstance().update(UserManager.getInstance().mUser);
                break;
            case BIND_CLIENT://绑定客户端
                EventBus.getDefault().post(new Event(1006));
                break;
            case REFRESH_FLOAT_BALL://刷新悬浮球

                // Takes no params; any arguments from the page are ignored.
                SdkControl.getInstance().getFloatBallType();

                break;
            case OPEN_BROWSER://用手机浏览器打开地址
                if (TextUtils.isEmpty(params)) {
                    return;
                }
                // Opens the address in another app through an ACTION_VIEW intent started from
                // mContext.
                Uri uri = Uri.parse(params);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mContext.startActivity(intent);
                break;
            default:

                break;
        }
    }

    /**
     * Builds a map for Gson. userName prefers the phone, then the user name, then the numeric id,
     * so a user with phone null, user null and userId 42 is sent as "42". apiVersionCode is a
     * fixed string.
     */
    private void sendUserInfo(User user, String callBack) {
        HashMap<String, Object> info = new HashMap<>();
        info.put("userToken", user.token);
        info.put("userId", user.userId);
        info.put("deviceId", UserManager.getInstance().getActiveId());
        info.put("gameId", SdkControl.getInstance().mGameId);
        info.put("userName", user.phone != null ? user.phone : user.user == null ? String.valueOf(user.userId) : user.user);
        info.put("apiVersionCode", "1.2");
        info.put("openBindingMitanor", SdkControl.getInstance().getConfig().openBindingMitanor);
        webviewCallback(callBack, new Gson().toJson(info));
    }


    private void getPayData(String callBack) {
        webviewCallback(callBack, mNativeParams);
    }

    /**
     * Registers the result callback with Pay before starting the payment in the SDK's activity.
     * Success sends "0" to the page and an error sends "1". Paying and cancel send nothing, so the
     * page gets no reply on cancel.
     */
    private void aliPay(String data, final String callback) {
        Pay.init(new Pay.Callback() {
            @Override
            public void onSucceed(int type) {
                webviewCallback(callback, "0");//支付成功
            }

            @Override
            public void onPaying() {

            }

            @Override
            public void onError(int type, String errorMsg) {
                webviewCallback(callback, "1");//支付错误
            }

            @Override
            public void onCancel() {

            }
        });
        Pay.alipay(SdkControl.getInstance().mActivity, data);
    }

    /**
     * Parses the page's JSON report; malformed JSON makes Gson throw, and a null result or payType
     * 0 is ignored. Otherwise payResults 0 calls onPaySuccess with the order id, target id and
     * ext. Any other value calls onError with code 202 and ext. In both cases event 10008 is
     * posted afterwards.
     */
    private void payResults(String data) {
        Gson gson = new Gson();
        PayResultsInfo payResults = gson.fromJson(data, PayResultsInfo.class);
        if (payResults == null || payResults.getPayType() == 0) {
            return;
        }
        if (payResults.getPayResults() == 0) {
            SdkControl.getInstance().callback.onPaySuccess(payResults.getOrderId(), payResults.getTargetId(), payResults.getExt());

        } else {
            SdkControl.getInstance().callback.onError(202, payResults.getExt());
        }

        EventBus.getDefault().post(new Event(10008));
    }


    /**
     * Runs name(args) as script on the UI thread. For example, callback onInfo with args
     * {"userId":5} evaluates onInfo({"userId":5}). The returned value is discarded, and nothing is
     * sent when agent is null.
     */
    private void webviewCallback(final String name, final String args) {
        if (agent != null) {
            agent.post(new Runnable() {
                @Override
                public void run() {
                    agent.evaluateJavascript(name + "(" + args + ")", new ValueCallback<String>() {
                        @Override
                        public void onReceiveValue(String value) {
                        }
                    });
                }
            });
        }
    }

    /**
     * Callback for the game-time request made by real-name action 3.
     */
    public interface OnGameTimeListener {
        void success();

        void failure();
    }

}
