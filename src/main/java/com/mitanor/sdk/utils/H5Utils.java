/*
 * Maps a WebView request URL to a bundled asset for four known script files, matched by URL
 * suffix, so they load locally instead of from the network. Returning null, for any other URL or
 * when the asset cannot be opened, lets the WebView load the request normally.
 */
package com.mitanor.sdk.utils;

import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.IOException;
import java.io.InputStream;

/**
 * WebView本地资源加载工具类
 */
public class H5Utils {

    public static WebResourceResponse getWebResourceResponse(Context context, String url) {
        try {
            if (url.endsWith("axios.min.js")) {
                InputStream is = context.getAssets().open("axios.min.js");
                // The open stream goes to the WebView along with the MIME type and encoding.
                return new WebResourceResponse("application/x-javascript", "UTF-8", is);
            } else if (url.endsWith("vue.min.js")) {
                InputStream is = context.getAssets().open("vue.min.js");
                return new WebResourceResponse("application/x-javascript", "UTF-8", is);
            } else if (url.endsWith("vue-router.min.js")) {
                InputStream is = context.getAssets().open("vue-router.min.js");
                return new WebResourceResponse("application/x-javascript", "UTF-8", is);
            } else if (url.endsWith("vuex.min.js")) {
                InputStream is = context.getAssets().open("vuex.min.js");
                return new WebResourceResponse("application/x-javascript", "UTF-8", is);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
