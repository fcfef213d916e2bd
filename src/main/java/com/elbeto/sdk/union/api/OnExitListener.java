/*
 * Declares no methods; JzUnionSDK.exit hands it straight to the plugin.
 */
package com.elbeto.sdk.union.api;

public interface OnExitListener {
}
