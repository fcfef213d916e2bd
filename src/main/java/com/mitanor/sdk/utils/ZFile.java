/*
 * Small helpers for UTF-8 text files. Write errors are printed and swallowed, so the caller gets
 * no result to check. A read of a missing file, a directory or a failed read returns null.
 */
package com.mitanor.sdk.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * 简单文件读写
 */
public class ZFile {

    /**
     * 目录不存在时创建
     */
    public static void ensureDir(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 以 UTF-8 写入文本，覆盖原内容
     */
    public static void writeString(String path, String text) {
        // FileOutputStream truncates an existing file and creates a missing one, but not its
        // parent directories; ensureDir can create those first.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 以 UTF-8 读取文本，文件不存在或读取失败时返回 null
     */
    public static String readString(String path) {
        File file = new File(path);
        // Directories and missing paths both fail isFile, so both return null.
        if (!file.isFile()) {
            return null;
        }
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
