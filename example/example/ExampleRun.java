/*
 * Drives the example game end to end under Robolectric with native graphics. It installs manifest
 * meta-data on the application, runs JzUnionSDK.onApplicationCreate, starts StandInServer and
 * points both SDK host URLs at it, then builds GameActivity and clicks its login button. It then
 * waits for the DialogUtil dialog, prints its title, draws the dialog's decor view into a bitmap
 * and writes that bitmap as a PNG. The meta-data has to be in place before onApplicationCreate,
 * because ConfigManager.load reads it there to pick the plugin class.
 */
package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.elbeto.sdk.internal.config.ConfigManager;
import com.elbeto.sdk.union.api.JzUnionSDK;
import com.elbeto.sdk.union.plugin.BaiFenWangSDKPlugin;
import com.mitanor.sdk.HttpUrl;
import com.mitanor.sdk.account.DialogUtil;
import com.mitanor.sdk.utils.MResource;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import standin.StandInServer;

/** Plays the host of the example game: its meta-data, the stand-in server, a login, a screenshot. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")  // a phone's density, for a sharp screenshot
public class ExampleRun {
    @Test
    public void run() throws Exception {
        // the <meta-data> of the game's manifest, then what its Application.onCreate calls
        Application app = RuntimeEnvironment.getApplication();
        Bundle meta = new Bundle();
        meta.putInt("jz_appid", 1001);
        meta.putString("jz_appkey", "key");
        meta.putInt("jz_orientation", 1);
        meta.putString("jz_sdk_plugin", BaiFenWangSDKPlugin.class.getName());
        meta.putString("jz_sdk_id", "7");
        meta.putString("jz_sdk_params", "{\"gameId\":\"101\"}");
        // Writes the bundle into Robolectric's package info, which is where getApplicationInfo
        // with GET_META_DATA reads it back in ConfigManager.load.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = meta;
        JzUnionSDK.onApplicationCreate(app);

        StandInServer server = StandInServer.start();
        HttpUrl.getInstance().setHostUrl(server.url());
        ConfigManager.getInstance().setUnionHostUrl(server.url());

        // not destroyed at the end: the SDK's onDestroy ends the process
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        game.login.performClick();
        // Polls up to 1000 rounds, each running queued main-looper work and then sleeping 10 ms,
        // so it gives up after roughly 10 s of sleeping.
        for (int i = 0; i < 1000 && !DialogUtil.isShow(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!DialogUtil.isShow()) throw new AssertionError("no login dialog");

        View decor = DialogUtil._dialog.getWindow().getDecorView();
        TextView title = decor.findViewById(MResource.getId(game, "hd_txt_title"));
        System.out.println("Login dialog: " + title.getText());
        // A window that was never laid out has width 0, and Bitmap.createBitmap rejects a zero
        // size, so the view gets an exact 1080×1920 layout first.
        if (decor.getWidth() == 0) {
            decor.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 1080, 1920);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File("target/example-login.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
        server.stop();
    }
}
