/*
 * Carries one Api call's result, typed per call, back to the caller.
 */
package com.netease.ntunisdk.google;

/**
 * Answer of one Api call.
 */
public interface CallBack<T> {
    void onFinish(T obj);
}
