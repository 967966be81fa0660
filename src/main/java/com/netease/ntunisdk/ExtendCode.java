/*
 * Fixed reply codes for extendFunc answers. formatResult stamps one into the request JSON in place
 * and returns that same object, so callers may chain the call or ignore the return.
 */
package com.netease.ntunisdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply codes of extendFunc answers, put into the answer as respCode and respMsg.
 */
public enum ExtendCode {
    SUCCESS(0, "success"),
    NO_EXIST_METHOD(1, "method does not exist"),
    UNKNOWN_ERROR(999, "unknown error");

    private final int code;
    private final String describe;

    ExtendCode(int code, String describe) {
        this.code = code;
        this.describe = describe;
    }

    public int getCode() {
        return code;
    }

    public String getDescribe() {
        return describe;
    }

    public static JSONObject formatResult(JSONObject json, ExtendCode extendCode) throws JSONException {
        // Existing respCode and respMsg keys are overwritten, so stamping twice keeps the last
        // code.
        json.put("respCode", extendCode.getCode());
        json.put("respMsg", extendCode.getDescribe());
        return json;
    }
}
