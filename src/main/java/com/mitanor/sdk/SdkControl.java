/*
 * Keeps one process-wide controller that the game and the SDK screens call to run the SDK. init
 * stores the activity and game id and builds the float ball. sureBaseConfig then starts the config
 * and activation requests, and callback.initSuccess fires once both flags are set. Every network
 * call in this class goes through addSubscription, which runs it on the io scheduler and delivers
 * results on the main thread into one CompositeSubscription. Logout, play-time reporting and the
 * countdown share mUserTime and the start and over-game times stored in PreferencesUtil, while
 * onDestroy clears this state and cancels pending requests.
 */
package com.mitanor.sdk;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.dialog.ActiveDialog;
import com.mitanor.sdk.dialog.NoticeDialog;
import com.mitanor.sdk.dialog.fragment.MainDialogFragment;
import com.mitanor.sdk.dialog.fragment.PayDialogFragment;
import com.mitanor.sdk.dialog.fragment.RealNameDialog;
import com.mitanor.sdk.floating.FloatBallManager;
import com.mitanor.sdk.floating.floatball.FloatBallCfg;
import com.mitanor.sdk.http.BaseSubacriber;
import com.mitanor.sdk.http.manager.DataManager;
import com.mitanor.sdk.info.ActiveInfo;
import com.mitanor.sdk.info.Config;
import com.mitanor.sdk.info.FloatBallInfo;
import com.mitanor.sdk.info.NoticeInfo;
import com.mitanor.sdk.info.UserTime;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.Intents;
import com.mitanor.sdk.utils.IoUtils;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.view.BindMitanorView;
import com.mitanor.sdk.view.SdkLoading;
import com.mitanor.sdk.webview.AndroidInterfaceWeb;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * SDK主控制
 */
public class SdkControl {

    /**
     * Bundle key under which showRealNameDialog passes its type argument to RealNameDialog.
     */
    public static final String MANDATORY_REAL_NAME = "mandatory_real_name";

    /**
     * Held statically and replaced by each setOnMitanorBindListener call. The bind check's
     * callbacks read it only when the result arrives, so a later call sends an earlier pending
     * result to the newer listener.
     */
    public static BindMitanorView.OnMitanorBindListener mitanorBindListener;

    /**
     * Must be set before sureBaseConfig, because the config and activation callbacks call it
     * without a null check; onDestroy clears it.
     */
    public SdkCallback callback;

    /**
     * initConfigOk is set by the config response and initActiveOk by activation (a stored active
     * id or a successful regActive). Whichever side finishes second calls callback.initSuccess,
     * and only onDestroy resets the two flags.
     */
    public boolean initConfigOk;
    public boolean initActiveOk;
    /**
     * Kept from the first init call until onDestroy sets it to null; later init calls leave it
     * unchanged.
     */
    public String mGameId;

    // Activity
    public Activity mActivity;

    // 开启关闭悬浮控制
    public FloatBallManager mFloatballManager;

    // http 管理者
    protected CompositeSubscription mCompositeSubscription;

    // 配置信息
    private Config mConfig;

    public boolean isH5_CS() {
        return isH5_CS;
    }

    // 是否是H5客户端
    private boolean isH5_CS;

    public void setH5_CS(boolean h5_CS) {
        isH5_CS = h5_CS;
    }

    // 单例类
    private static class SingletonInstance {
        /**
         * Class initialization runs once, on the first getInstance call, so every caller shares
         * this one instance.
         */
        private static final SdkControl INSTANCE = new SdkControl();
    }

    /**
     * 获取单例实例对象
     */
    public static SdkControl getInstance() {
        return SingletonInstance.INSTANCE;
    }

    /**
     * 私有话构造函数
     * 防止被外部new
     */
    private SdkControl() {

    }

    // 添加请求网络对象
    public <T> void addSubscription(Observable<T> request, BaseSubacriber<T> observer) {
        // Created lazily, and again after onDestroy nulls it, because an unsubscribed
        // CompositeSubscription immediately unsubscribes anything added to it later.
        if (mCompositeSubscription == null) {
            mCompositeSubscription = new CompositeSubscription();
        }
        // The work and its unsubscription run on the io scheduler, and results reach the observer
        // on the Android main thread. This is why the callbacks below can show dialogs and call
        // listeners directly.
        Subscription subscription = request.unsubscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
        mCompositeSubscription.add(subscription);
    }

