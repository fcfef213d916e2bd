/*
 * Wraps a URL string in an ACTION_VIEW intent; starting it is left to the caller.
 */
package com.mitanor.sdk.utils;

import android.content.Intent;
import android.net.Uri;

public class Intents {

    /**
     * 用浏览器等打开链接的 Intent
     */
    public static Intent openLink(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }
}
