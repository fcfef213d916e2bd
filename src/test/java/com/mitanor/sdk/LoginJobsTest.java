/*
 * Robolectric tests of the SDK's login dialog, from channel activation and config loading through
 * the phone, register, account, quick, client-app and forgotten-password views. Each test opens
 * the dialog with the base class helpers, types into views found by resource name, taps them after
 * the fast-click window and then checks the toast, the current view id, the saved users or the
 * requests the test server received. installClientApp registers the client app's package so that
 * the SDK opens the authorized login view first. clientAppWithBoundUsers binds platform users to
 * one client-app user on the server, and clientAppAnswers delivers that app's reply as request 20
 * to JzUnionSDK.onActivityResult.
 */
package com.mitanor.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.ListView;

import com.elbeto.sdk.union.api.JzUnionSDK;
import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.account.DialogViewFactory;
import com.mitanor.sdk.account.QuickLoginProgress;
import com.mitanor.sdk.db.UserDb;
import com.mitanor.sdk.dialog.EnterGameDialog;
import com.mitanor.sdk.http.HttpConst;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;
import com.mitanor.sdk.utils.prefs.PreferencesUtil;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 2 to 8: the channel init and the login dialog's views, and the checks they make. */
public class LoginJobsTest extends SdkTestBase {

    /**
     * Only a PackageInfo with the client app's package name is registered; no activity is added,
     * so intents to the app still resolve to nothing unless a test adds one.
     */
    private void installClientApp() {
        PackageInfo client = new PackageInfo();
        client.packageName = "com.mitanor.market";
        shadowOf(activity.getPackageManager()).installPackage(client);
    }

    @Test
    public void loginActivatesLoadsConfigAndOpensPhoneLogin() {
        openLogin();
        // Opening the login sends both the activation and the config request before the dialog
        // shows.
        assertTrue(server.requests().containsAll(java.util.Arrays.asList("/auth/reg_active.api", "/config.api")));
        // A successful activation leaves a non-empty active id in UserManager.
        assertFalse(UserManager.getInstance().getActiveId().isEmpty());
        // Without the client app installed, the phone login view opens first with its quick-login
        // title.
        assertEquals(DialogViewFactory.VIEW_ID_PHONE_LOGIN, DialogViewFactory.getCurrentViewId());
        assertEquals("手机号快捷登录", text("hd_txt_title"));
    }

    @Test
    public void loginOpensAuthorizedLoginWhenClientAppIsInstalled() {
        installClientApp();
        openLogin();
        // With the client app's package present, the first view is authorized login instead.
        assertEquals(DialogViewFactory.VIEW_ID_AUTHORIZED_LOGIN, DialogViewFactory.getCurrentViewId());
    }

    @Test
    public void phoneLoginSavesTheUser() {
        phoneLogin("13800000001");
        // The phone login is kept both as the current user and as the first saved phone user,
        // whose alias is the phone number.
        assertEquals("13800000001", UserManager.getInstance().mUser.phone);
        assertEquals("13800000001", UserManager.getInstance().localPhoneUsers.get(0).loginAlias);
    }

    @Test
    public void phoneLoginChecksAgreementPhoneAndCode() {
        openLogin();
        type("hd_edit_phone", "13800000002");
        // The agreement is checked first: even with a phone typed, an unticked box gives the
        // agreement toast.
        click("hd_btn_phone_login");
        assertEquals("请先阅读并同意用户协议及隐私协议！", toast());
        ((CheckBox) view("hd_check_box")).setChecked(true);
        click("hd_btn_phone_login");
        // With the box ticked but no code, the empty-field toast comes before any format check.
        assertEquals("手机号或验证码不能为空！", toast());
        // A 10-digit number that starts with 2 disables the get-code button, and login reports a
        // malformed phone.
        type("hd_edit_phone", "2380000000");
        assertFalse(view("hd_btn_get_phone_dode").isEnabled());
        click("hd_btn_phone_login");
        assertEquals("请输入正确的手机号！", toast());
        type("hd_edit_phone", "13800000002");
        click("hd_btn_get_phone_dode");
        // Requesting a code disables the button while the countdown runs.
        assertFalse(view("hd_btn_get_phone_dode").isEnabled());
        later(1000);
        // After one second on the looper clock the button shows the remaining seconds, such as
        // "59秒".
        assertTrue(text("hd_btn_get_phone_dode").matches("\\d+秒"));
        // Types a code that is sure to differ from the server's last one: 111111 if that was
        // 000000, otherwise 000000.
        type("hd_edit_code", "000000".equals(server.lastCode("13800000002")) ? "111111" : "000000");
        click("hd_btn_phone_login");
        await(() -> "验证码错误".equals(toast()));
        // The server's wrong-code answer leaves no user logged in.
        assertNull(UserManager.getInstance().mUser);
    }

