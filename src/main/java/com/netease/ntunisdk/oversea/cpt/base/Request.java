/*
 * Describes one server call. Headers and form fields are built from a Context, and the answer goes
 * through dispatchResp, which throws ApiException or delegates to parseResp.
 */
package com.netease.ntunisdk.oversea.cpt.base;

import android.app.Activity;
import android.content.Context;

import java.util.HashMap;

/**
 * One call to the server: how it is sent (method, URL, headers, form fields) and how its answer
 * is read.
 */
public interface Request<T> {
    String getMethod();

    String getURL();

    HashMap<String, String> createHeaders(Context context);

    HashMap<String, String> createDatas(Context context);

    /** Checks the answer's code and hands a good answer to parseResp. */
    T dispatchResp(Activity activity, Response resp) throws ApiException;

    /** Reads a good answer into the request's result. */
    T parseResp(Activity activity, Response resp) throws ApiException;
}
