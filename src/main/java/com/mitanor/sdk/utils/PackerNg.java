/*
 * Reads the channel string from the APK's zip comment. It returns null when the comment is
 * missing, has no '@', or when opening the file fails. Otherwise it returns the comment with
 * surrounding whitespace trimmed.
 */
package com.mitanor.sdk.utils;

import android.content.Context;

import java.util.zip.ZipFile;

/**
 * 读取打包时写入 APK zip 注释的渠道信息
 */
public class PackerNg {

    /**
     * @return "type@id" 形式的市场信息，没有时为 null
     */
    public static String getMarket(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            if (comment == null || !comment.contains("@")) {
                return null;
            }
            return comment.trim();
        } catch (Exception e) {
            return null;
        }
    }
}
