/*
 * Base for API requests: each subclass supplies the HTTP method, path suffix, signature and user
 * id, plus its own form fields through getDatas. createDatas merges the common fields read from
 * the SDKContext singleton with those subclass fields. dispatchResp checks the JSON result code
 * before handing a successful response to parseResp.
 */
package com.netease.ntunisdk.oversea.cpt.base;

import android.app.Activity;
import android.content.Context;
import android.util.Base64;

import com.netease.ntunisdk.oversea.cpt.SDKContext;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import static com.netease.ntunisdk.oversea.cpt.Const.*;

/**
 * 抽象请求类
 */
public abstract class AbstractRequest<T> implements Request<T> {

    protected String method;
    protected String apiSuffix;
    protected String sign;
    protected String sdkUid;

    /**
     * subURL is stored as apiSuffix and later appended to the host; sign and sdkUid go into every
     * request body.
     */
    public AbstractRequest(String method, String subURL, String sign, String sdkUid) {
        this.method = method;
        this.apiSuffix = subURL;
        this.sign = sign;
        this.sdkUid = sdkUid;
    }

    @Override
    public String getMethod() {
        return method;
    }

    @Override
    public String getURL() {
        // The host is read at each call, so a host change in SDKContext affects later URLs built
        // from the same object.
        return SDKContext.getInstance().getHost() + apiSuffix;
    }

    @Override
    public HashMap<String, String> createHeaders(Context context) {
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Content-Type", "application/x-www-form-urlencoded");
        return headers;
    }

    @Override
    public HashMap<String, String> createDatas(Context context) {
        HashMap<String, String> datas = new HashMap<String, String>();

        datas.put(LANG, SDKContext.getInstance().getLanguage());
        datas.put(LOGIN_CHANNEL, SDKContext.getInstance().getLoginChannel());
        datas.put(JF_GAME_ID, SDKContext.getInstance().getJfGameId());

        String appChannel = SDKContext.getInstance().getAppChannel();
        datas.put(APP_CHANNEL, appChannel);
        datas.put(SDK_UID, sdkUid);
        // The signature is sent as URL-safe Base64 without padding or line breaks, e.g. "ab"
        // becomes "YWI" instead of "YWI=".
        datas.put(SIGN, Base64.encodeToString(sign.getBytes(), Base64.NO_PADDING | Base64.NO_WRAP | Base64.URL_SAFE));
        datas.put(CP, "a");
        datas.put(CV, SDK_VERSION);

        // Outside test mode the gas_env key is left out entirely.
        if (SDKContext.getInstance().isGasTest()) {
            datas.put(GAS_ENV, "test");
        }

        datas.put(DEBUG_MODE, SDKContext.getInstance().getDebugMode());

        // putAll runs last, so a subclass field with the same key replaces the common value; a
        // null map keeps only the common fields.
        HashMap<String, String> specData = getDatas(context);
        if (specData != null) {
            datas.putAll(specData);
        }
        return datas;
    }

    protected abstract HashMap<String, String> getDatas(Context context);

    @Override
    public T dispatchResp(Activity activity, Response resp) throws ApiException {
        String str = new String(resp.content);
        try {
            // A body that is not a JSON object raises JSONException, which is reported as
            // ApiException code 4.
            JSONObject json = new JSONObject(str);
            // A missing code counts as 0, i.e. success; {"code":1001,"msg":"x"} throws
            // ApiException(1001, "x").
            int code = json.optInt(CODE, 0);
            String msg = json.optString(MSG, "");

            // parseResp gets the raw Response, not this JSONObject, so it must parse the body
            // itself.
            if (code != 0) {
                //返回失败
                throw new ApiException(code, msg);

            } else {
                //返回成功
                return parseResp(activity, resp);
            }

        } catch (JSONException e) {
            //返回数据非JSON
            throw new ApiException(4, "result is error");
        }

    }
}
