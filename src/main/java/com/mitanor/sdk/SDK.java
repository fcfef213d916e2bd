/*
 * Static entry point that a game calls for SDK setup, login, logout, payment, exit and activity
 * lifecycle events, forwarding most work to the shared SdkControl. The public init must run first:
 * it stores the callback, initializes SdkControl, preferences, file preferences and the user
 * database with the activity, and then calls sureBaseConfig. Login only proceeds once SdkControl
 * reports both activation and config as done. The static first flag links init to onResume so that
 * the splash view shows once per init.
 */
package com.mitanor.sdk;

import android.app.Activity;
import android.content.Intent;

import com.mitanor.sdk.db.UserDb;
import com.mitanor.sdk.info.User;
import com.mitanor.sdk.info.UserTime;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.Event;
import com.mitanor.sdk.utils.IoUtils;
import com.mitanor.sdk.utils.LogUtils;
import com.mitanor.sdk.utils.Network;
import com.mitanor.sdk.utils.ToastUtils;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.utils.prefs.SdkFilePrefs;
import com.mitanor.sdk.view.SplashView;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 类功能描述：<br>
 * SDK功能入口
 */
public class SDK {
	/**
	 * Set by each public init and cleared once the splash shows, so only the first onResume after
	 * init with a non-finishing activity shows it.
	 */
	private static boolean first;
	public static boolean debug;
	public static SdkCallback mSdkListener;

	private static final int REQUEST_PERMISSION_STORE_CODE = 1;

	/**
	 * 初始化入口
	 * 
	 * @param activity
	 * @param gameId
	 * @param listener
	 */
	public static void init(Activity activity, String gameId, SdkCallback listener) {
		first = true;
		// The same listener is kept here and in SdkControl.callback, so both hold whichever
		// listener the latest init passed.
		mSdkListener = listener;
		SdkControl.getInstance().callback = listener;
		init(activity, gameId);
	}

	/**
	 * 初始化sdk contorl及
	 * 
	 * @param activity
	 */
	private static void init(Activity activity, String gameId) {
		SdkControl.getInstance().init(activity, gameId);
		PreferencesUtil.getInstance().init(activity);
		SdkFilePrefs.init(activity);
		UserDb.getInstance().init(activity);
		// Runs last, after preferences, file preferences and the user database have been
		// initialized with the activity.
		SdkControl.getInstance().sureBaseConfig();
	}

	public static void setDeBugMode(boolean deBugMode) {
		debug = deBugMode;
	}

	/**
	 * 打开登录入口
	 */
	public static void login() {
		// Both initActiveOk and initConfigOk must be true; otherwise only a toast appears, shown
		// on SdkControl's stored activity.
		if (!isInited()) {
			ToastUtils.showToast(SdkControl.getInstance().mActivity, "sdk初始化失败");
			return;
		}
		SdkControl.getInstance().startDialog(SdkConst.ACTION_ACCOUNT);
	}

	/**
	 * 注销
	 */
	public static void logout(boolean isSwitchAccount) {
		// When offline, checkNetwork shows a toast and logout does nothing, even for a logged-in
		// user; when online but not logged in, nothing happens and nothing is shown.
		if (!checkNetwork()) {
			return;
		}
		if (isLogined()) {
			SdkControl.getInstance().logout(isSwitchAccount);
		}
	}

	private static boolean checkNetwork() {
		if (!Network.checkNetwork(SdkControl.getInstance().mActivity)) {
			ToastUtils.showToast(SdkControl.getInstance().mActivity, "网络链接失败，请检查网络！");
			return false;
		}
		return true;
	}

	/**
	 * 判断初始化是否完成
	 */
	private static boolean isInited() {
		return SdkControl.getInstance().initActiveOk && SdkControl.getInstance().initConfigOk;
	}

	/**
	 * 判断是否登录
	 *
	 * @return
	 */
	public static boolean isLogined() {
		return SdkControl.getInstance().isLogined();
	}

	/**
	 * 充值
	 */
	public static void pay(float money, String orderId, String ext, String remark, String area, String areaId, String role, String roleId) {
		// All fields go into one map, serialized by Gson to a JSON string for the pay dialog;
		// serverNum repeats areaId.
		HashMap<String, Object> map = new HashMap<>();
		// "#.00" always gives two decimals, e.g. 6.5 becomes "6.50", but drops the leading zero,
		// so 0.5 becomes ".50". The decimal point is a dot whatever the device's locale.
		DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
		map.put("orderId", orderId);
		map.put("ext", ext);
		map.put("remark", remark);
		map.put("money", df.format(money));
		map.put("area", area);
		map.put("areaId", areaId);
		map.put("role", role);
		map.put("roleId", roleId);
		map.put("serverNum", areaId);

		SdkControl.getInstance().showPayDialog(new Gson().toJson(map));
	}

	public static void onStart() {
	}

	public static void onResume(Activity act) {
		LogUtils.d("onResume");
		if (act == null) {
			return;
		}

		// Example: with residue 300 and a computed elapsed time of 450, onStop below saves 300.
		if (first && !act.isFinishing()) {
			SplashView.show(act);
			first = false;
		}
	}

	public static void onPause() {
		LogUtils.d("onPause");
	}

	public static void onStop() {
		LogUtils.d("onStop");
		// 更改玩游本地文件 获取游戏开始时间 已玩游戏时长 如果足够 则 更新
		User user = UserManager.getInstance().mUser;
		// The saved time is written only with a current user, a UserTime whose count is under
		// 10000 and residue above zero; the elapsed time from the stored start time is capped at
		// the residue.
		UserTime userTime = SdkControl.getInstance().getUserTime();
		if (user != null) {
			if (userTime != null) {
				if (userTime.getTimeCount() < 10000) {
					if (userTime.getResidueTime() > 0) {
						long time = IoUtils.getStandardDate(PreferencesUtil.getInstance().getStartGameTime());
						if (time > userTime.getResidueTime()) {
							time = userTime.getResidueTime();
						}
						PreferencesUtil.getInstance().setOverGameTime(time);
					}
				}
			}
		}
	}

	public static void exit() {
		SdkControl.getInstance().startDialog(SdkConst.ACTION_EXIT);
	}

	public static void onDestroy() {
		SdkControl.getInstance().onDestroy();
		// Ends the whole process after SdkControl's cleanup, so no code after onDestroy runs.
		System.exit(0);
	}

	public static void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 20 is handled: 200 shows success and posts an Event with code 10004
		// carrying the returned Intent, 201 shows failure, and any other result shows a cancel
		// toast.
		switch (requestCode) {
			case 20:
				if (resultCode == 200) {
					ToastUtils.showToast(SdkControl.getInstance().mActivity, "登录成功");
					EventBus.getDefault().post(new Event<>(10004, data));
				} else if (resultCode == 201) {
					// 失败
					ToastUtils.showToast(SdkControl.getInstance().mActivity, "登录失败");
				} else {
					// 取消
					ToastUtils.showToast(SdkControl.getInstance().mActivity, "取消操作");
				}
				break;
		}
	}
}
