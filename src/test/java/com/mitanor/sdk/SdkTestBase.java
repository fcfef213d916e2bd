package com.mitanor.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.elbeto.sdk.core.SdkGlobals;
import com.elbeto.sdk.internal.config.ConfigManager;
import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.bridge.UserInfo;
import com.elbeto.sdk.union.plugin.BaiFenWangSDKPlugin;
import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.account.DialogViewFactory;
import com.mitanor.sdk.dialog.EnterGameDialog;
import com.mitanor.sdk.manager.UserManager;
import com.mitanor.sdk.utils.MResource;

import java.time.Duration;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A game that integrates the SDK: its meta-data, its listeners and its activity, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /** One per JVM: HttpConst reads the host once. */
    protected static StandInServer server;
    protected Activity activity;
    /** What the game's listeners received, in order. */
    protected final List<String> game = new ArrayList<>();

    @Before
    public void startGame() {
        // Started once per JVM and the host set once, because HttpConst reads the host only once.
        if (server == null) {
            server = StandInServer.start();
            HttpUrl.getInstance().setHostUrl(server.url());
        }
        // The union host is set for every test, before init reads it.
        ConfigManager.getInstance().setUnionHostUrl(server.url());
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        // Meta-data the SDK reads at onApplicationCreate. The gameId in jz_sdk_params becomes
        // SdkControl.mGameId.
        meta.putInt("jz_appid", 1001);
        meta.putString("jz_appkey", "key");
        meta.putInt("jz_orientation", 1);
        meta.putString("jz_sdk_plugin", BaiFenWangSDKPlugin.class.getName());
        meta.putString("jz_sdk_id", "7");
        meta.putString("jz_sdk_params", "{\"gameId\":\"101\"}");
        // This must happen before onApplicationCreate, which reads it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        JzUnionSDK.onApplicationCreate(app);
        SdkGlobals.setLoginListener(new OnLoginListener() {
            public void onLoginSuccess(UserInfo u) { game.add("login:" + u.getUserId() + ":" + u.getUserName()); }
            public void onLoginFailed(String msg) { game.add("loginFailed:" + msg); }
        });
        SdkGlobals.setPayListener(new OnPayListener() {
            public void onPaySuccess() { game.add("paid"); }
            public void onPayFailed(String msg) { game.add("payFailed:" + msg); }
        });
        SdkGlobals.setLogoutListener(new OnLogoutListener() {
            public void onLogout(Bundle bundle) { game.add("logout"); }
        });
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // init needs a set-up activity; a test that removes the meta-data calls it again to see it
        // fail.
        JzUnionSDK.init(activity);
    }

    @After
    public void endGame() {
        // Skipped when a test already destroyed the SDK, which leaves mActivity null.
        if (SdkControl.getInstance().mActivity != null) SdkControl.getInstance().onDestroy();
        // Dialog and view history are static and would leak into the next test.
        DialogUtil.onDestroy();
        DialogViewFactory.clearHistory();
    }

    /** The view of that id name in the newest shown SDK dialog that has one. */
    @SuppressWarnings("unchecked")
    protected <T extends View> T view(String name) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Newest first. Dismissed dialogs stay in the shown list and are skipped.
        for (int i = shown.size() - 1; i >= 0; i--) {
            View v = shown.get(i).isShowing() ? shown.get(i).findViewById(MResource.getId(activity, name)) : null;
            if (v != null) return (T) v;
        }
        throw new AssertionError("no view " + name);
    }

    protected String text(String name) {
        return ((TextView) view(name)).getText().toString();
    }

    protected void type(String name, String text) {
        ((TextView) view(name)).setText(text);
    }

    /** A tap, after the SDK's fast-click window (500 ms of wall time) has passed. */
    protected void click(String name) {
        // The fast-click check measures wall time, not the looper's clock, so real time must pass.
        sleep(510);
        view(name).performClick();
        // Runs what the click posted to the main looper.
        later(0);
    }

    /** Lets that much of the main looper's clock pass. */
    protected static void later(long millis) {
        // Advances the looper clock and runs the tasks that fall due, such as countdowns and
        // delayed logins.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected void openLogin() {
        // SdkControl outlives a login: drop the last play time so enterGame waits for this login's answer
        SdkControl.getInstance().setUserTime(null);
        JzUnionSDK.login(activity);
        await(() -> DialogUtil.isShow());
    }

    /** Phone login through the login dialog; ends in the enter-game dialog. */
    protected void phoneLogin(String phone) {
        openLogin();
        type("hd_edit_phone", phone);
        click("hd_btn_get_phone_dode");
        // The code exists only once the server has answered the get-code request.
        await(() -> server.lastCode(phone) != null);
        type("hd_edit_code", server.lastCode(phone));
        ((CheckBox) view("hd_check_box")).setChecked(true);
        click("hd_btn_phone_login");
        await(() -> DialogUtil._dialog instanceof EnterGameDialog);
    }

    /** A guest account made by quick register from the account login view; ends in the enter-game dialog. */
    protected String register(String password) {
        openLogin();
        DialogViewFactory.startView(DialogUtil._dialog, DialogViewFactory.VIEW_ID_NORMAL_LOGIN);
        click("hd_btn_register");
        type("hd_edit_pwd", password);
        ((CheckBox) view("hd_check_box")).setChecked(true);
        click("hd_btn_quick_login");
        await(() -> DialogUtil._dialog instanceof EnterGameDialog);
        return UserManager.getInstance().mUser.user;
    }

    /** Picks the first role of the enter-game dialog; the game gets its login. */
    protected void enterGame() {
        ListView roles = view("hd_child_list");
        // A role click only enters the game once both the roles and the play time are in.
        await(() -> roles.getAdapter().getCount() > 0 && SdkControl.getInstance().getUserTime() != null);
        sleep(510);
        roles.performItemClick(null, 0, 0);
        // Callers must clear game first, or an older entry ends this wait at once.
        await(() -> game.size() > 0);
    }

    /** Runs the main looper until done holds (the SDK's requests answer on the main thread). */
    protected static void await(BooleanSupplier done) {
        // At most 1000 rounds of idle plus 10 ms sleep, about 10 seconds of wall time.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives request threads time to post their answers to the main looper.
            sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
