/*
 * Robolectric tests of what the game calls on JzUnionSDK: setup from meta-data, pay through the H5
 * pay page, role reporting, logout, the exit dialog and the lifecycle hooks. Pay checks go through
 * payData, which asks the page's "android" object for getPayData with callback "cb", runs the
 * looper, then parses the JSON that the SDK passed to the page. PayTask.setNextResult sets the
 * next Alipay result before the page calls aliPay. Results reach the game through the base class
 * listeners, which append "paid", "payFailed:<msg>" or "logout" to `game`.
 */
package com.mitanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;

import com.alipay.sdk.app.PayTask;
import com.elbeto.sdk.core.SdkGlobals;
import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.api.RoleInfo;
import com.elbeto.sdk.union.plugin.BaiFenWangSDKPlugin;
import com.google.gson.Gson;
import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.dialog.ExitDialog;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.webview.AndroidInterfaceWeb;
import com.mitanor.sdk.view.SplashView;
import com.mitanor.sdk.webview.WebViewWrapper;

import java.security.Permission;
import java.util.Locale;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

/** Jobs 1 and 13 to 17: what the game calls on JzUnionSDK, and the checks on it. */
public class UnionJobsTest extends SdkTestBase {

    /**
     * The pay page is a fragment tagged "pay", and this returns null once it has closed.
     */
    private DialogFragment payPage() {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag("pay");
    }

    /** The pay data the H5 pay page reads back. */
    @SuppressWarnings("unchecked")
    private Map<String, String> payData() {
        // Waits for the pay fragment and its view, since both are made later on the main looper.
        await(() -> payPage() != null && payPage().getView() != null);
        AndroidInterfaceWeb page = (AndroidInterfaceWeb) shadowOf(payWebView().getWebView()).getJavascriptInterface("android");
        page.sdkNative("getPayData", "", "cb");
        later(0);
        String js = shadowOf(payWebView().getWebView()).getLastEvaluatedJavascript();
        // The last script is cb({...}); substring(3, length - 1) drops "cb(" and the closing ")",
        // leaving the JSON object.
        return new Gson().fromJson(js.substring(3, js.length() - 1), Map.class);
    }

    private WebViewWrapper payWebView() {
        // The wrapper is found by the resource name "webview_wrapper" inside the fragment's view.
        return payPage().getView().findViewById(MResource.getId(activity, "webview_wrapper"));
    }

    /**
     * Takes the server pay data as the JSON string the game would pass, and fixes the product name
     * that shows up as the remark.
     */
    private static PayInfo payInfo(String serverPayData) {
        PayInfo info = new PayInfo();
        info.setServerPayData(serverPayData);
        info.setProductName("60钻石");
        return info;
    }

