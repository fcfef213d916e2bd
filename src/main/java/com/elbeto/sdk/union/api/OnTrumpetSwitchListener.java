/*
 * Plugins fetch this listener from SdkGlobals through AbsSDKPlugin.getOnTrumpetSwitchListener.
 */
package com.elbeto.sdk.union.api;

import android.os.Bundle;

/**
 * 切换小号的通知
 */
public interface OnTrumpetSwitchListener {
    void onTrumpetSwitch(Bundle loginInfo);
}