    // 初始化
    public void init(Activity activity, String gameId) {
        mActivity = activity;
        // The activity and float ball are replaced on every call, even when the game id is already
        // set.
        initFloating(activity);

        // For example, init(a, "g1") then init(b, "g2") leaves mActivity = b but mGameId = "g1"
        // until onDestroy.
        if (mGameId != null) {
            return;
        }
        mGameId = gameId;

    }

    // 设置悬浮
    private void initFloating(Activity activity) {
        FloatBallCfg ballCfg = new FloatBallCfg(FloatBallCfg.Gravity.LEFT_CENTER);
        mFloatballManager = new FloatBallManager(activity, ballCfg);

        // The click handler opens the main dialog on whatever mActivity holds at click time, which
        // is not necessarily the activity passed here.
        mFloatballManager.setOnFloatBallClickListener(new FloatBallManager.OnFloatBallClickListener() {
            @Override
            public void onFloatBallClick() {
                MainDialogFragment mainFragmentDialog = new MainDialogFragment();
                mainFragmentDialog.show(mActivity.getFragmentManager(), "main");
            }
        });
    }

    public Config getConfig() {
        return mConfig;
    }

    // 激活接口调用是否ok
    public void sureBaseConfig() {
        // The config request is only started here and its result lands later on the main thread.
        // At the check below, initConfigOk can only reflect an earlier response.
        refreshConfig(mGameId);
        // With a stored active id, activation counts as done at once and refActive only updates
        // the record. Without one, regActive must return an id before initSuccess can fire.
        if (!TextUtils.isEmpty(UserManager.getInstance().getActiveId())) {
            initActiveOk = true;
            if (initConfigOk) {
                callback.initSuccess();
            }
            refActive();
        } else {
            regActive(mGameId);
        }
    }


    /**
     * 是否有调过微信
     */
    private boolean hasGoWX;

    public boolean isHasGoWX() {
        return hasGoWX;
    }

    public void setHasGoWX(boolean hasGoWX) {
        this.hasGoWX = hasGoWX;
    }

    /**
     * 是否有跳转支付宝
     */
    private boolean hasGoAliWeb;

    public boolean isHasGoAliWeb() {
        return hasGoAliWeb;
    }

    public void setHasGoAliWeb(boolean hasGoAliWeb) {
        this.hasGoAliWeb = hasGoAliWeb;
    }

    // 判断用户是否登录
    public boolean isLogined() {
        return isUserLogin();
    }

    public boolean isUserLogin() {
        // A user whose userId is 0 counts as logged out, the same as having no user.
        return UserManager.getInstance().mUser != null && UserManager.getInstance().mUser.userId != 0;
    }

    /**
     * Filled by getUserGameTime; logout reads its time count and startTime reads its remaining
     * time.
     */
    private UserTime mUserTime;

    public UserTime getUserTime() {
        return mUserTime;
    }

    public void setUserTime(UserTime mUserTime) {
        this.mUserTime = mUserTime;
    }

    // 登出
    public void logout(boolean isSwitchAccount) {
        // Play time is only recorded and the countdown cancelled when getTimeCount is below 10000.
        // The play-time report with type 0 is sent either way. It names the game and the device, not
        // the user, whom UserManager clears before it leaves.
        if (mUserTime != null && mUserTime.getTimeCount() < 10000) {
            // Derived through IoUtils.getStandardDate from the start time stored by
            // startEnterGameActivity. getUserGameTime later sends the saved value and then resets
            // it to 0.
            long leaveTime = IoUtils.getStandardDate(PreferencesUtil.getInstance().getStartGameTime());
            PreferencesUtil.getInstance().setOverGameTime(leaveTime);

            // Cancels the countdown begun by startTime so that it no longer runs for a user who is
            // leaving.
            SdkControl.getInstance().overTime();
        }
        sendUserRealBao(0);
        // The report's arguments, including the active id, are evaluated above, before
        // UserManager.logout runs.
        UserManager.getInstance().logout(isSwitchAccount);

    }

