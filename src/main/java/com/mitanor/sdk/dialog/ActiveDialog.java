/*
 * Shows a promotional dialog whose image is downloaded from the info's splash image URL and whose
 * tap opens the info's H5 link through SdkControl's activity. The constructor wires the views and
 * starts the download. requestImg fetches and decodes the image on a new background thread, then
 * showImg hands the bitmap to the UI thread, because views may only be changed there. A close icon
 * dismisses the dialog, and touches outside it do not.
 */
package com.mitanor.sdk.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.mitanor.sdk.SdkControl;
import com.mitanor.sdk.account.SdkDialog;
import com.mitanor.sdk.info.ActiveInfo;
import com.mitanor.sdk.utils.Intents;
import com.mitanor.sdk.utils.MResource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class ActiveDialog extends SdkDialog implements DialogInterface.OnKeyListener {

    private ImageView hdActiveClose;
    private ImageView hdActiveImg;

    public ActiveDialog(final Activity activity, final ActiveInfo info) {
        super(activity);
        setContentView(MResource.getLayoutId(activity,"bf_layout_active"));
        setCanceledOnTouchOutside(false);
        setOnKeyListener(this);

        hdActiveClose = (ImageView) findViewById(MResource.getId(getContext(),"hd_active_close"));
        hdActiveImg = (ImageView) findViewById(MResource.getId(getContext(), "hd_active_img"));
        // CENTER draws the bitmap at its own size in the middle of the view, with no scaling.
        hdActiveImg.setScaleType(ImageView.ScaleType.CENTER);

        hdActiveImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkControl.getInstance().mActivity.startActivity(Intents.openLink(info.getH5Url()));
            }
        });

        hdActiveClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A malformed or missing URL string throws here and is only logged, so the dialog still
        // shows, with an empty image.
        try {
            URL url = new URL(info.getSplashImage());
            requestImg(url);
        } catch (Exception e) {
           e.printStackTrace();
        }


    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }

    @Override
    public void startView(int viewId) {

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning false consumes no key, so the dialog's default key handling still runs.
        return false;
    }

    private void requestImg(final URL url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Try-with-resources closes the stream once decoding ends. A connect or read
                // failure is only logged and leaves the image unset.
                try (InputStream in = url.openStream()) {
                    Bitmap bitmap = BitmapFactory.decodeStream(in);
                    showImg(bitmap);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void showImg(final Bitmap bitmap) {
        SdkControl.getInstance().mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hdActiveImg.setImageBitmap(bitmap);
            }
        });
    }
}
