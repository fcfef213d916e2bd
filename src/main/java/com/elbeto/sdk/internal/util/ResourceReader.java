/*
 * Reads a whole stream into a string, buffering every byte before decoding once as UTF-8.
 */
package com.elbeto.sdk.internal.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ResourceReader {

    /** 以 UTF-8 读取 raw 资源的全部文本 */
    public static String readRawText(Context context, int rawId) throws IOException {
        return readText(context.getResources().openRawResource(rawId));
    }

    /** 以 UTF-8 读完并关闭输入流 */
    public static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
            // Decoding only at the end keeps a multi-byte character split across two 4096-byte
            // reads intact.
            return out.toString("UTF-8");
        } finally {
            // The stream is closed even when reading fails; readRawText relies on this to close
            // its resource stream.
            in.close();
        }
    }
}
