/*
 * Robolectric tests that take a logged-in player into the game and then check play-time limits,
 * the real-name page, the notice and activity popups and the float-ball user centre. They inherit
 * the activity, the test server, the `game` list of listener events and the login, wait and clock
 * helpers from SdkTestBase. Private helpers find a dialog fragment by tag, wait for its WebView
 * and fetch the JavaScript object registered as "android", so a test can call sdkNative the way
 * the H5 page does. Play time is set up by backdating the saved start time and calling
 * JzUnionSDK.onStop, which charges those minutes to the user.
 */
package com.mitanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.dialog.ActiveDialog;
import com.mitanor.sdk.dialog.GameTimeOverDialog;
import com.mitanor.sdk.dialog.NoticeDialog;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.info.UserChildInfo;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;
import com.mitanor.sdk.webview.AndroidInterfaceWeb;
import com.mitanor.sdk.webview.WebViewWrapper;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 9 to 12: entering the game, anti-addiction, notice and activity, the user centre. */
public class GameJobsTest extends SdkTestBase {

    /**
     * Returns null once no fragment with that tag is attached, which the tests use to prove a page
     * has closed.
     */
    private DialogFragment fragment(String tag) {
        return (DialogFragment) activity.getFragmentManager().findFragmentByTag(tag);
    }

    private WebView webView(String tag) {
        // The dialog fragment builds its view later on the main looper, so this waits until both
        // the fragment and its view exist.
        await(() -> fragment(tag) != null && fragment(tag).getView() != null);
        // The WebView sits inside a WebViewWrapper that is found by the resource name
        // "webview_wrapper" through MResource.
        return ((WebViewWrapper) fragment(tag).getView().findViewById(MResource.getId(activity, "webview_wrapper"))).getWebView();
    }

    /** What the H5 page calls on the SDK's JavaScript interface. */
    private AndroidInterfaceWeb page(String tag) {
        // Robolectric's WebView shadow keeps the objects passed to addJavascriptInterface by name,
        // so this returns the object the page reaches as "android".
        return (AndroidInterfaceWeb) shadowOf(webView(tag)).getJavascriptInterface("android");
    }

    /**
     * The float ball is taken to be the last child of the content frame, so this holds only while
     * nothing is added to the frame after it.
     */
    private View floatBall() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /** Logs in again (the user and its real-name state as the server now has them) and enters the game. */
    private void loginAgainAndEnter(String phone) {
        // Closes the enter-game dialog of the previous login before a new login dialog is opened.
        DialogUtil._dialog.dismiss();
        // With the flag off, the next open shows the login form instead of the timed quick login
        // that phoneLogin cannot drive.
        PreferencesUtil.getInstance().setLoginNeedQuick(false);
        // Cleared so that game.get(0) and contains checks only see events from this login.
        game.clear();
        phoneLogin(phone);
        enterGame();
    }

    @Test
    public void enterGameListsAddsAndRenamesRolesThenReportsTheLogin() {
        phoneLogin("13900000001");
        // The account title shows the numeric user id, not the phone number.
        assertEquals(String.valueOf(UserManager.getInstance().mUser.userId), text("hd_title_account"));
        ListView roles = view("hd_child_list");
        // A new user starts with one role, and the add button makes a second.
        await(() -> roles.getAdapter().getCount() == 1);
        click("hd_btn_add_account");
        await(() -> roles.getAdapter().getCount() == 2);
        // Tapping the modify control on row 0 opens the rename view with hd_account_name and
        // hd_btn_confirm.
        roles.getAdapter().getView(0, null, roles).findViewById(MResource.getId(activity, "hd_txt_account_modify")).performClick();
        type("hd_account_name", "勇者");
        click("hd_btn_confirm");
        UserChildInfo role = (UserChildInfo) roles.getAdapter().getItem(0);
        // The adapter's role object is updated in place once the server accepts the new name, so
        // the test polls that object.
        await(() -> "勇者".equals(role.getNickname()));
        String roleId = role.getUserId();
        enterGame();
        // The base listener records "login:<userId>:<userName>", so the game receives the role's
        // id and its new nickname.
        assertEquals("login:" + roleId + ":勇者", game.get(0));
        assertEquals(View.VISIBLE, floatBall().getVisibility());
        assertTrue(floatBall() instanceof ImageView);
    }