    @Test
    public void quickRegisterMakesAGuestAccount() {
        String account = register("secret1");
        assertTrue(account.length() > 0);
        // Quick register saves exactly one local account user.
        assertEquals(1, UserManager.getInstance().localAccountUsers.size());
    }

    @Test
    public void registerChecksPasswordAndAgreement() {
        openLogin();
        // Jumps straight to the register view without going through the account login view.
        DialogViewFactory.startView(DialogUtil._dialog, DialogViewFactory.VIEW_ID_REGISTER);
        click("hd_btn_quick_login");
        assertEquals("请先阅读并同意用户协议及隐私协议！", toast());
        ((CheckBox) view("hd_check_box")).setChecked(true);
        click("hd_btn_quick_login");
        assertEquals("请输入密码！", toast());
        type("hd_edit_pwd", "12345");
        click("hd_btn_quick_login");
        // The length check rejects 5 characters; passwords must be 6 to 16 long.
        assertEquals("密码格式不正确！请输入6到16位长度的密码", toast());
        assertNull(UserManager.getInstance().mUser);
    }

    /** The account login view (2009) as a player who logged in before opens it. */
    private void openAccountLogin() {
        // Closes the dialog left by the previous step so that the next openLogin shows a fresh
        // one.
        DialogUtil._dialog.dismiss();
        // Turning quick login off makes the next open show the login form rather than the timed
        // quick-login progress.
        PreferencesUtil.getInstance().setLoginNeedQuick(false);
        openLogin();
        // The dialog first opens on another view, so the test switches it to normal account login.
        DialogViewFactory.startView(DialogUtil._dialog, DialogViewFactory.VIEW_ID_NORMAL_LOGIN);
    }

    @Test
    public void accountLoginWithPasswordAndSavedAccounts() {
        String account = register("secret2");
        int userId = UserManager.getInstance().mUser.userId;
        openAccountLogin();
        // The account field is prefilled with the last account's numeric user id.
        assertEquals(String.valueOf(userId), text("hd_edit_account"));
        // The saved password shows as 16 asterisks, and tapping login with it signs the saved
        // account in.
        assertEquals("****************", text("hd_edit_pwd"));
        click("hd_btn_login");
        await(() -> DialogUtil._dialog instanceof EnterGameDialog);

        openAccountLogin();
        type("hd_edit_account", account);
        type("hd_edit_pwd", "wrong-1");
        click("hd_btn_login");
        // A wrong password is rejected by the server, so the toast comes after a request and has
        // to be awaited.
        await(() -> "密码错误".equals(toast()));
        type("hd_edit_pwd", "");
        click("hd_btn_login");
        // An empty password is caught locally, so its toast shows at once.
        assertEquals("请输入密码！", toast());
        type("hd_edit_pwd", "secret2");
        click("hd_btn_login");
        await(() -> DialogUtil._dialog instanceof EnterGameDialog);
        assertEquals(userId, UserManager.getInstance().mUser.userId);
        // After a password login the locally saved user has no session.
        assertNull(UserDb.getInstance().getLocalUsers().get(0).session);

        openAccountLogin();
        click("hd_account_login_btn_userlist");
        // The saved-account list opens in a popup window, whose content view is the ListView.
        ListView saved = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        saved.getAdapter().getView(0, null, saved).findViewById(MResource.getId(activity, "hd_btn_remove")).performClick();
        // Removing row 0 deletes the user from UserDb and empties the account field.
        assertTrue(UserDb.getInstance().getLocalUsers().isEmpty());
        assertEquals("", text("hd_edit_account"));
    }

