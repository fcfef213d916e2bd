/*
 * AbsSDKPlugin only hands this out through getOnSdkLogoutListener; calling it is up to the plugin.
 */
package com.elbeto.sdk.union.api;

import android.os.Bundle;

public interface OnLogoutListener {
    void onLogout(Bundle bundle);
}
