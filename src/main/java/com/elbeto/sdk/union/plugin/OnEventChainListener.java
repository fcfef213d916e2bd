/*
 * Passes one step's outcome, a success flag and a message, to the next step.
 */
package com.elbeto.sdk.union.plugin;

/**
 * 事件链的下一步
 */
public interface OnEventChainListener {
    void onExecute(boolean isSuccess, String message);
}