    @Test
    public void quickLoginLogsASavedUserInAgainAfterTwoSeconds() {
        phoneLogin("13800000003");
        DialogUtil._dialog.dismiss();
        PreferencesUtil.getInstance().setLoginNeedQuick(false);
        openLogin();
        // With quick login off, the phone view is prefilled and the saved code is masked with 16
        // asterisks.
        assertEquals("****************", text("hd_edit_code"));
        ((CheckBox) view("hd_check_box")).setChecked(true);
        click("hd_btn_phone_login");
        await(() -> DialogUtil._dialog instanceof EnterGameDialog);
        DialogUtil._dialog.dismiss();

        openLogin();
        // The next open with quick login on shows the quick-login progress dialog with the saved
        // phone.
        assertTrue(DialogUtil._dialog instanceof QuickLoginProgress);
        assertEquals("13800000003", text("hd_txt_login_account"));
        // Two seconds on the looper clock let the quick login go through to the enter-game dialog.
        later(2000);
        await(() -> ShadowDialog.getLatestDialog() instanceof EnterGameDialog);

        ShadowDialog.getLatestDialog().dismiss();
        openLogin();
        // Counts the login records kept for game id "101", the gameId given in jz_sdk_params.
        int records = SdkControl.getInstance().getLoginRecord("101").size();
        click("hd_btn_change_account");
        later(2000);
        // After change account, the record count still grows, yet the phone login view is shown
        // instead of the enter-game dialog.
        await(() -> SdkControl.getInstance().getLoginRecord("101").size() > records);
        assertEquals(DialogViewFactory.VIEW_ID_PHONE_LOGIN, DialogViewFactory.getCurrentViewId());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof EnterGameDialog);

