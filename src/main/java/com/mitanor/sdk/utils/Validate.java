/*
 * Input checks for phone numbers and password length, plus masking of a string's middle
 * characters.
 */
package com.mitanor.sdk.utils;

import java.util.regex.Pattern;

/**
 * 输入校验
 */
public class Validate {

    /**
     * Matches eleven digits that start with 1 and have 3 to 9 as the second digit. For example,
     * 13800000000 matches and 12800000000 does not.
     */
    private static final Pattern PHONE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * 11 位大陆手机号
     */
    public static boolean isPhone(String phone) {
        return phone != null && PHONE.matcher(phone).matches();
    }

    /**
     * 密码为 6 到 16 个字符
     */
    public static boolean isValidatePassword(String password) {
        return password != null && password.length() >= 6 && password.length() <= 16;
    }

    /**
     * 保留前 front 位和后 back 位，其余替换为 *，如 138****0000
     */
    public static String replaceWithStar(String s, int front, int back) {
        // Strings no longer than front plus back come back unchanged. For example, 13812345678
        // with front 3 and back 4 gives 138****5678.
        if (s == null || s.length() <= front + back) {
            return s;
        }
        StringBuilder sb = new StringBuilder(s.substring(0, front));
        for (int i = front; i < s.length() - back; i++) {
            sb.append('*');
        }
        return sb.append(s.substring(s.length() - back)).toString();
    }
}