    private static RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("剑客");
        return role;
    }

    @Test
    public void setUpCreatesThePluginWithItsGameIdAndTheConfig() {
        assertTrue(SdkGlobals.getSdkPlugin() instanceof BaiFenWangSDKPlugin);
        assertTrue(SdkGlobals.isSdkInitialized());
        assertEquals(1001, SdkGlobals.getAppId());
        assertEquals("10000", SdkGlobals.getChannelId());
        // The version name comes from the SDK, not from the test activity.
        assertEquals("1.0.9", SdkGlobals.getVersionName(activity));
        openLogin();
        // gameId "101" comes from jz_sdk_params and is only set in SdkControl once the login runs.
        assertEquals("101", SdkControl.getInstance().mGameId);
    }

    @Test
    public void missingMetaDataEndsInInitSdksError() {
        // Removing the application meta-data makes init fail with IllegalArgumentException.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = null;
        try {
            JzUnionSDK.init(activity);
            fail();
        } catch (IllegalArgumentException e) {
            assertEquals("sdk初始化失败，请检查参数是否配置正确.", e.getMessage());
        }
    }

    @Test
    public void payOpensThePayPageWhoseResultReachesTheGame() {
        // In a German default locale "%.2f" would give "6,00", so the "6.00" below shows the
        // amount is formatted independently of the default locale.
        Locale.setDefault(Locale.GERMANY);
        openLogin();
        JzUnionSDK.pay(activity, payInfo("{\"money\":\"6\",\"attach\":\"order-1\",\"ext\":\"https://game.example/notify\"}"));
        Map<String, String> order = payData();
        assertEquals("6.00", order.get("money"));
        // The attach field becomes orderId and the product name becomes remark.
        assertEquals("order-1", order.get("orderId"));
        assertEquals("60钻石", order.get("remark"));
        AndroidInterfaceWeb page = (AndroidInterfaceWeb) shadowOf(payWebView().getWebView()).getJavascriptInterface("android");
        // The next Alipay result status "9000" should reach the page as cbAli(0).
        PayTask.setNextResult("9000", "");
        page.sdkNative("aliPay", "alipay-order", "cbAli");
        // Calling later(0) inside the condition keeps the main looper running between polls until
        // the callback has been evaluated.
        await(() -> { later(0); return "cbAli(0)".equals(shadowOf(payWebView().getWebView()).getLastEvaluatedJavascript()); });
        // payResults 0 tells the game "paid" and closes the pay page.
        page.sdkNative("payResults", "{\"payType\":1,\"payResults\":0,\"orderId\":\"order-1\"}", "");
        await(() -> game.contains("paid"));
        later(0);
        assertNull(payPage());

        JzUnionSDK.pay(activity, payInfo("{\"money\":\"6\",\"attach\":\"order-2\"}"));
        payData();
        ((AndroidInterfaceWeb) shadowOf(payWebView().getWebView()).getJavascriptInterface("android"))
                .sdkNative("payResults", "{\"payType\":1,\"payResults\":1,\"ext\":\"余额不足\"}", "");
        await(() -> game.contains("payFailed:[渠道]支付失败（余额不足）。"));
    }

    @Test
    public void payRefusesMissingServerDataAndNonNumericMoney() {
        JzUnionSDK.pay(activity, payInfo(""));
        // Empty server data fails at once with "server pay data is null".
        await(() -> game.contains("payFailed:server pay data is null"));
        JzUnionSDK.pay(activity, payInfo("{\"money\":\"six\"}"));
        // A money value that is not a number fails with the NumberFormatException message, and no
        // pay page opens.
        await(() -> game.contains("payFailed:For input string: \"six\""));
        assertNull(payPage());
    }

    @Test
    public void reportedRoleFillsThePayRoleFieldsTheGameLeavesEmpty() {
        openLogin();
        JzUnionSDK.reportRoleInfo(role());
        PayInfo pay = payInfo("{\"money\":\"1\"}");
        // A role name the game sets is kept, while the other role fields come from the reported
        // role.
        pay.setRoleName("法师");
        JzUnionSDK.pay(activity, pay);
        Map<String, String> order = payData();
        // The reported server id fills both areaId and serverNum, and the server name fills area.
        assertEquals("s1", order.get("areaId"));
        assertEquals("s1", order.get("serverNum"));
        assertEquals("一区", order.get("area"));
        assertEquals("r1", order.get("roleId"));
        assertEquals("法师", order.get("role"));
    }

    @Test
    public void logoutKeepsPlayTimeHidesTheBallAndTellsTheGame() {
        phoneLogin("13700000001");
        enterGame();
        game.clear();
        JzUnionSDK.reportRoleInfo(role());
        // Backdates the start by 3 minutes so that logout charges them.
        PreferencesUtil.getInstance().setStartGameTime(System.currentTimeMillis() - 3 * 60 * 1000);
        int sent = server.requests().size();
        JzUnionSDK.logout(activity);
        // Logout stores the 3 played minutes, hides the float ball and clears the user before the
        // game hears "logout".
        assertEquals(3, PreferencesUtil.getInstance().getOverGameTime());
        ViewGroup content = activity.findViewById(android.R.id.content);
        assertEquals(View.GONE, content.getChildAt(content.getChildCount() - 1).getVisibility());
        assertNull(UserManager.getInstance().mUser);
        assertFalse(SdkGlobals.isUserLoggedIn());
        await(() -> game.contains("logout"));
        // Waits until the real-name report sent after logout appears among the server's requests.
        await(() -> server.requests().lastIndexOf("/user/new_real_bao.api") >= sent);
        long answered = System.currentTimeMillis() + 1000;
        // Gives its answer one more second to arrive, so any expired-login toast it caused would
        // already be showing.
        await(() -> System.currentTimeMillis() > answered);
        assertNotEquals("登录已失效，请重新登录", toast());
        JzUnionSDK.pay(activity, payInfo("{\"money\":\"1\"}"));
        // Logout also clears the reported role, so a later pay sends an empty roleId.
        assertEquals("", payData().get("roleId"));
    }

    @Test
    public void logoutOfflineOnlyShowsAToast() {
        phoneLogin("13700000002");
        ConnectivityManager network = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, logout stops at the toast: the user stays and the game gets no
        // event.
        shadowOf(network).setActiveNetworkInfo(null);
        JzUnionSDK.logout(activity);
        assertEquals("网络链接失败，请检查网络！", toast());
        assertTrue(UserManager.getInstance().mUser != null);
        later(0);
        assertTrue(game.isEmpty());
    }

    @Test
    public void exitDialogStaysOrLogsOutAndFinishes() {
        phoneLogin("13700000003");
        DialogUtil._dialog.dismiss();
        JzUnionSDK.exit(activity, null, null);
        assertTrue(DialogUtil._dialog instanceof ExitDialog);
        // The stay button closes the exit dialog and leaves the activity running.
        click("hd_btn_no_exit");
        assertFalse(DialogUtil.isShow());
        assertFalse(activity.isFinishing());
        JzUnionSDK.exit(activity, null, null);
        // The exit button finishes the activity, clears the user and tells the game "logout".
        click("hd_btn_exit");
        assertTrue(activity.isFinishing());
        assertNull(UserManager.getInstance().mUser);
        await(() -> game.contains("logout"));
    }

    @Test
    public void lifecycleShowsTheSplashOnceHandlesClientResultsAndEndsTheProcess() {
        openLogin();
        // The window manager shadow lists the views added as windows, which is how the splash is
        // counted.
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        int before = windows.getViews().size();
        JzUnionSDK.onResume(activity);
        // The first onResume adds the splash window; a second onResume does not add another.
        assertEquals(before + 1, windows.getViews().size());
        JzUnionSDK.onResume(activity);
        assertEquals(before + 1, windows.getViews().size());
        SplashView.show(activity);
        later(2000);
        // Two seconds after SplashView.show the splash window is gone and the count is back to
        // where it began.
        assertEquals(before, windows.getViews().size());
        JzUnionSDK.onActivityResult(activity, 20, 201, null);
        // Result code 201 for request 20 ends in the login-failed toast.
        assertEquals("登录失败", toast());
        SecurityManager none = System.getSecurityManager();
        // A security manager that turns System.exit into a SecurityException, so onDestroy's exit
        // can be caught instead of ending the test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // Left empty so that all other permission checks pass, including setting the manager
            // back.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            // onDestroy calls System.exit(0), which the check turns into "exit 0".
            JzUnionSDK.onDestroy(activity);
            fail();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Puts the earlier security manager back even when the assertion fails.
            System.setSecurityManager(none);
        }
        // onDestroy clears the activity that SdkControl holds before exiting.
        assertNull(SdkControl.getInstance().mActivity);
    }
}
