/*
 * Holds the form field names, header names, charset and HTTP method strings used to build backend
 * requests and read their replies. AbstractRequest imports them statically to fill the common form
 * fields and to read the response code and message.
 */
package com.netease.ntunisdk.oversea.cpt;

public class Const {
    /**
     * Both hosts start with the same value and neither is final, so either can be reassigned at
     * runtime.
     */
    public static String DEFAULT_HOST = "https://protection.example/api";

    public static String PRODUCTION_HOST = "https://protection.example/api";

    /**
     * AbstractRequest puts SDK_VERSION under the cv key and the literal "a" under the cp key.
     */
    public static final String CV = "cv";
    public static final String CP = "cp";

    public static final String NEED_VERIFY = "need_verify";
    public static final String HAS_PASSED = "has_passed";
    public static final String MINOR_STATUS = "minor_status";
    public static final String SCENE = "scene";
    public static final String VERIFY_URL = "verify_url";
    public static final String REDIRECT_URI = "redirect_uri";

    public static final String JF_GAME_ID = "jf_game_id";
    public static final String APP_CHANNEL = "app_channel";
    public static final String SDK_UID = "sdkuid";
    /**
     * Unlike its neighbours, this is a value rather than a key: it is sent as the cv field.
     */
    public static final String SDK_VERSION = "1.2.1";
    public static final String SIGN = "sign";


    public static final String LANG = "lang";
    public static final String GAS_ENV = "gas_env";
    public static final String DEBUG_MODE = "debug_mode";
    public static final String LOGIN_CHANNEL = "login_channel";


    public static final String USER = "user";
    public static final String USER_NAME = "username";
    public static final String PIN = "pin";
    public static final String EMAIL = "email";
    /**
     * CODE and MSG are read from every response JSON, and a code other than 0 is treated as a
     * failure.
     */
    public static final String CODE = "code";
    public static final String MSG = "msg";
    public static final String STATUS = "status";

    public static final String GAME_ID = "game_id";
    public static final String IGNORE_PREV = "ignore_prev";
    public static final String CHL_SDK_JSON = "chl_sdk_json";
    public static final String AAS_HOSTID_REGION = "aas_hostid_region";




    /**
     * Header name and value for asking the server for a gzip-compressed response.
     */
    public static final String HEADER_ACCEPT_ENCODING = "Accept-Encoding";
    public static final String ACCEPT_ENCODING_GZIP = "gzip";

    public static final String CHARSET_UTF_8 = "UTF-8";

    /*Method*/
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
}