    @Test
    public void switchAccountFromTheRoleListLogsOutAndChargesTheNextUserNothing() {
        phoneLogin("13900000002");
        // Waits for the play-time answer so that switching happens after it has arrived.
        await(() -> SdkControl.getInstance().getUserTime() != null);
        // Switching from the role list title logs out at once: the game hears "logout", the user
        // is cleared and the dialog closes.
        click("hd_title_switch_account");
        assertEquals("logout", game.get(0));
        assertNull(UserManager.getInstance().mUser);
        assertFalse(DialogUtil.isShow());
        phoneLogin("13900000006");
        await(() -> SdkControl.getInstance().getUserTime() != null);
        // The next user starts with the full 90 minutes, so nothing charged to the first user
        // carries over.
        assertEquals(90, SdkControl.getInstance().getUserTime().getResidueTime());
    }

    @Test
    public void playedMinutesAreChargedOnceAcrossLaterLogins() {
        phoneLogin("13900000007");
        await(() -> SdkControl.getInstance().getUserTime() != null);
        // Backdating the start by 30 minutes makes onStop charge 30 played minutes.
        PreferencesUtil.getInstance().setStartGameTime(System.currentTimeMillis() - 30 * 60 * 1000);
        JzUnionSDK.onStop(activity);
        // Both later logins show 90 - 30 = 60 minutes, which proves the 30 minutes are charged
        // once and not again on each login.
        for (int login = 0; login < 2; login++) {
            DialogUtil._dialog.dismiss();
            phoneLogin("13900000007");
            await(() -> SdkControl.getInstance().getUserTime() != null);
            assertEquals(60, SdkControl.getInstance().getUserTime().getResidueTime());
        }
    }

    @Test
    public void unverifiedUserGetsTheRealNamePageAndTheCountdownEndsInTimeOver() {
        phoneLogin("13900000003");
        enterGame();
        // An unverified user who enters the game gets the real_name fragment loaded with the plain
        // real-name URL.
        assertTrue(webView("real_name") != null);
        assertEquals(HttpConst.BF_REAL_NAME_URL, shadowOf(webView("real_name")).getLastLoadedUrl());
        page("real_name").sdkNative("realName", "1", "");
        // After 30 minutes the page calls realName again; the countdown then runs from that second
        // call.
        later(30 * 60 * 1000);
        // a second call restarts the countdown instead of adding one
        page("real_name").sdkNative("realName", "1", "");
        // 89 minutes after the restart (119 in total) there is still no time-over dialog.
        later(89 * 60 * 1000);
        assertFalse(DialogUtil._dialog instanceof GameTimeOverDialog);
        // One more minute reaches 90 minutes after the second call, which is when time over
        // appears; without the restart it would have come 30 minutes earlier.
        later(60 * 1000);
        assertTrue(DialogUtil._dialog instanceof GameTimeOverDialog);
        // The hint names the 1.5-hour (90-minute) limit.
        assertTrue(text("time_over_hint").contains("1.5小时"));
        click("hd_btn_real_name");
        // From the time-over dialog, the real-name button reloads the page with the mandatory
        // real-name URL.
        assertEquals(HttpConst.BF_MANDATORY_REAL_NAME_URL, shadowOf(webView("real_name")).getLastLoadedUrl());
    }

    @Test
    public void noTimeLeftShowsTimeOverAndExitLeavesTheGame() {
        phoneLogin("13900000004");
        await(() -> SdkControl.getInstance().getUserTime() != null);
        // Backdates the start by 95 minutes, past the 90-minute allowance.
        PreferencesUtil.getInstance().setStartGameTime(System.currentTimeMillis() - 95 * 60 * 1000);
        JzUnionSDK.onStop(activity);
        // onStop stores 90 played minutes, not 95, so the stored total is capped at the allowance.
        assertEquals(90, PreferencesUtil.getInstance().getOverGameTime());
        loginAgainAndEnter("13900000004");
        // With nothing left, entering the game goes straight to the time-over dialog.
        assertTrue(DialogUtil._dialog instanceof GameTimeOverDialog);
        click("hd_btn_exit");
        assertTrue(activity.isFinishing());
        assertTrue(game.contains("logout"));
    }

