/*
 * A minimal game screen that forwards everything to JzUnionSDK: four buttons call login, pay,
 * logout and exit, and each lifecycle, intent, result and permission callback is passed on after
 * the framework's own handling. onCreate registers the login, pay and logout listeners on
 * SdkGlobals and only then calls init and onCreate, so results the plugin reports later through
 * AbsSDKPlugin's notify methods find a listener. Every listener ends in show, which updates the
 * status line and prints to stdout.
 */
package example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbeto.sdk.core.SdkGlobals;
import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.api.OnLoginListener;
import com.elbeto.sdk.union.api.OnLogoutListener;
import com.elbeto.sdk.union.api.OnPayListener;
import com.elbeto.sdk.union.api.PayInfo;
import com.elbeto.sdk.union.bridge.UserInfo;

/** A game's activity: sets its listeners, calls the union API and hands its lifecycle to it. */
public class GameActivity extends Activity {
    /**
     * Package-private so the example run can click login directly; status shows the latest
     * listener result.
     */
    TextView status;
    Button login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        status.setText("not logged in");
        root.addView(status);
        login = button(root, "登录 Login", v -> JzUnionSDK.login(this));
        button(root, "支付 Pay", v -> {
            PayInfo pay = new PayInfo();
            // Passed as one opaque string: PayInfo stores it unparsed, and the plugin decides how
            // to read money, attach and ext.
            pay.setServerPayData("{\"money\":\"6.00\",\"attach\":\"order-1\",\"ext\":\"https://game.example/notify\"}");
            pay.setProductName("60 gems");
            JzUnionSDK.pay(this, pay);
        });
        button(root, "注销 Logout", v -> JzUnionSDK.logout(this));
        // No role info and no exit listener are given, so both reach the plugin's exit as null.
        button(root, "退出 Exit", v -> JzUnionSDK.exit(this, null, null));
        setContentView(root);

        SdkGlobals.setLoginListener(new OnLoginListener() {
            public void onLoginSuccess(UserInfo u) { show("login: " + u.getUserId() + " " + u.getUserName()); }
            public void onLoginFailed(String msg) { show("login failed: " + msg); }
        });
        SdkGlobals.setPayListener(new OnPayListener() {
            public void onPaySuccess() { show("paid"); }
            public void onPayFailed(String msg) { show("pay failed: " + msg); }
        });
        SdkGlobals.setLogoutListener(new OnLogoutListener() {
            public void onLogout(Bundle bundle) { show("logged out"); }
        });
        JzUnionSDK.init(this);
        JzUnionSDK.onCreate(this);
    }

    /**
     * Adds a button to the vertical root in call order, so the buttons appear as login, pay,
     * logout, exit, and returns it so onCreate can keep the login button.
     */
    private Button button(LinearLayout root, String text, View.OnClickListener click) {
        Button b = new Button(this);
        b.setText(text);
        b.setOnClickListener(click);
        root.addView(b);
        return b;
    }

    private void show(String text) {
        status.setText(text);
        System.out.println("game: " + text);
    }

    /**
     * Each override calls super first and then the SDK, so the plugin sees an activity whose own
     * lifecycle step has already run.
     */
    @Override protected void onStart() { super.onStart(); JzUnionSDK.onStart(this); }
    @Override protected void onRestart() { super.onRestart(); JzUnionSDK.onRestart(this); }
    @Override protected void onResume() { super.onResume(); JzUnionSDK.onResume(this); }
    @Override protected void onPause() { super.onPause(); JzUnionSDK.onPause(this); }
    @Override protected void onStop() { super.onStop(); JzUnionSDK.onStop(this); }
    /** The SDK ends the process here. */
    @Override protected void onDestroy() { super.onDestroy(); JzUnionSDK.onDestroy(this); }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        JzUnionSDK.onNewIntent(this, intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JzUnionSDK.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        JzUnionSDK.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /** Back asks the SDK to exit (its exit dialog) instead of finishing the game. */
    @Override
    public void onBackPressed() {
        JzUnionSDK.onBackPressed(this);
        JzUnionSDK.exit(this, null, null);
    }
}
