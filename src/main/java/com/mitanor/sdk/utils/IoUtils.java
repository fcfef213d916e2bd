package com.mitanor.sdk.utils;

/**
 * 时间工具
 */
public class IoUtils {

    /**
     * 从 startMillis 到现在经过的整分钟数（UserTime 的单位）
     */
    public static long getStandardDate(long startMillis) {
        // Integer division truncates: 119,999 ms gives 1 minute, and a start time in the future
        // gives a negative value.
        return (System.currentTimeMillis() - startMillis) / 60000L;
    }
}
