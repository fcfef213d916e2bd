package com.elbeto.sdk.union.bridge;

/**
 * 调试插件的标记
 */
public interface DebugPlugin {
}