    // 显示Dialog
    public void startDialog(int action) {
        // KEY_ACTION selects which dialog DialogUtil starts; this overload sends no view id or
        // bundle.
        Intent intent = new Intent();
        intent.putExtra(SdkConst.KEY_ACTION, action);
        DialogUtil.startDialog(intent);
    }

    // 显示Dialog
    public void startDialog(int action, int viewId, Bundle bundle) {
        // viewId and bundle travel under KEY_PARAM and KEY_BUNDLE to the dialog chosen by action.
        Intent intent = new Intent();
        intent.putExtra(SdkConst.KEY_ACTION, action);
        intent.putExtra(SdkConst.KEY_PARAM, viewId);
        intent.putExtra(SdkConst.KEY_BUNDLE, bundle);
        DialogUtil.startDialog(intent);
    }

    // 保存登录记录
    public void saveLoginRecord(String type) {
        // Read-modify-write of the JSON list stored under mGameId. Entries are appended in order
        // and duplicates are kept, e.g. stored ["a"] plus type "b" becomes ["a","b"].
        List<String> loginRecord = getLoginRecord(mGameId);
        List<String> records;
        if (loginRecord == null) {
            records = new ArrayList<>();
        } else {
            records = loginRecord;
        }
        records.add(type);
        Gson gson = new Gson();
        PreferencesUtil.getInstance().setLoginRecord(mGameId, gson.toJson(records));

    }

    // 获取登录记录
    public List<String> getLoginRecord(String gameId) {
        // Returns null rather than an empty list when nothing is stored for gameId.
        String strGson = PreferencesUtil.getInstance().getLoginRecord(gameId);
        if (TextUtils.isEmpty(strGson)) {
            return null;
        }
        // The TypeToken keeps the List<String> element type that erasure would drop, so Gson
        // builds a list of strings.
        Gson gson = new Gson();
        // 指定集合对象属性
        Type type = new TypeToken<List<String>>() {
        }.getType();
        // 直接解析，得到集合对象
        return gson.fromJson(strGson, type);
    }

