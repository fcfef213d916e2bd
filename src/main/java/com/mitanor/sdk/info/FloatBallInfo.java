package com.mitanor.sdk.info;

/**
 * 实名认证信息及悬浮球状态（/user/state.api 的 data），没有字段被读取
 */
public class FloatBallInfo {
}