        // a refresh that fails after "change account" leaves the one login dialog that it opened
        ShadowDialog.getLatestDialog().dismiss();
        // A stale token, written both in memory and to UserDb, makes the refresh after change
        // account fail.
        UserManager.getInstance().mUser.token = "stale";
        UserDb.getInstance().update(UserManager.getInstance().mUser);
        openLogin();
        assertTrue(DialogUtil._dialog instanceof QuickLoginProgress);
        click("hd_btn_change_account");
        later(2000);
        // The failed refresh clears the current user.
        await(() -> UserManager.getInstance().mUser == null);
        // Counts dialogs that are still showing, which must be exactly one login dialog and not a
        // stacked duplicate.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
    }

    /** A player of the client app with the given platform users bound to it, at the authorized login view. */
    private void clientAppWithBoundUsers(String... phones) {
        // Every phone is bound to the same client user "client-" plus the first phone, so a reply
        // for that user matches all of them.
        for (String phone : phones) {
            phoneLogin(phone);
            server.bindClient(UserManager.getInstance().mUser.userId, "client-" + phones[0], "client-token");
            DialogUtil._dialog.dismiss();
        }
        // Turned off so the following open shows the authorized login view and not the quick-login
        // progress.
        PreferencesUtil.getInstance().setLoginNeedQuick(false);
        installClientApp();
        openLogin();
        ((CheckBox) view("hd_check_box")).setChecked(true);
    }

    private void clientAppAnswers(String clientUser) {
        // Request code 20 with result 200 and the USER and TOKEN extras stands for the client
        // app's successful reply; result 201 ends in the login-failed toast.
        JzUnionSDK.onActivityResult(activity, 20, 200,
                new Intent().putExtra("USER", clientUser).putExtra("TOKEN", "client-token"));
    }

    @Test
    public void clientAppLoginLogsTheBoundUserIn() {
        clientAppWithBoundUsers("13800000004");
        // Registers an activity for the authorize VIEW intent so that the SDK can start it.
        Intent authorize = new Intent(Intent.ACTION_VIEW, Uri.parse("mitanor://authorized.com"));
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.mitanor.market";
        app.activityInfo.name = "AuthorizeActivity";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(authorize, app);
        click("hd_btn_authorized_login");
        // The SDK starts the client app for a result with request code 20.
        assertEquals(20, shadowOf(activity).getNextStartedActivityForResult().requestCode);
        int bound = UserManager.getInstance().mUser.userId;
        // Clearing the user shows that the reply alone logs the bound user in again.
        UserManager.getInstance().mUser = null;
        clientAppAnswers("client-13800000004");
        assertEquals("登录成功", toast());
        await(() -> DialogUtil._dialog instanceof EnterGameDialog);
        assertEquals(bound, UserManager.getInstance().mUser.userId);
    }

    @Test
    public void clientAppLoginListsSeveralBoundUsersToPick() {
        clientAppWithBoundUsers("13800000005", "13800000006");
        clientAppAnswers("client-13800000005");
        await(() -> DialogViewFactory.getCurrentViewId() == DialogViewFactory.VIEW_ID_AUTHORIZED_USER);
        ListView users = view("account_login_user_list");
        // With two platform users bound to one client user, the SDK lists both to pick from.
        assertEquals(2, users.getAdapter().getCount());
        // Tapping row 1 picks the second user and logs it in.
        users.getAdapter().getView(1, null, users).performClick();
        await(() -> DialogUtil._dialog instanceof EnterGameDialog);
    }

    @Test
    public void clientAppAbsentOpensItsDownloadLinkAndAsksToInstall() {
        installClientApp();
        // The package exists, but no activity resolves the authorize intent.
        openLogin();
        ((CheckBox) view("hd_check_box")).setChecked(true);
        click("hd_btn_authorized_login");
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        // The SDK then opens the download address from the loaded config and asks for the app to
        // be installed.
        assertEquals(SdkControl.getInstance().getConfig().mitanorUrl, download.getDataString());
        assertEquals("请安装最新版示例网客户端", toast());
    }

    @Test
    public void forgotPasswordWithBoundPhoneSetsANewPassword() {
        phoneLogin("13800000007");
        openAccountLogin();
        click("hd_btn_forget_pwd");
        click("hd_btn_submit");
        // Submitting with no account gives the account/ID toast without a request.
        assertEquals("请输入账号/ID", toast());
        type("hd_edit_phone_or_name", "13800000007");
        click("hd_btn_submit");
        await(() -> DialogViewFactory.getCurrentViewId() == DialogViewFactory.VIEW_ID_FORGOT_PASSWORD_INPUT_PHONECODE);
        // The bound phone is masked to its first 3 and last 4 digits.
        assertEquals("已绑定手机：138****0007", text("hd_txt_encrypted_issue"));
        // Keeps the previous code so the wait below can tell when a new code has been sent.
        String before = server.lastCode("13800000007");
        click("hd_btn_get_phone_code");
        await(() -> !server.lastCode("13800000007").equals(before));
        type("hd_edit_code", server.lastCode("13800000007"));
        type("hd_edit_new_password", "newpass1");
        click("hd_btn_submit");
        await(() -> "修改成功，请用新密码登陆游戏".equals(toast()));
        // After the success toast the dialog is back on account login, where the new password
        // works.
        type("hd_edit_account", "13800000007");
        type("hd_edit_pwd", "newpass1");
        click("hd_btn_login");
        await(() -> DialogUtil._dialog instanceof EnterGameDialog);
    }

    @Test
    public void forgotPasswordWithoutPhoneLeadsToCustomerService() {
        String account = register("secret3");
        openAccountLogin();
        click("hd_btn_forget_pwd");
        type("hd_edit_phone_or_name", account);
        click("hd_btn_submit");
        // A guest account with no bound phone leads to the view that offers customer service.
        await(() -> DialogViewFactory.getCurrentViewId() == DialogViewFactory.VIEW_ID_FORGOT_PASSWORD_NO_ENCRYPTED);
        click("hd_btn_contact_kf");
        // The contact button opens the customer-service address in a VIEW intent.
        assertEquals(HttpConst.BF_CUSTOMER_SERVICE, shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
