/*
 * Single-method listener that receives the result of a finished protocol run.
 */
package com.netease.ntunisdk.external.protocol.tasks;

/** Hears the result of a ProtocolExecutor run, on the UI thread. */
public interface OnProtocolCallback {
    void onFinish(ProtocolResult result);
}