    @Test
    public void verifiedUserSeesTheNoticeUntilTickedThenTheActivity() {
        phoneLogin("13900000005");
        // The server marks the user verified, and the next login makes the SDK read that state.
        server.verifyRealName(UserManager.getInstance().mUser.userId);
        loginAgainAndEnter("13900000005");
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        assertEquals("公告", text("dialog_title"));
        // Closing the notice without ticking the box brings it back at the next login.
        click("close_btn");
        loginAgainAndEnter("13900000005");
        await(() -> ShadowDialog.getLatestDialog() instanceof NoticeDialog);
        ((CheckBox) view("no_hint")).setChecked(true);
        click("close_btn");
        loginAgainAndEnter("13900000005");
        await(() -> ShadowDialog.getLatestDialog() instanceof ActiveDialog);
        click("hd_active_img");
        // Tapping the activity image starts an activity whose data is the activity page address.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("activity/page.html"));
    }

    @Test
    public void floatBallOpensTheUserCentreAndItsPageDrivesTheSdk() {
        String account = register("secret9");
        // Kept so that changePassword can send the password the account was registered with.
        String password = "secret9";
        enterGame();
        floatBall().performClick();
        WebView home = webView("main");
        assertEquals(HttpConst.BF_H5_HOME_URL, shadowOf(home).getLastLoadedUrl());
        AndroidInterfaceWeb page = page("main");

        // The third argument names the page callback; later(0) runs the posted JavaScript, which
        // arrives as cbUser({...}) with the user's JSON.
        page.sdkNative("getUserInfo", "", "cbUser");
        later(0);
        assertTrue(shadowOf(home).getLastEvaluatedJavascript().startsWith("cbUser({"));
        assertTrue(shadowOf(home).getLastEvaluatedJavascript().contains("\"userName\":\"" + account + "\""));
        page.sdkNative("getUserChildInfo", "", "cbRole");
        later(0);
        assertTrue(shadowOf(home).getLastEvaluatedJavascript().contains("\"check_token\""));
        page.sdkNative("changePhone", "13900000009", "");
        // changePhone relabels the saved local account as "account(phone)".
        assertEquals(account + "(13900000009)", UserManager.getInstance().localAccountUsers.get(0).user);
        Object before = UserManager.getInstance().mUser;
        page.sdkNative("changePassword", password, "");
        // changePassword replaces mUser with a new object, so the test waits on reference
        // inequality, and the new user has no session.
        await(() -> UserManager.getInstance().mUser != before);
        assertNull(UserManager.getInstance().mUser.session);
        page.sdkNative("refreshFloatBall", "", "");
        // refreshFloatBall makes the SDK ask the server for /user/state.api.
        await(() -> server.requests().contains("/user/state.api"));
        page.sdkNative("openBrowser", "https://game.example/help", "");
        // openBrowser starts a VIEW intent for the given address; the start is recorded on the
        // application's shadow.
        assertEquals("https://game.example/help", shadowOf(activity.getApplication()).getNextStartedActivity().getDataString());
        page.sdkNative("bindClient", "", "");
        // Without the client app installed, bindClient only shows the install toast.
        assertEquals("请安装最新版示例网客户端", toast());
        page.sdkNative("closeCurrentPage", "", "");
        later(0);
        // closeCurrentPage removes the fragment once the main looper runs.
        assertNull(fragment("main"));

        // back before any page loaded (an orientation that names none) closes the user centre
        Configuration config = activity.getResources().getConfiguration();
        // An undefined orientation makes the user centre open without loading a page, which the
        // null URL below confirms.
        config.orientation = Configuration.ORIENTATION_UNDEFINED;
        floatBall().performClick();
        assertNull(webView("main").getUrl());
        // The back key is sent as a down and up pair; with no page loaded, back closes the user
        // centre instead of going back in the WebView.
        fragment("main").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        fragment("main").getDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        later(0);
        assertNull(fragment("main"));
        // Restores portrait so the next open loads its page again.
        config.orientation = Configuration.ORIENTATION_PORTRAIT;

        floatBall().performClick();
        // switchAccount from the page logs the game out and closes the user centre.
        page("main").sdkNative("switchAccount", "", "");
        later(0);
        assertTrue(game.contains("logout"));
        assertNull(fragment("main"));
    }
}