    public void getFloatBallType() {
        // The result is not returned. It is posted on the EventBus default bus as an Event with
        // code 1007 for whichever subscriber handles that code.
        addSubscription(DataManager.getInstance().floatBallState(mGameId),
                new BaseSubacriber<FloatBallInfo>() {
                    @Override
                    public void onNext(FloatBallInfo floatBallInfo) {
                        super.onNext(floatBallInfo);
                        EventBus.getDefault().post(new Event<>(1007, floatBallInfo));
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 上传用户真实玩的时间
     */
    private void sendUserRealBao(int gameType) {
        // gameType 1 is sent on entering the game and 0 on logout. The response is ignored, and
        // errors go only to BaseSubacriber's default handling.
        addSubscription(DataManager.getInstance().userNewRealBao(mGameId, UserManager.getInstance().getActiveId(), gameType),
                new BaseSubacriber<Void>() {
                    @Override
                    public void onNext(Void aVoid) {
                        super.onNext(aVoid);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }

    /**
     * 获取用户玩的时间
     */
    public void getUserGameTime(final AndroidInterfaceWeb.OnGameTimeListener listener) {
        int pastTime;
        // The over-game time saved by logout, or 0 after a successful report; it is cast to int
        // for the request.
        final long lastOverTime = PreferencesUtil.getInstance().getOverGameTime();
        pastTime = (int) lastOverTime;
        addSubscription(DataManager.getInstance().userTime(pastTime),
                new BaseSubacriber<UserTime>() {
                    @Override
                    public void onNext(UserTime userTime) {
                        super.onNext(userTime);
                        // Replaces the cached UserTime that logout and startTime read.
                        mUserTime = userTime;
                        // The server has counted the stored minutes: each is reported once.
                        PreferencesUtil.getInstance().setOverGameTime(0);
                        // The listener may be null, as in startEnterGameActivity, which only wants
                        // mUserTime refreshed.
                        if (null != listener) {
                            listener.success();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (null != listener) {
                            listener.failure();
                        }
                    }
                });
    }




    // 设置绑定监听
    public void setOnMitanorBindListener(BindMitanorView.OnMitanorBindListener callback) {
        mitanorBindListener = callback;
        // 检查绑定状态
        addSubscription(DataManager.getInstance().checkMitanorBind(),
                new BaseSubacriber<Void>() {

                    @Override
                    public void onNext(Void aVoid) {
                        super.onNext(aVoid);
                        // Only the success path dismisses SdkLoading; on error the loading view is
                        // left as it is.
                        SdkLoading.dismiss();
                        if (mitanorBindListener != null) {
                            mitanorBindListener.success();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        if (mitanorBindListener != null) {
                            mitanorBindListener.failure();
                        }
                    }
                });

    }

    // 显示实名认证
    public void showRealNameDialog(int type) {
        // Needs mActivity, so init must have run and onDestroy must not have run since. type
        // reaches the dialog under MANDATORY_REAL_NAME.
        RealNameDialog realNameFragmentDialog = new RealNameDialog();
        Bundle bundle = new Bundle();
        bundle.putInt(MANDATORY_REAL_NAME, type);
        realNameFragmentDialog.setArguments(bundle);
        realNameFragmentDialog.show(mActivity.getFragmentManager(), "real_name");
    }

    // 显示付费Dialog
    public final static String DATA_JSON = "dataJson";

    public void showPayDialog(String dataJson) {
        PayDialogFragment payDialogFragment = new PayDialogFragment();
        Bundle bundle = new Bundle();
        // dataJson is handed to the dialog unchanged under the DATA_JSON key.
        bundle.putString(DATA_JSON, dataJson);
        payDialogFragment.setArguments(bundle);
        payDialogFragment.show(mActivity.getFragmentManager(), "pay");
    }


    // 绑定客户端账号
    public void callBindMitanor() {
        String url = "mitanor://oauth.com";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // setPackage limits resolution to that one client package, so resolveActivity returns null
        // when it is not installed. The user id and token are sent as extras, so a logged-in user
        // with a non-null mUser is required.
        intent.setPackage("com.mitanor.market");
        intent.putExtra("USER", String.valueOf(UserManager.getInstance().mUser.userId));
        intent.putExtra("TOKEN", UserManager.getInstance().mUser.token);

        // 先判断是否有应用能处理该intent，有则打开，没有则跳转下载apk
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            // The request code comes back to the activity's onActivityResult, where it separates
            // this bind from quickLogin's request code 20.
            mActivity.startActivityForResult(intent, 10);
        } else {
            // Fallback: open the configured client link when the config has a non-empty one,
            // otherwise a fixed download page, then show a toast asking the user to install the
            // client.
            Config config = getConfig();
            if (config != null && !TextUtils.isEmpty(config.mitanorUrl)) {
                mActivity.startActivity(Intents.openLink(config.mitanorUrl));
            } else {
                mActivity.startActivity(Intents.openLink("https://market.example/app/10301.html"));
            }
            ToastUtils.showToast(mActivity, "请安装最新版示例网客户端");
        }

    }

    /**
     * 唤起客户端快速用户登录
     * type 平台
     */
    public void quickLogin(int type) {
        String url = "mitanor://authorized.com";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // Unlike callBindMitanor, no package is set, so any app declaring this scheme can handle
        // the intent; no user id or token is sent.
        intent.putExtra("login_type", type);
        // 先判断是否有应用能处理该intent，有则打开，没有则跳转下载apk
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivityForResult(intent, 20);
        } else {
            Config config = getConfig();
            if (config != null && !TextUtils.isEmpty(config.mitanorUrl)) {
                mActivity.startActivity(Intents.openLink(config.mitanorUrl));
            } else {
                mActivity.startActivity(Intents.openLink("https://market.example/app/10301.html"));
            }
            ToastUtils.showToast(mActivity, "请安装最新版示例网客户端");
        }

    }

    // 绑定客户端账号
    public void callBindMitanor(Fragment fragment) {
        String url = "mitanor://oauth.com";
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage("com.mitanor.market");
        intent.putExtra("USER", String.valueOf(UserManager.getInstance().mUser.userId));
        intent.putExtra("TOKEN", UserManager.getInstance().mUser.token);

        // 先判断是否有应用能处理该intent，有则打开，没有则跳转下载apk
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) != null) {
            // Started through the fragment, so the result arrives in the fragment's
            // onActivityResult rather than the activity's.
            fragment.startActivityForResult(intent, 10);
        } else {
            Config config = getConfig();
            if (config != null && !TextUtils.isEmpty(config.mitanorUrl)) {
                fragment.startActivity(Intents.openLink(config.mitanorUrl));
            } else {
                fragment.startActivity(Intents.openLink("https://market.example/app/10301.html"));
            }
            ToastUtils.showToast(fragment.getActivity(), "请安装最新版示例网客户端");
        }

    }

    // 检测客户端是否已安装
    public boolean checkMitanorClient() {
        PackageInfo packageInfo = null;
        try {
            // getPackageInfo throws NameNotFoundException when the package is not installed, which
            // leaves packageInfo null and makes the result false.
            packageInfo = mActivity.getPackageManager().getPackageInfo(
                    "com.mitanor.market", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    // 打开客户端
    public void openMitaNorClient(final String schemeUrl) {
        // schemeUrl is used as given; when nothing resolves, the fallback matches
        // callBindMitanor's.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
        // 先判断是否有应用能处理该intent，有则打开，没有则跳转下载apk
        if (intent.resolveActivity(mActivity.getPackageManager()) != null) {
            mActivity.startActivity(intent);
        } else {
            Config config = getConfig();
            if (config != null && !TextUtils.isEmpty(config.mitanorUrl)) {
                mActivity.startActivity(Intents.openLink(config.mitanorUrl));
            } else {
                mActivity.startActivity(Intents.openLink("https://market.example/app/10301.html"));
            }
            ToastUtils.showToast(mActivity, "请安装最新版示例网客户端");
        }


    }

    public void startEnterGameActivity() {
        // Order: show the enter-game dialog, report type 1, store the start time that logout later
        // reads, then refresh mUserTime.
        getInstance().startDialog(SdkConst.ACTION_ENTER_GAME);
        sendUserRealBao(1);
        // The play clock starts at the role list, so a logout or stop before a role is picked counts
        // only this login's minutes.
        PreferencesUtil.getInstance().setStartGameTime(System.currentTimeMillis());
        getUserGameTime(null);

    }

    /**
     * 刷新配置信息
     */
    private void refreshConfig(String gameId) {
        addSubscription(DataManager.getInstance().sdkConfig(gameId),
                new BaseSubacriber<Config>() {
                    @Override
                    public void onNext(Config configResp) {
                        super.onNext(configResp);
                        // 设置游戏配置初始化成功
                        mConfig = configResp;
                        initConfigOk = true;
                        if (initActiveOk) {
                            callback.initSuccess();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(103, e.getMessage());
                    }
                });
    }

    /**
     * 激活更新
     */
    private void refActive() {
        // Sends the stored active id with device fields taken from Build. The returned string is
        // ignored, and only a failure reaches the callback.
        addSubscription(DataManager.getInstance().refActive(UserManager.getInstance().getActiveId(), String.valueOf(1), "1.0",
                Build.BRAND, Build.MODEL,
                mGameId, 1, String.valueOf(Build.VERSION.SDK_INT),
                Build.SERIAL, UserManager.getInstance().getLocId(), UserManager.getInstance().getLocType()),
                new BaseSubacriber<String>() {
                    @Override
                    public void onNext(String s) {
                        super.onNext(s);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(103, "SDK无法激活，建议检查网络后再重启");
                    }
                });
    }


    /**
     * 注册激活
     */
    private void regActive(String gameId) {
        addSubscription(DataManager.getInstance().regActive(String.valueOf(1), "1.0",
                Build.BRAND, Build.MODEL,
                gameId, 1, String.valueOf(Build.VERSION.SDK_INT),
                Build.SERIAL, UserManager.getInstance().getLocId(), UserManager.getInstance().getLocType()),
                new BaseSubacriber<String>() {
                    @Override
                    public void onNext(String activeId) {
                        super.onNext(activeId);
                        // initSuccess is called before saveActiveId, so code run inside
                        // initSuccess still sees the previously stored active id.
                        initActiveOk = true;
                        if (initConfigOk) {
                            callback.initSuccess();
                        }
                        UserManager.getInstance().saveActiveId(activeId);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(103, "SDK无法激活，建议检查网络后再重启");
                    }
                });
    }


    // 获取公告
    public void getNoticeData() {
        // The loading view is dismissed on both paths before either a notice dialog or getActive
        // follows.
        SdkLoading.show(mActivity);
        // 获取公告
        addSubscription(DataManager.getInstance().noticeData(),
                new BaseSubacriber<NoticeInfo>() {

                    @Override
                    public void onNext(NoticeInfo noticeInfo) {
                        super.onNext(noticeInfo);
                        SdkLoading.dismiss();
                        // A notice id that differs from the stored one re-arms the show flag:
                        // stored 5 and received 6 sets the flag and stores 6. An unchanged id
                        // keeps the saved flag, so a notice hidden before stays hidden.
                        if (PreferencesUtil.getInstance().getNoticeId() != noticeInfo.getId()) {
                            PreferencesUtil.getInstance().setNoticeDialog(true);
                            PreferencesUtil.getInstance().setNoticeId(noticeInfo.getId());
                        }
                        // When the notice dialog is shown, getActive is not called here. When it
                        // is not shown, the activity dialog follows directly.
                        if (PreferencesUtil.getInstance().isShowNoticeDialog()) {
                            NoticeDialog noticeDialog = new NoticeDialog(mActivity, noticeInfo);
                            noticeDialog.show();
                        }else{
                            getActive();
                        }
                    }


                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        SdkLoading.dismiss();
                        // A failed notice request still moves on to the activities.
                        getActive();
                    }
                });
    }

    public void getActive() {
        // 获取活动，显示第一个有图片和链接的活动
        addSubscription(DataManager.getInstance().getActive(),
                new BaseSubacriber<List<ActiveInfo>>() {

                    @Override
                    public void onNext(List<ActiveInfo> activeInfos) {
                        super.onNext(activeInfos);
                        // Scans in list order and shows only the first activity that has both a
                        // splash image and an H5 url. An empty list, or no match, shows nothing.
                        for (ActiveInfo activeInfo : activeInfos) {
                            if (!TextUtils.isEmpty(activeInfo.getSplashImage()) && !TextUtils.isEmpty(activeInfo.getH5Url())) {
                                ActiveDialog activeDialog = new ActiveDialog(SdkControl.getInstance().mActivity, activeInfo);
                                activeDialog.show();
                                break;
                            }
                        }

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }
                });
    }


    /**
     * At most one countdown is referenced at a time; startTime cancels the previous one before
     * replacing it.
     */
    CountDownTimer mCountDownTimer;

    // 激活后开始计时
    public void startTime() {
        // A countdown still running from an earlier call is replaced, not left to fire later.
        overTime();
        // The remaining time is multiplied out as minutes: getResidueTime() 5 gives 5 * 60 * 1000
        // = 300000 ms, ticking every 1000 ms with an empty onTick.
        if (mUserTime != null && mUserTime.getResidueTime()>0) {
            mCountDownTimer = new CountDownTimer(mUserTime.getResidueTime() * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    // Dialog action 7 starts when the countdown finishes. It also starts at once,
                    // in the else branch, when mUserTime is null or no time remains.
                    SdkControl.getInstance().startDialog(7);

                }
            };
            mCountDownTimer.start();
        } else {
            getInstance().startDialog(7);
        }
    }

    public void overTime() {
        // Cancels the timer but keeps the reference; only onDestroy nulls it.
        if (mCountDownTimer != null)
            mCountDownTimer.cancel();
    }


    // 界面退出时释放资源
    public void onDestroy() {
        // Clearing mGameId lets the next init take a new game id. Resetting both flags makes
        // initSuccess wait for a fresh config and a fresh activation.
        mGameId = null;
        callback = null;

        mActivity = null;

        initConfigOk = false;
        mConfig = null;

        initActiveOk = false;
        mitanorBindListener = null;

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }

        // An unsubscribed composite cannot take new work, so it is dropped here and
        // addSubscription builds a new one on the next call.
        if (null != mCompositeSubscription && mCompositeSubscription.hasSubscriptions()) {
            mCompositeSubscription.unsubscribe();
        }
        mCompositeSubscription = null;
        // Assumes init has run, since mFloatballManager is used without a null check and is not
        // cleared here.
        mFloatballManager.onDestroyView();
        UserManager.getInstance().onDestroy();


    }
}
