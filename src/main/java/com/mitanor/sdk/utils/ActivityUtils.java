/*
 * Launches outside apps through implicit intents: a payment page URL, a chat window, a group-join
 * link and a dialer, plus a lookup of a string from the app's manifest meta-data. Each launcher
 * builds a view or dial intent from its argument. The payment path also records in the shared
 * SdkControl whether the jump happened, and clears the loading indicator when it did not.
 */
package com.mitanor.sdk.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.view.SdkLoading;

public class ActivityUtils {

    /**
     * 获取MetaData数据
     */
    public String getApplicationMetaData(Activity activity, String key) {
        // Returns null when the package lookup fails, or when the key is missing or holds a
        // non-string value.
        try {
            ApplicationInfo appInfo = activity.getPackageManager()
                    .getApplicationInfo(activity.getPackageName(),
                            PackageManager.GET_META_DATA);
            Bundle metaData = appInfo.metaData;
            // An application that declares no meta-data at all has none to give.
            return metaData == null ? null : metaData.getString(key);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 微信支付网页跳转支付
     */
    public static void callWeixinPay(Activity activity, String url) {
        // An empty or null URL ends the flow at once by dismissing the loading indicator without
        // launching anything.
        if (TextUtils.isEmpty(url)) {
            SdkLoading.dismiss();
            return;
        }
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse(url)));
            // Set only after startActivity returns, so the flag means a handler was actually
            // found.
            SdkControl.getInstance().setHasGoWX(true);
        } catch (ActivityNotFoundException e) {
            // When the activity is already finishing, the flag, loading indicator and toast are
            // all left untouched.
            if (!activity.isFinishing()) {
                SdkControl.getInstance().setHasGoWX(false);
                SdkLoading.dismiss();
                ToastUtils.showToast(activity, "未检测到微信，请安装最新版微信后再试");
            }
        }
    }

    /**
     * 打开QQ对话窗口
     *
     * @param number   qq号码
     */

    public static void callQQ(Activity activity, String number) {
        // The number is appended to the query as given, without encoding.
        String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + number;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * qq群
     */

    public static boolean joinQQGroup(Activity activity, String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            return false;
        }
    }


    private static void callTell(Activity activity, String mobile) {
        Intent intent = new Intent(
                Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
